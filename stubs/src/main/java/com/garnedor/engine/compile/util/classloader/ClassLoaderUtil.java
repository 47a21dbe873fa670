/*
 * Stand-in (stubs/) for engine.compile.util.classloader.ClassLoaderUtil of the maker's engine, which can't
 * be had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.compile.util.classloader;

import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.SpringUtil;

/**
 * 编译相关的路径
 */
public final class ClassLoaderUtil {

    private ClassLoaderUtil() {
    }

    /**
     * 编译输出目录：工作目录（hussar-formdesign.workspace，以分隔符结尾）下的 compile
     */
    public static String getCompilePath() throws EngineException {
        return SpringUtil.getBean(SpeedCodeProperties.class).getWorkspace() + "compile";
    }
}
