/*
 * Stores each entity of type T as a pair of files under the configured project root: a data file
 * holding the entity's JSON data, and a sibling with ".meta" appended holding the rest of the
 * entity as JSON. An id becomes a path through the file-mapping cache, which maps the id to the
 * meta path; stripping ".meta" gives the data path. That path is then joined to the root and
 * normalized to the OS separator. Create, update, move, copy and delete act on both files of the
 * pair, and each of them evicts the mapping cache so later id lookups see the new layout. Reads
 * rebuild T from the meta file and attach the data file's text.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.license.Copyright;
import com.garnedor.hussar.license.GodAxe;
import com.garnedor.hussar.license.NoLicenseException;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.BaseFileService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.core.env.Environment;

/**
 * <p>
 * 基本文件
 * </p>
 *
 */
public class BaseFileServiceImpl<T extends BaseFile> implements BaseFileService<T> {

    /**
     * Maps ids to meta-file paths relative to the project root; every path in this class is
     * resolved through its cache, which is evicted after each change on disk.
     */
    @Resource
    protected FileMappingService fileMappingService;

    @Resource
    protected Environment environment;

    /**
     * Supplies the project root that every relative path is joined to.
     */
    @Resource
    protected SpeedCodeProperties speedCodeProperties;

    /**
     * Only subclasses can be instantiated, and readFileToObject depends on that: it takes T from
     * the subclass's generic superclass, so a subclass must bind T to a concrete type.
     */
    protected BaseFileServiceImpl() {

    }

