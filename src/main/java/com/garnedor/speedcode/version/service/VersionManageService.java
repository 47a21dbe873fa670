package com.garnedor.speedcode.version.service;

import java.io.IOException;

/**
 * 发布代码的版本管理：保存每次发布生成的代码（三路合并的基准）和写入文件的代码
 */
public interface VersionManageService {

    /**
     * 获取上次发布生成的代码，作为三路合并的基准
     *
     * @param id 页面id
     * @return 代码，没有发布过时为null
     */
    String getAncestorCodeById(String id) throws IOException;

    /**
     * 获取上次写入文件的代码
     *
     * @param id 页面id
     * @return 代码，没有发布过时为null
     */
    String getLastFileCode(String id) throws IOException;

    /**
     * 保存本次发布生成的代码
     *
     * @param id   页面id
     * @param code 生成的代码
     */
    void saveNewVersionCode(String id, String code) throws IOException;

    /**
     * 保存本次写入文件的代码
     *
     * @param id   页面id
     * @param code 写入文件的代码
     */
    void saveCurrentFileCode(String id, String code) throws IOException;
}
