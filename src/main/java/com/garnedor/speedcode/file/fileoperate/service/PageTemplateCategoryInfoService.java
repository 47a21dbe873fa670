package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.PageTemplateCategoryInfo;

import java.io.IOException;

/**
 * PageTemplateCategoryInfoService 接口，是页面模板分类信息服务接口。
 *
 */
public interface PageTemplateCategoryInfoService {

    /**
     * 创建分类。
     *
     * @param pageTemplateCategoryInfo 页面模板分类信息。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    void createDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException, IOException;

    /**
     * 更新分类。
     *
     * @param pageTemplateCategoryInfo 页面模板分类信息。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    void updateDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException, IOException;

    /**
     * 删除分类。
     *
     * @param pageTemplateCategoryInfo 页面模板分类信息。
     * @throws LcdpException Lcdp异常。
     * @throws IOException   IO异常。
     */
    void deleteDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException, IOException;

}
