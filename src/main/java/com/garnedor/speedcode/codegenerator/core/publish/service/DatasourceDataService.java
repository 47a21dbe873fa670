package com.garnedor.speedcode.codegenerator.core.publish.service;

import com.garnedor.speedcode.codegenerator.core.publish.model.Datasource;
import com.garnedor.speedcode.codegenerator.core.publish.model.MethodType;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.model.TableInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据源配置数据服务
 */
public interface DatasourceDataService {

    /**
     * 保存数据源配置
     *
     * @param configDTO 数据源配置
     */
    void save(DatasourceConfigDTO configDTO) throws IOException;

    /**
     * 删除数据源配置
     *
     * @param id 数据源id
     */
    void delete(String id) throws IOException;

    /**
     * 更新数据源配置
     *
     * @param configDTO 数据源配置
     */
    void update(DatasourceConfigDTO configDTO) throws IOException;

    /**
     * 获取数据源配置
     *
     * @param id 数据源id
     * @return 数据源配置
     */
    DatasourceConfigDTO getById(String id) throws IOException;

    /**
     * 获取全部数据源配置
     *
     * @return 数据源id -> 数据源配置
     */
    Map<String, DatasourceConfigDTO> getTree() throws IOException;

    /**
     * 获取数据源配置列表
     *
     * @return 数据源配置
     */
    List<DatasourceConfigDTO> getList() throws IOException;

    /**
     * 读取数据源中的表
     *
     * @param id 数据源id
     * @return 表信息
     */
    List<TableInfo> getTableInfoById(String id) throws LcdpException, IOException;

    /**
     * 获取连接类型配置
     *
     * @return 类别 -> 连接类型
     */
    Map<String, Datasource> getConnTypeConfigMap() throws IOException;

    /**
     * 获取连接类型的选项
     *
     * @return 选项
     */
    List<MethodType> getMethodTypes() throws IOException;

    /**
     * 恢复默认的连接类型配置
     *
     * @return 是否成功
     */
    boolean clearType();

    /**
     * 清空数据源配置
     *
     * @return 是否成功
     */
    boolean clear();

    /**
     * 是否没有数据源配置
     *
     * @return 是否为空
     */
    boolean isEmpty();

    /**
     * 获取系统默认数据源
     *
     * @return data：默认数据源
     */
    HashMap<String, Object> getDefaultSource() throws IOException;
}
