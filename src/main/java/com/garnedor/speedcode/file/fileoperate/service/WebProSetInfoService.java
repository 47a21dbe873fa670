/*
 * Reads and saves one web project settings object, which has no id.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.model.WebProSetInfo;

import java.io.IOException;

/**
 * WebProSetInfoService 接口，是web项目相关设置信息服务接口。
 *
 */
public interface WebProSetInfoService {

    WebProSetInfo get() throws IOException;

    void save(WebProSetInfo webProSetInfo) throws IOException;

}
