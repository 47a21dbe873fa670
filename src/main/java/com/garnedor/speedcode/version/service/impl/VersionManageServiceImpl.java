/*
 * Keeps two text files per page id in the merge-base store. One holds the code last generated by
 * publishing, which is read back as the ancestor for a three-way merge. The other holds the code
 * last written to the project file. Each public method only picks a suffix and hands the name to
 * read or write, which turn it into a local path through the resource path service. A file that
 * does not exist reads as null, matching the interface's null for a page never published.
 */
package com.garnedor.speedcode.version.service.impl;

import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.version.service.VersionManageService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Service;

/**
 * 发布代码的版本管理实现类：代码保存在合并基准存储（后端工程下的 .merge-base）中，每个页面两个文件
 */
@Service
public class VersionManageServiceImpl implements VersionManageService {

    /**
     * 生成的代码
     */
    private static final String NEW_VERSION_SUFFIX = ".new";

    /**
     * 写入文件的代码
     */
    private static final String CURRENT_FILE_SUFFIX = ".current";

    private final ResourcePathService resourcePathService;

    public VersionManageServiceImpl(ResourcePathService resourcePathService) {
        this.resourcePathService = resourcePathService;
    }

    @Override
    public String getAncestorCodeById(String id) throws IOException {
        // For id "p1" the ancestor is the file "p1.new", and the last file code is "p1.current".
        return read(id + NEW_VERSION_SUFFIX);
    }

    @Override
    public String getLastFileCode(String id) throws IOException {
        return read(id + CURRENT_FILE_SUFFIX);
    }

    @Override
    public void saveNewVersionCode(String id, String code) throws IOException {
        write(id + NEW_VERSION_SUFFIX, code);
    }

    @Override
    public void saveCurrentFileCode(String id, String code) throws IOException {
        write(id + CURRENT_FILE_SUFFIX, code);
    }

    private String read(String name) throws IOException {
        File file = new File(resourcePathService.mergeBaseStore(name).getLocalPath());
        // Content is decoded as UTF-8. An existing empty file gives an empty string, not null.
        return file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : null;
    }

    private void write(String name, String code) throws IOException {
        // writeStringToFile replaces any earlier content and creates missing parent directories.
        FileUtils.writeStringToFile(new File(resourcePathService.mergeBaseStore(name).getLocalPath()), code, StandardCharsets.UTF_8);
    }
}
