/*
 * Returns the page template file tree as JSON objects, selected by a region string rather than an
 * identity.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;
import java.util.List;

/**
 * PageTemplateFileTreeService 接口，是页面模板文件树服务接口。
 *
 */
public interface PageTemplateFileTreeService {

    SpeedCodeResponse<List<JSONObject>> getFileTree(String region) throws IOException, LcdpException;

}
