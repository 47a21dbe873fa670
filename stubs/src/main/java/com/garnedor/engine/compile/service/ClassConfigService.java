/*
 * Stand-in (stubs/) for engine.compile.service.ClassConfigService of the maker's engine, which can't be had
 * here. Only the members that the project's code calls.
 */

package com.garnedor.engine.compile.service;

import com.garnedor.engine.compile.model.ClassResponse;
import com.garnedor.engine.metadata.exception.EngineException;

import java.util.List;

/**
 * 外部方法类的登记
 */
public interface ClassConfigService {

    /**
     * 登记一个类的源码，返回其可调用的公有方法
     *
     * @param javaSource 类的源码
     * @param group      分组，空为默认
     */
    List<ClassResponse> compileClass(String javaSource, String group) throws EngineException;
}
