/*
 * Contract for custom component groups: create, delete by id, metadata update, and cover file
 * handling where upload yields a string in the response and getFile writes a stored file to the
 * servlet response.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.CustomComponentGroupInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * CustomComponentGroupInfoService 接口，是自定义组件分组信息服务接口。
 *
 */
public interface CustomComponentGroupInfoService {

    void create(CustomComponentGroupInfo customComponentGroupInfo) throws LcdpException, IOException;

    void delete(String id) throws LcdpException, IOException;

    void updateFileMeta(CustomComponentGroupInfo customComponentGroupInfo) throws IOException, LcdpException;

    /**
     * The uploaded file's result comes back as String data, which delCover later accepts as its
     * argument.
     */
    SpeedCodeResponse<String> upload(MultipartFile file) throws LcdpException, IOException;

    void delCover(String file) throws LcdpException, IOException;

    void getFile(String filePath, HttpServletResponse response) throws IOException, LcdpException;

}
