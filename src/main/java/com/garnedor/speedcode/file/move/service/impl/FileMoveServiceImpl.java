/*
 * Moves a design file and its .meta companion, or a whole module folder, to another folder under
 * the configured project path, renaming on name clashes. moveFiles first checks that every request
 * path stays under the project path. copyFileOrDirectory then wraps each source in a
 * ProjectStoreMoveModel through getFilesNeedToBeEdited and addProjectStoreModel. These pick a free
 * name with getNewFileName against the target's first-level names and rewrite the JSON's parentId
 * and name fields. The models and their new paths go to FileUtil.generateJsonFile, sources are
 * deleted only after that succeeds, and the file mapping cache is evicted. The request map doubles
 * as output, since copyFileOrDirectory stores the id-to-new-name map in it under newName.
 */
package com.garnedor.speedcode.file.move.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.move.model.ProjectStoreMoveModel;
import com.garnedor.speedcode.file.move.service.IFileMoveService;
import com.garnedor.speedcode.file.move.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件移动相关接口实现
 *
 */
@Service("FileMoveServiceImpl")
@Transactional(rollbackFor = Exception.class)
@Conditional(ConditionNotSharedStorage.class)
public class FileMoveServiceImpl implements IFileMoveService {
    private static final Logger logger = LoggerFactory.getLogger(FileMoveServiceImpl.class);
    @Resource
    private FileMappingService fileMappingService;
    /**
     * 项目通用配置
     */
    private final SpeedCodeProperties speedCodeProperties;

