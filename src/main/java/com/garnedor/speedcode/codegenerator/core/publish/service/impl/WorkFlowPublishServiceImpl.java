/*
 * Publishes a workflow: it loads the workflow by id, runs back-end callback publishing for it,
 * sends its fields to the BPM designer's saveAndPublish endpoint, and on success generates code
 * for the returned process definition key. The generated activity list then goes through
 * backPublishService for the visitor-code step, and those results become the response data.
 * Failures at the BPM save or code-generation stage come back as a SpeedCodeResponse with error
 * code 500 instead of as exceptions.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.util.BpmConfigReadService;
import com.garnedor.speedcode.codegenerator.core.publish.service.BackPublishService;
import com.garnedor.speedcode.codegenerator.core.publish.service.WorkFlowPublishService;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.WorkflowInfo;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.file.fileoperate.service.WorkflowService;
import com.garnedor.speedcode.workflow.codegenerator.service.CodeGeneratorService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkFlowPublishServiceImpl implements WorkFlowPublishService {
    private WorkflowService workflowService;
    private CodeGeneratorService codeGeneratorService;
    private FileMappingService fileMappingService;
    private BpmConfigReadService bpmConfigReadService;

    /**
     * Path segment placed between the configured BPM base URL and the endpoint name, giving
     * getUrl() + /godaxeModel/ + saveAndPublish.
     */
    private final static String GOD_AXE_MODEL= "/godaxeModel/";
    private final BackPublishService backPublishService;
    @Autowired
    public WorkFlowPublishServiceImpl(WorkflowService workflowService, CodeGeneratorService codeGeneratorService, FileMappingService fileMappingService, BackPublishService backPublishService, BpmConfigReadService bpmConfigReadService){
        this.workflowService=workflowService;
        this.codeGeneratorService=codeGeneratorService;
        this.fileMappingService=fileMappingService;
        this.backPublishService=backPublishService;
        this.bpmConfigReadService = bpmConfigReadService;
    }

    @Override
    public SpeedCodeResponse<Object> publish(String id) throws IOException, LcdpException {
        WorkflowInfo workflowInfo = workflowService.get(id);
        //执行按钮/流程/事件连线后端文件的回调操作
        backPublishService.publishBackCode(workflowInfo);
        // dealData builds the form map and executeSave adds tenant credentials to it before the
        // PUT; a null or unsuccessful reply falls through to the error branch at the end.
        JSONObject jsonObject  = executeSave(dealData(workflowInfo), "saveAndPublish"); //绘图器回调保存接口
        SpeedCodeResponse<Object> speedCodeResponse = new SpeedCodeResponse<>();
        if(jsonObject != null && jsonObject.getBooleanValue("success")){
            // On success the msg field carries the process definition key, which, with the
            // workflow's eName and the data path resolved from its parent id, drives code
            // generation.
            String processDefKey = jsonObject.get("msg").toString();
            List<Map<String,String>> result = codeGeneratorService.codeGeneration(processDefKey,workflowInfo.geteName(),fileMappingService.getDataPath(workflowInfo.getParentId()));
            // A null result is reported as a data source with a broken variable link; by this
            // point the BPM side has already accepted the save, so only code generation is
            // reported as failed.
            if(result==null){
                speedCodeResponse.setErrorMsg("工作流生成代码时出错：存在变量关联异常的数据源");
                speedCodeResponse.setErrorCode(500);
                return speedCodeResponse;
            }
            //执行按钮、事件连线所配置的后端回调执行
            List<GenCodeResult> genCodeResult = backPublishService.publishBpmActivityVisitorCode(result);
            // Success returns a fresh response whose data is the generated results, with no error
            // fields set.
            SpeedCodeResponse<Object> genResult = new SpeedCodeResponse<>();
            genResult.setData(genCodeResult);
            return genResult;
        }
        // A null reply is reported with an empty message instead of failing on jsonObject.get.
        speedCodeResponse.setErrorMsg("保存并发布时出错："+(jsonObject == null ? "" : jsonObject.get("msg")));
        speedCodeResponse.setErrorCode(500);
        return speedCodeResponse;
    }

    /**
     * 绘图器保存
     */
    private JSONObject executeSave(Map<String, Object> object, String url) {
        try {
            // Tenant id and cipher must both be present before BPM is called; if either is null, a
            // reply shaped like a BPM failure is returned, so publish handles it uniformly.
            if (bpmConfigReadService.getTenantId() == null || bpmConfigReadService.getTenantCipher() == null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", false);
                jsonObject.put("msg", "该租户尚未关联工作流租户");
                return jsonObject;
            }
        } catch (RuntimeException e) {
            // A RuntimeException while reading tenant data is treated as no BASE login and is also
            // converted into a success=false reply.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "BASE未登录，无法获取租户信息");
            jsonObject.put("success", false);
            return jsonObject;
        }
        // The credentials are written into the caller's map, so the map built by dealData is
        // modified in place.
        object.put("tenantId",bpmConfigReadService.getTenantId());
        object.put("tenantCipher", bpmConfigReadService.getTenantCipher());

        String finalUrl = bpmConfigReadService.getUrl() + GOD_AXE_MODEL + url;
        // Sends the map as form fields in an HTTP PUT and reads the body synchronously; the body
        // is parsed into a JSON object expected to hold success and msg.
        String result = HttpRequest.put(finalUrl).form(object).execute().body();
        return  (JSONObject) JSON.parseObject(result, JSONObject.class);
    }

    private Map<String, Object> dealData(WorkflowInfo workflowInfo) {
        // JSONObject implements Map, so it serves directly as the form-field map; nine workflow
        // fields are copied under fixed keys.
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
}
