/*
 * Stand-in (stubs/) for hussar.license.NoLicenseException of the maker's platform, which can't be had here.
 */

package com.garnedor.hussar.license;

/**
 * 未授权
 */
public class NoLicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoLicenseException(String message) {
        super(message);
    }
}
