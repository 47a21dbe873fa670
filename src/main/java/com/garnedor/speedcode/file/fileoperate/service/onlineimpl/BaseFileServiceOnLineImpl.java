/*
 * Stores platform metadata items (pages, mobile pages, workflows, frames and others) as pairs of
 * files in the storage service: a pretty-printed JSON data file and a sibling ".meta" file holding
 * the item's remaining fields. Each operation turns an id into paths through the file-mapping
 * service, first with getMetaPath and then getDataPath, where an empty id or "#" stands for the
 * project store root. create and the update methods all store content through the shared write
 * method. get rebuilds an item with readFileToObject, which parses the meta file into the
 * subclass's type argument and attaches the data file as text. move and copy relocate the pair and
 * then rewrite the meta file by id.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.license.Copyright;
import com.garnedor.hussar.license.GodAxe;
import com.garnedor.hussar.license.NoLicenseException;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.MobilePageInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.BaseFileService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;
import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.core.env.Environment;

/**
 * 系统元数据文件读写的服务
 */
public class BaseFileServiceOnLineImpl<T extends BaseFile> implements BaseFileService<T> {

    /**
     * Turns an item id into the path of its ".meta" file; path lookups go through it.
     */
    @Resource
    protected FileMappingService fileMappingService;

    @Resource
    protected Environment environment;

    /**
     * Supplies the project store root used for new top-level items and for the root id.
     */
    @Resource
    protected ResourcePathService resourcePathService;

    /**
     * Does the reads, writes, existence checks, renames and deletes; its results are read through
     * getData().
     */
    @Resource
    protected StorageService storageService;

    /**
     * With a protected constructor, instances come from subclasses, and readFileToObject needs a
     * subclass that fixes T in its extends clause.
     */
    protected BaseFileServiceOnLineImpl() {

    }

