/*
 * Stand-in (stubs/) for hussar.core.util.ContextHolderUtil of the maker's platform, which can't be had
 * here. The project's code only checks that the class is present (Class.forName in
 * DataModelOperationUtil) before it generates code that calls it in the generated application; no member
 * of it is called here.
 */

package com.garnedor.hussar.core.util;

/**
 * 上下文工具（生成的代码通过它取最大号）
 */
public final class ContextHolderUtil {

    private ContextHolderUtil() {
    }
}
