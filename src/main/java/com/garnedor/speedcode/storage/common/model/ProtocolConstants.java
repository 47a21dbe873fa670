package com.garnedor.speedcode.storage.common.model;

/**
 * 协议常量
 */
public class ProtocolConstants {

    /**
     * http请求头中的文件类型字段名称
     */
    public static final String HEADER_TYPE = "X-File-Type";

    /**
     * http请求头中的文件于文件记录对应的字段名称
     */
    public static final String HEADER_UUID = "X-File-UUID";

    /**
     * http请求头中的文件密钥字段名称
     */
    public static final String HEADER_CIPHER_KEY = "X-File-Cipher-Key";
}
