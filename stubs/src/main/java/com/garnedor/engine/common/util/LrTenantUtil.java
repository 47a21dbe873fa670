/*
 * Stand-in (stubs/) for engine.common.util.LrTenantUtil of the maker's metadata engine, which can't be had
 * here. Only the members that the project's code calls.
 */

package com.garnedor.engine.common.util;

import com.garnedor.host.LocalHost;

/**
 * 当前租户
 */
public final class LrTenantUtil {

    private LrTenantUtil() {
    }

    /**
     * 当前租户id：本机只有一个租户
     */
    public static String getTenantId() {
        return LocalHost.TENANT_ID;
    }
}
