/*
 * Generic contract for file-backed entities of a BaseFile subtype, covering create, delete, fetch
 * by id, three update variants (whole file, data only, metadata only), move and copy. Every method
 * may fail with LcdpException or IOException.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.BaseFile;

import java.io.IOException;

/**
 * BaseFileService 类，是文件操作基服务类。
 *
 */
public interface BaseFileService<T extends BaseFile> {

    void create(T file) throws LcdpException, IOException;

    void delete(String id) throws LcdpException, IOException;

    void update(T file) throws LcdpException, IOException;

    void updateFile(T fileJson) throws IOException, LcdpException;

    void updateFileData(T fileJson) throws IOException, LcdpException;

    void updateFileMeta(T fileJson) throws IOException, LcdpException;

    T get(String id) throws LcdpException, IOException;

    void move(String id, String newName, String newDesc, String category) throws LcdpException, IOException;

    /**
     * The caller supplies newId, so the copy's identifier is chosen outside the service.
     */
    void copy(String id, String newId, String newName, String newDesc, String category) throws LcdpException, IOException;
}
