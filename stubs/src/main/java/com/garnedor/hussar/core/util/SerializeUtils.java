/*
 * Stand-in (stubs/) for hussar.core.util.SerializeUtils of the maker's platform, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.hussar.core.util;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Java 对象序列化
 */
public final class SerializeUtils {

    private SerializeUtils() {
    }

    /**
     * 把对象序列化为字节（Java 序列化）
     */
    public static byte[] serialize(Object object) {
        return SerializationUtils.serialize((Serializable) object);
    }
}
