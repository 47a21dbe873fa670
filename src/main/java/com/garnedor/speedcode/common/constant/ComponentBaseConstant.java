/*
 * Holds two string keys shared by component code: the instance key name and a
 * disabled-without-download marker.
 */
package com.garnedor.speedcode.common.constant;

public class ComponentBaseConstant {
    public  static final String INSTANCE_KEY = "instanceKey";

    public static final String DISABLED_WITHOUT_DOWNLOAD = "DisabledWithoutDownload";
}
