/*
 * Returns a file tree as a list of fastjson JSON objects, selected by an identity string.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;
import java.util.List;

/**
 * FileTreeService 接口，是文件树服务接口。
 *
 */
public interface FileTreeService {

    SpeedCodeResponse<List<JSONObject>> getFileTree(String identity) throws IOException, LcdpException;

}
