/*
 * Manages page-template categories in shared storage. Each category is a pretty-printed JSON
 * ".meta" entry at root/libName/name, where root is the remote path of the page-template store
 * given by ResourcePathService. Create and update require libName and name and reject ".."
 * segments before writing. Delete removes the category meta, then for each template listed in the
 * category folder it deletes that template's meta and cover.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.PageTemplateCategoryInfo;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.PageTemplateCategoryInfoService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * @description: 页面模板分类文件夹服务impl
 */
//普通serviceImpl类交由spring管理
@Service("PageTemplateCategoryInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class PageTemplateCategoryInfoServiceOnLineImpl implements PageTemplateCategoryInfoService {

    @Resource
    private FileMappingService fileMappingService;

    @Resource
    private StorageService storageService;

    @Resource
    private ResourcePathService resourcePathService;

    @Override
    public void createDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException {
        String rootPath = resourcePathService.projectStorePageTemplate().getRemotePath();
        // If either field is empty, the method reaches the UPLOAD_ERROR throw at its end, since
        // the success path returns inside the try.
        if(!ToolUtil.isEmpty(pageTemplateCategoryInfo.getLibName()) && !ToolUtil.isEmpty(pageTemplateCategoryInfo.getName())){
            // 项目 相对路径（catePath） 转 绝对路径
            String catePath = pageTemplateCategoryInfo.getLibName() + File.separator +pageTemplateCategoryInfo.getName();
            // Rejects any ".." segment in either part before the path is built.
            checkCatePath(catePath);
            // 构造目录路径
            String metaPath = addMeta(relativeToAbsolute(catePath, rootPath));
            // A null existence result counts as absent. An existing meta is an error here, whereas
            // updateDirectory overwrites it.
            Boolean isExists = Boolean.TRUE.equals(storageService.existsByPath(metaPath).getData());
            //正常情况不会进入
            if (isExists) {
                throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, metaPath);
            }
            try {
                // Serialized with Jackson rather than fastjson, and any IOException is reported as
                // FILE_WRITE_FAIL with the path.
                storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter()
                        .writeValueAsString(pageTemplateCategoryInfo).getBytes(),false);
                return;
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
            }
        }
        //正常情况不会进入
        throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板分类信息错误");
    }

    @Override
    public void updateDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException {
        String rootPath = resourcePathService.projectStorePageTemplate().getRemotePath();
        // Same validation and path as createDirectory but with no existence check, so it writes
        // whether or not the meta exists.
        if(!ToolUtil.isEmpty(pageTemplateCategoryInfo.getLibName()) && !ToolUtil.isEmpty(pageTemplateCategoryInfo.getName())){
            String catePath = pageTemplateCategoryInfo.getLibName() + File.separator +pageTemplateCategoryInfo.getName();
            checkCatePath(catePath);
            // 构造目录路径
            String metaPath = addMeta(relativeToAbsolute(catePath, rootPath));
            try {
                storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter()
                        .writeValueAsString(pageTemplateCategoryInfo).getBytes(), false);
                return;
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
            }
        }
        throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板分类信息错误");
    }

    /**
     * 删除分类文件夹及其下的模板
     *
     * @param pageTemplateCategoryInfo 目录信息
     */
    @Override
    public void deleteDirectory(PageTemplateCategoryInfo pageTemplateCategoryInfo) throws LcdpException, IOException {
        String rootPath = resourcePathService.projectStorePageTemplate().getRemotePath();
        // Unlike create and update, there is no emptiness check on libName or name; only ".."
        // segments are rejected.
        String catePath = pageTemplateCategoryInfo.getLibName() + File.separator +pageTemplateCategoryInfo.getName();
        checkCatePath(catePath);
        // 目录绝对路径
        String filePath = relativeToAbsolute(catePath, rootPath);
        // The category meta is deleted before its templates are listed from the category folder.
        storageService.deleteByPath(addMeta(filePath), false);
        List<StorageEntity> storageEntities = storageService.list(filePath, ".meta", true).getData();
        deletePageTemps(storageEntities, filePath);
    }

    public void deletePageTemps(List<StorageEntity> storageEntities, String catePath) throws LcdpException, IOException {
        for (StorageEntity storageEntity : storageEntities) {
            // Null content reads as an empty string, and an entry that parses to null is skipped.
            JSONObject file = JSON.parseObject(new String(storageEntity.getContent() != null ? storageEntity.getContent() : "".getBytes(), "UTF-8"));
            if (file == null) {
                continue;
            }
            String fileName = file.getString("name");
            String cover = file.getString("cover");
            // The name field in the JSON decides which meta is deleted, not the listed path. For
            // example, folder "/r/lib/cat" with name "t" gives "/r/lib/cat/t.meta".
            String filePath = catePath + File.separator + fileName;
            storageService.deleteByPath(addMeta(filePath), false);
            // 删除封面
            if (cover != null && !cover.contains("/") && !cover.contains("\\") && !"..".equals(cover.trim())) {
                delCover(cover);
            }
        }
    }

    /**
     * delCover: 删除封面
     *
     * @param fileName 要删除的文件名
     * @description 删除封面
     */
    public void delCover(String fileName) throws LcdpException {
        // 判断文件名是否为空
        if(!"".equals(fileName)) {
            // 获取项目存储路径
            String fileSavePath = resourcePathService.projectStorePageTemplateCover().getRemotePath();
            // The cover is addressed directly under the cover store's remote path, e.g. "c.png"
            // gives that path, a separator, then "c.png".
            String filePath = ToolUtil.pathFomatterByOS(fileSavePath) + File.separator + fileName;
            storageService.deleteByPath(filePath, false);
        }
    }

    /**
     * 将相对路径转绝对路径
     * @param relativePath 相对路径
     * @param rootPath 根路径
     * @return 绝对路径
     */
    protected String relativeToAbsolute(String relativePath, String rootPath) {
        // Both separator styles become File.separator, then each doubled separator is collapsed
        // once. For example, root "/s/tpl/" with "lib\cat" gives "/s/tpl/lib/cat" on a '/' system.
        return (rootPath + File.separator + relativePath).replace("/", File.separator)
                .replace("\\", File.separator)
                .replace("//", File.separator)
                .replace("\\\\", File.separator);
    }

    /**
     * 校验分类相对路径不包含上级目录
     * @param catePath 相对路径
     */
    private void checkCatePath(String catePath) throws LcdpException {
        // Splits on either separator and rejects any segment that trims to "..", so "lib/../x"
        // fails while "..x" passes.
        for (String segment : catePath.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "模板分类信息错误");
            }
        }
    }

    /**
     * 为绝对路径添加后缀
     * @param absolutePath 绝对路径
     * @return 添加后缀后的文件名
     */
    protected String addMeta(String absolutePath) {
        // Normalizes separators as relativeToAbsolute does, but does not collapse doubled ones.
        String real = absolutePath.replace("/", File.separator).replace("\\", File.separator);
        return  real + ".meta";
    }

}
