/*
 * Stand-in (stubs/) for engine.metadata.util.DataSourceUtil of the maker's metadata engine, which can't be
 * had here. Only the members that the project's code calls. It keeps, per thread, the stack of data source
 * names switched to; the stand-in engine opens its connections on the one on top.
 */

package com.garnedor.engine.metadata.util;

import com.garnedor.speedcode.datasource.IDataSource;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 当前线程使用的数据源
 */
public final class DataSourceUtil {

    private static final ThreadLocal<Deque<String>> NAMES = ThreadLocal.withInitial(ArrayDeque::new);

    private DataSourceUtil() {
    }

    /**
     * 当前数据源名称：最近一次切换到的数据源，未切换时为默认数据源
     */
    public static String currentDsName() {
        String name = NAMES.get().peek();
        return name != null ? name : EngineSpringUtil.getBean(IDataSource.class).getDefault().getDbName();
    }

    /**
     * 临时切换到某个数据源，与 {@link #poll()} 成对使用
     */
    public static void changeTempDs(String dsName) {
        NAMES.get().push(dsName);
    }

    /**
     * 回到切换前的数据源
     */
    public static void poll() {
        Deque<String> names = NAMES.get();
        names.poll();
        if (names.isEmpty()) {
            NAMES.remove();
        }
    }
}
