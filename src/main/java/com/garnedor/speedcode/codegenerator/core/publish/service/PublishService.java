package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.garnedor.speedcode.codegenerator.core.generate.dto.DefaultStyleDTO;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;

import java.io.IOException;
import java.util.List;

/**
 * 页面发布服务
 */
public interface PublishService {

    /**
     * 发布Web页面（及其后端代码）
     *
     * @param id 页面id
     * @return 生成结果
     */
    List<GenCodeResult> webVue(String id) throws IOException, LcdpException;

    /**
     * 重新发布使用该模型的Web页面
     *
     * @param id 模型id
     * @return 生成结果
     */
    List<GenCodeResult> modelWebVue(String id) throws IOException, LcdpException;

    /**
     * 写入冲突处理后的合并代码
     *
     * @param genCodeResults 生成结果
     */
    void writeMergeCode(List<GenCodeResult> genCodeResults) throws IOException;

    /**
     * 发布移动端页面（及其后端代码）
     *
     * @param id 页面id
     * @return 生成结果
     */
    List<GenCodeResult> mobileVue(String id) throws IOException, LcdpException;

    /**
     * 生成页面的菜单资源
     *
     * @param id 页面id
     */
    void createWebRoutes(String id) throws LcdpException, IOException;

    /**
     * 删除页面菜单资源的权限位
     *
     * @param id 页面id
     */
    void deleteVueMenuRes(String id) throws LcdpException, IOException;

    /**
     * 显示页面菜单资源
     *
     * @param id 页面id
     */
    void showMenuRes(String id) throws LcdpException, IOException;

    /**
     * 隐藏页面菜单资源
     *
     * @param id 页面id
     */
    void hideMenuRes(String id) throws LcdpException, IOException;

    /**
     * 生成默认样式
     *
     * @param defaultStyleDTO 默认样式
     */
    void defaultStyleGenerate(DefaultStyleDTO defaultStyleDTO) throws LcdpException, IOException;
}
