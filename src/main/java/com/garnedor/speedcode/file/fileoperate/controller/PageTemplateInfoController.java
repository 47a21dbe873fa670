/*
 * Endpoints under /speed/pageTemplateInfo to create, update and delete page templates and to
 * upload, delete and fetch their cover files, all through PageTemplateInfoService. Entity
 * operations take a JSON body and return an empty SpeedCodeResponse. Upload returns the service's
 * own response, and getCover writes the file directly to the servlet response. Cover files are
 * named by a fileName query parameter for both deletion and retrieval.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.CustomComponentGroupInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.PageTemplateInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateInfoService;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 页面模板数据操作
 */
@RestController
@RequestMapping("/speed/pageTemplateInfo")
public class PageTemplateInfoController {

    /**
     * 页面模板管理Service
     */
    @Resource
    private PageTemplateInfoService pageTemplateInfoService;

    /**
     * 新建数据
     *
     * @param pageTemplateInfo 页面模板实体
     * @return 结果
     * @throws IOException   IO异常
     * @throws LcdpException 自定义异常
     */
    @PostMapping
    public SpeedCodeResponse<CustomComponentGroupInfo> addDataInfo(@RequestBody PageTemplateInfo pageTemplateInfo) throws IOException, LcdpException {
        pageTemplateInfoService.create(pageTemplateInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 修改文件信息
     *
     * @param pageTemplateInfo 页面模板实体
     * @return 结果
     * @throws IOException   IO异常
     * @throws LcdpException 自定义异常
     */
    @PutMapping
    public SpeedCodeResponse<PageInfo> updateDataInfo(@RequestBody PageTemplateInfo pageTemplateInfo) throws IOException, LcdpException {
        // Only metadata is updated here, through updateFileMeta; this controller has no endpoint
        // for template content.
        pageTemplateInfoService.updateFileMeta(pageTemplateInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 删除文件
     *
     * @param pageTemplateInfo 页面模板实体
     * @return 结果
     * @throws IOException   IO异常
     * @throws LcdpException 自定义异常
     */
    @PutMapping("/delete")
    public SpeedCodeResponse<PageInfo> deleteDataInfo(@RequestBody PageTemplateInfo pageTemplateInfo) throws IOException, LcdpException {
        // Delete takes the whole template in the body via PUT /delete, the same shape as the
        // category controller.
        pageTemplateInfoService.delete(pageTemplateInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * With no method given, the mapping accepts any HTTP method; the multipart part must be named
     * file, and the SpeedCodeResponse built by the service is returned as is.
     */
    @RequestMapping("/upload")
    @ResponseBody
    public SpeedCodeResponse<String> upload(@RequestPart("file") MultipartFile file)
            throws LcdpException, IOException {
        return pageTemplateInfoService.upload(file);
    }

    /**
     * 删除封面文件
     *
     * @param fileName 文件名称
     * @return 结果
     * @throws LcdpException 自定义异常
     * @throws IOException   IO异常
     */
    @GetMapping("/delCover")
    public SpeedCodeResponse<PageInfo> delCover(String fileName) throws LcdpException, IOException {
        // The cover is named only by the fileName query parameter, which is passed to the service
        // unchanged.
        pageTemplateInfoService.delCover(fileName);
        return new SpeedCodeResponse<>();
    }

    /**
     * 获取封面文件
     *
     * @param fileName 文件名称
     * @param response 响应
     * @throws LcdpException 自定义异常
     * @throws IOException   IO异常
     */
    @GetMapping("/getCover")
    public void getCover(String fileName, HttpServletResponse response) throws IOException, LcdpException {
        // Returns void because the service writes the cover into the HttpServletResponse itself,
        // so Spring serialises nothing here.
        pageTemplateInfoService.getCover(fileName, response);
    }
}
