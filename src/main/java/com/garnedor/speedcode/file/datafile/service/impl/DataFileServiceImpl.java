/*
 * Builds the map from each metadata file's id to that file's path by walking two directory trees
 * and parsing every file ending in .meta as JSON. getFileMapping runs both walks into one shared
 * map: first the project-and-code directory, then the common_model folder of the project store,
 * with each path made relative to its own walk's root. The result stays in a Spring cache until
 * fileMappingEvict clears every entry, so files added or moved on disk are seen only after an
 * eviction.
 */
package com.garnedor.speedcode.file.datafile.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.annotation.ExceptionCatcher;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.datafile.service.DataFileService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * @Description: 数据文件（实体数据文件、元数据文件）逻辑处理
 */
@Service
public class DataFileServiceImpl implements DataFileService {

    private final SpeedCodeProperties speedCodeProperties;

    private static final String cache = "speedFileMappingCache";

    @Autowired
    public DataFileServiceImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }

    @Override
    @Cacheable(cache)
    @ExceptionCatcher
    public Map<String, String> getFileMapping() throws LcdpException {
        Map<String, String> map = new HashMap<>();
        File file = new File(speedCodeProperties.getProjectAndCodePath());
        iteratorFile(file, map, file);
        // Common models (dict, tenantCommon) lie under the project store's common_model folder;
        // their paths are relative to the project store, as DataModelInfoServiceImpl reads them.
        File projectStore = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getBackProjectPath()
                + speedCodeProperties.getProjectRootPath()));
        iteratorFile(new File(projectStore, "common_model"), map, projectStore);
        return map;
    }

    @Override
    @CacheEvict(value = cache, allEntries = true)
    public void fileMappingEvict() {
        // 只刷新缓存
    }

    /**
     * 遍历文件夹下是否有其他文件夹和后缀名为.meta文件，若是无则跳出，有则递归遍历
     *
     * @param file           文件
     * @param fileMappingMap 存储文件id和文件地址的映射
     * @param rootFile       项目根文件
     * @throws LcdpException 自定义异常
     */
    private void iteratorFile(File file, Map<String, String> fileMappingMap, File rootFile) throws LcdpException {
        // A missing start directory is skipped silently, which leaves the map without its entries
        // rather than failing.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File childFile : files) {
                        iteratorFile(childFile, fileMappingMap, rootFile);
                    }
                }
            } else if (file.getName().endsWith(FileUtil.META)) {
                String id = "";
                // Any exception here, such as an I/O or JSON error, aborts the whole mapping with
                // FILE_READ_FAIL naming the file.
                try {
                    BaseFile baseFile = JSONObject.parseObject(FileUtils.readFileToString(file, "UTF-8"), BaseFile.class);
                    id = baseFile.getId();
                } catch (Exception e) {
                    throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, file.getAbsolutePath());
                }
                // Metadata without an id is skipped, not treated as an error.
                if (ToolUtil.isNotEmpty(id)) {
                    // 获取子路径
                    String relativePath = file.getAbsolutePath().replace(rootFile.getAbsolutePath(), "");
                    // Because both walks fill one map, an id repeated across them also fails.
                    if (ToolUtil.isNotEmpty(fileMappingMap.get(id))) {
                        //文件id重复异常
                        throw new LcdpException(LcdpExceptionEnum.SAME_FILE_ID, fileMappingMap.get(id) + "\n" + relativePath);
                    }
                    fileMappingMap.put(id, relativePath);
                }
            }
        }
    }
}
