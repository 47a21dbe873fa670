/*
 * Stand-in (stubs/) for engine.metadata.util.IdGenerateUtils of the maker's metadata engine, which can't be
 * had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.util;

import cn.hutool.core.util.IdUtil;

/**
 * 主键生成
 */
public final class IdGenerateUtils {

    private IdGenerateUtils() {
    }

    /**
     * 生成一个新的数字主键（雪花算法）
     */
    public static Long getId() {
        return IdUtil.getSnowflakeNextId();
    }
}
