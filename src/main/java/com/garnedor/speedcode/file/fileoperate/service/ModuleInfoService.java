package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.ModuleInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;

/**
 * ModuleInfoService 接口，是模块信息服务接口。
 *
 */
public interface ModuleInfoService extends BaseFileService<ModuleInfo> {

    /**
     * 创建目录。
     *
     * @param moduleInfo 模块信息。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    void createDirectory(ModuleInfo moduleInfo) throws LcdpException, IOException;

    /**
     * 复制目录。
     *
     * @param id       id。
     * @param newId    新id。
     * @param newName  新名称。
     * @param newDesc  新描述。
     * @param category 类别。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    void copyDirectory(String id, String newId, String newName, String newDesc, String category) throws LcdpException,
            IOException;

    /**
     * 删除目录。
     *
     * @param id id。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    SpeedCodeResponse<ModuleInfo> deleteDirectory(String id) throws LcdpException, IOException;

    /**
     * 更新目录。
     *
     * @param moduleInfo 模块信息。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    void updateDirectory(ModuleInfo moduleInfo) throws LcdpException, IOException;

    /**
     * 移动目录。
     *
     * @param id       id。
     * @param newName  新名称。
     * @param newDesc  新描述。
     * @param category 类别。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    void moveDirectory(String id, String newName, String newDesc, String category) throws LcdpException, IOException;

}
