package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.speedcode.codegenerator.core.publish.model.ExportParamVO;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 资源导出服务
 */
public interface ExportService {

    /**
     * 应用可导出的资源树
     *
     * @param appId 应用id
     * @return 资源树：java、vue、api、workflow、tableInfo
     */
    Map<String, List<JSONObject>> resourceTree(String appId) throws IOException, LcdpException;

    /**
     * 导出选中的资源
     *
     * @param exportParamVO 导出参数
     * @param response      响应
     */
    void export(ExportParamVO exportParamVO, HttpServletResponse response) throws Exception;

    /**
     * 导出单个资源
     *
     * @param id       资源id
     * @param type     资源类型：WebPage、DataModel、Workflow、Module
     * @param response 响应
     */
    void export(String id, String type, HttpServletResponse response) throws Exception;

    /**
     * 根据应用获取数据表信息
     *
     * @param appId 应用id
     * @return 数据源与其数据表
     */
    List<Map<String, Object>> getTableInfo(String appId) throws IOException, LcdpException;

    /**
     * 获取应用的工作流标识
     *
     * @param appId 应用id
     * @return 工作流标识
     */
    List<String> getWorkflowKeys(String appId) throws IOException, LcdpException;

    /**
     * 将应用下数据表发布至lr中
     *
     * @param appId 应用id
     */
    void addBatchModelToLr(String appId) throws IOException, LcdpException, EngineException;

    /**
     * 替换导入工程中数据模型的数据源类型
     *
     * @param param filePath：工程路径
     */
    void replaceDataSourceType(Map<String, String> param) throws LcdpException;
}
