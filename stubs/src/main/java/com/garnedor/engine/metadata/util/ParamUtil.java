/*
 * Stand-in (stubs/) for engine.metadata.util.ParamUtil of the maker's metadata engine, which can't be had
 * here. Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.util;

import java.util.Map;

/**
 * 数据服务参数工具
 */
public final class ParamUtil {

    /**
     * 操作参数中标记“请求参数需要预处理”的键
     */
    private static final String PREPROCESSING = "preprocessing";

    private ParamUtil() {
    }

    /**
     * 操作参数是否要求引擎在调用前预处理请求参数
     */
    public static boolean isPreprocessing(Map<String, Object> params) {
        return params != null && Boolean.parseBoolean(String.valueOf(params.get(PREPROCESSING)));
    }
}
