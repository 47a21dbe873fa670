/*
 * Manages template category directories under the page-template root. Each category is the path
 * libName/name, with a sibling ".meta" file holding its JSON. Every create, update and delete
 * first checks that the resolved path stays inside that root. Deleting a category also removes the
 * cover images named by the records inside it from the cover directory. Changes end with a
 * file-mapping cache eviction.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.PageTemplateCategoryInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateCategoryInfoService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 模板分类 服务实现类
 * 存储方式为文件系统
 * </p>
 *
 */
@Service("PageTemplateCategoryInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class PageTemplateCategoryInfoServiceImpl implements PageTemplateCategoryInfoService {


    @Resource
    private FileMappingService fileMappingService;

    @Resource
    private SpeedCodeProperties speedCodeProperties;

    @Override
    public void createDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException {

        String rootPath = speedCodeProperties.getProjectAndPageTemplatePath();
        String path = "";
        // The path is built only when both libName and name are non-empty; otherwise it stays "",
        // which resolves to the root itself, so an existing root fails the exists check below.
        if (!ToolUtil.isEmpty(pageTemplateCategoryInfo.getLibName()) && !ToolUtil.isEmpty(pageTemplateCategoryInfo.getName())) {
            path = pageTemplateCategoryInfo.getLibName() + File.separator + pageTemplateCategoryInfo.getName();
        }
        File file = new File(relativeToAbsolute(path, rootPath));
        // The containment check runs before any disk change, so a name such as "../x" that climbs
        // out of the root is rejected.
        checkInsideRoot(file, rootPath, LcdpExceptionEnum.DIRECTORY_CREATE_FAIL);
        if (file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, file.getAbsolutePath());
        }
        try {
            FileUtils.forceMkdir(file);
            File fileOfMeta = new File(addMeta(file.getAbsolutePath()));
            FileUtils.writeStringToFile(
                    fileOfMeta,
                    new ObjectMapper().writerWithDefaultPrettyPrinter()
                            .writeValueAsString(pageTemplateCategoryInfo),
                    "UTF-8",
                    false
            );
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_CREATE_FAIL, file.getAbsolutePath());
        }
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public void updateDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException {
        String rootPath = speedCodeProperties.getProjectAndPageTemplatePath();
        String path =pageTemplateCategoryInfo.getLibName()  + File.separator + pageTemplateCategoryInfo.getName();
        File file = new File(relativeToAbsolute(path, rootPath));
        // Only the meta is rewritten; the directory itself is never renamed here.
        checkInsideRoot(file, rootPath, LcdpExceptionEnum.FILE_WRITE_FAIL);
        File metaFile = new File(file.getAbsolutePath() + ".meta");
        try {
            FileUtils.writeStringToFile(
                    metaFile,
                    new ObjectMapper().writerWithDefaultPrettyPrinter()
                            .writeValueAsString(pageTemplateCategoryInfo)
                    , "UTF-8"
            );
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaFile.getAbsolutePath());
        }
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public void deleteDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndPageTemplatePath();
        String path = pageTemplateCategoryInfo.getLibName()  + File.separator + pageTemplateCategoryInfo.getName();
        File cateFile = new File(relativeToAbsolute(path, rootPath));
        checkInsideRoot(cateFile, rootPath, LcdpExceptionEnum.DIRECTORY_DELETE_FAIL);
        // The root itself may not be deleted, even though it passes the containment check; for
        // example, libName "lib" with name ".." resolves canonically to the root.
        if (cateFile.getCanonicalFile().equals(new File(relativeToAbsolute("", rootPath)).getCanonicalFile())) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_DELETE_FAIL, cateFile.getAbsolutePath());
        }
        // Cover names are collected before anything is deleted, because they are read from the
        // files inside the category directory.
        List<String> coverList = getCovers(cateFile);
        File coverSaveDirectory = new File(speedCodeProperties.getProjectAndPageTemplateCoverPath());
        try {
            deleteCovers(coverSaveDirectory,coverList);
            FileUtils.forceDelete(cateFile);
            // Covers are removed first, then the category directory, then its meta.
            FileUtils.forceDelete(new File(addMeta(cateFile.getAbsolutePath())));
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_DELETE_FAIL, cateFile.getAbsolutePath());
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * 获取当前文件夹下的所有封面名
     * @param cateFile 类别文件
     * @return 封面名列表
     */
    public List<String> getCovers(File cateFile) throws IOException {
        // Each direct child is parsed as JSON and its "cover" value is taken; an empty string
        // means there is no cover and is skipped.
        List<String> list = new ArrayList<>();
        File[] files = cateFile.listFiles();
        if(ToolUtil.isNotEmpty(files)){
            for (File child : files) {
                File mataFile = new File(child.getAbsolutePath());
                JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(mataFile, "UTF-8"));
                String cover = (String) jsonObject.get("cover");
                if(!"".equals(cover)){
                    list.add(cover);
                }
            }
        }
        return list;
    }

    /**
     * Deletes each file in the cover directory whose name appears in coverList, and removes the
     * matched name from the list so each entry deletes at most one file. Nothing is done when the
     * directory is empty or the list is empty.
     */
    public void deleteCovers(File file,List<String> coverList) throws IOException {
        File[] files = file.listFiles();
        if(ToolUtil.isNotEmpty(files) && coverList.size() > 0){
            for (File child : files) {
                String coverName = child.getName();
                for (String name : coverList) {
                    if(coverName.equals(name)){
                        coverList.remove(name);
                        FileUtils.forceDelete(child);
                        // 列表已被修改，不能继续遍历
                        break;
                    }
                }
            }
        }
        fileMappingService.fileMappingCacheEvict();
    }


    /**
     * Joins root and relative path, converts both slash kinds to the system separator, and then
     * collapses doubled separators once. For example, "/data/tpl/" with "lib/cat" gives
     * "/data/tpl//lib/cat", which becomes "/data/tpl/lib/cat".
     */
    protected String relativeToAbsolute(String relativePath, String rootPath) {
        return (rootPath + File.separator + relativePath).replace("/", File.separator).replace("\\", File.separator).replace("//", File.separator).replace("\\\\", File.separator);
    }

    private void checkInsideRoot(File file, String rootPath, LcdpExceptionEnum failure) throws LcdpException {
        boolean inside;
        try {
            String root = new File(relativeToAbsolute("", rootPath)).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator suffix on the prefix keeps a sibling such as "/data/tpl2" from
            // counting as inside "/data/tpl". Canonical paths resolve ".." and links first, and an
            // IOException counts as outside.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            inside = target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            inside = false;
        }
        if (!inside) {
            throw new LcdpException(failure, file.getAbsolutePath());
        }
    }


    /**
     * 给路径添加后缀 .meta，并统一路径分隔符
     */
    protected String addMeta(String absolutePath) {
        // Both slash kinds are converted first, so the meta path matches the separator style of
        // paths built with relativeToAbsolute.
        String real = absolutePath.replace("/", File.separator).replace("\\", File.separator);
        return real + ".meta";
    }
}
