/*
 * REST endpoints under /speed/pageTemplateCategoryInfo to create, update and delete page template
 * categories. Each passes the request body to PageTemplateCategoryInfoService and answers with an
 * empty SpeedCodeResponse. Deletion is a PUT to /delete carrying the whole entity in the body
 * rather than an id parameter. Failures from the service leave the handlers as IOException or
 * LcdpException.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.CustomComponentCategoryInfo;
import com.garnedor.speedcode.common.model.PageTemplateCategoryInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateCategoryInfoService;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 页面模板目录数据操作
 */
@RestController
@RequestMapping("/speed/pageTemplateCategoryInfo")
public class PageTemplateCategoryInfoController {

    /**
     * 页面模板目录管理Service
     */
    @Resource
    private PageTemplateCategoryInfoService pageTemplateCategoryInfoService;

    /**
     * 新建
     *
     * @param pageTemplateCategoryInfo 页面模板目录实体
     * @return 结果
     * @throws IOException   IO异常
     * @throws LcdpException 自定义异常
     */
    @PostMapping
    public SpeedCodeResponse<CustomComponentCategoryInfo> addDataInfo(@RequestBody PageTemplateCategoryInfo pageTemplateCategoryInfo) throws IOException, LcdpException {
        // No data is set on the response, so the client gets no details of the created category
        // back.
        pageTemplateCategoryInfoService.createDirectory(pageTemplateCategoryInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 修改数据
     *
     * @param pageTemplateCategoryInfo 页面模板目录实体
     * @return 结果
     * @throws IOException   IO异常
     * @throws LcdpException 自定义异常
     */
    @PutMapping
    public SpeedCodeResponse<CustomComponentCategoryInfo> updateDataInfo(@RequestBody PageTemplateCategoryInfo pageTemplateCategoryInfo) throws IOException, LcdpException {
        pageTemplateCategoryInfoService.updateDirectory(pageTemplateCategoryInfo);
        return new SpeedCodeResponse<>();
    }

    /**
     * 删除数据
     *
     * @param pageTemplateCategoryInfo 页面模板目录实体
     * @return 结果
     * @throws IOException   IO异常
     * @throws LcdpException 自定义异常
     */
    @PutMapping("/delete")
    public SpeedCodeResponse<CustomComponentCategoryInfo> deleteDataInfo(@RequestBody PageTemplateCategoryInfo pageTemplateCategoryInfo) throws IOException, LcdpException {
        // Delete receives the full PageTemplateCategoryInfo JSON body, so the service gets
        // whatever fields the client sent rather than only an id as in the module and page
        // controllers.
        pageTemplateCategoryInfoService.deleteDirectory(pageTemplateCategoryInfo);
        return new SpeedCodeResponse<>();
    }
}
