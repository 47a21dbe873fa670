/*
 * Stand-in (stubs/) for engine.compile.util.classloader.ClassLoaderUtil of the maker's engine, which can't
 * be had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.compile.util.classloader;

import com.garnedor.engine.metadata.exception.EngineException;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 编译相关的路径
 */
public final class ClassLoaderUtil {

    private ClassLoaderUtil() {
    }

    /**
     * 编译输出目录：工作目录（SPEEDCODE_WORKSPACE，默认 ./workspace，同 application.yml）下的 compile
     */
    public static String getCompilePath() throws EngineException {
        String workspace = System.getenv("SPEEDCODE_WORKSPACE");
        if (StringUtils.isEmpty(workspace)) {
            workspace = System.getProperty("user.dir") + File.separator + "workspace";
        }
        return workspace + File.separator + "compile";
    }
}
