/*
 * Creates, updates and deletes custom component category folders under the configured components
 * root, with each category stored as a directory plus a sibling ".meta" file holding its info as
 * pretty-printed JSON. Create and update build the path from the library name and category name.
 * Delete first scans every file under the root for JSON whose "name" matches, and takes the
 * library name from that match. Each method checks that the resolved path lies inside the root
 * before touching disk, and evicts the file-mapping cache after a successful change.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.CustomComponentCategoryInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.CustomComponentCategoryInfoService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * 自定义组件分组信息
 */
@Service("CustomComponentCategoryInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class CustomComponentCategoryInfoServiceImpl implements CustomComponentCategoryInfoService {

    @Resource
    private FileMappingService fileMappingService;

    @Resource
    private SpeedCodeProperties speedCodeProperties;

    /**
     * Creates the category directory, then writes its ".meta" file. Fails with FILE_ALREADY_EXIST
     * if the directory is already on disk, and with DIRECTORY_CREATE_FAIL if the path leaves the
     * root or an IO step fails.
     */
    @Override
    public void createDirectory(CustomComponentCategoryInfo customComponentCategoryInfo) throws LcdpException {
        String rootPath = speedCodeProperties.getProjectAndCustomComponentsPath();
        String path = "";
        // If either name is empty the relative path stays "", so the target resolves to the root
        // directory itself rather than to a category folder.
        if(ToolUtil.isEmpty(customComponentCategoryInfo.getLibName()) || ToolUtil.isEmpty(customComponentCategoryInfo.getName())){
            path = "";
        }else{
            // 路径为:组件库名/自定义组件分组名称
            path = customComponentCategoryInfo.getLibName() + File.separator + customComponentCategoryInfo.getName();
        }
        File file = new File(relativeToAbsolute(path,rootPath));
        // The existence test runs before the containment test, so an existing path outside the
        // root reports FILE_ALREADY_EXIST rather than DIRECTORY_CREATE_FAIL.
        if (file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, file.getAbsolutePath());
        }
        if (!FileUtil.isInsideFolder(new File(rootPath), file)) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_CREATE_FAIL, file.getAbsolutePath());
        }
        // 新建文件夹
        try {
            // forceMkdir also creates any missing parents, such as the library folder. The meta
            // file is written next to the directory, not inside it, and any existing content is
            // overwritten (append is false).
            FileUtils.forceMkdir(file);
            File fileOfMeta = new File(addMeta(file.getAbsolutePath()));
            // 写入文件
            FileUtils.writeStringToFile(fileOfMeta, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentCategoryInfo), "UTF-8", false);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_CREATE_FAIL, file.getAbsolutePath());
        }
        // 清理缓存
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 修改自定义组件分组信息
     *
     * @param customComponentCategoryInfo
     * @throws LcdpException
     */
    @Override
    public void updateDirectory(CustomComponentCategoryInfo customComponentCategoryInfo) throws LcdpException {
        String rootPath = speedCodeProperties.getProjectAndCustomComponentsPath();
        // Unlike create, there is no empty-name check here. A null part becomes the text "null" in
        // the path.
        String path = customComponentCategoryInfo.getLibName() + File.separator + customComponentCategoryInfo.getName();
        File file = new File(relativeToAbsolute(path,rootPath));
        File metaFile = new File( file.getAbsolutePath() +".meta");
        // Containment is checked on the directory path, and the error reports the meta file path.
        if (!FileUtil.isInsideFolder(new File(rootPath), file)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaFile.getAbsolutePath());
        }
        try {
            // The meta file is overwritten whether or not it or the directory already exists;
            // commons-io creates the file and its parent directories if needed.
            FileUtils.writeStringToFile(metaFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentCategoryInfo), "UTF-8");
        } catch (IOException e) {
            throw  new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL,metaFile.getAbsolutePath());
        }
        // 清理缓存
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public void deleteDirectory(String name) throws LcdpException {
        String rootPath = speedCodeProperties.getProjectAndCustomComponentsPath();
        File file = new File(ToolUtil.pathFomatterByOS(rootPath));
        List<JSONObject> jsonObjects = new ArrayList<JSONObject>();
        // Searches the whole root tree for a JSON file whose "name" field equals the given name.
        // This is how the library folder holding the category is found.
        iterator(file, jsonObjects, name);
        String libName = "";
        if (jsonObjects.size() != 0) {
            // If several files match, the library name of the last one collected is used.
            libName = getCurrFileInfo(jsonObjects).getString("libName");
        } else {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_DELETE_FAIL, name);
        }
        String path = libName+File.separator + name;
        File f = new File(relativeToAbsolute(path,rootPath));
        if (!FileUtil.isInsideFolder(new File(rootPath), f)) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_DELETE_FAIL, f.getAbsolutePath());
        }
        // 删除文件夹
        try {
            // The directory is deleted before its meta file. forceDelete throws when a path is
            // missing, so a missing directory or meta file ends in DIRECTORY_DELETE_FAIL, and the
            // meta file is not attempted if the directory delete fails.
            FileUtils.forceDelete(f);
            FileUtils.forceDelete(new File(addMeta(f.getAbsolutePath())));
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_DELETE_FAIL, f.getAbsolutePath());
        }
        // 清理缓存
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Joins root and relative path, turns both slash kinds into the platform separator, then
     * collapses one level of doubled separators. For example, on Unix the root "/data/cc/" with
     * "lib/cat" gives "/data/cc//lib/cat", which becomes "/data/cc/lib/cat".
     */
    protected String relativeToAbsolute(String relativePath, String rootPath) {
        return (rootPath + File.separator + relativePath)
                .replace("/", File.separator)
                .replace("\\", File.separator)
                .replace("//",File.separator)
                .replace("\\\\",File.separator);
    }

    /**
     * Normalises separators and appends ".meta", so "/data/cc/lib/cat" becomes
     * "/data/cc/lib/cat.meta".
     */
    protected String addMeta(String absolutePath) {
        String real = absolutePath.replace("/", File.separator)
                .replace("\\", File.separator);
        return real + ".meta";
    }

    /**
     * 递归遍历目录及其子目录下的文件
     */
    public void iterator(File file, List<JSONObject> currFileInfo, String name) {
        // Depth-first scan that collects parsed JSON from regular files whose "name" equals the
        // given name. The name must be non-null once any file parses to a non-null object.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (ToolUtil.isNotEmpty(files)) {
                for (File file1 : files) {
                    String filepath = file1.getPath();
                    // The cover folder is skipped only when the entry's path text exactly equals
                    // the configured cover path string.
                    if (speedCodeProperties.getProjectAndCustomComponentCoverPath().equals(filepath)) {
                        continue;
                    }
                    if (file1.isDirectory()) {
                        iterator(file1, currFileInfo, name);
                    } else {
                        File mataFile = new File(file1.getAbsolutePath());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSONObject.parseObject(FileUtils.readFileToString(mataFile, "UTF-8"));
                            if (jsonObject != null && name.equals(jsonObject.getString("name"))) {
                                currFileInfo.add(jsonObject);
                                // The break stops scanning the rest of this directory only. Scans
                                // of sibling directories at higher levels continue, so the list
                                // can hold more than one match.
                                break;
                            }
                        } catch (IOException | JSONException e) {
                            // Unreadable files and files that are not a JSON object are printed
                            // and skipped, so one bad file does not stop the scan.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the last element of the list, or null when the list is empty.
     */
    public JSONObject getCurrFileInfo(List<JSONObject> jsonObjects) {
        JSONObject jsonObject = null;
        for (JSONObject currFileInfo : jsonObjects) {
            jsonObject = currFileInfo;
        }
        return jsonObject;
    }
}
