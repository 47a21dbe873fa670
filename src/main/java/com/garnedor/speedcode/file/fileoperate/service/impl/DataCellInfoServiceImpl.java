/*
 * Saves data model files to the local file system when shared storage is off. Common models go to
 * a file under common_model in the project store's local path, and the file mapping cache is then
 * evicted. A plain data update goes to the inherited updateConfig.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.file.fileoperate.service.DataCellInfoService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 数据模型（数据单元） 服务实现类
 * 存储方式为文件系统
 * </p>
 *
 */
@Service("DataCellInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class DataCellInfoServiceImpl extends BaseFileServiceImpl<DataCellInfo> implements DataCellInfoService {

    /**
     * Folder name under the project store's local path that holds common models.
     */
    private static final String COMMON_MODEL = "common_model";

    private final ResourcePathService resourcePathService;

    @Autowired
    public DataCellInfoServiceImpl(ResourcePathService resourcePathService) {
        this.resourcePathService = resourcePathService;
    }

    @Override
    public void updateFileCommonModelData(DataCellInfo dataCellInfo) throws IOException, LcdpException {
        // The relative path is common_model, the separator, the model name and the suffix
        // FileUtil.transFileSuffix gives for its type, resolved against the project store's local
        // path.
        File file = new File(relativeToAbsolute(COMMON_MODEL + File.separator + dataCellInfo.getName()
                + FileUtil.transFileSuffix(dataCellInfo.getType()), resourcePathService.projectStore().getLocalPath()));
        write(file, dataCellInfo);
        // Runs only after write returns; if write throws, the cache is left as it was.
        this.fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public void updateDataCell(DataCellInfo dataCellInfo) throws IOException, LcdpException {
        // All of the work, and any IOException, comes from the inherited updateConfig.
        updateConfig(dataCellInfo);
    }
}
