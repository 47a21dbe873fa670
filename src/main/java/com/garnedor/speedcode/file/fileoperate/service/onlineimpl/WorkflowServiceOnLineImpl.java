/*
 * Keeps workflow data files and their ".meta" companions in shared storage and syncs them with a
 * remote BPM model service. Create, update and adjust resolve paths through the base class and
 * write the data. Update and adjust rename the data and meta files together when the stored name
 * no longer matches eName plus the type's suffix. Move first asks the BPM service to update the
 * meta model, then renames both files and rewrites the meta JSON. Copy duplicates both files under
 * a new id with a fresh identity. Each BPM call adds the tenant id and cipher and targets the
 * configured URL plus "/godaxeModel/" plus an action name.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.util.BpmConfigReadService;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.WorkflowService;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FilenameUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * 流程文件处理的业务类--在线代码项目
 */
@Service("WorkflowServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class WorkflowServiceOnLineImpl extends BaseFileServiceOnLineImpl<WorkflowInfo> implements WorkflowService {

    @Resource
    private SpeedCodeProperties speedCodeProperties;

    /**
     * 流程 URL
     */
    private static final String BPM_MODEL = "/godaxeModel/";

    /**
     * Supplies the tenant id, tenant cipher and base URL used by both execute and executeSave.
     */
    @Resource
    private BpmConfigReadService bpmConfigReadService;

    /**
     * Only the remote model is asked to delete, by its identity, through a GET to "deleteModel";
     * no storage file is removed here and the reply text is not read.
     */
    @Override
    public void deleteBpmFile(String identity) {
        Map<String, Object> map = new HashMap<>(8);
        map.put("identity", identity);
        execute(map, "deleteModel");
    }

    @Override
    public void createWorkflow(WorkflowInfo workflowInfo) throws LcdpException {
        // The name is checked before any path is built, so a name with a separator, "." or ".."
        // never reaches storage; a null name passes this check.
        checkFileName(workflowInfo.geteName(), LcdpExceptionEnum.FILE_READ_FAIL);

        // With an empty parent id, parentPath stays "" and relativeToAbsolute gets no parent
        // directory.
        String parentPath = "";
        if (!ToolUtil.isEmpty(workflowInfo.getParentId())) {
            parentPath = getDataPath(workflowInfo.getParentId());
        }
        String path = relativeToAbsolute(workflowInfo.geteName() + FileUtil.transFileSuffix(workflowInfo.getType()), parentPath);

        // 验证文件路径
        if (Boolean.TRUE.equals(storageService.existsByPath(path).getData())) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, path);
        }
        // The data file and its meta file must both be absent; if either exists the method throws
        // before anything is written.
        String metaPath = path + ".meta";
        if (Boolean.TRUE.equals(storageService.existsByPath(metaPath).getData())) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, metaPath);
        }

        write(path, workflowInfo);
    }

    /**
     * 更新流程文件
     *
     * @param workflowInfo 流程信息
     * @throws IOException 文件异常
     */
    @Override
    public void updateWorkFlowFile(WorkflowInfo workflowInfo) throws IOException, LcdpException {
        // 更新流程名称
        String data = workflowInfo.getData();
        // The data must parse to an object with a "props" object, or the next line fails; the file
        // name is copied into props.name so the stored JSON carries it.
        JSONObject dataInfo = JSON.parseObject(data);
        dataInfo.getJSONObject("props").put("name", workflowInfo.geteName());
        workflowInfo.setData(dataInfo.toJSONString());

        // The store's remote root, used by renameTwoWorkflowFile as the parent when the workflow
        // has no parent id.
        String localPath = resourcePathService.projectStoreCode().getRemotePath();
        String path = getDataPath(workflowInfo.getId());
        String metaPath = addMeta(path);
        // 验证文件路径
        if (!Boolean.TRUE.equals(storageService.existsByPath(path).getData())) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        // 验证元文件路径
        if (!Boolean.TRUE.equals(storageService.existsByPath(metaPath).getData())) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        // 判断是否需要重命名
        boolean needRename = checkRename(workflowInfo);
        // The new content is written at the old path first and the rename follows; if the rename
        // target already exists, the exception comes after this write, so the new content stays
        // under the old name.
        write(path, workflowInfo);
        // 重命名流程文件
        if (needRename) {
            renameTwoWorkflowFile(workflowInfo, path, metaPath, localPath);
        }
    }

    /**
     * 流程微调
     * @param workflowInfo 流程信息
     */
    @Override
    public SpeedCodeResponse<WorkflowInfo> adjustProcess(WorkflowInfo workflowInfo) throws IOException, LcdpException {
        // Built before props.name is overwritten below, so the BPM service receives the data
        // exactly as the caller sent it.
        Map<String, Object> map = dealData(workflowInfo);
        // 更新流程名称
        String data = workflowInfo.getData();
        JSONObject dataInfo = JSON.parseObject(data);
        dataInfo.getJSONObject("props").put("name", workflowInfo.geteName());
        workflowInfo.setData(dataInfo.toJSONString());

        String localPath = resourcePathService.projectStoreCode().getRemotePath();
        String path = getDataPath(workflowInfo.getId());
        String metaPath = addMeta(path);
        // 验证文件路径
        if (!Boolean.TRUE.equals(storageService.existsByPath(path).getData())) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        // 验证元文件路径
        if (!Boolean.TRUE.equals(storageService.existsByPath(metaPath).getData())) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_ID_FILE, workflowInfo.getId());
        }
        // 判断是否需要重命名
        boolean needRename = checkRename(workflowInfo);
        // Storage is written and renamed before the BPM call, so a BPM failure reported below
        // leaves these storage changes in place.
        write(path, workflowInfo);
        // 重命名流程文件
        if (needRename) {
            renameTwoWorkflowFile(workflowInfo, path, metaPath, localPath);
        }
        // Sent as a form-encoded PUT to "updateProcess"; a tenant lookup failure arrives here as a
        // reply whose "success" is false.
        JSONObject jsonObject = executeSave(map, "updateProcess");
        SpeedCodeResponse<WorkflowInfo> response = new SpeedCodeResponse<>();
        // An empty reply, or one without a true "success", is an error. Its "msg" is copied into
        // the error text.
        if (jsonObject == null || !jsonObject.getBooleanValue("success")) {
            // With a null reply the message ends after the prefix; otherwise the reply's "msg" is
            // appended, even when it is null.
            response.setErrorMsg("流程微调错误：" + (jsonObject == null ? "" : jsonObject.get("msg")));
            response.setErrorCode(500);
            return response;
        }
        // Success returns a new empty response, not the updated workflowInfo.
        return new SpeedCodeResponse<>();
    }

    /**
     * 移动流程文件
     * @param id 被移动的流程 id
     * @param parentId 新的父级 id
     * @param newName 文件新名称
     * @param newDesc 文件新描述
     * @param category 文件新文件夹
     * @throws LcdpException 业务异常
     */
    @Override
    public void moveWorkFlow(String id, String parentId,
                             String newName, String newDesc, String category) throws LcdpException, IOException {
        // The new name may not contain separators and may not be "." or ".."; null or empty means
        // keep the old name.
        checkFileName(newName, LcdpExceptionEnum.FILE_MOVE_FAIL);
        String oldJsonPath = getDataPath(id);
        String oldMetaPath = getMetaPath(id);
        String parentPath = getDataPath(parentId);

        String oldJsonName = removeMeta(getFileName(id));

        boolean result = true;
        // When newName is null or empty, the file keeps its old name, taken from the meta file
        // name with ".meta" removed; a new name keeps the old suffix.
        String newPath = parentPath + File.separator + oldJsonName;
        if (newName != null && !"".equals(newName)) {
            // The suffix is everything after the base name, so "flow.wfd" moved with newName
            // "next" gives parentPath + separator + "next.wfd".
            newPath = parentPath + File.separator + newName + oldJsonName.substring(FilenameUtils.getBaseName(oldJsonName).length());
        }
        // The current meta JSON is read by id; its "identity" is the key the BPM service uses for
        // this model.
        JSONObject metaModelJson = JSON.parseObject(new String(storageService.downloadByUuid(CategoryEnum.META, id).getData()));
        Map<String, Object> map = new HashMap<>();
        // 更新流程元模型
        map.put("identity", metaModelJson.get("identity"));
        // The raw newName is sent even when null or empty, although the stored files then keep
        // their old name.
        map.put("name", newName);
        map.put("category", category);
        String execute = execute(map, "updateMeta");
        Map<String, Object> jsonObject = JSON.parseObject(execute, Map.class);
        // The code is compared as text, so both a numeric 200 and the string "200" pass; any other
        // code stops the move before storage is touched.
        String code = String.valueOf((jsonObject.get("code")));
        if (!"200".equals(code)) {
            throw new LcdpException(LcdpExceptionEnum.FILE_MOVE_FAIL, oldMetaPath);
        }

        // 移动流程文件
        result = (boolean) storageService.rename(oldJsonPath, newPath, false).getData();
        if (!result) {
            throw new LcdpException(LcdpExceptionEnum.FILE_MOVE_FAIL, oldJsonPath);
        }

        // 移动元模型文件
        result = (boolean) storageService.rename(oldMetaPath, newPath + ".meta", false).getData();
        if (!result) {
            throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, oldMetaPath);
        }
        // wfm文件数据更新
        metaModelJson.put("parentId", parentId);
        if (newName != null && !"".equals(newName)) {
            metaModelJson.put("name", newName);
        }
        if (newDesc != null && !"".equals(newDesc)) {
            metaModelJson.put("eName", newDesc);
        }
        metaModelJson.put("category", category);
        try {
            // The edited meta JSON is pretty-printed with Jackson and stored under the same id at
            // its new path; a serialization error is reported as FILE_READ_FAIL.
            storageService.uploadByUuid(CategoryEnum.META, id, newPath + ".meta",
                    new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(metaModelJson).getBytes(), false);
        } catch (JsonProcessingException e) {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath + ".meta");
        }
    }

    /**
     * 复制流程文件
     * @param id 被复制的流程 id
     * @param parentId 新的父级 id
     * @param newId 文件新id
     * @param newName 文件新名称
     * @param newDesc 文件新描述
     * @param category 文件新文件夹
     * @throws LcdpException 业务异常
     */
    @Override
    public String copyWorkFlow(String id, String parentId, String newId,
                             String newName, String newDesc, String category) throws LcdpException, IOException {
        checkFileName(newName, LcdpExceptionEnum.FILE_COPY_FAIL);
        String oldMetaPath = getMetaPath(id);
        String parentPath = getDataPath(parentId);

        // The copy keeps the source's file suffix, which newPath reuses below when a new name is
        // given.
        String oldJsonName = removeMeta(getFileName(id));

        boolean result = true;
        String newPath = parentPath + File.separator + oldJsonName;
        if (newName != null && !"".equals(newName)) {
            newPath = parentPath + File.separator + newName + oldJsonName.substring(FilenameUtils.getBaseName(oldJsonName).length());
        }
        // 验证通过,复制流程文件
        byte[] dataJsonContent = storageService.downloadByUuid(CategoryEnum.JSON, id).getData();
        if (dataJsonContent != null) {
            result = (boolean) storageService.uploadByUuid(CategoryEnum.JSON, newId, newPath, dataJsonContent, false).getData();
            if (!result) {
                throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, newPath);
            }
            // 复制元模型文件
            byte[] metaModelJsonContent = storageService.downloadByUuid(CategoryEnum.META, id).getData();
            if (metaModelJsonContent != null) {
                // A failed meta upload is reported with the source meta path, while a failed data
                // upload reports the new path.
                result = (boolean) storageService.uploadByUuid(CategoryEnum.META, newId, newPath + ".meta", metaModelJsonContent, false).getData();
                if (!result) {
                    throw new LcdpException(LcdpExceptionEnum.FILE_COPY_FAIL, oldMetaPath);
                }
                // wfm文件数据更新
                JSONObject metaModelJson = JSON.parseObject(new String(storageService.downloadByUuid(CategoryEnum.META, newId).getData()));
                metaModelJson.put("parentId", parentId);
                // id改变
                metaModelJson.put("id", newId);

                // identity改变
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                String format = sdf.format(new Date());
                String key = "key-" + format;
                metaModelJson.put("identity", key);


                if (newName != null && !"".equals(newName)) {
                    metaModelJson.put("name", newName);
                }
                if (newDesc != null && !"".equals(newDesc)) {
                    metaModelJson.put("eName", newDesc);
                }
                // Unlike moveWorkFlow, category is only replaced when it is non-empty.
                if (category != null && !"".equals(category)) {
                    metaModelJson.put("category", category);
                }

                // wfd文件数据更新
                JSONObject wfdJsonObject = JSON.parseObject(new String(storageService.downloadByUuid(CategoryEnum.JSON, newId).getData()));
                // The copied data must hold a "props" object; its identity is set to the same key
                // as the meta file so the two stay linked.
                JSONObject props = (JSONObject) wfdJsonObject.get("props");
                props.put("identity", key);

                // Both rewrites reuse newId and newPath and overwrite the first uploads; their
                // results are not checked here.
                try {
                    storageService.uploadByUuid(CategoryEnum.META, newId, newPath + ".meta",
                            new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(metaModelJson).getBytes(), false);
                    storageService.uploadByUuid(CategoryEnum.JSON, newId, newPath,
                            new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(wfdJsonObject).getBytes(), false);
                } catch (JsonProcessingException e) {
                    throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath + ".meta");
                }
                // The caller receives the generated identity, not the new id or path.
                return key;
            } else {
                throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath);
            }
        } else {
            throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, newPath);
        }
    }

    /**
     * 判重进行重命名
     */
    private boolean checkRename(WorkflowInfo workflowInfo) throws LcdpException, IOException {
        // 判断是否需要重命名
        boolean needRename = false;
        // The expected name is eName plus the type's suffix, the same form createWorkflow uses.
        String newFileName = workflowInfo.geteName() + FileUtil.transFileSuffix(workflowInfo.getType());
        String path = getDataPath(workflowInfo.getId());
        String parentPath = getDataPath((workflowInfo.getParentId()));
        // Strips the parent path and every slash or backslash to leave the bare stored name, e.g.
        // path "x/dir/f.wfd" with parent "x/dir" gives "f.wfd". Any rename is decided by comparing
        // this with eName and the type's suffix.
        String oldFileName = path.replace(parentPath, "").replace("\\", "").replace("/", "");
        if (!newFileName.equals(oldFileName)) {
            needRename = true;
        }
        return needRename;
    }

    /**
     * 重命名流程文件
     */
    private void renameTwoWorkflowFile(WorkflowInfo workflowInfo, String path, String metaPath, String localPath)
            throws LcdpException, IOException {
        // The new name is checked here as well, because it is turned into a path below.
        checkFileName(workflowInfo.geteName(), LcdpExceptionEnum.FILE_MOVE_FAIL);
        String parentPath = localPath;
        // A parent id of "#" is treated as the root, the same as an empty one; a parent's data
        // path already starts with the store's remote root.
        if (!ToolUtil.isEmpty(workflowInfo.getParentId()) && !"#".equals(workflowInfo.getParentId())) {
            parentPath = getDataPath(workflowInfo.getParentId());
        }
        // The rename target sits directly under the parent's data path, or under the store root
        // for a root-level workflow.
        String newWorkflowPath = parentPath + File.separator + workflowInfo.geteName() + FileUtil.transFileSuffix(workflowInfo.getType());
        if (Boolean.TRUE.equals(storageService.existsByPath(newWorkflowPath).getData())) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, newWorkflowPath);
        }
        String newMetaPath = newWorkflowPath + ".meta";
        if (Boolean.TRUE.equals(storageService.existsByPath(newMetaPath).getData())) {
            throw new LcdpException(LcdpExceptionEnum.FILE_ALREADY_EXIST, newMetaPath);
        }
        // Both targets are checked before either rename, so an existing target stops both; the
        // boolean results of these renames are not read.
        storageService.rename(path, newWorkflowPath, false);
        storageService.rename(metaPath, newMetaPath, false);
    }

    /**
     * 校验文件名不含路径分隔符或上级目录引用
     */
    private static void checkFileName(String name, LcdpExceptionEnum error) throws LcdpException {
        // Only the exact names "." and ".." are rejected, so a name such as "a..b" passes, and so
        // does null.
        if (name != null && (name.contains("/") || name.contains("\\") || ".".equals(name) || "..".equals(name))) {
            throw new LcdpException(error, name);
        }
    }

    /**
     * The caller's map is changed in place by adding the tenant fields, then all of its entries
     * are sent as query parameters of a GET; the raw reply body is returned.
     */
    private String execute(Map<String, Object> map, String url) {
        map.put("tenantId", bpmConfigReadService.getTenantId());
        map.put("tenantCipher", bpmConfigReadService.getTenantCipher());
        String urlStr = bpmConfigReadService.getUrl() + BPM_MODEL + url;
        return HttpUtil.get(urlStr, map);
    }

    /**
     * 处理流程微调发送流程平台参数
     * @param workflowInfo 流程需要的参数
     */
    private Map<String, Object> dealData(WorkflowInfo workflowInfo) {
        // A JSONObject is also a Map, so it can go straight to executeSave; note that "name" comes
        // from getName, not eName.
        JSONObject obj = new JSONObject();
        obj.put("id", workflowInfo.getId());

        obj.put("data", workflowInfo.getData());

        obj.put("desc", workflowInfo.getDesc());

        obj.put("name", workflowInfo.getName());

        // 文件type
        obj.put("type", workflowInfo.getType());

        obj.put("modelId", workflowInfo.getModelId());

        obj.put("identity", workflowInfo.getIdentity());

        obj.put("procDefId", workflowInfo.getProcDefId());

        obj.put("category", workflowInfo.getCategory());

        return obj;
    }

    /**
     * Only a failure to read the tenant id is caught and turned into a reply with "success" false;
     * failures reading the cipher or URL, or in the HTTP call, propagate to the caller.
     */
    private JSONObject executeSave(Map<String, Object> map, String url) {
        try {
            map.put("tenantId", bpmConfigReadService.getTenantId());
        } catch (RuntimeException e) {
            JSONObject fail = new JSONObject();
            fail.put("success", false);
            fail.put("msg", "BASE未登录，无法获取租户信息");
            return fail;
        }
        map.put("tenantCipher", bpmConfigReadService.getTenantCipher());
        String urlStr = bpmConfigReadService.getUrl() + BPM_MODEL + url;
        // The map is sent as a form-encoded PUT body, and the reply body is parsed as a JSON
        // object for adjustProcess to check.
        String body = HttpRequest.put(urlStr).form(map).execute().body();
        return JSON.parseObject(body, JSONObject.class);
    }
}
