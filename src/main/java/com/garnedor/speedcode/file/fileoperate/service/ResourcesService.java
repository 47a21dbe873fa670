package com.garnedor.speedcode.file.fileoperate.service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * ResourcesService 接口，是资源服务接口。
 *
 */
public interface ResourcesService {

    /**
     * 获取默认的图片列表。
     *
     * @return 返回结果：图片列表。
     */
    List<Map<String, String>> getImgResources();

    /**
     * 获取图片列表。
     *
     * @param checkPath 检查路径。
     * @return 返回结果：图片列表。
     * @throws Exception 异常。
     */
    Map<String, Object> getImgResources(String checkPath) throws Exception;

    /**
     * Takes a path and a type and declares plain Exception, so callers must catch broadly.
     */
    Map<String, Object> getBimImgResources(String path, String type) throws Exception;

    /**
     * 获取文件。
     *
     * @param filePath 文件路径。
     * @param response 响应。
     */
    void getFile(String filePath, HttpServletResponse response);

}
