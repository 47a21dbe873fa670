package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.garnedor.speedcode.codegenerator.core.generate.style.ThemeVars;

import java.io.IOException;

/**
 * 主题变量服务
 */
public interface ThemeVarsService {

    /**
     * 获取项目正在应用的主题变量
     *
     * @return 主题变量，不存在时为null
     */
    ThemeVars get() throws IOException;

    /**
     * 根据名称获取主题变量
     *
     * @param name 主题名称
     * @return 主题变量，不存在时为null
     */
    ThemeVars get(String name) throws IOException;

    /**
     * 保存或更新正在应用的主题变量
     *
     * @param themeVars 主题变量
     */
    void saveOrUpdate(ThemeVars themeVars) throws IOException;

    /**
     * 保存或更新主题变量
     *
     * @param name      主题名称
     * @param themeVars 主题变量
     */
    void saveOrUpdate(String name, ThemeVars themeVars) throws IOException;

    /**
     * 删除正在应用的主题变量
     */
    void delete() throws IOException;

    /**
     * 删除主题变量
     *
     * @param name 主题名称
     */
    void delete(String name) throws IOException;
}