    @Override
    public void create(BaseFile baseFile) throws LcdpException {
        // rootPath and parentPath start equal; parentPath is replaced only when a parent id is
        // given, while frames always use rootPath.
        String rootPath = ToolUtil.pathFomatterByOS(resourcePathService.projectStoreCode().getRemotePath());
        String parentPath = ToolUtil.pathFomatterByOS(resourcePathService.projectStoreCode().getRemotePath());
        if (!ToolUtil.isEmpty(baseFile.getParentId())) {
            parentPath = getDataPath(baseFile.getParentId());
        }
        String path;
        checkName(baseFile.getName());
        // Example: a Frame named "home" goes to <root>/frame/home.fwd with home.fwd.meta beside
        // it, whatever its parent; other types take the suffix FileUtil.transFileSuffix gives for
        // their type.
        if ("Frame".equals(baseFile.getType())){
            path = rootPath + File.separator + "frame" + File.separator + baseFile.getName() + ".fwd" ;
        }else{
            path =  parentPath+ File.separator +baseFile.getName() + FileUtil.transFileSuffix(baseFile.getType());
        }

        // Both the data path and its ".meta" path are checked, so either half of a pair already
        // present blocks creation with FILE_ALREADY_EXIST.
        if (Boolean.TRUE.equals(storageService.existsByPath(path).getData())){
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST,path);
        }
        if (Boolean.TRUE.equals(storageService.existsByPath(path+".meta").getData())){
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST,path+".meta");
        }
        // write uploads both files under the item's id, so the id must already be set.
        write(path , baseFile);
    }

    private void updateConfig(T  baseFile) throws LcdpException {
        String path = storageService.getFilePathByUuid(CategoryEnum.JSON, baseFile.getId()).getData();
        if (Boolean.TRUE.equals(storageService.existsByPath(path).getData())){
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE,baseFile.getId());
        }
        if (Boolean.TRUE.equals(storageService.existsByPath(path+".meta").getData())){
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE,baseFile.getId());
        }
        storageService.uploadByUuid(CategoryEnum.JSON,baseFile.getId(),path,baseFile.getData().getBytes(),false);
    }

    /**
     * java运行执行命令打包
     */
    private SpeedCodeResponse<Void> packageDist(String id, String projectPath, String mobileProjectPath) throws IOException, LcdpException {
        SpeedCodeResponse<Void> response = new SpeedCodeResponse<>();
        StringBuilder sb = new StringBuilder();
        String framePath = this.getDataPath(id);
        if (StrUtil.isEmpty(framePath)){
            response.setErrorMsg("没有配置框架页！");
            response.setErrorCode(500);
            return response;
        }

        // 编写脚本
        String currPath = projectPath + "\\cmd\\package.bat";
        File file = new File(currPath);
        List<String> cmdS = new ArrayList<>();
        cmdS.add("cd " + mobileProjectPath);
        cmdS.add("npm run build");
        cn.hutool.core.io.FileUtil.writeLines(cmdS, file, "utf-8");

        Process child = Runtime.getRuntime().exec(currPath);
        InputStream inputStream = child.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line).append("\n");
        }

        inputStream.close();
        boolean mobileExist = new File(mobileProjectPath + "\\node_modules").exists();
        if (!mobileExist){
            response.setErrorMsg("打包失败，请先下载依赖！");
            response.setErrorCode(500);
            return response;
        }
        return response;
    }


    @Override
    public void delete(String id) throws LcdpException {
        // This is the code the storage service reports when the target file is absent; it lets a
        // missing data file pass.
        int deleteCode = CodeEnum.CODE_NOT_FILE_FOUND.getCode();
        if (ToolUtil.isEmpty(id)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, id);
        }
        String path = getDataPath(id);

        // The meta file must be deleted; a false result aborts before the data file is touched.
        if (Boolean.FALSE.equals(storageService.deleteByPath(path+".meta", false ).getData() )){
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL,path+".meta");
        }
        StorageResult<Boolean> deleteResource = storageService.deleteByPath(path, false );
        // A false result is accepted only with the not-found code, since write skips the data file
        // for an item with empty data and such items have no data file to delete.
        if (Boolean.FALSE.equals(deleteResource.getData() ) && deleteResource.getCode()!= deleteCode){
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL,path);
        }
    }

    @Override
    public void updateFile(T  baseFile) throws LcdpException {
        // updateFile and updateFileData both end in updateFileMeta, which writes both files and
        // renames them when the name changed.
        updateFileData(baseFile);
    }

    @Override
    public void updateFileData(T  baseFile) throws LcdpException {
        updateFileMeta(baseFile);
    }

    @Override
    public void updateFileMeta(T  baseFile) throws LcdpException {
        String path = getDataPath(baseFile.getId());
        String parentPath = getDataPath(baseFile.getParentId());
        // Takes the old stem from the current path: with path "/p/dir/home.wpd" and parent
        // "/p/dir", stripping the parent and all separators leaves "home.wpd", and cutting at the
        // first dot gives "home". A name starting with a dot is kept whole because the cut needs
        // an index above 0.
        String oldFileName = path.replace(parentPath, "").replace("\\", "").replace("/", "");
        if (oldFileName.indexOf(".") > 0) {
            oldFileName = oldFileName.substring(0, oldFileName.indexOf("."));
        }

        boolean needRename = justRename(baseFile, oldFileName);

        // 工作流按 ename 判断是否需要重命名文件
        if (baseFile instanceof WorkflowInfo) {
            // Workflows compare their eName instead of their name with the stored stem, replacing
            // the justRename result.
            needRename = !((WorkflowInfo) baseFile).geteName().equals(oldFileName);
        }

        if (needRename) {
            // Only a changed name is validated, so an unchanged name passes even if checkName
            // would reject it.
            checkName(baseFile instanceof WorkflowInfo ? ((WorkflowInfo) baseFile).geteName() : baseFile.getName());
        }

        // Content is written at the old path first; the renames below then move the freshly
        // written pair.
        write(path , baseFile);

        if (needRename) {
            // MobilePageInfo is tested before PageInfo, so a mobile page gets ".mpd" even if it is
            // also a PageInfo; pages get ".wpd", workflows ".wfd" named by eName, and other types
            // a bare name without suffix.
            if (baseFile instanceof MobilePageInfo) {
                // An existing meta file at the target stops the rename with NOT_FOUND_ID_FILE; by
                // then the new content is already stored at the old path.
                if (Boolean.TRUE.equals(storageService.existsByPath(parentPath+File.separator+ baseFile.getName()+".mpd"+".meta").getData())){
                    throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE,baseFile.getId());
                }
                // The data file is renamed before its meta file, and both use the same target
                // stem.
                storageService.rename(path, parentPath + File.separator + baseFile.getName() + ".mpd", false);
                storageService.rename(path + ".meta",  parentPath + File.separator + baseFile.getName() + ".mpd" + ".meta" , false);

            } else if (baseFile instanceof PageInfo) {
                if (Boolean.TRUE.equals(storageService.existsByPath(parentPath+File.separator+ baseFile.getName()+".wpd"+".meta").getData())){
                    throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE,baseFile.getId());
                }

                storageService.rename(path, parentPath + File.separator + baseFile.getName() + ".wpd", false);
                storageService.rename(path + ".meta", parentPath + File.separator + baseFile.getName() + ".wpd" + ".meta" , false);


            } else if (baseFile instanceof WorkflowInfo) {
                if (Boolean.TRUE.equals(storageService.existsByPath(parentPath + File.separator + ((WorkflowInfo) baseFile).geteName()+".wfd"+".meta").getData())){
                    throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE,baseFile.getId());
                }
                storageService.rename(path, parentPath + File.separator + ((WorkflowInfo) baseFile).geteName() + ".wfd", false);
                storageService.rename(path + ".meta", parentPath + File.separator + ((WorkflowInfo) baseFile).geteName() + ".wfd" + ".meta" , false);
            } else {
                if (Boolean.TRUE.equals(storageService.existsByPath(parentPath+File.separator+ baseFile.getName() +".meta").getData())){
                    throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE,baseFile.getId());
                }
                storageService.rename(path, parentPath + File.separator + baseFile.getName() , false);
                storageService.rename(path + ".meta", parentPath + File.separator + baseFile.getName() + ".meta" , false);
            }
        }
    }

    @Override
    public void update(BaseFile  baseFile) throws LcdpException {
        // Follows the same steps as updateFileMeta but has no workflow case and no check for an
        // existing target before renaming.
        String path = getDataPath(baseFile.getId());
        String parentPath = getDataPath(baseFile.getParentId());
        String oldFileName = path.replace(parentPath, "").replace("\\", "").replace("/", "");
        if (oldFileName.indexOf(".") > 0) {
            oldFileName = oldFileName.substring(0, oldFileName.indexOf("."));
        }

        boolean needRename = justRename(baseFile, oldFileName);
        if (needRename) {
            checkName(baseFile.getName());
        }
        write(path , baseFile);

        if (needRename) {
            if (baseFile instanceof MobilePageInfo) {

                storageService.rename(path, parentPath + File.separator + baseFile.getName() + ".mpd", false);
                storageService.rename(path + ".meta", parentPath + File.separator + baseFile.getName() + ".mpd" + ".meta" , false);

            } else if (baseFile instanceof PageInfo) {

                storageService.rename(path, parentPath + File.separator + baseFile.getName() + ".wpd", false);
                storageService.rename(path + ".meta", parentPath + File.separator + baseFile.getName() + ".wpd" + ".meta" , false);

            } else {
                storageService.rename(path, parentPath + File.separator + baseFile.getName() , false);
                storageService.rename(path + ".meta", parentPath + File.separator + baseFile.getName() + ".meta" , false);
            }
        }
    }

    @Override
    public T get(String id) throws LcdpException {
        try {
            // The license check runs before each get; when verification fails get returns null
            // instead of throwing, so callers must handle a null item.
            Copyright godAxe = new GodAxe();
            godAxe.verify();
        } catch (NoLicenseException e) {
            e.getMessage();
            return null;
        }
        String path = getDataPath(id);
        // The data path is passed, and readFileToObject derives the meta path from it.
        return readFileToObject(path);
    }

    @Override
    public void move(String id, String parentId, String newName, String newDesc) throws LcdpException {
        String oldJsonPath = getDataPath(id);
        String oldMetaPath = getMetaPath(id);
        String newParentPath = getDataPath(parentId);
        // The old meta file name minus ".meta" supplies the kept name and extension when newName
        // is empty.
        String oldJsonName = removeMeta(getFileName(id));
        String newPath;
        // checkName ignores null, so a null newName keeps the old name without a check.
        checkName(newName);

        // 如果换了名字
        if (newName != null && !"".equals(newName)) {
            // A non-empty newName is used as given with no suffix added, so it must carry any
            // extension the item needs.
            newPath=newParentPath + File.separator + newName;
            storageService.rename(oldJsonPath,newPath , false );

            boolean moveResource = (boolean) storageService.rename(oldMetaPath, newPath + ".meta", false).getData();
            if (!moveResource) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, oldMetaPath);
            }
        } else {
            newPath=newParentPath + File.separator + oldJsonName;
            storageService.rename(oldJsonPath,newPath , false);
            boolean moveResource = (boolean) storageService.rename(oldMetaPath, newPath + ".meta", false).getData();
            if (!moveResource) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, oldMetaPath);
            }
        }

        // The meta file is read back by id after the rename and rewritten with the new parentId,
        // plus name when it is non-empty and desc when it is non-null.
        JSONObject metaFileContent = JSON.parseObject(new String(storageService.downloadByUuid(CategoryEnum.META,(id)).getData()));


        metaFileContent.put("parentId", parentId);
        if (newName != null && !"".equals(newName)) {
            metaFileContent.put("name", newName);
        }
        if (newDesc != null) {
            metaFileContent.put("desc", newDesc);
        }
        // 重写meta文件
        try {
            // The rewritten meta is uploaded under the same id at the new path, where the rename
            // above left it.
            storageService.uploadByUuid(CategoryEnum.META,id,newPath + ".meta",new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(metaFileContent).getBytes(),false);


        } catch (JsonProcessingException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath + ".meta");
        }
    }

    @Override
    public void copy(String id, String parentId, String newId, String newName, String newDesc) throws LcdpException {
        // Unlike move, this leaves the original pair in place; the copy is downloaded by the old
        // id and uploaded under newId.
        String oldMetaPath = getMetaPath(id);
        String newParentPath = getDataPath(parentId);
        String oldJsonName = removeMeta(getFileName(id));
        String newPath;
        checkName(newName);

        // 如果换了名字
        if (newName != null && !"".equals(newName)) {
            newPath = newParentPath + File.separator + newName;

            byte[] jsonFileContent = storageService.downloadByUuid(CategoryEnum.JSON, id).getData();
            // A missing data file is allowed and simply not copied, while a missing meta file
            // aborts the copy.
            if (jsonFileContent != null) {
                 storageService.uploadByUuid(CategoryEnum.JSON, newId, newPath, jsonFileContent, false);
            }
            byte[] metaFileContent = storageService.downloadByUuid(CategoryEnum.META, id).getData();
            if (metaFileContent == null) {
                throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath);
            }

            boolean copyResource = (boolean) storageService.uploadByUuid(CategoryEnum.META, newId, newPath + ".meta", metaFileContent, false).getData();
            if (!copyResource) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, oldMetaPath);
            }

        } else {
            newPath = newParentPath + File.separator + oldJsonName;

            byte[] jsonFileContent = storageService.downloadByUuid(CategoryEnum.JSON, id).getData();
            if (jsonFileContent != null) {
                 storageService.uploadByUuid(CategoryEnum.JSON, newId, newPath, jsonFileContent, false);
            }
            byte[] metaFileContent = storageService.downloadByUuid(CategoryEnum.META, id).getData();
            if (metaFileContent == null) {
                throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath);
            }

            boolean copyResource = (boolean) storageService.uploadByUuid(CategoryEnum.META, newId, newPath + ".meta", metaFileContent, false).getData();
            if (!copyResource) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, oldMetaPath);
            }
        }

        // Re-reads the copied meta by newId, so the rewrite below starts from exactly what was
        // uploaded.
        JSONObject metaFileContent = JSON.parseObject(new String(storageService.downloadByUuid(CategoryEnum.META,(newId)).getData()));

        metaFileContent.put("parentId", parentId);
        if (newName != null && !"".equals(newName)) {
            metaFileContent.put("name", newName);
        }
        if (newDesc != null) {
            metaFileContent.put("desc", newDesc);
        }
        // 更改id，重写meta文件
        metaFileContent.put("id", newId);
        metaFileContent.put("parentId", parentId);

        try {
            // The meta now carries newId as its id, so reading the copy returns its own id rather
            // than the source's.
            storageService.uploadByUuid(CategoryEnum.META,newId,newPath + ".meta",new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(metaFileContent).getBytes(),false);
        } catch (JsonProcessingException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath + ".meta");
        }

    }


    /**
     * Order matters: the data file is written from getData() first, then data is cleared so the
     * meta file holds every other field; the caller's object keeps data null afterwards.
     */
    protected void write(String path, BaseFile baseFile) throws LcdpException {
        try {
            if (ToolUtil.isNotEmpty(baseFile.getData())) {
                // The data string is parsed with fastjson and written back pretty-printed, so it
                // must be valid JSON; empty data writes no data file at all.
                storageService.uploadByUuid(CategoryEnum.JSON,baseFile.getId(),path,new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(JSON.parse(baseFile.getData())).getBytes(),false);
            }
            // 先重置data（实体）字段，再写入meta文件
            baseFile.setData(null);
            storageService.uploadByUuid(CategoryEnum.META,baseFile.getId(),path + ".meta",new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(baseFile).getBytes(),false);
        } catch (JsonProcessingException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, path);
        }

    }



    protected T  readFileToObject(String path) throws LcdpException {

            // The data file is optional and yields null data when absent; only a missing meta file
            // is an error.
            byte[] jsonFileByte = storageService.downloadByPath(path).getData();
            byte[] metaFileByte = storageService.downloadByPath(addMeta(path)).getData();
            if (metaFileByte == null) {
                throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, addMeta(path));
            }

            String metaFileInfo = new String(metaFileByte);
            // Resolves T from the generic superclass: a subclass declared as extends
            // BaseFileServiceOnLineImpl<PageInfo> parses the meta into PageInfo, and a class whose
            // superclass is not parameterized fails the cast.
            T t = JSON.<T>parseObject(metaFileInfo, ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0], new Feature[0]);
            if (jsonFileByte != null) {
                String jsonFileInfo = new String(jsonFileByte);
                t.setData(jsonFileInfo);
            }

            return t;

    }


    protected String relativeToAbsolute(String relativePath, String rootPath) {
        // Joins root and relative path and turns every slash and backslash into the platform
        // separator.
        return (rootPath + File.separator + relativePath)
                .replace("/", File.separator).replace("\\", File.separator)
                .replace("//", File.separator).replace("\\\\", File.separator);
    }

    protected String addMeta(String path) {
        // Separators are normalized before ".meta" is appended, so the result uses the platform
        // separator throughout.
        String real = path.replace("/", File.separator).replace("\\", File.separator);
        return real + ".meta";
    }

    protected String removeMeta(String path) {
        // Cuts at the last ".meta": "home.wpd.meta" gives "home.wpd", and a string without ".meta"
        // makes substring fail with an end index of -1.
        return path.substring(0, path.lastIndexOf(".meta"));
    }

    /**
     * 根据ID查找Meta文件的文件名
     */
    protected String getFileName(String id) throws LcdpException {
        String path = getMetaPath(id);
        return path.substring(path.lastIndexOf(92) + 1).substring(path.lastIndexOf(47) + 1);
    }

    /**
     * 根据ID查找Meta文件的绝对Path
     */
    protected String getMetaPath(String id) throws LcdpException {
        // An empty id or the root id "#" maps to the project store root, so a root-level parent
        // resolves without a mapping lookup.
        if (ToolUtil.isEmpty(id) || "#".equals(id)) {
            return ToolUtil.pathFomatterByOS(resourcePathService.projectStoreCode().getRemotePath());
        }
        // Any other id must be known to the mapping service; an unknown id raises
        // NOT_FOUND_ID_FILE rather than returning null.
        String path = fileMappingService.getMetaPath(id);
        if (ToolUtil.isEmpty(path)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, id);
        }
        return ToolUtil.pathFomatterByOS(path);
    }

    protected boolean justRename(BaseFile newBaseFile, String oldFileName) {
        // Compares the new name with the stem without extension; a null name throws
        // NullPointerException.
        return !newBaseFile.getName().equals(oldFileName);
    }

    /**
     * Rejects a name whose ".." parts, split on both slash and backslash, climb above its starting
     * folder.
     */
    private void checkName(String name) throws LcdpException {
        if (name == null) {
            return;
        }
        int depth = 0;
        // Example: "a/../.." counts a to 1, the first ".." back to 0 and the second to -1, which
        // throws FILE_WRITE_FAIL, while "a/./b" only rises and "../x" fails at its first part.
        // Empty and "." parts leave the depth unchanged.
        for (String part : name.split("[\\\\/]")) {
            if ("..".equals(part)) {
                if (--depth < 0) {
                    throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, name);
                }
            } else if (!part.isEmpty() && !".".equals(part)) {
                depth++;
            }
        }
    }

    /**
     * Example: "/p/dir/home.wpd.meta" becomes "/p/dir/home.wpd", while the root path for an empty
     * or "#" id carries no ".meta" and comes back unchanged.
     */
    protected String getDataPath(String id) throws LcdpException {
        // Only the ".meta" suffix is removed.
        return StrUtil.removeSuffix(getMetaPath(id), ".meta");
    }


}
