/*
 * Extends the base file contract for MobilePageInfo with frame saving and publishing, refreshing a
 * page's frame JSON by id, packaging and path-pushing operations taking string parameter maps, and
 * setting the home page by id.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.jcraft.jsch.JSchException;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.MobilePageInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;
import java.util.Map;

/**
 * DataInfoService 接口，是数据信息服务接口。
 *
 */
public interface DataInfoService extends BaseFileService<MobilePageInfo> {

    void saveFrame(MobilePageInfo dataInfo) throws LcdpException, IOException;

    void publishFrame(Map<String, String> codeShape) throws LcdpException, IOException;

    MobilePageInfo updateFrameJson(String id) throws LcdpException, IOException;

    SpeedCodeResponse<Void> packageToJQX(Map<String, String> params) throws Exception;

    /**
     * JSchException comes from the JSch SSH library, so this call may fail on a remote connection.
     */
    SpeedCodeResponse<Void> putPathToJQX(Map<String, String> params) throws JSchException, IOException, LcdpException;

    void setHomePage(String id) throws Exception;

}
