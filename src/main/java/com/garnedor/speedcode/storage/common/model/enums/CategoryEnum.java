package com.garnedor.speedcode.storage.common.model.enums;

/**
 * 文件的分类标识。value 为存储服务路由中 "by-" 之后的部分（如 /{空间}/by-json/{uuid}），
 * 也是存储服务返回的 {@link com.garnedor.speedcode.storage.common.model.StorageEntity#getType()} 的小写形式。
 */
public enum CategoryEnum {
    /**
     * 按文件逻辑路径存取的文件
     */
    PATH("path"),
    /**
     * 按uuid存取的数据文件
     */
    JSON("json"),
    /**
     * 按uuid存取的元数据文件
     */
    META("meta");

    private final String value;

    CategoryEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
