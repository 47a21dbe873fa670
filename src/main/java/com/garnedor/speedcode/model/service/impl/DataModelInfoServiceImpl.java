/*
 * Loads a data model definition from a JSON file on local storage and returns it as a
 * DataModelBase. The file mapping service supplies the relative path. The storage root comes from
 * the resource path service and depends on whether the id names a common model. The parsed object
 * then has its view SQL rewritten through SqlConnectEnum and its model path set to the module path
 * under that root.
 */
package com.garnedor.speedcode.model.service.impl;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.constant.CommonModelMetaInfo;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.SqlConnectEnum;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.model.service.DataModelInfoService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 获取模型数据
 * </p>
 *
 */
@Service("DataModelInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class DataModelInfoServiceImpl implements DataModelInfoService {


    private final FileMappingService fileMappingService;

    private final ResourcePathService resourcePathService;

    /**
     * The bean is registered only when ConditionNotSharedStorage matches, and both collaborators
     * arrive through this constructor.
     */
    @Autowired
    DataModelInfoServiceImpl(FileMappingService fileMappingService,
                             ResourcePathService resourcePathService){
        this.fileMappingService = fileMappingService;
        this.resourcePathService = resourcePathService;
    }

    /**
     * 根据id获取模型数据
     *
     * @param modelId 模型id
     * @throws IOException,LcdpException
     */
    @Override
    public DataModelBase getDataModelBase(String modelId) throws IOException, LcdpException {
        // An empty id, or one the mapping service reports as missing, yields null rather than an
        // exception, so callers must check the result.
        if (ToolUtil.isNotEmpty(modelId) && fileMappingService.isFileExist(modelId)) {
            String path = fileMappingService.getDataPath(modelId);
            String absolutePath, modulePath;
            // 判断模型是公共模型还是代码模型
            if (CommonModelMetaInfo.isCommonModelTable(modelId)) {
                // The same root builds both the absolute file path and the base for the module
                // path, keeping the two consistent.
                absolutePath = resourcePathService.projectStore().getLocalPath() + path;
                modulePath = FileUtil.posixPath("/",
                        FileUtil.getRelativeModule(absolutePath, resourcePathService.projectStore().getLocalPath(), "/"));
            } else {
                absolutePath = resourcePathService.projectStoreCode().getLocalPath() + path;
                modulePath = FileUtil.posixPath("/",
                        FileUtil.getRelativeModule(absolutePath, resourcePathService.projectStoreCode().getLocalPath(), "/"));
            }
            // Reading throws IOException when the file cannot be read. Content is decoded as UTF-8
            // and mapped onto DataModelBase by fastjson.
            File moduleFile = new File(ToolUtil.pathFomatterByOS(absolutePath));
            DataModelBase dataModelBase = JSON.parseObject(FileUtils.readFileToString(moduleFile, StandardCharsets.UTF_8), DataModelBase.class);

            // Every occurrence of the greater-than key, then the less-than key, is replaced with
            // its enum value. This is skipped when the view SQL is empty.
            if (ToolUtil.isNotEmpty(dataModelBase.getViewSql())) {
                String viewSql = dataModelBase.getViewSql().replace(SqlConnectEnum._GREAT_THAN.getKey(), SqlConnectEnum._GREAT_THAN.getValue())
                        .replace(SqlConnectEnum._LESS_THAN.getKey(), SqlConnectEnum._LESS_THAN.getValue());
                dataModelBase.setViewSql(viewSql);
            }
            dataModelBase.setModelPath(modulePath);
            return dataModelBase;

        }
        return null;
    }
}
