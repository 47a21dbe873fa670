/*
 * Saves data model files through the storage service when shared storage is on. A common model is
 * written to a remote path under the project store's common_model folder. updateDataCell uploads
 * only the model's data string, keyed by its id. Both use resourcePathService and storageService
 * inherited from the base class.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.file.fileoperate.service.DataCellInfoService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.nio.charset.StandardCharsets;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 数据模型（数据单元） 服务实现类
 * 存储方式为存储服务
 * </p>
 *
 */
@Service("DataCellInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class DataCellInfoServiceOnLineImpl extends BaseFileServiceOnLineImpl<DataCellInfo> implements DataCellInfoService {

    /**
     * Folder name under the project store for common models.
     */
    private static final String COMMON_MODEL = "common_model";

    @Override
    public void updateFileCommonModelData(DataCellInfo dataCellInfo) throws LcdpException {
        // The remote path is common_model plus the model name and the suffix
        // FileUtil.transFileSuffix gives for its type.
        write(resourcePathService.projectStore(COMMON_MODEL, dataCellInfo.getName()
                + FileUtil.transFileSuffix(dataCellInfo.getType())).getRemotePath(), dataCellInfo);
    }

    @Override
    public void updateDataCell(DataCellInfo dataCellInfo) throws LcdpException {
        // The data string is sent as UTF-8 bytes under the JSON category at the data path resolved
        // for the id, so {} uploads two bytes.
        storageService.uploadByUuid(CategoryEnum.JSON, dataCellInfo.getId(), getDataPath(dataCellInfo.getId()),
                dataCellInfo.getData().getBytes(StandardCharsets.UTF_8), false);
    }
}
