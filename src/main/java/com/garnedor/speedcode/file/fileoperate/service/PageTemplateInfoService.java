/*
 * Contract for page templates: create, metadata update and delete, plus cover image upload,
 * removal and streaming to an HttpServletResponse.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.PageTemplateInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * PageTemplateInfoService 接口，是页面模板信息服务接口。
 *
 */
public interface PageTemplateInfoService {

    void create(PageTemplateInfo pageTemplateInfo) throws LcdpException, IOException;

    void updateFileMeta(PageTemplateInfo pageTemplateInfo) throws IOException, LcdpException;

    /**
     * Deletion takes the whole template object rather than just an id.
     */
    void delete(PageTemplateInfo pageTemplateInfo) throws LcdpException, IOException;

    SpeedCodeResponse<String> upload(MultipartFile file) throws LcdpException, IOException;

    void delCover(String file) throws LcdpException, IOException;

    void getCover(String coverImg, HttpServletResponse response) throws LcdpException, IOException;

}
