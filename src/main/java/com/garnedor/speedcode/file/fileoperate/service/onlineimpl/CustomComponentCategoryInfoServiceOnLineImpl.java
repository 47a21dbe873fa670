/*
 * Manages custom component categories on shared storage, where each category is a JSON .meta file
 * at <root>/<libName>/<name>.meta next to a folder of the same path that holds its components'
 * .meta files. Create and update check libName and name, build the path with relativeToAbsolute
 * and addMeta, and write the object as pretty-printed UTF-8 JSON through StorageService. Delete
 * finds the category by scanning every .meta file under the root with iterator. It then removes
 * the category file, each component file in the category folder and each component's cover image.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.CustomComponentCategoryInfo;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.CustomComponentCategoryInfoService;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageEntity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * 自定义组件分类目录的服务类
 *
 */
@Service("CustomComponentCategoryInfoServiceOnLineImpl")
@Conditional({ConditionUseSharedStorage.class})
public class CustomComponentCategoryInfoServiceOnLineImpl implements CustomComponentCategoryInfoService {


    @Resource
    private StorageService storageService;

    @Resource
    private ResourcePathService resourcePathService;

    @Override
    public void createDirectory(CustomComponentCategoryInfo customComponentCategoryInfo) throws LcdpException {
        // Root of all custom component storage; categories and components both live below it,
        // which is why iterator scans this whole tree.
        String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();

        // Both parts are required because together they form the storage path of the category
        // file.
        if (ToolUtil.isEmpty(customComponentCategoryInfo.getLibName()) || ToolUtil.isEmpty(customComponentCategoryInfo.getName())) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件分类信息错误");
        }
        String catePath = customComponentCategoryInfo.getLibName() + File.separator + customComponentCategoryInfo.getName();
        // Rejects a path that climbs out of the root: libName ".." with name "x" normalizes to
        // "../x" and fails, while "lib" and "a" give "lib/a" and pass.
        if (!isInsideFolder(catePath)) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件分类信息错误");
        }
        String metaPath = addMeta(relativeToAbsolute(catePath, rootPath));

        // Only an explicit TRUE blocks creation; null data is treated as not existing.
        Boolean isExists = Boolean.TRUE.equals(storageService.existsByPath(metaPath).getData());
        if (isExists) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, metaPath);
        }
        try {
            // The stored JSON is what iterator later parses and matches by its name field.
            storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentCategoryInfo).getBytes(StandardCharsets.UTF_8), false);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
        }
    }


    // Same checks and path as createDirectory, but with no existence check, so the .meta file is
    // written whether or not one is already there.
    @Override
    public void updateDirectory(CustomComponentCategoryInfo customComponentCategoryInfo) throws LcdpException, IOException {
        String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();
        if (ToolUtil.isEmpty(customComponentCategoryInfo.getLibName()) || ToolUtil.isEmpty(customComponentCategoryInfo.getName())) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件分类信息错误");
        }
        String catePath = customComponentCategoryInfo.getLibName() + File.separator + customComponentCategoryInfo.getName();
        if (!isInsideFolder(catePath)) {
            throw new LcdpException(LcdpExceptionEnum.UPLOAD_ERROR, "组件分类信息错误");
        }
        String metaPath = addMeta(relativeToAbsolute(catePath, rootPath));

        try {
            storageService.uploadByPath(metaPath, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(customComponentCategoryInfo).getBytes(StandardCharsets.UTF_8), false);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaPath);
        }
    }

    @Override
    public void deleteDirectory(String name) throws LcdpException, IOException {
        String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();
        try {
            //查询分类的libName
            JSONObject customCusCate = iterator(name);
            if (customCusCate == null) {
                throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, "自定义组件分类:" + name);
            }
            String libName = customCusCate.getString("libName");
            // Folder path without the suffix; the category file is this path plus .meta, and its
            // components are listed from inside this folder.
            String filePath = rootPath + File.separator + libName + File.separator + name;
            //删除对应的分类文件夹
            storageService.deleteByPath(addMeta(filePath), false);
            //删除分类文件夹内包含的组件文件
            List<StorageEntity> storageEntities = storageService.list(filePath, ".meta", true).getData();
            // Runs after the category file is deleted; each listed component .meta is parsed to
            // get the name and cover to remove.
            deleteCustomComponents(storageEntities, filePath);

        } catch (IOException e) {
            // Only storage IOExceptions are converted to a delete failure; the LcdpException
            // thrown above passes through unchanged.
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, "自定义组件分类:" + name);
        }
    }

    /**
     * 删除组件文件夹包含的具体组件
     *
     * @param storageEntities
     * @param catePath
     * @throws LcdpException
     * @throws IOException
     */
    public void deleteCustomComponents(List<StorageEntity> storageEntities, String catePath) throws LcdpException, IOException {
        for (StorageEntity storageEntity : storageEntities) {
            // Null content is read as an empty string, and any entry whose parse yields null is
            // skipped.
            JSONObject file = JSON.parseObject(new String(storageEntity.getContent()!=null?storageEntity.getContent():"".getBytes(), "UTF-8"));
            if (file == null) {
                continue;
            }
            String fileName = file.getString("name");
            //组件封面
            String cover = file.getString("cover");
            // The delete path is rebuilt from the file's name field under catePath rather than
            // taken from the entity's own path.
            String filePath = catePath + File.separator + fileName;
            storageService.deleteByPath(addMeta(filePath), false);
            delCover(cover);
        }
    }

    /**
     * 删除封面
     *
     * @param fileName
     */
    public void delCover(String fileName) {
        // An empty name means there is no cover; a name that leaves the cover folder is ignored
        // without any error.
        if (!"".equals(fileName)) {
            if (!isInsideFolder(fileName)) {
                return;
            }
            String fileSavePath = resourcePathService.projectStoreCustomComponentsCover().getRemotePath();
            String filePath = ToolUtil.pathFomatterByOS(fileSavePath) + File.separator + fileName;
            storageService.deleteByPath(filePath, false);
        }
    }

    /**
     * 根据组件名称查询文件
     *
     * @param name
     * @return : JSONObject
     * @throws IOException
     */
    public JSONObject iterator(String name) throws IOException {
        //递归list所有文件，并从中找
        JSONObject jsonObject = null;
        String rootPath = resourcePathService.projectStoreCustomComponents().getRemotePath();
        // Recursive listing of every .meta file under the root with its content, so each lookup is
        // a full scan of categories and components.
        List<StorageEntity> storageEntities = storageService.list(rootPath, ".meta", true).getData();
        //获取当前文件内容
        for (StorageEntity storageEntity : storageEntities) {
            JSONObject currFile = FileUtil.parseJsonOrNull(new String(storageEntity.getContent()!=null?storageEntity.getContent():"".getBytes(), "UTF-8"));
            if (currFile == null) {
                continue;
            }
            String currName = currFile.getString("name");
            // The first match in listing order wins and null comes back when none matches; name is
            // dereferenced, so it must not be null.
            if (name.equals(currName)) {
                jsonObject = currFile;
                break;
            }
        }
        return jsonObject;
    }

    protected String relativeToAbsolute(String relativePath, String rootPath) {
        // Turns both slash styles into the platform separator and collapses doubled ones; on Unix,
        // root "/cc" with "lib\cat" gives "/cc/lib/cat", and an empty part such as "/cat" gives
        // "/cc//cat" and then "/cc/cat".
        return (rootPath + File.separator + relativePath).replace("/", File.separator).replace("\\", File.separator).replace("//", File.separator).replace("\\\\", File.separator);
    }

    protected String addMeta(String absolutePath) {
        // Only rewrites separators and appends the suffix, so "/cc/lib/cat" becomes
        // "/cc/lib/cat.meta".
        String real = absolutePath.replace("/", File.separator).replace("\\", File.separator);
        return real + ".meta";
    }

    // Backslashes become slashes before normalizing; "a/../b" normalizes to "b" and passes,
    // "a/../../b" becomes "../b" and fails, rooted or absolute paths fail, and null is accepted.
    private static boolean isInsideFolder(String fileName) {
        if (fileName == null) {
            return true;
        }
        Path path = Paths.get(fileName.replace('\\', '/')).normalize();
        return path.getRoot() == null && !path.isAbsolute() && !path.startsWith("..");
    }


    // 返回列表中的最后一个元素，列表为空时返回null
    public JSONObject getCurrFileInfo(List<JSONObject> jsonObjects) {
        JSONObject jsonObject = null;
        for (JSONObject currFileInfo : jsonObjects) {
            jsonObject = currFileInfo;
        }
        return jsonObject;
    }

}