    /**
     * Creates the data and meta pair for a new entity. Example: parentId "#", name "orders" and a
     * non-Frame type put the file directly under the root as "orders" plus the suffix
     * FileUtil.transFileSuffix gives for that type, with "orders<suffix>.meta" beside it.
     */
    @Override
    public void create(BaseFile baseFile) throws LcdpException, IOException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String parentPath = "";
        // An empty parentId or "#" leaves parentPath empty, so the file lands at the project root;
        // any other id must be in the mapping cache or getDataPath throws NOT_FOUND_ID_FILE.
        if (!ToolUtil.isEmpty(baseFile.getParentId()) && !("#").equals(baseFile.getParentId())) {
            parentPath = getDataPath(baseFile.getParentId());
        }
        // A name holding a slash or backslash is rejected because it would place the file in a
        // directory other than the parent's.
        checkFileName(baseFile.getName(), LcdpExceptionEnum.FILE_WRITE_FAIL);
        File file = null;
        // Frame entities ignore the parent and go to the "frame" folder with the ".fwd" suffix.
        if ("Frame".equals(baseFile.getType())) {
             file = new File(relativeToAbsolute("frame" + File.separator + baseFile.getName() + ".fwd", rootPath));
        } else {
             file = new File(relativeToAbsolute(parentPath + File.separator + baseFile.getName() + FileUtil.transFileSuffix(baseFile.getType()), rootPath));
        }
        // An existing data or meta file at the target path is a duplicate and blocks creation.
        if (file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, file.getAbsolutePath());
        }
        File metaFile = new File(file.getAbsolutePath() + ".meta");
        if (metaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, metaFile.getAbsolutePath());
        }
        // The cache is evicted before writing; write then produces both files and clears the data
        // on the caller's object.
        this.fileMappingService.fileMappingCacheEvict();
        write(file, baseFile);


    }

    /**
     * Rewrites only the data file from the entity's JSON data; the meta file must exist but is
     * left unchanged, and no rename is checked.
     */
    protected void updateConfig(T baseFile) throws IOException, LcdpException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(baseFile.getId());
        File file = new File(relativeToAbsolute(path, rootPath));
        File metaFile = new File(addMeta(file.getAbsolutePath()));
        if (!file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, baseFile.getId());
        }
        if (!metaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, baseFile.getId());
        }
        writeSingleFile(file, JSONObject.parseObject(baseFile.getData()));
        this.fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Writes a package.bat under projectPath's "cmd" folder that changes into mobileProjectPath
     * and runs npm run build, executes it, and reads its standard output until the stream ends.
     * The outcome is judged afterwards only by whether node_modules exists under
     * mobileProjectPath. An id with no mapped path returns a 500 response before anything is
     * written.
     */
    private SpeedCodeResponse<Void> packageDist(String id, String projectPath, String mobileProjectPath) throws IOException, LcdpException {
        SpeedCodeResponse<Void> response = new SpeedCodeResponse<>();
        StringBuilder sb = new StringBuilder();
        // 获取目标文件夹路径
        String framePath = getDataPath(id);
        if (StrUtil.isEmpty(framePath)) {
            response.setErrorMsg("没有配置框架页！");
            response.setErrorCode(500);
            return response;
        }
        String currPath = projectPath + "\\cmd\\package.bat";
        //构建package.bat文件
        File file = new File(currPath);
        List<String> cmdS = new ArrayList<>();
        cmdS.add("cd " + mobileProjectPath);
        cmdS.add("npm run build");
        cn.hutool.core.io.FileUtil.writeLines(cmdS, file, "utf-8");

        Process child = Runtime.getRuntime().exec(currPath);
        InputStream inputStream = child.getInputStream();
        String line;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        //关闭输入流
        inputStream.close();
        // 检查目录中是否包含node_modules目录
        if (!new File(mobileProjectPath + "\\node_modules").exists()) {

            response.setErrorMsg("打包失败，请先下载依赖！");
            response.setErrorCode(500);
            return response;
        }

        return response;
    }

    @Override
    public void delete(String id) throws LcdpException, IOException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        // An empty id is refused up front because getDataPath would resolve it to "", which points
        // at the project root itself.
        if (ToolUtil.isEmpty(id)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, id);
        }
        String path = getDataPath(id);
        try {
            File file = new File(relativeToAbsolute(path, rootPath));
            // forceDelete throws on a missing file, so a missing data file stops the method before
            // the meta file is touched; either failure is reported as FILE_DELETE_FAIL with the
            // relative path.
            FileUtils.forceDelete(file);
            FileUtils.forceDelete(new File(addMeta(file.getAbsolutePath())));
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_DELETE_FAIL, path);
        }
        this.fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Full update of data and meta. justRename must read the meta file before it is overwritten;
     * otherwise the stored name would already equal the new one and a rename would never be
     * detected. The rename runs after both writes, so if it fails the new content stays under the
     * old names.
     */
    @Override
    public void updateFile(T baseFile) throws IOException, LcdpException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(baseFile.getId());
        File file = new File(relativeToAbsolute(path, rootPath));
        File metaFile = new File(addMeta(file.getAbsolutePath()));
        if (!file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, baseFile.getId());
        }
        if (!metaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, baseFile.getId());
        }
        boolean needRename = justRename(baseFile, metaFile);

        writeSingleFile(file, JSONObject.parseObject(baseFile.getData()));
        // The data is cleared so it is not copied into the meta JSON; the caller's object no
        // longer carries it afterwards.
        baseFile.setData(null);
        writeSingleFile(metaFile, (JSONObject) JSONObject.toJSON(baseFile));
        if (needRename) {
            renameTwoFile(baseFile, file, metaFile, rootPath);
        }
        this.fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Works like updateFile, but only the data file is checked up front; a missing meta file
     * surfaces from justRename as FILE_READ_FAIL before anything is written.
     */
    @Override
    public void updateFileData(T baseFile) throws IOException, LcdpException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(baseFile.getId());
        File file = new File(relativeToAbsolute(path, rootPath));
        File metaFile = new File(addMeta(file.getAbsolutePath()));
        if (!file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, baseFile.getId());
        }
        boolean needRename = justRename(baseFile, metaFile);

        writeSingleFile(file, JSONObject.parseObject(baseFile.getData()));
        baseFile.setData(null);
        writeSingleFile(metaFile, (JSONObject) JSONObject.toJSON(baseFile));
        if (needRename) {
            renameTwoFile(baseFile, file, metaFile, rootPath);
        }
        this.fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Updates only the meta file, whose path comes straight from the cache instead of being built
     * by appending ".meta"; the data file changes only when a rename moves it along with the meta.
     */
    @Override
    public void updateFileMeta(T baseFile) throws IOException, LcdpException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String path = getMetaPath(baseFile.getId());
        String dataPath = getDataPath(baseFile.getId());
        File metaFile = new File(relativeToAbsolute(path, rootPath));
        if (!metaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, baseFile.getId());
        }
        baseFile.setData(null);
        boolean needRename = justRename(baseFile, metaFile);
        writeSingleFile(metaFile, (JSONObject) JSONObject.toJSON(baseFile));
        if (needRename) {
            // The data path resolved before any change is used, so the rename moves the data file
            // that still has the old name.
            renameTwoFile(baseFile, new File(relativeToAbsolute(dataPath, rootPath)), metaFile, rootPath);
        }
        this.fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Rewrites both files through write with no existence checks. An absent meta file makes
     * justRename fail with FILE_READ_FAIL, and the meta file is rebuilt from the whole entity
     * rather than patched.
     */
    @Override
    public void update(BaseFile baseFile) throws LcdpException, IOException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(baseFile.getId());
        File file = new File(relativeToAbsolute(path, rootPath));
        File metaFile = new File(file.getAbsolutePath() + ".meta");
        boolean needRename = justRename(baseFile, metaFile);
        write(file, baseFile);
        if (needRename) {
            renameTwoFile(baseFile, file, metaFile, rootPath);
        }
        this.fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Builds the path with pathFomatterByOS instead of relativeToAbsolute and delegates to
     * readFileToObject; an id missing from the cache throws NOT_FOUND_ID_FILE.
     */
    @Override
    public T get(String id) throws LcdpException, IOException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        // 许可证校验不通过时返回null
        try {
            Copyright godAxe = new GodAxe();
            godAxe.verify();
        } catch (NoLicenseException e) {
            e.getMessage();
            return null;
        }
        String path = getDataPath(id);
        return readFileToObject(ToolUtil.pathFomatterByOS(rootPath + File.separator + path));
    }

    /**
     * Moves the pair into parentId's directory, optionally under a new name, then patches
     * parentId, name and desc in the moved meta JSON. An empty parentId or "#" resolves to the
     * project root.
     */
    @Override
    public void move(String id, String parentId, String newName, String newDesc) throws LcdpException, IOException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(id);
        String parentPath = getDataPath(parentId);
        File from = new File(relativeToAbsolute(path, rootPath));
        File metaFrom = new File(from.getAbsolutePath() + ".meta");
        File to = new File(relativeToAbsolute(parentPath, rootPath));
        if (!from.isFile()) {
            throw new LcdpException(LcdpExceptionEnum.NO_FILE, from.getAbsolutePath());
        }
        if (!to.isDirectory()) {
            throw new LcdpException(LcdpExceptionEnum.NO_DIRECTORY, to.getAbsolutePath());
        }
        File newMetaFile = null;
        // With a new name the file keeps the source's suffix and meta content until it is edited
        // below; a name already in use stops the move.
        if (newName != null && !"".equals(newName)) {
            checkFileName(newName, LcdpExceptionEnum.FILE_COPY_FAIL);
            // The suffix is everything after the source's base name. Example: "report.json" with
            // newName "summary" gives "summary.json", and its meta becomes "summary.json.meta".
            to = new File(relativeToAbsolute(parentPath + File.separator + newName
                    + from.getName().substring(FilenameUtils.getBaseName(from.getName()).length()), rootPath));
            File metaTo = new File(to.getAbsolutePath() + ".meta");
            if (!to.exists() && !metaTo.exists()) {
                try {
                    FileUtils.moveFile(from, to);
                    FileUtils.moveFile(metaFrom, metaTo);
                } catch (IOException e) {
                    throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
                }
            } else {
                throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, to.getAbsolutePath());
            }
            newMetaFile = metaTo;
        } else {
            try {
                // The destination directory is not created here; the isDirectory check above has
                // already confirmed it exists.
                FileUtils.moveFileToDirectory(from, to, false);
                FileUtils.moveFileToDirectory(metaFrom, to, false);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            // Without a new name the meta file keeps its name, so its new location is the target
            // directory plus the original meta name.
            newMetaFile = new File(to + File.separator + metaFrom.getName());
        }
        try {
            // The meta content is patched as a generic JSON object, so fields other than parentId,
            // name and desc keep their stored values; an empty newName or newDesc leaves that
            // field as it was.
            JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(newMetaFile, "UTF-8"));
            jsonObject.put("parentId", parentId);
            if (newName != null && !"".equals(newName)) {
                jsonObject.put("name", newName);
            }
            if (newDesc != null && !"".equals(newDesc)) {
                jsonObject.put("desc", newDesc);
            }
            FileUtils.writeStringToFile(newMetaFile,
                    new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject), "UTF-8");
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, from.getAbsolutePath());
        }
        this.fileMappingService.fileMappingCacheEvict();
    }

    /**
     * Works like move but copies, leaving the source pair in place, and also writes newId into the
     * copy's meta so the copy carries its own id.
     */
    @Override
    public void copy(String id, String parentId, String newId, String newName, String newDesc) throws LcdpException,
            IOException {
        String rootPath = this.speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(id);
        String parentPath = getDataPath(parentId);
        File from = new File(relativeToAbsolute(path, rootPath));
        File metaFrom = new File(from.getAbsolutePath() + ".meta");
        File to = new File(relativeToAbsolute(parentPath, rootPath));
        if (!from.isFile()) {
            throw new LcdpException(LcdpExceptionEnum.NO_FILE, from.getAbsolutePath());
        }
        if (!to.isDirectory()) {
            throw new LcdpException(LcdpExceptionEnum.NO_DIRECTORY, to.getAbsolutePath());
        }
        File newMetaFile = null;
        if (newName != null && !"".equals(newName)) {
            checkFileName(newName, LcdpExceptionEnum.FILE_COPY_FAIL);
            // "/" is used here instead of File.separator; relativeToAbsolute converts it to the OS
            // separator anyway.
            to = new File(relativeToAbsolute(parentPath + "/" + newName
                    + from.getName().substring(FilenameUtils.getBaseName(from.getName()).length()), rootPath));
            File metaTo = new File(to.getAbsolutePath() + ".meta");
            if (!to.exists() && !metaTo.exists()) {
                try {
                    // With false, the copies do not take over the source's modification dates.
                    FileUtils.copyFile(from, to, false);
                    FileUtils.copyFile(metaFrom, metaTo, false);
                } catch (IOException e) {
                    throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
                }
            } else {
                throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, to.getAbsolutePath());
            }
            newMetaFile = metaTo;
        } else {
            try {
                FileUtils.copyFileToDirectory(from, to, false);
                FileUtils.copyFileToDirectory(metaFrom, to, false);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            newMetaFile = new File(to + File.separator + metaFrom.getName());
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(newMetaFile, "UTF-8"));
            jsonObject.put("parentId", parentId);
            jsonObject.put("id", newId);
            if (newName != null && !"".equals(newName)) {
                jsonObject.put("name", newName);
            }
            if (newDesc != null && !"".equals(newDesc)) {
                jsonObject.put("desc", newDesc);
            }
            FileUtils.writeStringToFile(newMetaFile,
                    new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject), "UTF-8");
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, from.getAbsolutePath());
        }
        this.fileMappingService.fileMappingCacheEvict();
    }


    /**
     * Writes the data file, then the meta file, creating each if missing and overwriting it
     * otherwise. The data string is parsed by fastjson; an empty result gives an empty data file,
     * otherwise pretty-printed JSON. The data is then cleared on the given object, so the meta
     * file, serialized by Jackson, carries no data content.
     */
    protected void write(File file, BaseFile baseFile) throws LcdpException {
        try {
            File fileOfMeta = new File(addMeta(file.getAbsolutePath()));
            Object jsonObject = JSONObject.parse(baseFile.getData());
            if (ToolUtil.isEmpty(jsonObject)) {
                FileUtils.writeStringToFile(file, "", "UTF-8", false);
            } else {
                FileUtils.writeStringToFile(file,
                        new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject)
                        , "UTF-8", false);
            }
            baseFile.setData(null);
            FileUtils.writeStringToFile(fileOfMeta,
                    new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(baseFile)
                    , "UTF-8", false);
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, file.getAbsolutePath());
        }
    }

    /**
     * Only overwrites an existing file: a missing one throws NOT_FOUND_FILE, so unlike write this
     * never creates a file. A null or empty object gives an empty file.
     */
    void writeSingleFile(File file, JSONObject jsonObject) throws LcdpException {
        try {

            if (!file.exists()) {
                throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FILE, file.getAbsolutePath());
            }
            if (ToolUtil.isEmpty(jsonObject)) {
                FileUtils.writeStringToFile(file, "", "UTF-8", false);
            } else {
                FileUtils.writeStringToFile(file,
                        new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject)
                        , "UTF-8", false);
            }
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, file.getAbsolutePath());
        }
    }

    /**
     * The meta file is read first and mapped to the type argument that the concrete subclass gives
     * BaseFileServiceImpl. If the path is a directory, no data is read and the returned object
     * holds only metadata; a missing meta or data file is reported as FILE_READ_FAIL.
     */
    private T readFileToObject(String absolutePath) throws LcdpException {
        try {
            File file = new File(absolutePath);
            File fileOfMeta = new File(addMeta(absolutePath));
            String info = FileUtils.readFileToString(fileOfMeta, "UTF-8");
            //noinspection unchecked
            T t = (T) JSON.parseObject(info, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            if (!file.isDirectory()) {
                String data = FileUtils.readFileToString(file, "UTF-8");
                t.setData(data);
            }
            return t;
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, absolutePath);
        }
    }

    /**
     * Wraps File.renameTo, which signals failure by returning false instead of throwing;
     * renameTwoFile uses that result to undo a half-finished rename.
     */
    protected boolean fixName(File oldFile, File newFile) {
        return oldFile.renameTo(newFile);
    }

    /**
     * Example: root "/proj" and relative "/app/a.json" join to "/proj//app/a.json"; separators
     * become the OS one and the doubled pair collapses, giving "/proj/app/a.json" on a "/" system.
     */
    String relativeToAbsolute(String relativePath, String rootPath) {
        return (rootPath + File.separator + relativePath).replace("/", File.separator).replace("\\", File.separator)
                .replace("//", File.separator).replace("\\\\", File.separator);
    }

    /**
     * Only separators are normalized here; doubled separators are not collapsed, unlike
     * relativeToAbsolute.
     */
    String addMeta(String absolutePath) {
        String real = absolutePath.replace("/", File.separator).replace("\\", File.separator);
        return real + ".meta";
    }

    /**
     * An empty id or "#" returns "", which callers join to the root; any other id missing from the
     * cache throws NOT_FOUND_ID_FILE.
     */
    private String getMetaPath(String id) throws LcdpException, IOException {
        if (!ToolUtil.isEmpty(id) && !("#").equals(id)) {
            String parentPath = fileMappingService.fileMappingCache().get(id);
            if (ToolUtil.isEmpty(parentPath)) {
                throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, id);
            }
            return ToolUtil.pathFomatterByOS(parentPath);
        }
        return "";
    }

    /**
     * Reads the stored meta as the runtime class of the new entity and compares names. For
     * WorkflowInfo the eName comparison alone decides, overriding the name check. Example: name
     * unchanged but eName changed from "a" to "b" gives true.
     */
    boolean justRename(BaseFile newBaseFile, File oldFile) throws LcdpException {
        boolean needRename = true;
        try {
            BaseFile baseFile = JSONObject.parseObject(FileUtils.readFileToString(oldFile, "UTF-8"), newBaseFile.getClass());
            if (newBaseFile.getName().equals(baseFile.getName())) {
                needRename = false;
            }
            if (newBaseFile instanceof WorkflowInfo && baseFile instanceof WorkflowInfo) {
                if (((WorkflowInfo) newBaseFile).geteName().equals(((WorkflowInfo) baseFile).geteName())) {
                    needRename = false;
                } else {
                    needRename = true;
                }
            }
            return needRename;
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, oldFile.getAbsolutePath());
        }

    }

    /**
     * Renames the pair to the name, or the eName for WorkflowInfo, inside the directory of the
     * entity's current parentId, so a changed parentId also relocates both files. Neither target
     * may exist yet.
     */
    void renameTwoFile(BaseFile baseFile, File file, File metaFile, String rootPath) throws LcdpException, IOException {
        String parentPath = "";
        if (!ToolUtil.isEmpty(baseFile.getParentId()) && !("#").equals(baseFile.getParentId())) {
            parentPath = getDataPath(baseFile.getParentId());
        }
        String name = baseFile.getName();
        if (baseFile instanceof WorkflowInfo) {
            name = ((WorkflowInfo) baseFile).geteName();
        }
        checkFileName(name, LcdpExceptionEnum.FILE_WRITE_FAIL);
        File newFile = new File(relativeToAbsolute(parentPath + File.separator + name + FileUtil.transFileSuffix(baseFile.getType()), rootPath));
        if (newFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, newFile.getAbsolutePath());
        }
        File newMetaFile = new File(newFile.getAbsolutePath() + ".meta");
        if (newMetaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, newMetaFile.getAbsolutePath());
        }
        if (!fixName(file, newFile)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, file.getAbsolutePath());
        }
        // The data file has already been renamed, so if the meta rename fails the data file is
        // renamed back to keep the pair together under one name.
        if (!fixName(metaFile, newMetaFile)) {
            fixName(newFile, file);
            throw new LcdpException(LcdpExceptionEnum.FILE_WRITE_FAIL, metaFile.getAbsolutePath());
        }
    }

    /**
     * The data path is the meta path with a trailing ".meta" removed; for an empty id or "#" both
     * are "".
     */
    String getDataPath(String id) throws LcdpException, IOException {
        return StrUtil.removeSuffix(getMetaPath(id), ".meta");
    }

    /**
     * A null name passes; only names containing a slash or backslash are refused, using the error
     * code the caller passes in.
     */
    private void checkFileName(String name, LcdpExceptionEnum error) throws LcdpException {
        if (name != null && (name.contains("/") || name.contains("\\"))) {
            throw new LcdpException(error, name);
        }
    }
}
