package com.garnedor.speedcode.file.fileoperate.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * 图片转为 base64 数据
 */
public class ImageToBase64Util {

    private ImageToBase64Util() {
    }

    /**
     * 将本地图片转为可用作 img 标签 src 的 base64 数据
     *
     * @param path 图片路径
     * @return data:image/后缀;base64,数据
     * @throws IOException 读取失败
     */
    public static String ImageToBase64ByLocal(String path) throws IOException {
        File file = new File(path);
        String suffix = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return "data:image/" + ("svg".equals(suffix) ? "svg+xml" : suffix) + ";base64,"
                + Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }
}
