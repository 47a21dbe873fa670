/*
 * Stand-in (stubs/) for hussar.bsp.permit.service.ISysIdtableService of the maker's platform, which can't
 * be had here. The project's code only checks that the type is present (Class.forName in
 * DataModelOperationUtil) before it generates code that injects it in the generated application; no
 * member of it is called here.
 */

package com.garnedor.hussar.bsp.permit.service;

/**
 * 最大号表服务（生成的代码注入并调用它）
 */
public interface ISysIdtableService {
}
