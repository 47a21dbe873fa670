/*
 * Exports an application's project store into a local folder. It creates the target folder first.
 * When shared storage is off, it copies the local project store directory if one exists. When
 * shared storage is on, it lists every entry under the project store's remote prefix inside the
 * application's storage space. Each entry's bytes are then written to the same relative path under
 * the target.
 */
package com.garnedor.speedcode.common.file.impl;

import com.garnedor.speedcode.common.config.StorageContext;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.file.StorageDumpLoadService;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Service;

/**
 * 项目存储的导出服务实现：共享存储时从存储服务下载应用空间内的项目存储文件，否则复制本地项目存储。
 */
@Service
public class StorageDumpLoadServiceImpl implements StorageDumpLoadService {

    private final SpeedCodeProperties speedCodeProperties;

    private final ResourcePathService resourcePathService;

    private final StorageService storageService;

    private final StorageContext storageContext;

    public StorageDumpLoadServiceImpl(SpeedCodeProperties speedCodeProperties, ResourcePathService resourcePathService,
                                      StorageService storageService, StorageContext storageContext) {
        this.speedCodeProperties = speedCodeProperties;
        this.resourcePathService = resourcePathService;
        this.storageService = storageService;
        this.storageContext = storageContext;
    }

    @Override
    public void dump(String appId, File target) throws IOException {
        // Runs before the scene check, so the caller gets an existing target folder in both
        // branches, even when nothing is copied.
        FileUtils.forceMkdir(target);
        if (!speedCodeProperties.getScenes().isSharedStorage()) {
            File projectStore = new File(resourcePathService.projectStore().getLocalPath());
            // A missing local project store is skipped without error, which leaves the target
            // empty.
            if (projectStore.isDirectory()) {
                FileUtils.copyDirectory(projectStore, target);
            }
            return;
        }
        String prefix = resourcePathService.projectStore().getRemotePath();
        // The listing runs inside the storage context for appId, so it sees that application's
        // space rather than whatever space the calling thread had.
        StorageResult<List<StorageEntity>> result = storageContext.with(null, appId, null,
                () -> storageService.list(prefix, "", true));
        if (!result.isSuccess()) {
            throw new IOException("导出项目存储失败：" + result.getMsg());
        }
        for (StorageEntity entity : result.getData()) {
            // Strips the prefix by length and assumes each listed path starts with it. For
            // example, prefix "a/store" and path "a/store/setting/x.json" give "/setting/x.json",
            // which File resolves under target.
            File file = new File(target, entity.getPath().substring(prefix.length()));
            // Entries with null content become empty files, so they still appear in the export.
            FileUtils.writeByteArrayToFile(file, entity.getContent() == null ? new byte[0] : entity.getContent());
        }
    }
}
