/*
 * Fetches the basic definition of a data model from shared storage and turns it into a
 * DataModelBase; the class is only registered as a Spring bean when ConditionUseSharedStorage
 * matches. getDataModelBase checks the id against the file mapping, resolves the stored path,
 * downloads the bytes and decodes them as UTF-8 JSON. It then restores the view SQL's escaped
 * characters and attaches a model path that getModelPath computes from the same storage path.
 * Unknown ids and downloads that parse to nothing yield null rather than an exception.
 */
package com.garnedor.speedcode.model.service.onlineimpl;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.SqlConnectEnum;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.model.service.DataModelInfoService;
import com.garnedor.speedcode.storage.client.service.StorageService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 *  数据模型 在线查询 服务实现类
 * </p>
 */
@Service("DataModelInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class DataModelInfoServiceOnLineImpl implements DataModelInfoService {

    private final FileMappingService fileMappingService;
    private final ResourcePathService resourcePathService;
    private final StorageService storageService;


    @Autowired
    DataModelInfoServiceOnLineImpl(FileMappingService fileMappingService,
                                   StorageService storageService,
                                   ResourcePathService resourcePathService){
        this.fileMappingService = fileMappingService;
        this.storageService = storageService;
        this.resourcePathService = resourcePathService;
    }
    /**
     * 获取数据模型的基本信息，封装在DataModelBase中
     *
     * @param modelId id
     * @return 数据模型基本信息
     * @throws IOException IOException
     */
    @Override
    public DataModelBase getDataModelBase(String modelId) throws IOException, LcdpException {
        // An empty id, or one the mapping service does not know, skips straight to the final
        // return null, so callers must handle a null result.
        if(ToolUtil.isNotEmpty(modelId) && fileMappingService.isFileExist(modelId)){
            String path = fileMappingService.getDataPath(modelId);
            // A null download is turned into an empty string rather than dereferenced, which
            // leaves the parse and the null check below to decide the result.
            String dataModelJSON = Optional.ofNullable(storageService.downloadByPath(path))
                    .map(e -> new String(e.getData(), StandardCharsets.UTF_8))
                    .orElse("");
            DataModelBase dataModelBase = JSON.parseObject(dataModelJSON, DataModelBase.class);
            if (dataModelBase == null) {
                return null;
            }
            // 将视图Sql中的特殊字符转换回来
            if(ToolUtil.isNotEmpty(dataModelBase.getViewSql())){
                // Each SqlConnectEnum entry's key is replaced by its value, greater-than first and
                // less-than second; an empty or null view SQL is kept as stored.
                String viewSql = dataModelBase.getViewSql()
                        .replace(SqlConnectEnum._GREAT_THAN.getKey(),SqlConnectEnum._GREAT_THAN.getValue())
                        .replace(SqlConnectEnum._LESS_THAN.getKey(),SqlConnectEnum._LESS_THAN.getValue());
                dataModelBase.setViewSql(viewSql);
            }
            dataModelBase.setModelPath(getModelPath(path, modelId));

            return dataModelBase;
        }
        return null;
    }

    /**
     * The path is made relative to one of two remote store roots: ids equal to dict or
     * tenantCommon, ignoring case, use the project store, and all other ids use the project code
     * store; the result is written as a POSIX path under /.
     */
    private String getModelPath(String path, String modelId) {
        if ("dict".equalsIgnoreCase(modelId) || "tenantCommon".equalsIgnoreCase(modelId)) {
            return FileUtil.posixPath("/", FileUtil.getRelativeModule(path, resourcePathService.projectStore().getRemotePath(),"/"));
        }
        return FileUtil.posixPath("/", FileUtil.getRelativeModule(path, resourcePathService.projectStoreCode().getRemotePath(),"/"));
    }

}
