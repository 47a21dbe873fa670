package com.garnedor.speedcode.file.move.service;

import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Map;

/**
 * 文件移动相关接口
 *
 */
public interface IFileMoveService {

    /**
     *  文件移动接口
     * @param map
     * @return
     * @throws LcdpException
     */
    Map<String, Object> moveFiles(Map<String, Object> map) throws LcdpException;
}
