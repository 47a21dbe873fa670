/*
 * Stand-in (stubs/) for hussar.license.GodAxe, the licence check of the maker's platform, which can't be
 * had here. No licence exists on this machine and none can be made: verify() always refuses.
 */

package com.garnedor.hussar.license;

/**
 * 授权校验：本机没有授权，校验总是失败
 */
public class GodAxe implements Copyright {

    @Override
    public void verify() throws NoLicenseException {
        throw new NoLicenseException("未授权：本机没有平台授权");
    }
}
