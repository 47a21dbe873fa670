/*
 * Creates, copies, deletes, renames and moves module directories under the configured
 * project-and-code root. Each module directory has a sibling file at its path plus ".meta", which
 * holds the module's JSON. Inherited helpers turn a module id into a relative path, and that path
 * is then resolved against the root. Every operation that changes the disk ends by evicting the
 * file-mapping cache, so later id-to-path lookups see the new layout. Copies give every copied
 * node a fresh id, while moves keep the ids and rewrite only the moved root's meta.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.ModuleInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.ModuleInfoService;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 模块 服务实现类
 * 存储方式为文件系统
 * </p>
 *
 */
@Service("ModuleInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class ModuleInfoServiceImpl extends BaseFileServiceImpl<ModuleInfo> implements ModuleInfoService {

    /**
     * The constructor fills the two inherited fields that every method here relies on: the
     * properties supply the root path, and the mapping service's cache is evicted after each
     * change.
     */
    @Autowired
    public ModuleInfoServiceImpl(FileMappingService fileMappingService, SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void createDirectory(ModuleInfo moduleInfo) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        String parentPath = "";
        // An empty parentId or "#" marks a top-level module, so parentPath stays "" and the
        // directory goes straight under the root; otherwise the parent's stored path is put in
        // front of the module name.
        if (!ToolUtil.isEmpty(moduleInfo.getParentId()) && !"#".equals(moduleInfo.getParentId())) {
            parentPath = getDataPath(moduleInfo.getParentId());
        }
        File file = new File(relativeToAbsolute(parentPath + File.separator + moduleInfo.getName(), rootPath));
        // The target is refused if it already exists, so an existing directory and its meta are
        // never overwritten.
        if (file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, file.getAbsolutePath());
        }
        try {
            FileUtils.forceMkdir(file);
            // The meta is the pretty-printed JSON of moduleInfo, written next to the directory;
            // append is false, so the file's content is replaced.
            File fileOfMeta = new File(addMeta(file.getAbsolutePath()));
            FileUtils.writeStringToFile(
                    fileOfMeta,
                    new ObjectMapper().writerWithDefaultPrettyPrinter()
                            .writeValueAsString(moduleInfo),
                    "UTF-8",
                    false
            );
        } catch (IOException e) {
            // A failure in either the mkdir or the meta write is reported as
            // DIRECTORY_CREATE_FAIL; a directory created before a failed meta write is left in
            // place.
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_CREATE_FAIL, file.getAbsolutePath());
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Copies the module with the given id under the module parentId. The copied root gets id uuid
     * and the optional new name and description, and every meta below it gets a freshly generated
     * id.
     */
    @Override
    public void copyDirectory(String id, String parentId, String uuid, String newName, String newDesc) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(id);

        // parentId为要复制到的位置id
        String parentPath = getDataPath(parentId);

        // 当前文件或文件夹
        File from = new File(relativeToAbsolute(path, rootPath));
        // 当前文件或文件夹的meta文件
        File metaFrom = new File(from.getAbsolutePath() + ".meta");

        // 复制的目标文件夹
        File to = new File(relativeToAbsolute(parentPath, rootPath));

        // Both the source and the destination parent must already be directories before anything
        // is created.
        if (!from.isDirectory()) {
            throw new LcdpException(LcdpExceptionEnum.NO_FILE, from.getAbsolutePath());
        }
        if (!to.isDirectory()) {
            throw new LcdpException(LcdpExceptionEnum.NO_DIRECTORY, to.getAbsolutePath());
        }

        // The target name is newName when it is non-empty, else the source's own name; for
        // example, copying "orders" under "sales" without a new name gives sales/orders.
        if (newName != null && !"".equals(newName)) {
            to = new File(relativeToAbsolute(parentPath + File.separator + newName, rootPath));
        } else {
            to = new File(relativeToAbsolute(parentPath + File.separator + from.getName(), rootPath));
        }

        // 目标文件夹不存在时创建
        if (!to.exists()) {
            // An existing directory with the target name is reused, so the copied entries land
            // beside whatever it already holds.
            to.mkdir();
        }
        File metaTo = new File(to.getAbsolutePath() + ".meta");

        try {
            File[] files = from.listFiles();
            // Subdirectories are copied whole, but top-level files whose name contains ".dbd"
            // anywhere are skipped. The source meta sits beside the source directory, not inside
            // it, so it is copied separately afterwards.
            for (File file : files) {
                if (file.isDirectory()) {
                    FileUtils.copyDirectoryToDirectory(file, to);
                } else if (file.getName().indexOf(".dbd") < 0) {
                    FileUtils.copyFileToDirectory(file, to, false);
                }
            }
            FileUtils.copyFile(metaFrom, metaTo, false);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
        }

        // The copied root meta is rewritten: parentId becomes the destination and id becomes uuid.
        // The name changes only for a non-empty newName, while desc is replaced whenever newDesc
        // is not null, even by "".
        File reRootMetaFile = new File(metaTo.getAbsolutePath());
        File reRootFile = new File(to.getAbsolutePath());
        if (reRootMetaFile.exists()) {
            JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(reRootMetaFile, "UTF-8"));

            jsonObject.put("parentId", parentId);
            jsonObject.put("id", uuid);
            if (newName != null && !"".equals(newName)) {
                jsonObject.put("name", newName);
            }
            if (newDesc != null) {
                jsonObject.put("desc", newDesc);
            }

            FileUtils.writeStringToFile(
                reRootMetaFile,
                new ObjectMapper().writerWithDefaultPrettyPrinter()
                    .writeValueAsString(jsonObject)
                , "UTF-8"
            );
            // The children of the new root are walked with uuid as their parent, so the copied
            // subtree links to the new root instead of the original.
            if (reRootFile.exists() && reRootFile.isDirectory()) {
                File[] files = reRootFile.listFiles();
                if (ToolUtil.isNotEmpty(files)) {
                    for (File file : files) {
                        iteratorFile(file, uuid);
                    }
                }
            }
            // The cache is evicted only inside this branch, that is, only when the copied meta
            // exists.
            fileMappingService.fileMappingCacheEvict();
        }
    }

    /**
     * Gives each node that has a sibling meta a new random id and sets its parentId, then
     * recurses. For example, with root uuid U, child directory A gets id a and parent U, and A's
     * children get parent a. A plain file gets a new id but does not change the parent passed on
     * to its siblings, and a directory without a meta passes the unchanged parentId down.
     */
    private void iteratorFile(File parentFile, String parentId) throws LcdpException{
        if (parentFile.exists()) {
            File metaFile = new File(addMeta(parentFile.getAbsolutePath()));
            if (metaFile.exists()) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(metaFile, "UTF-8"));

                    jsonObject.put("parentId", parentId);
                    String id = ToolUtil.get36UUID();
                    // Only a directory's new id becomes the parent for the next recursion level,
                    // because plain files have no children.
                    if (parentFile.isDirectory()) {
                        parentId = id;
                    }
                    jsonObject.put("id", id);
                    FileUtils.writeStringToFile(
                            metaFile,
                            new ObjectMapper().writerWithDefaultPrettyPrinter()
                                    .writeValueAsString(jsonObject)
                            , "UTF-8"
                    );
                } catch (IOException e) {
                    throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, metaFile.getAbsolutePath());
                }
            }

            if (parentFile.isDirectory()) {
                File[] files = parentFile.listFiles();
                if (ToolUtil.isNotEmpty(files)) {
                    for (File file : files) {
                        iteratorFile(file, parentId);
                    }
                }
            }
        }
    }

    /**
     * Deletes a module's directory tree and then its meta, and returns an empty response.
     */
    @Override
    public SpeedCodeResponse<ModuleInfo> deleteDirectory(String id) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        // An empty id is rejected before any path lookup is attempted.
        if (ToolUtil.isEmpty(id))
        {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, id);
        }
        String path = getDataPath(id);
        File f = new File(relativeToAbsolute(path, rootPath));
        try {
            // The directory goes first; if its deletion throws, the meta is not reached and stays
            // on disk.
            FileUtils.forceDelete(f);
            FileUtils.forceDelete(new File(addMeta(f.getAbsolutePath())));
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.DIRECTORY_DELETE_FAIL, f.getAbsolutePath());
        }
        fileMappingService.fileMappingCacheEvict();
        return new SpeedCodeResponse<>();
    }

    /**
     * Rewrites a module's meta from moduleInfo and renames the directory and meta when required.
     */
    @Override
    public void updateDirectory(ModuleInfo moduleInfo) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(moduleInfo.getId());
        File file = new File(relativeToAbsolute(path, rootPath));
        File metaFile = new File(file.getAbsolutePath() + ".meta");
        // The rename decision is taken against metaFile before it is overwritten below; this order
        // matters if that check reads the file's current content.
        boolean needRename = justRename(moduleInfo, metaFile);
        try {
            FileUtils.writeStringToFile(
                    metaFile,
                    new ObjectMapper().writerWithDefaultPrettyPrinter()
                            .writeValueAsString(moduleInfo)
                    , "UTF-8"
            );
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaFile.getAbsolutePath());
        }
        if (needRename) {
            // The rename runs after the new JSON is written, so the renamed meta already carries
            // the updated content.
            renameTwoFile(moduleInfo, file, metaFile, rootPath);
        }
        fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Moves the module with the given id under the module parentId, optionally renaming it. Its id
     * is kept, so the parentId links of its descendants stay valid and only the moved root's meta
     * is rewritten.
     */
    @Override
    public void moveDirectory(String id, String parentId, String newName, String newDesc) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(id);
        // parentId为要移动到的位置id
        String parentPath = getDataPath(parentId);

        // 当前文件或文件夹
        File from = new File(relativeToAbsolute(path, rootPath));
        // 当前文件或文件夹的meta文件
        File metaFrom = new File(from.getAbsolutePath() + ".meta");
        // 移动的目标文件夹
        File pFile = new File(relativeToAbsolute(parentPath, rootPath));

        // Both the source and the destination parent must be existing directories.
        if (!from.isDirectory()) {
            throw new LcdpException(LcdpExceptionEnum.NO_DIRECTORY, from.getAbsolutePath());
        }

        if (!pFile.isDirectory()) {
            throw new LcdpException(LcdpExceptionEnum.NO_DIRECTORY, pFile.getAbsolutePath());
        }
        File newMetaFile = null;
        // With a new name, a fresh directory parent/newName is used and the source's contents are
        // moved into it one by one. Then the meta is moved to the new name and the emptied source
        // directory is deleted.
        if (newName != null && !"".equals(newName)) {

            pFile = new File(relativeToAbsolute(parentPath + File.separator + newName, rootPath));
            if (!pFile.exists()) {
                pFile.mkdir();
            }
            File metaTo = new File(pFile.getAbsolutePath() + ".meta");
            try {
                File[] files = from.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Unlike the copy, this loop moves every entry, including ".dbd" files.
                        FileUtils.moveDirectoryToDirectory(file, pFile, false);
                    } else {
                        FileUtils.moveFileToDirectory(file, pFile, false);
                    }
                }
                FileUtils.moveFile(metaFrom, metaTo);
                FileUtils.deleteDirectory(from);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_MOVE_FAIL, from.getAbsolutePath());
            }

            newMetaFile = new File(addMeta(pFile.getAbsolutePath()));
        } else {
            try {
                // Without a new name, the directory and then its meta are moved into the parent as
                // they are, and the names stay the same.
                FileUtils.moveDirectoryToDirectory(from, pFile, true);
                FileUtils.moveFileToDirectory(metaFrom, pFile, true);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_MOVE_FAIL, from.getAbsolutePath());
            }
            newMetaFile = new File(pFile.getAbsolutePath() + File.separator + metaFrom.getName());
        }

        try {
            // 读取移动后的metaFile文件，替换parentId
            JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(newMetaFile, "UTF-8"));
            // After either branch the moved meta is reread, and parentId, plus the optional name
            // and desc, are updated in place.
            jsonObject.put("parentId", parentId);
            if (newName != null && !"".equals(newName)) {
                jsonObject.put("name", newName);
            }
            if (newDesc != null) {
                jsonObject.put("desc", newDesc);
            }
            FileUtils.writeStringToFile(
                newMetaFile,
                new ObjectMapper().writerWithDefaultPrettyPrinter()
                    .writeValueAsString(jsonObject)
                , "UTF-8"
            );
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newMetaFile.getAbsolutePath());
        }
        fileMappingService.fileMappingCacheEvict();
    }
}
