package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.garnedor.speedcode.common.model.MicroAppInfo;

import java.io.IOException;
import java.util.List;

/**
 * 文件发布服务：把生成的代码写入前后端工程
 */
public interface FilePublishService {

    /**
     * 写入Web页面代码
     *
     * @param fileContent 代码
     * @param modulePath  模块路径
     * @param pageName    页面名称
     * @return 文件路径
     */
    String writeVueCode(String fileContent, String modulePath, String pageName) throws IOException;

    /**
     * 写入移动端页面代码
     *
     * @param fileContent 代码
     * @param modulePath  模块路径
     * @param pageName    页面名称
     * @param vueRootPath 移动端工程路径
     */
    void writeMobileCode(String fileContent, String modulePath, String pageName, String vueRootPath) throws IOException;

    /**
     * 写入移动端页面路由
     *
     * @param fileContent 代码
     * @param modulePath  模块路径
     * @param pageName    页面名称
     * @param vueRootPath 移动端工程路径
     */
    void writeMobileRouterCode(String fileContent, String modulePath, String pageName, String vueRootPath) throws IOException;

    /**
     * 写入后端代码
     *
     * @param fileContent 代码
     * @param modulePath  相对Java生成路径的文件路径
     * @return 文件路径
     */
    String writeMVCCode(String fileContent, String modulePath) throws IOException;

    /**
     * 写入数据源配置
     *
     * @param fileContent 配置内容
     */
    void writeDatasourceCode(String fileContent) throws IOException;

    /**
     * 写入前端API代码
     *
     * @param fileContent 代码
     * @param modulePath  相对API路径的文件路径
     * @return 文件路径
     */
    String writeApiCode(String fileContent, String modulePath);

    /**
     * 写入Web端API代码（应用目录下）
     *
     * @param fileContent 代码
     * @param modulePath  相对应用API路径的文件路径
     * @return 文件路径
     */
    String writeWebApiCode(String fileContent, String modulePath);

    /**
     * 写入移动端API代码
     *
     * @param fileContent 代码
     * @param apiPath     文件路径
     * @return 文件路径
     */
    String writeIonicApiCode(String fileContent, String apiPath);

    /**
     * 写入工作流监听器代码
     *
     * @param fileContent 代码
     * @param modulePath  相对监听器路径的文件路径
     */
    void writeWorkListener(String fileContent, String modulePath);

    /**
     * 写入Web端默认样式
     *
     * @param fileContent 样式
     */
    void writeWebDefaultStyle(String fileContent);

    /**
     * 写入各微应用的默认样式
     *
     * @param fileContent   样式
     * @param microAppInfoS 微应用
     */
    void writeMobileDefaultStyle(String fileContent, List<MicroAppInfo> microAppInfoS);

    /**
     * 写入文件
     *
     * @param content  内容
     * @param filePath 文件路径
     * @return 文件路径
     */
    String writeStringToFile(String content, String filePath);

    /**
     * 读取已发布的文件
     *
     * @param filePath 文件路径
     * @return 文件内容，文件不存在时为null
     */
    String readCurrentPublishedFile(String filePath) throws IOException;
}
