package com.garnedor.speedcode.file.datafile.service;

import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Map;

/**
 * @Description: 数据文件（实体数据文件、元数据文件）对外接口
 */
public interface DataFileService {
    /**
     * 获取文件id与对应文件地址的映射
     * @return 文件id与对应文件地址的映射
     * @throws LcdpException 自定义异常
     */
    Map<String, String> getFileMapping() throws LcdpException;

    /**
     * 刷新缓冲
     */
    void fileMappingEvict();
}
