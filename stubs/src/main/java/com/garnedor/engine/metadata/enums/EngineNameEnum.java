/*
 * Stand-in (stubs/) for engine.metadata.enums.EngineNameEnum of the maker's metadata engine, which can't be
 * had here. Only the members that the project's code calls. The stand-in engine works on the database that
 * the program is configured with (MariaDB/MySQL), so MYSQL is the one database type it serves.
 */

package com.garnedor.engine.metadata.enums;

/**
 * 数据库类型与其元数据引擎（Spring bean 名称）的对应
 */
public enum EngineNameEnum {
    MYSQL("engine.mysql.MetadataConfigService", "engine.mysql.MetadataInvokeService");

    /**
     * 配置引擎的 bean 名称
     */
    private final String configService;

    /**
     * 调用引擎的 bean 名称
     */
    private final String invokeService;

    EngineNameEnum(String configService, String invokeService) {
        this.configService = configService;
        this.invokeService = invokeService;
    }

    public String getConfigService() {
        return configService;
    }

    public String getInvokeService() {
        return invokeService;
    }
}
