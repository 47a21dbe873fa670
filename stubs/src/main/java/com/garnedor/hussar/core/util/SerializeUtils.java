/*
 * Stand-in (stubs/) for hussar.core.util.SerializeUtils of the maker's platform, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.hussar.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

/**
 * Java 对象序列化
 */
public final class SerializeUtils {

    private SerializeUtils() {
    }

    /**
     * 把对象序列化为字节（Java 序列化），null 为空数组
     */
    public static byte[] serialize(Object object) {
        if (object == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
