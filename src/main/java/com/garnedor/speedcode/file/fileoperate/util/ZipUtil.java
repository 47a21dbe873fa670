/*
 * Computes a file's MD5 digest and packs a folder tree into a zip archive. Both methods open their
 * streams with try-with-resources, so the streams close even when reading fails, and both pass
 * IOException on to the caller.
 */
package com.garnedor.speedcode.file.fileoperate.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 压缩与校验
 */
public class ZipUtil {

    private ZipUtil() {
    }

    /**
     * 计算文件的MD5
     *
     * @param path 文件路径
     * @return 十六进制MD5
     * @throws IOException 读取失败
     */
    public static String getMd5(String path) throws IOException {
        // The file is streamed through the digest rather than read whole into memory.
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            // md5Hex gives 32 lowercase hexadecimal characters.
            return DigestUtils.md5Hex(in);
        }
    }

    /**
     * 将文件夹下的内容压缩为zip文件，条目为相对该文件夹的路径
     *
     * @param sourcePath 文件夹
     * @param zipPath    zip文件路径
     * @throws IOException 读写失败
     */
    public static void zip(String sourcePath, String zipPath) throws IOException {
        Path source = Paths.get(sourcePath);
        List<Path> files;
        // Files.walk keeps directory handles open, so the listing is finished and closed before
        // any writing starts.
        try (Stream<Path> walk = Files.walk(source)) {
            // Folders are filtered out, so an empty folder gets no entry. Sorting keeps the entry
            // order the same across runs for an unchanged tree.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (OutputStream out = Files.newOutputStream(Paths.get(zipPath));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files) {
                // Entry names are relative to sourcePath and use '/', e.g. 'a\b.txt' on Windows
                // becomes 'a/b.txt'. If sourcePath is itself a file, its relative name is empty.
                zip.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }
}
