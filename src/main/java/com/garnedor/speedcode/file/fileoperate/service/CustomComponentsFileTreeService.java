/*
 * Returns a custom components file tree as a list of JSON objects for a given identity.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;
import java.util.List;

public interface CustomComponentsFileTreeService {

    SpeedCodeResponse<List<JSONObject>> getFileTree(String identity) throws IOException, LcdpException;

}
