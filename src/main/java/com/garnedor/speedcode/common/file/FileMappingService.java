package com.garnedor.speedcode.common.file;

import com.garnedor.speedcode.common.exception.LcdpException;

/**
 * 文件查找接口：文件id与设计文件路径的映射。
 * 与 {@link com.garnedor.speedcode.file.filemapping.service.FileMappingService} 为同一服务，另加移动端引用路径。
 */
public interface FileMappingService extends com.garnedor.speedcode.file.filemapping.service.FileMappingService {

    /**
     * 获取移动应用工程中被其他文件引用的路径（以@开头）
     * @param id     文件id
     * @return 文件路径
     * @throws LcdpException 自定义异常
     */
    String getMobileImportPath(String id) throws LcdpException;
}
