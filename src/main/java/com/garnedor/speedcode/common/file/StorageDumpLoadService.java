package com.garnedor.speedcode.common.file;

import java.io.File;
import java.io.IOException;

/**
 * 项目存储（.project-store）的导出服务
 */
public interface StorageDumpLoadService {

    /**
     * 将应用的项目存储导出到本地文件夹
     *
     * @param appId  应用id（共享存储的空间）
     * @param target 目标文件夹
     * @throws IOException IO异常
     */
    void dump(String appId, File target) throws IOException;
}
