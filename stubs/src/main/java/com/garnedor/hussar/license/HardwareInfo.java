/*
 * Stand-in (stubs/) for hussar.license.HardwareInfo of the maker's platform, which can't be had here. Only
 * the members that the project's code calls. No licence exists on this machine, so the install is
 * unlicensed.
 */

package com.garnedor.hussar.license;

/**
 * 本机的授权信息
 */
public final class HardwareInfo {

    /**
     * 未授权的安装
     */
    private static final String UNLICENSED = "unlicensed";

    private HardwareInfo() {
    }

    /**
     * 授权类型：本机为未授权
     */
    public static String getLicenseType() {
        return UNLICENSED;
    }
}
