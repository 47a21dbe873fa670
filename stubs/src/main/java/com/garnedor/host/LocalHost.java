/*
 * Part of the stand-ins (stubs/) for the host that the designer is embedded in, which can't be had here:
 * this machine is one local install with one tenant, one application and one user.
 */

package com.garnedor.host;

/**
 * 本机的租户、应用和用户
 */
public final class LocalHost {

    /**
     * 租户id：本机唯一的租户即主租户（项目代码以租户编码 000000 识别主租户）
     */
    public static final String TENANT_ID = "000000";

    /**
     * 应用id（与存储服务的默认空间同名）
     */
    public static final String APP_ID = "default";

    /**
     * 应用名称
     */
    public static final String APP_NAME = "本地应用";

    /**
     * 应用英文名称
     */
    public static final String APP_ENGLISH_NAME = "app";

    /**
     * 用户id
     */
    public static final String USER_ID = "local";

    /**
     * 用户名称
     */
    public static final String USER_NAME = "local";

    private LocalHost() {
    }
}
