/*
 * Resolves file ids to storage paths when shared storage is enabled, replacing the local lookup.
 * The id-to-path map is built by listing two storage roots, the project code store and the project
 * store's common_model folder. getDataPath, getFormatPath and getPageInfoById build on the
 * parent's lookups and adjust the result. The id "#" maps straight to the code root, and format
 * paths are cut to be relative to the code root, or else to the project store root.
 */
package com.garnedor.speedcode.file.filemapping.service.onlineimpl;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.datafile.service.DataFileService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;
import com.garnedor.speedcode.file.filemapping.service.impl.FileMappingServiceImpl;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * @Description: 共享存储下的文件查找逻辑。
 * 文件id为存储服务中元数据文件的uuid：meta 路径与数据路径为存储服务中的路径（以项目代码存储路径开头，# 为该路径），
 * 格式化路径及由其得到的文件名、引用路径与本地存储时相同，相对于项目代码存储路径。
 */
@Service
@Conditional(ConditionUseSharedStorage.class)
public class FileMappingServiceOnLineImpl extends FileMappingServiceImpl {

    /**
     * Folder under the project store that holds common models; fileMappingCache lists it as its
     * second root.
     */
    private static final String COMMON_MODEL = "common_model";

    /**
     * Lists meta entries for the mapping and downloads meta content by uuid.
     */
    private final StorageService storageService;

    private final ResourcePathService resourcePathService;

    @Autowired
    public FileMappingServiceOnLineImpl(DataFileService dataFileService, SpeedCodeProperties speedCodeProperties,
                                        StorageService storageService, ResourcePathService resourcePathService) {
        // The parent keeps dataFileService and the properties for the lookups this class delegates
        // to.
        super(dataFileService, speedCodeProperties);
        this.storageService = storageService;
        this.resourcePathService = resourcePathService;
    }

    /**
     * 项目代码存储路径及项目存储 common_model 路径（公共模型）下所有元数据文件的uuid与路径的映射
     */
    @Override
    public Map<String, String> fileMappingCache() throws LcdpException {
        // Both roots feed one map, so a uuid must be unique across the code store and common_model
        // together.
        Map<String, String> map = new HashMap<>();
        for (String root : new String[]{codeRoot(), resourcePathService.projectStore(COMMON_MODEL).getRemotePath()}) {
            // The listing of one root; a single failed listing aborts the whole build.
            StorageResult<List<StorageEntity>> result = storageService.list(root, FileUtil.META, false);
            if (!result.isSuccess()) {
                // The storage service's message is passed on, so the caller sees why listing
                // failed.
                throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, result.getMsg());
            }
            for (StorageEntity entity : result.getData()) {
                // Entries without a uuid cannot be looked up by id and are skipped.
                if (ToolUtil.isNotEmpty(entity.getUuid())) {
                    if (map.containsKey(entity.getUuid())) {
                        // The message names both paths that share the uuid, the one already mapped
                        // first.
                        throw new LcdpException(LcdpExceptionEnum.SAME_FILE_ID, map.get(entity.getUuid()) + "\n" + entity.getPath());
                    }
                    // Stored paths use the OS separator, like the local mapping.
                    map.put(entity.getUuid(), ToolUtil.pathFomatterByOS(entity.getPath()));
                }
            }
        }
        return map;
    }

    @Override
    public String getDataPath(String id) throws LcdpException {
        // Answered here without a mapping lookup.
        if ("#".equals(id)) {
            return ToolUtil.pathFomatterByOS(codeRoot());
        }
        return super.getDataPath(id);
    }

    /**
     * 相对于项目代码存储路径；公共模型相对于项目存储路径（如 /common_model/tenantCommon），与本地存储时相同
     */
    @Override
    public String getFormatPath(String id) throws LcdpException {
        // The code root is tried first and the project store root only as a fallback, so a path
        // under the code root is always cut at the code root. If root formats to R and formatPath
        // is R followed by /module/a, the result is /module/a; a path under neither root is
        // returned whole.
        String formatPath = super.getFormatPath(id);
        String root = ToolUtil.formatToDividePath(codeRoot());
        if (!formatPath.startsWith(root)) {
            root = ToolUtil.formatToDividePath(resourcePathService.projectStore().getRemotePath());
        }
        return formatPath.startsWith(root) ? formatPath.substring(root.length()) : formatPath;
    }

    @Override
    public BaseFile getPageInfoById(String id) throws LcdpException {
        // Runs the meta path lookup for id before the download; only the lookup matters here, as
        // its result is not kept.
        getMetaPath(id);
        byte[] meta = storageService.downloadByUuid(CategoryEnum.META, id).getData();
        // No data yields null; otherwise the bytes are read as UTF-8 JSON into a BaseFile.
        return meta == null ? null : JSON.parseObject(new String(meta, StandardCharsets.UTF_8), BaseFile.class);
    }

    /**
     * Remote path of the project code store: the first mapping root, the target of "#", and the
     * first prefix tried in getFormatPath.
     */
    private String codeRoot() {
        return resourcePathService.projectStoreCode().getRemotePath();
    }
}
