/*
 * Serves the page template file tree for one library at GET /speed/pageTemplateFileTree, passing
 * the libName query parameter to PageTemplateFileTreeService and returning its response unchanged.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateFileTreeService;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 文件树
 */
@RestController
@RequestMapping("/speed/pageTemplateFileTree")
public class PageTemplateFileTreeController {

    /**
     * 页面模板文件树Service
     */
    @Resource
    private PageTemplateFileTreeService pageTemplateFileTreeService;

    /**
     * 获取文件树
     *
     * @param libName 库名称
     * @return 页面模板文件树
     * @throws IOException   IO异常
     * @throws LcdpException 自定义异常
     */
    @GetMapping
    public SpeedCodeResponse<List<JSONObject>> getFileTree(String libName) throws IOException, LcdpException {
        // libName is bound from the query parameter of that name; when absent it arrives as null
        // and is passed on as is.
        return pageTemplateFileTreeService.getFileTree(libName);
    }
}
