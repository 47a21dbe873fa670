/*
 * Stand-in (stubs/) for hussar.license.Copyright, the licence check of the maker's platform, which can't be
 * had here. Only the members that the project's code calls.
 */

package com.garnedor.hussar.license;

/**
 * 授权校验
 */
public interface Copyright {

    /**
     * 校验授权，未授权时抛出 {@link NoLicenseException}
     */
    void verify() throws NoLicenseException;
}
