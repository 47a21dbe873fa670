/*
 * Keeps workflow diagrams as pairs of local files, a content file plus a sibling ".meta" JSON
 * file, and mirrors changes to a remote BPM model service over HTTP. Create, update, move and copy
 * resolve paths from ids under the project root, check that targets stay inside that root, write
 * or relocate both files together, and then evict the file-mapping cache so later id lookups see
 * the new layout. Update, fine-tune and move read the old metadata first to decide on renames or
 * to get the remote identity. Every remote call carries the tenant id and cipher from
 * BpmConfigReadService.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.util.BpmConfigReadService;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.WorkflowService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean only when ConditionNotSharedStorage matches, so this local-disk
 * variant exists only in that mode.
 */
@Service("WorkflowServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class WorkflowServiceImpl extends BaseFileServiceImpl<WorkflowInfo> implements WorkflowService {

    /**
     * 工作流模型
     */
    private static final String BPM_MODEL = "/godaxeModel/";

    /**
     * Supplies the base URL, tenant id and tenant cipher used by every remote request in this
     * class.
     */
    private BpmConfigReadService bpmConfigReadService;


    @Autowired
    public WorkflowServiceImpl(FileMappingService fileMappingService,
                               BpmConfigReadService bpmConfigReadService)
    {
        // The field is inherited from the base service; the cache evictions below use this
        // instance.
        this.fileMappingService = fileMappingService;
        this.bpmConfigReadService = bpmConfigReadService;
    }

    /**
     * 删除一个bpm图形文件
     * @param identity
     */
    @Override
    public void deleteBpmFile(String identity) {
        // Only asks the remote model service to delete the model with this identity; no local file
        // is touched here, and the response is ignored.
        Map<String, Object> map = new HashMap<>();
        map.put("identity", identity);
        execute(map, "deleteModel");
    }

    @Override
    public void createWorkflow(WorkflowInfo workflowInfo) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        String parentPath = "";
        // An empty parent id or "#" means the workflow sits directly under the project root, so
        // parentPath stays empty.
        if (!ToolUtil.isEmpty(workflowInfo.getParentId()) && !"#".equals(workflowInfo.getParentId())) {
            parentPath = getDataPath(workflowInfo.getParentId());
        }
        // The file name is eName plus the suffix FileUtil.transFileSuffix derives from the
        // workflow type, placed in the parent's data path.
        File file = new File(relativeToAbsolute(parentPath + File.separator + workflowInfo.geteName()
                + FileUtil.transFileSuffix(workflowInfo.getType()), rootPath));
        // The containment check runs before the existence checks, so a path that escapes the root
        // fails with NO_FILE even if something exists there.
        checkInsideRoot(file, rootPath, LcdpExceptionEnum.NO_FILE);
        if (file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, file.getAbsolutePath());
        }
        File metaFile = new File(file.getAbsolutePath() + ".meta");
        if (metaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, metaFile.getAbsolutePath());
        }

        // Eviction comes before the write, so the next mapping lookup rebuilds and includes the
        // new file.
        fileMappingService.fileMappingCacheEvict();
        write(file, workflowInfo);
    }

    @Override
    public void updateWorkFlowFile(WorkflowInfo workflowInfo) throws IOException, LcdpException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        // The diagram JSON must contain a "props" object, whose name is overwritten with eName so
        // the diagram and metadata agree.
        JSONObject object = JSON.parseObject(workflowInfo.getData());
        // 更新名称
        object.getJSONObject("props").put("name", workflowInfo.geteName());
        String path = getDataPath(workflowInfo.getId());
        File file = new File(relativeToAbsolute(path, rootPath));
        File metaFile = new File(addMeta(file.getAbsolutePath()));
        if (!file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        if (!metaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        // This must run before the meta file is overwritten, because checkRename compares against
        // the eName still stored there.
        boolean needRename = checkRename(workflowInfo, metaFile);
        // Both files are written under their current names first; a rename, if needed, moves the
        // freshly written files afterwards.
        writeSingleFile(file, object);
        // Clearing data keeps the diagram body out of the meta file, since it already lives in the
        // content file.
        workflowInfo.setData(null);
        writeSingleFile(metaFile, (JSONObject) JSONObject.toJSON(workflowInfo));
        if(needRename) {
            renameTwoWorkflowFile(workflowInfo, file, metaFile, rootPath);
        }
        fileMappingService.fileMappingCacheEvict();
    }


    @Override
    public SpeedCodeResponse<WorkflowInfo> adjustProcess(WorkflowInfo workflowInfo) throws IOException, LcdpException {
        // The request map is built now, while workflowInfo still carries its data, because
        // setData(null) below clears it.
        Map<String, Object> map = dealData(workflowInfo);
        JSONObject object = JSON.parseObject(workflowInfo.getData());
        // 更新名称
        object.getJSONObject("props").put("name", workflowInfo.geteName());
        String rootPath = speedCodeProperties.getProjectAndCodePath();
        String path = getDataPath(workflowInfo.getId());
        File file = new File(relativeToAbsolute(path, rootPath));
        File metaFile = new File(addMeta(file.getAbsolutePath()));
        if (!file.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        if (!metaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        boolean needRename = checkRename(workflowInfo, metaFile);
        // Same local steps as updateWorkFlowFile; by the time the remote updateProcess call runs,
        // both files are already rewritten and the cache evicted.
        writeSingleFile(file, object);
        workflowInfo.setData(null);
        writeSingleFile(metaFile, (JSONObject) JSONObject.toJSON(workflowInfo));
        if(needRename) {
            renameTwoWorkflowFile(workflowInfo, file, metaFile, rootPath);
        }
        fileMappingService.fileMappingCacheEvict();
        JSONObject jsonObject = executeSave(map, "updateProcess");
        SpeedCodeResponse<WorkflowInfo> speedCodeResponse = new SpeedCodeResponse<>();
        // A null body or a false "success" flag, including the synthetic one executeSave returns
        // when the tenant id cannot be read, becomes a response with code 500 and the remote
        // "msg".
        if (jsonObject == null || !jsonObject.getBooleanValue("success")) {
            speedCodeResponse.setErrorMsg("流程微调错误："+(jsonObject == null ? "" : jsonObject.get("msg")));
            speedCodeResponse.setErrorCode(500);
            return speedCodeResponse;
        }
        // On success a fresh, empty response is returned rather than the remote payload.
        return new SpeedCodeResponse<>();
    }


    @Override
    public void moveWorkFlow(String id, String parentId, String newName, String newDesc, String category) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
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
        File newMetaFile;
        JSONObject jsonObject;
        try {
            // The remote identity comes from the current meta file, so the remote name and
            // category are updated before any file moves.
            jsonObject = JSONObject.parseObject(FileUtils.readFileToString(metaFrom, "UTF-8"));
            // 调用接口更新中间件的数据。
            Map<String, Object> map = new HashMap<>();
            map.put("identity", jsonObject.get("identity"));
            map.put("name", newName);
            map.put("category", category);
            String result = execute(map, "updateMeta");
            Map<String, Object> resultMap = JSON.parseObject(result, Map.class);
            // Any code other than "200", compared as a string so numeric and text codes both
            // match, aborts before the local files move.
            if (!"200".equals(String.valueOf(resultMap.get("code")))) {
                throw new LcdpException(LcdpExceptionEnum.FILE_MOVE_FAIL, from.getAbsolutePath());
            }
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, from.getAbsolutePath());
        }

        // 原文件和新文件的筛选
        if (newDesc == null || "".equals(newDesc)) {
            try {
                FileUtils.moveFileToDirectory(from, to, false);
                FileUtils.moveFileToDirectory(metaFrom, to, false);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            newMetaFile = new File(to + File.separator + metaFrom.getName());
        } else {
            // The new name keeps the original extension: for "leave.json" the base name "leave" is
            // cut off, leaving ".json", and newDesc "trip" gives "trip.json".
            to = new File(relativeToAbsolute(parentPath + "/" + newDesc
                    + from.getName().substring(FilenameUtils.getBaseName(from.getName()).length()), rootPath));
            checkInsideRoot(to, rootPath, LcdpExceptionEnum.FILE_MOVE_FAIL);
            File metaTo = new File(to.getAbsolutePath() + ".meta");
            // Either target already existing aborts before anything moves, so the content and meta
            // files are not split across two names.
            if (to.exists() || metaTo.exists()) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            try {
                FileUtils.moveFile(from, to);
                FileUtils.moveFile(metaFrom, metaTo);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            newMetaFile = metaTo;
        }
        // 对源文件内基本信息的修改
        try {
            // parentId and category are always written, even when category is null; name and eName
            // change only when non-empty values were given.
            jsonObject.put("parentId", parentId);
            if (newName != null && !"".equals(newName)) {
                jsonObject.put("name", newName);
            }
            if (newDesc != null && !"".equals(newDesc)) {
                jsonObject.put("eName", newDesc);
            }
            jsonObject.put("category", category);
            // Jackson writes the fastjson object as a map, producing indented JSON.
            FileUtils.writeStringToFile(newMetaFile, new ObjectMapper().writerWithDefaultPrettyPrinter()
                    .writeValueAsString(jsonObject), "UTF-8");
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, from.getAbsolutePath());
        }
        fileMappingService.fileMappingCacheEvict();
    }

    @Override
    public String copyWorkFlow(String id, String parentId, String newId, String newName, String newDesc, String category) throws LcdpException, IOException {
        String rootPath = speedCodeProperties.getProjectAndCodePath();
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
        File newMetaFile;
        File newWfdFile;
        // 原文件和新文件的筛选
        if (newDesc == null || "".equals(newDesc)) {
            try {
                // preserveFileDate is false, so the copies get new modification times.
                FileUtils.copyFileToDirectory(from, to, false);
                FileUtils.copyFileToDirectory(metaFrom, to, false);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            newMetaFile = new File(to + File.separator + metaFrom.getName());
            newWfdFile = new File(to + File.separator + from.getName());

        } else {
            to = new File(relativeToAbsolute(parentPath + "/" + newDesc
                    + from.getName().substring(FilenameUtils.getBaseName(from.getName()).length()), rootPath));
            // The copy target is checked against the root only in the renaming branch, where
            // newDesc is part of the path.
            checkInsideRoot(to, rootPath, LcdpExceptionEnum.FILE_COPY_FAIL);
            File metaTo = new File(to.getAbsolutePath() + ".meta");
            if (to.exists() || metaTo.exists()) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            try {
                FileUtils.copyFile(from, to, false);
                FileUtils.copyFile(metaFrom, metaTo, false);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, from.getAbsolutePath());
            }
            newMetaFile = metaTo;
            newWfdFile = to;
        }

        // 对新文件内基本信息的修改
        try {
            JSONObject jsonObject = JSONObject.parseObject(FileUtils.readFileToString(newMetaFile, "UTF-8"));
            jsonObject.put("parentId", parentId);
            jsonObject.put("id", newId);
            // The new identity is "key-" followed by a 17-digit timestamp down to milliseconds,
            // and it goes into both the meta file and the diagram's props.
            String date = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            String processKey = "key-" + date;
            jsonObject.put("identity", processKey);
            if (newName != null && !"".equals(newName)) {
                jsonObject.put("name", newName);
            }
            if (newDesc != null && !"".equals(newDesc)) {
                jsonObject.put("eName", newDesc);
            }
            // Unlike moveWorkFlow, category is overwritten only when non-empty, so a blank value
            // keeps the copied category.
            if (category != null && !"".equals(category)) {
                jsonObject.put("category", category);
            }
            FileUtils.writeStringToFile(newMetaFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject), "UTF-8");
            JSONObject wfdJsonObject = JSONObject.parseObject(FileUtils.readFileToString(newWfdFile, "UTF-8"));
            // The copied diagram must contain a "props" object, or the identity update fails.
            JSONObject props = (JSONObject) wfdJsonObject.get("props");
            props.put("identity", processKey);
            FileUtils.writeStringToFile(newWfdFile, new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(wfdJsonObject), "UTF-8");
            fileMappingService.fileMappingCacheEvict();
            // The caller receives the generated key, which the remote model service has not been
            // told about here.
            return processKey;
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, from.getAbsolutePath());
        }

    }



    private boolean checkRename(WorkflowInfo newBaseFile, File oldFile) throws LcdpException {
        // Returns false only when the new eName equals the one stored in the old meta file; a null
        // new eName throws on equals.
        boolean needRename = true;
        try {
            WorkflowInfo baseFile = JSONObject.parseObject(FileUtils.readFileToString(oldFile, "UTF-8"), WorkflowInfo.class);
            if(newBaseFile.geteName().equals(baseFile.geteName())) {
                needRename = false;
            }
            return needRename;
        } catch (IOException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, oldFile.getAbsolutePath());
        }
    }

    private void renameTwoWorkflowFile(WorkflowInfo workflowInfo, File file, File metaFile, String rootPath) throws LcdpException, IOException {
        String parentPath = "";
        if (!ToolUtil.isEmpty(workflowInfo.getParentId()) && !"#".equals(workflowInfo.getParentId())) {
            parentPath = getDataPath(workflowInfo.getParentId());
        }
        // The new name follows the same eName-plus-type-suffix rule as createWorkflow, so renaming
        // happens whenever eName changes.
        File newFile = new File(rootPath + parentPath + File.separator + workflowInfo.geteName()
                + FileUtil.transFileSuffix(workflowInfo.getType()));
        checkInsideRoot(newFile, rootPath, LcdpExceptionEnum.NO_FILE);
        if (newFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, newFile.getAbsolutePath());
        }
        File newMetaFile = new File(newFile.getAbsolutePath() + ".meta");
        if (newMetaFile.exists()) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, newMetaFile.getAbsolutePath());
        }
        // Both targets are checked for existence before either rename, so neither file is renamed
        // if the other's name is taken.
        fixName(file,newFile);
        fixName(metaFile,newMetaFile);
    }

    private void checkInsideRoot(File file, String rootPath, LcdpExceptionEnum error) throws LcdpException {
        try {
            // Canonical paths resolve ".." segments and symlinks before comparing.
            String base = new File(rootPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Comparing against base plus a separator stops sibling folders from passing: with
            // root "/data/proj", "/data/project2/x" fails while "/data/proj/x" passes.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // The root itself is accepted as a target.
            if (!target.equals(base) && !target.startsWith(prefix)) {
                throw new LcdpException(error, file.getAbsolutePath());
            }
        } catch (IOException e) {
            // An I/O error while resolving paths is reported with the caller's error code, the
            // same as a path outside the root.
            throw new LcdpException(error, file.getAbsolutePath());
        }
    }


    // 执行相关接口
    private String execute(Map<String, Object> map, String url) {
        // The caller's map gains the tenant fields in place before being sent.
        map.put("tenantId", bpmConfigReadService.getTenantId());
        map.put("tenantCipher", bpmConfigReadService.getTenantCipher());
        // The URL is the configured base URL, then "/godaxeModel/", then the operation name, for
        // example ".../godaxeModel/deleteModel".
        String finalUrl = bpmConfigReadService.getUrl() + BPM_MODEL + url;
        // 执行请求
        return HttpUtil.get(finalUrl, map);
    }

    // 处理bpm的相应参数
    private Map<String, Object> dealData(WorkflowInfo workflowInfo) {
        // The JSONObject is returned as the map, so executeSave adds tenant fields to these same
        // entries.
        JSONObject object = new JSONObject();
        object.put("id", workflowInfo.getId());
        object.put("data", workflowInfo.getData());
        object.put("desc", workflowInfo.getDesc());
        object.put("name", workflowInfo.getName());
        object.put("type", workflowInfo.getType());
        object.put("modelId", workflowInfo.getModelId());
        object.put("identity", workflowInfo.getIdentity());
        object.put("procDefId", workflowInfo.getProcDefId());
        object.put("category", workflowInfo.getCategory());
        return object;
    }

    private JSONObject executeSave(Map<String, Object> object, String url) {
        // 加入租户id，获取失败时返回错误信息
        try {
            // Only getTenantId is guarded; a RuntimeException here turns into a failure object
            // with success false instead of propagating.
            object.put("tenantId", bpmConfigReadService.getTenantId());
        } catch (RuntimeException e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", false);
            jsonObject.put("msg", "BASE未登录，无法获取租户信息");
            return jsonObject;
        }
        // 添加租户密文
        object.put("tenantCipher", bpmConfigReadService.getTenantCipher());
        String finalUrl = bpmConfigReadService.getUrl() + BPM_MODEL + url;
        // 执行请求
        String result = HttpRequest.put(finalUrl).form(object).execute().body();
        // The body is parsed as JSON; an empty body gives null, which adjustProcess handles as a
        // failure.
        return JSON.parseObject(result, JSONObject.class);
    }



}
