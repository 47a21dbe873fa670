package com.garnedor.speedcode.file.version.service;

import java.io.IOException;

/**
 * 文件滚动发布-导出单个文件时文件路径记录接口
 *
 */
public interface FilePathService {

    /**
     * 根据发布传输过来的id生成对应的一个文件路径map存储
     * @param id
     * @param filePath
     * @throws IOException
     */
    void saveFilePathWithId(String id, String filePath) throws IOException;

    /**
     * 通过id获取对应的文件路径
     * @param id
     * @return
     * @throws IOException
     */
    String getFilePathById(String id) throws IOException;

    /**
     * 读取该文件内容
     * @param currentFilePath
     * @return
     * @throws IOException
     */
    String getFileContent(String currentFilePath) throws IOException;
}
