package com.garnedor.hussar.license;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * 本机没有授权：授权校验的替身总是拒绝
 */
class GodAxeTest {

    @Test
    void theLicenceCheckAlwaysRefuses() {
        Copyright copyright = new GodAxe();
        assertThrows(NoLicenseException.class, copyright::verify);
        assertEquals("unlicensed", HardwareInfo.getLicenseType());
    }
}
