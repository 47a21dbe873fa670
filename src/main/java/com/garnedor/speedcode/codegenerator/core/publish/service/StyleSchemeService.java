package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.generate.style.StyleScheme;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;
import java.util.List;

/**
 * 样式方案服务
 */
public interface StyleSchemeService {

    /**
     * 保存或更新方案
     *
     * @param styleScheme 方案
     */
    void saveOrUpdate(StyleScheme styleScheme) throws IOException;

    /**
     * 只更新方案的Web端内容
     *
     * @param styleScheme 方案
     */
    void updateWebPartially(StyleScheme styleScheme) throws IOException;

    /**
     * 只更新方案的移动端内容
     *
     * @param styleScheme 方案
     */
    void updateMobilePartially(StyleScheme styleScheme) throws IOException;

    /**
     * 删除方案
     *
     * @param name 方案名称
     */
    void delete(String name) throws IOException;

    /**
     * 获取方案列表
     *
     * @return 方案列表
     */
    List<JSONObject> getList() throws IOException;

    /**
     * 通过方案名称获取方案
     *
     * @param name 方案名称
     * @return 方案
     */
    StyleScheme getByName(String name) throws IOException;

    /**
     * 发布方案的css样式
     *
     * @param name 方案名称
     */
    void publish(String name) throws IOException, LcdpException;

    /**
     * 应用方案
     *
     * @param name     方案名称
     * @param pageType 应用端
     * @return 是否成功
     */
    SpeedCodeResponse<Boolean> styleApply(String name, String pageType);

    /**
     * 在前端工程和微应用中引入默认主题css
     */
    void importDefault() throws LcdpException;

    /**
     * 向前端工程或微应用中导入方案css
     *
     * @param name      方案名称
     * @param pageType  应用端
     * @param isPublish 是否重新写入css文件
     * @return 是否成功
     */
    SpeedCodeResponse<Boolean> importCss(String name, String pageType, boolean isPublish) throws LcdpException, IOException;
}
