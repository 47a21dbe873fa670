/*
 * Stand-in (stubs/) for hussar.config.datasource.DataSourceUtil of the maker's platform, which can't be had
 * here. Only the members that the project's code calls. It switches the same per-thread data source as the
 * engine's DataSourceUtil.
 */

package com.garnedor.hussar.config.datasource;

/**
 * 当前线程使用的数据源
 */
public final class DataSourceUtil {

    private DataSourceUtil() {
    }

    /**
     * 临时切换到某个数据源，与 {@link #poll()} 成对使用
     */
    public static void changeTempDs(String dsName) {
        com.garnedor.engine.metadata.util.DataSourceUtil.changeTempDs(dsName);
    }

    /**
     * 回到切换前的数据源
     */
    public static void poll() {
        com.garnedor.engine.metadata.util.DataSourceUtil.poll();
    }
}
