package com.garnedor.speedcode.common.util;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 路径工具类：拼接 posix 路径（/ 分隔）、系统路径与包路径
 *
 */
public class FileUtil {

    private static final String POSIX_SEPARATOR = "/";

    private FileUtil() {
    }

    /**
     * 将各段拼接为 posix 路径：\ 转为 /，空段舍去，重复的 / 合并，末尾的 / 去掉；首段以 / 开头时保留开头的 /
     *
     * @param pathSegments 路径段
     * @return posix 路径
     */
    public static String posixPath(String... pathSegments) {
        if (pathSegments == null) {
            return "";
        }
        String joined = Arrays.stream(pathSegments).filter(ToolUtil::isNotEmpty)
                .collect(Collectors.joining(POSIX_SEPARATOR)).replace('\\', '/');
        String path = joined.replaceAll("/{2,}", POSIX_SEPARATOR);
        if (path.length() > 1 && path.endsWith(POSIX_SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * 将各段拼接为当前系统格式的路径
     *
     * @param pathSegments 路径段
     * @return 系统路径
     */
    public static String systemPath(String... pathSegments) {
        return posixPath(pathSegments).replace('/', File.separatorChar);
    }

    /**
     * 去掉路径的前缀目录，返回相对的 posix 路径（不以 / 开头）；路径不在前缀之下时原样转为 posix 路径
     *
     * @param prefix 前缀目录
     * @param path   路径
     * @return 相对的 posix 路径
     */
    public static String removePathPrefixAndConvertPosix(String prefix, String path) {
        String posixPrefix = posixPath(prefix);
        String posix = posixPath(path);
        if (posix.equals(posixPrefix)) {
            return "";
        }
        if (posixPrefix.isEmpty()) {
            return posix;
        }
        String dirPrefix = posixPrefix.endsWith(POSIX_SEPARATOR) ? posixPrefix : posixPrefix + POSIX_SEPARATOR;
        if (posix.startsWith(dirPrefix)) {
            return posix.substring(dirPrefix.length());
        }
        return posix;
    }

    /**
     * 取得作为前缀去除用的路径：保证路径以分隔符结尾
     *
     * @param separator 分隔符
     * @param path      路径
     * @return 以分隔符结尾的路径
     */
    public static String removePrefix(String separator, String path) {
        if (path == null || path.endsWith(separator)) {
            return path;
        }
        return path + separator;
    }

    /**
     * 在路径末尾补上系统分隔符
     *
     * @param path 路径
     * @return 以系统分隔符结尾的路径
     */
    public static String addSuffix(String path) {
        return removePrefix(File.separator, path);
    }

    /**
     * 文件所在目录相对于根目录的模块路径，以给定分隔符分隔
     *
     * @param filePath  文件路径
     * @param rootPath  根目录
     * @param separator 分隔符
     * @return 模块路径（不以分隔符开头）
     */
    public static String getRelativeModule(String filePath, String rootPath, String separator) {
        String relative = removePathPrefixAndConvertPosix(rootPath, filePath);
        int location = relative.lastIndexOf(POSIX_SEPARATOR);
        String module = location == -1 ? "" : relative.substring(0, location);
        return module.replace(POSIX_SEPARATOR, separator);
    }

    /**
     * 将各段（可为路径或包名）拼接为包名：/ 与 \ 转为 .，空段舍去
     *
     * @param segments 各段
     * @return 包名
     */
    public static String packagePath(String... segments) {
        return Arrays.stream(segments).filter(Objects::nonNull)
                .map(segment -> segment.replace('/', '.').replace('\\', '.'))
                .flatMap(segment -> Arrays.stream(segment.split("\\.")))
                .filter(ToolUtil::isNotEmpty)
                .collect(Collectors.joining("."));
    }

    /**
     * 将文件类型转为文件后缀名
     *
     * @param fileType 文件类型
     * @return 后缀名
     */
    public static String transFileSuffix(String fileType) {
        return com.garnedor.speedcode.file.fileoperate.util.FileUtil.transFileSuffix(fileType);
    }
}
