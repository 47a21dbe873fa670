/*
 * Writes a tar archive that holds each given file or directory, recursing into directories. Each
 * top-level path becomes an entry named after its last path element, and its contents follow
 * beneath that name. Directories get header-only entries, and regular files get their bytes copied
 * in. Long names are stored with POSIX headers.
 */
package com.garnedor.speedcode.codegenerator.core.publish.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * tar 打包工具
 */
public class TarUtil {

    private TarUtil() {
    }

    /**
     * 将文件和文件夹（连同其下内容）打包为一个 tar 文件，各项以其名称为根
     *
     * @param filePaths 文件或文件夹的路径
     * @param tarPath   tar 文件路径
     * @throws IOException 读写失败
     */
    public static void execute(List<String> filePaths, String tarPath) throws IOException {
        // Opening the output creates or truncates the tar file. try-with-resources closes the tar
        // stream first, which writes the end-of-archive records, and then closes the file stream.
        try (OutputStream out = Files.newOutputStream(new File(tarPath).toPath());
             TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            // Without this, entry names longer than the classic 100-character tar limit would make
            // putArchiveEntry fail. POSIX mode stores them in PAX extended headers instead.
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            for (String filePath : filePaths) {
                File file = new File(filePath);
                // Only the last path element is used as the root, so an input such as
                // /work/out/dist is stored as dist/... whatever its parent directories are.
                add(tar, file, file.getName());
            }
        }
    }

    private static void add(TarArchiveOutputStream tar, File file, String entryName) throws IOException {
        // The File-based TarArchiveEntry constructor takes size, modification time and directory
        // flag from the file. Copying exactly that many bytes for a regular file keeps the entry
        // consistent.
        tar.putArchiveEntry(new TarArchiveEntry(file, entryName));
        if (file.isFile()) {
            Files.copy(file.toPath(), tar);
        }
        // The entry must be closed before any child entry is put, because a tar stream allows only
        // one open entry at a time.
        tar.closeArchiveEntry();
        // listFiles returns null for regular files and for directories that cannot be read, so
        // recursion stops there. The order of children follows whatever listFiles returns.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(tar, child, entryName + "/" + child.getName());
            }
        }
    }
}
