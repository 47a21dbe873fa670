/*
 * Stand-in (stubs/) for engine.bpm.util.GetSystemVariablesUtil of the maker's engine, which can't be had
 * here. Only the members that the project's code calls.
 */

package com.garnedor.engine.bpm.util;

import com.garnedor.engine.metadata.util.EngineSpringUtil;
import com.garnedor.speedcode.datasource.FormDesignDataSource;
import com.garnedor.speedcode.datasource.IDataSource;

/**
 * 系统变量
 */
public final class GetSystemVariablesUtil {

    private GetSystemVariablesUtil() {
    }

    /**
     * 租户的默认数据源名称，租户没有数据源时为 null
     */
    public static String getDBNameByTenantId(String tenantId) {
        FormDesignDataSource dataSource = EngineSpringUtil.getBean(IDataSource.class).getDefaultByTenantCode(tenantId);
        return dataSource == null ? null : dataSource.getDbName();
    }
}