    /**
     * 配置信息
     * @param speedCodeProperties
     */
    public FileMoveServiceImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }
    @Override
    public  Map<String, Object> moveFiles(Map<String, Object> map) {
        Map<String, Object> resultMap = new HashMap<>();
        // Each request path is relative and is appended to the configured project path; the three
        // results are checked below before any file is touched.
        String path = speedCodeProperties.getProjectAndCodePath() + map.get("path");
        String pathMeta = speedCodeProperties.getProjectAndCodePath() + map.get("pathMeta");
        String type = String.valueOf(map.get("type"));
        String targetPath = speedCodeProperties.getProjectAndCodePath() + map.get("targetPath");
        // Rejects the move if any resolved path leaves the project path, for example through ../
        // segments, returning the same failure result as a failed copy, so nothing is read or
        // deleted.
        if (!isInsideProjectPath(path) || !isInsideProjectPath(pathMeta) || !isInsideProjectPath(targetPath)) {
            resultMap.put("code", 500);
            resultMap.put("msg", "移动失败");
            return resultMap;
        }
        //文件
        List<File> sourceFileList = new ArrayList<>();
        //文件meta
        File fileMeta = new File(pathMeta);
        // The meta file is always the first source; for non-module moves copyFileOrDirectory adds
        // the design file itself to this same list.
        sourceFileList.add(fileMeta);
        try {
            // Deletion happens only after the copy reports success, so a failed write leaves the
            // originals in place.
            boolean copySuccess = copyFileOrDirectory(map, sourceFileList);
            if(copySuccess) {
                FileUtil.deleteFolder(fileMeta);//删除
                // A module folder has already been moved by FileUtils.moveDirectory inside
                // copyFileOrDirectory, so only a single design file still needs its source removed
                // here.
                if(!"Module".equals(type)) {
                    FileUtil.deleteFolder(new File(path));
                }
                // Evicted after the files have changed location, so later lookups do not use the
                // old path mapping.
                fileMappingService.fileMappingCacheEvict();
                resultMap.put("code", 200);
                // newName was put into the request map by copyFileOrDirectory; it maps each moved
                // file's JSON id to its new base name and is returned only when ToolUtil finds it
                // not empty.
                if(ToolUtil.isNotEmpty(map.get("newName"))) {
                    resultMap.put("data", map.get("newName"));
                }
                resultMap.put("msg", "文件移动成功");

            } else {
                resultMap.put("code", 500);
                resultMap.put("msg", "移动失败");
            }
       
            return resultMap;
        } catch (IOException e) {
            e.printStackTrace();
            resultMap.put("code", 500);
            resultMap.put("msg", "移动失败");
            return resultMap;
        }
    }
    /**
     * 判断路径是否位于项目路径之下
     * @param fullPath
     * @return
     */
    private boolean isInsideProjectPath(String fullPath) {
        try {
            // Both sides are canonicalised, so ../ segments and symbolic links are resolved before
            // comparing; Path.startsWith compares whole name elements, so /proj2 is not inside
            // /proj, while the project path itself counts as inside.
            File base = new File(speedCodeProperties.getProjectAndCodePath()).getCanonicalFile();
            File target = new File(fullPath).getCanonicalFile();
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            // A path that cannot be canonicalised is treated as outside.
            return false;
        }
    }

    /**
     *  文件移动
     * @param map
     * @param sourceFileList
     * @return
     * @throws FileNotFoundException
     */
    private boolean copyFileOrDirectory(Map<String, Object> map, List<File> sourceFileList) throws  FileNotFoundException {
        String path = speedCodeProperties.getProjectAndCodePath() + map.get("path");
        String targetPath = speedCodeProperties.getProjectAndCodePath() + map.get("targetPath");
        // String.valueOf turns an absent parentId or type into the text "null", which never equals
        // "Module".
        String parentId = String.valueOf(map.get("parentId"));
        String type = String.valueOf(map.get("type"));
        List<ProjectStoreMoveModel> list;
        boolean flag = true;
        Map<String, String> newNameMap = new HashMap<>(2);
        // 如果是模块类型，新增文件和文件夹，否则只新增文件
        if ("Module".equals(type)) {
            // For a module only the meta file is wrapped as a model; the folder's contents are
            // moved as a whole by the directory overload of copyFileToTargetPath.
            list = getFilesNeedToBeEdited(sourceFileList, targetPath, parentId);
            boolean filesCopied = copyFileToTargetPath(list);
            // 下面主要是复制文件夹，例如MetaData
            List<File> fileList = new ArrayList<>();
            FileUtil.getFiles(path, fileList);
            // The folder is moved only if the meta file was written first, so a failed meta write
            // leaves the module folder untouched.
            boolean directoryCopied = filesCopied && copyFileToTargetPath(path, targetPath);
            flag = filesCopied && directoryCopied;
        } else {
            // 把文件夹加入到文件集合里面，下面程序遍历到时候,再次判断是不是文件夹
            File file = new File(path);
            // Here path names a single design file, which is wrapped alongside its meta file so
            // that both are renamed against the target's names and written by one generateJsonFile
            // call.
            sourceFileList.add(file);
            list = getFilesNeedToBeEdited(sourceFileList, targetPath, parentId);
            flag = copyFileToTargetPath(list);
        }
        for (ProjectStoreMoveModel psm : list) {
            // Models with null fileData, a missing id or no new name are skipped; if two models
            // share an id, the later one wins.
            if (ToolUtil.isNotEmpty(psm.getFileData()) &&  ToolUtil.isNotEmpty(psm.getFileData().getString("id"))    &&  ToolUtil.isNotEmpty(psm.getNewName())) {
                newNameMap.put(psm.getFileData().getString("id"), psm.getNewName());
            }
        }
        // The request map is changed in place so moveFiles can return the new names; a HashMap is
        // stored here even when it is empty.
        map.put("newName", newNameMap);
        return flag;
    }
    /**
     *  复制文件到新的路径
     * @param list
     * @return
     */
    private boolean copyFileToTargetPath(List<ProjectStoreMoveModel> list) {
        List<JSONObject> fileDataList = new ArrayList<>();
        List<String> urlList = new ArrayList<>();
        // A null or empty list means nothing to write and is reported as failure; otherwise
        // fileDataList and urlList stay index-aligned, so entry i of one is written to entry i of
        // the other.
        if( CollUtil.isNotEmpty (list) ) {
            for (ProjectStoreMoveModel psm : list) {
                JSONObject fileData = psm.getFileData();
                String newUrl = psm.getNewUrl();
                fileDataList.add(fileData);
                urlList.add(newUrl);
            }
            try {
                return FileUtil.generateJsonFile(fileDataList, urlList);
            } catch (IOException e) {
                logger.error("生成文件时出错") ;
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 复制文件夹下内容到新的路径
     * @param path
     * @param targetPath
     * @return
     */
    private boolean copyFileToTargetPath(String path, String targetPath) {
        try {
            File file = new File(path);
            // 文件夹名称
            String fileName = file.getName();
            // The folder keeps its own name under targetPath unless a directory of that name
            // already exists there.
            String moveToUrl = targetPath + File.separator + fileName;

            File targetFile = new File(moveToUrl);
            // 如果移动到的路径文件名称(例如adc)与该路径下的其它文件夹同名，则目标文件名称给加1
            if (targetFile.exists() && targetFile.isDirectory()) {
                // A fresh listing of targetPath, taken after the module's meta file has been
                // written there.
                List<String> targetFileNameList = getFirstLevelFileNameList(targetPath);
                moveToUrl = targetPath + File.separator + getNewFileName(targetFile, targetFileNameList, true);
            }
            // 复制文件夹到target目录下
            FileUtils.moveDirectory(new File(path), new File(moveToUrl));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("移动模块失败");
            return false;
        }
    }

    /**
     * 把文件包装到需要在代码生产器里面编辑的目标对象里面
     * @param sourceFileList
     * @param targetPath
     * @param parentId
     * @return
     * @throws FileNotFoundException
     */
    private List<ProjectStoreMoveModel> getFilesNeedToBeEdited(List<File> sourceFileList, String targetPath, String parentId)
            throws  FileNotFoundException {
        List<ProjectStoreMoveModel> list = new LinkedList<>();
        // 本次移动到的文件名称 list(即target路径下的文件名称集合)
        List<String> targetFileNameList = getFirstLevelFileNameList(targetPath);
        if (CollUtil.isNotEmpty(sourceFileList)) {
            for (File sourceFile : sourceFileList) {
                //把文件封装到模型中，存放到new集合中返回
                addProjectStoreModel(sourceFile, targetFileNameList, list, targetPath, parentId);
            }
        }
        return list;
    }

    /**
     * 把文件封装到模型
     * @param file
     * @param targetFileNameList
     * @param list
     * @param targetPath
     * @param parentId
     * @throws FileNotFoundException
     */
    private void addProjectStoreModel(File file, List<String> targetFileNameList, List<ProjectStoreMoveModel> list,
            String targetPath, String parentId)  throws FileNotFoundException {
        // 文件名称
        String name = file.getName();
        // 文件的路径
        String url = file.getPath();
        // 获取文件名称
        String newName = getNewFileName(file, targetFileNameList, false);
        ProjectStoreMoveModel psm = new ProjectStoreMoveModel();
        // A null result means there is no JSON to rewrite, and the model then carries only the
        // paths and the new name.
        JSONObject fileData = FileUtil.readOneFile(url);
        if (fileData == null) {
            psm.setFileData(null);
            psm.setUrl(url);
            // The stored new name is cut at the first dot, so page1.wpd gives page1, while the new
            // URL keeps the full name with its suffix.
            psm.setNewName(newName.indexOf('.') != -1 ? newName.substring(0, newName.indexOf('.')) : newName);
            psm.setNewUrl(targetPath + File.separator + newName);
            list.add(psm);
            return;
        }
        // 获取文件类型
        String type = fileData.getString("type");
        // parentId
        String thisParentId = fileData.getString("parentId");
        boolean isExistParentId = StringUtils.isNotEmpty(thisParentId);
        // parentId is replaced with the request's parentId only when the file already had a
        // non-empty one, so files without a parent stay without one.
        if (isExistParentId) {
            fileData.put("parentId", parentId);
        }
        // 名称发生改变，则修改相应字段
        if (!name.equals(newName)) {
            // The English name is the new file name up to the first dot, so order1.dbd gives
            // order1.
            int index = newName.indexOf('.');
            String newEnglishName = newName;
            if (index != -1) {
                newEnglishName = newName.substring(0, index);
            }
            boolean isWorkflowType = "Workflow".equals(type);
            // 修改页面、数据表、后台跳转的英文名称
            if (isWorkflowType) {
                fileData.put("eName", newEnglishName);
            } else {
                String englishName = fileData.getString("name");
                boolean isNameBaseWebPage = "Base.WebPage".equals(englishName);
                // An empty name, or the literal Base.WebPage, is left unchanged.
                if (StringUtils.isNotEmpty(englishName) && !isNameBaseWebPage) {
                    fileData.put("name", newEnglishName);
                }
            }
        }
        psm.setFileData(fileData);
        psm.setUrl(url);
        psm.setNewName(newName.indexOf('.') != -1 ? newName.substring(0, newName.indexOf('.')) : newName);
        psm.setNewUrl(targetPath + File.separator + newName);
        list.add(psm);
    }

    /**
     * 获取新名称，主要是判断前端点击的文件移动到的路径下面有相同的名，如果有相同的名称，则自动改名字为xxx1
     * @param file
     * @param targetFileNameList
     * @param isDirectory
     * @return
     */
    public static String getNewFileName(File file, List<String> targetFileNameList, boolean isDirectory) {
        String fileName = file.getName();
        String newFileName = fileName;
        // Without a clash the original name is returned unchanged.
        if (targetFileNameList.contains(fileName)) {
            do {
                if (isDirectory) {
                	
                    newFileName = newFileName + "1";
                } else {
                	
                    // For files the 1 goes before the first dot, so page.wpd, with page.wpd and
                    // page1.wpd taken, becomes page11.wpd; directories and names without a dot get
                    // 1 appended at the end.
                    int index = newFileName.indexOf('.');
                    if (index != -1) {
                        String prefix = newFileName.substring(0, index);
                        String suffix = newFileName.substring(index);
                        newFileName = prefix + "1" + suffix;
                    } else {
                        newFileName = newFileName + "1";
                    }
                }

            } while (targetFileNameList.contains(newFileName));
        }
        return newFileName;
    }

    /**
     * 获取目标文件夹下的所有第一层文件的名称集合
     * @param targetPath
     * @return
     */
    private List<String> getFirstLevelFileNameList(String targetPath) {
        // 文件列表集合
        List<String> nameList = new LinkedList<>();
        // 每层目录的文件
        Map<String, List<File>> levelFileMap = new HashMap<>();
        FileUtil.getLayeredFiles(targetPath,levelFileMap, 0, targetPath);
        String level = "0";
        String catalog = "";
        // Only the bucket under key "0:" (level 0, empty catalog) is read; if it is missing, the
        // list stays empty and no name counts as taken.
        String key = level + ":" + catalog;
        List<File> targetFileList = levelFileMap.get(key);
        // 收集第一层文件的名称
        if (CollUtil.isNotEmpty(targetFileList)) {
            for (File file : targetFileList) {
                String fileName = file.getName();
                nameList.add(fileName);
            }
        }
        return nameList;
    }
}
