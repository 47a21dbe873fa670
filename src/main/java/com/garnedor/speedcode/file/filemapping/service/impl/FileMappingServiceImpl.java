/*
 * Answers lookups by metadata file id from the id-to-path map that DataFileService builds and
 * caches, and turns each stored path into the forms other code needs. Every lookup calls
 * fileMappingCache, so after fileMappingCacheEvict the next call rebuilds the map. The path
 * methods form a chain: getMetaPath gives the stored .meta path and getDataPath strips .meta.
 * getFormatPath turns separators into '/' and drops the extension, and the parent, file-name,
 * import and camel-case methods each derive their result from that formatted path. getPageInfoById
 * instead reads the .meta file from disk and parses it.
 */
package com.garnedor.speedcode.file.filemapping.service.impl;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.datafile.service.DataFileService;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * @Description: 文件查找逻辑
 */
@Service
@Conditional(ConditionNotSharedStorage.class)
public class FileMappingServiceImpl implements FileMappingService {

    private final DataFileService dataFileService;

    private final SpeedCodeProperties speedCodeProperties;

    @Autowired
    public FileMappingServiceImpl(DataFileService dataFileService, SpeedCodeProperties speedCodeProperties) {
        this.dataFileService = dataFileService;
        this.speedCodeProperties = speedCodeProperties;
    }

    /**
     * 获取文件id与文件地址的映射
     *
     * @return Map<String, String> 文件id与对应文件地址的映射
     * @throws LcdpException 自定义异常
     */
    @Override
    public Map<String, String> fileMappingCache() throws LcdpException {
        return dataFileService.getFileMapping();
    }

    @Override
    public boolean isFileExist(String fileId) throws LcdpException {
        // True only if the map holds the id; a null or empty map gives false.
        Map<String, String> fileMapping = fileMappingCache();
        if (ToolUtil.isNotEmpty(fileMapping)) {
            return fileMapping.containsKey(fileId);
        }
        return false;
    }

    /**
     * 刷新文件缓存
     */
    @Override
    public void fileMappingCacheEvict() {
        dataFileService.fileMappingEvict();
    }

    @Override
    public String getFilePathById(String id) throws LcdpException {
        Map<String, String> fileMapping = fileMappingCache();
        // An empty string comes back only when the map is null; an unknown id yields null from
        // Map.get.
        String filePath = "";
        if (fileMapping != null) {
            filePath = fileMapping.get(id);
        }
        return filePath;
    }

    @Override
    public String getMetaPath(String id) throws LcdpException {
        String path = fileMappingCache().get(id);
        // Unlike getFilePathById, an unknown or empty id throws NOT_FOUND_ID_FILE instead of
        // returning null.
        if (!ToolUtil.isEmpty(id) && !ToolUtil.isEmpty(path)) {
            return path;
        }
        throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, id);
    }

    @Override
    public String getDataPath(String id) throws LcdpException {
        // The id "#" maps to an empty path without a lookup, so it never throws.
        if ("#".equals(id)) {
            return "";
        }
        String path = getMetaPath(id).replace(FileUtil.META, "");
        if (!ToolUtil.isEmpty(id) && !ToolUtil.isEmpty(path)) {
            return path;
        }
        throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, id);
    }

    @Override
    public String getFormatPath(String id) throws LcdpException {
        String dataPath = getDataPath(id);
        // Converts the platform separator to '/' so the slash search below works on any OS.
        dataPath = dataPath.replace(File.separator, "/");
        int location = dataPath.lastIndexOf("/");
        if (location != -1) {
            // name keeps the leading '/', and only the text from its last dot onward is cut, e.g.
            // /Mod/Page.wpd gives /Mod/Page and /Mod/a.b.wpd gives /Mod/a.b; a path with no '/'
            // keeps its extension.
            String name = dataPath.substring(location);
            int suffix = name.lastIndexOf(".");
            if (suffix != -1) {
                name = name.substring(0, suffix);
            }
            dataPath = dataPath.substring(0, location) + name;
        }
        return dataPath;
    }

    @Override
    public String getFormatParentPath(String id) throws LcdpException {
        String fileFormatPath = getFormatPath(id);
        int location = fileFormatPath.lastIndexOf("/");
        // E.g. /Mod/Page gives /Mod, while /Page gives an empty string because the slash is at
        // index 0.
        if (location != -1) {
            fileFormatPath = fileFormatPath.substring(0, location);
        }
        return fileFormatPath;
    }

    @Override
    public String getImportPath(String id) throws LcdpException {
        String fileFormatPath = getFormatPath(id);
        // Only paths starting with "/" are rewritten. If the formatted front path were /web/src,
        // then /Mod/Page would become /web@/mod/page: the model part is lower-cased, as the API
        // file is written (<module lower>/<name lower>.js).
        if (ToolUtil.isNotEmpty(fileFormatPath) && "/".equals(fileFormatPath.substring(0, 1))) {
            fileFormatPath = ToolUtil.formatToDividePath(speedCodeProperties.getFrontApiPath())
                    .replace("/src", "@") + "/" + fileFormatPath.substring(1).toLowerCase();
        }
        return fileFormatPath;
    }

    @Override
    public String getMobileImportPath(String id) throws LcdpException {
        // 移动应用工程的api目录同样位于 front-api-path 下，故引用路径与 getImportPath 相同
        return getImportPath(id);
    }

    @Override
    public String getFileName(String id) throws LcdpException {
        String fileFormatPath = getFormatPath(id);
        // E.g. /Mod/Page gives Page; a path without '/' is returned whole.
        int location = fileFormatPath.lastIndexOf("/");
        if (location != -1) {
            fileFormatPath = fileFormatPath.substring(location + 1);
        }
        return fileFormatPath;
    }

    @Override
    public String getCamelFileNameWithModule(String id) throws LcdpException {
        String pagePath = getFormatPath(id);
        // Splitting a path that starts with '/' yields an empty first element, which the check
        // below skips; each remaining segment goes through firstLetterToUpper and is joined with
        // no separator.
        String[] paths = pagePath.split("/");
        StringBuilder pageNameWithModuleBuilder = new StringBuilder();
        for (String path : paths) {
            if (!"".equals(path)) {
                pageNameWithModuleBuilder.append(ToolUtil.firstLetterToUpper(path));
            }
        }
        return pageNameWithModuleBuilder.toString();
    }

    @Override
    public BaseFile getPageInfoById(String id) throws LcdpException, IOException {
        String metaPath = getMetaPath(id);
        if (ToolUtil.isNotEmpty(metaPath)) {
            // Resolves the relative meta path against the project-and-code directory, the root
            // that the main walk stripped.
            File metaFile = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectAndCodePath() + metaPath));
            // The cached map can outlast a deleted file, in which case null is returned rather
            // than an exception.
            if (metaFile.exists()) {
                return JSON.parseObject(FileUtils.readFileToString(metaFile, "UTF-8"), BaseFile.class);
            }
        }
        return null;
    }

}
