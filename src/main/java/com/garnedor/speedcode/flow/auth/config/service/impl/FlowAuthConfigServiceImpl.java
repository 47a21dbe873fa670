/*
 * Stores and reads workflow permission rows for each form through MyBatis-Plus query wrappers.
 * Saving turns the page state sent in the request into one FlowAuth per state entry.
 * conditionParam reads the process key, task node key and form type from each entry's condition,
 * and the instance lists become JSON columns. Existing rows for the same form, form type and
 * process key are deleted, and the new set is then batch-saved in one transaction. Reads filter by
 * form name, or by a form id resolved to it, plus process key and form type. When a node's
 * settings change, a business log entry names the changed nodes.
 */
package com.garnedor.speedcode.flow.auth.config.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garnedor.hussar.common.log.BussinessLogService;
import com.garnedor.hussar.core.shiro.BaseShiroKit;
import com.garnedor.hussar.core.shiro.ShiroUser;
import com.garnedor.hussar.core.util.DateUtil;
import com.garnedor.speedcode.codegenerator.core.component.CommonState;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionItem;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionParam;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.flow.auth.config.dao.FlowAuthConfigMapper;
import com.garnedor.speedcode.flow.auth.config.model.FlowAuth;
import com.garnedor.speedcode.flow.auth.config.service.FlowAuthConfigService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FlowAuthConfigServiceImpl extends ServiceImpl<FlowAuthConfigMapper, FlowAuth> implements FlowAuthConfigService {

    /**
     * Receives one entry for each successful save in which at least one task node changed.
     */
    @Resource
    private BussinessLogService businessLog;

    @Resource
    private RepositoryService repositoryService;


    @Override
    public List<FlowAuth> getAllAuthConfigs(String formName,String processKey,String formType,String taskDefinitionKey) {
        QueryWrapper<FlowAuth> flowAuthWrapper = new QueryWrapper<>();
        // Both the form-name and the process-key filters apply only when processKey is non-empty;
        // the controller only calls this with a non-empty one.
        flowAuthWrapper.eq(ToolUtil.isNotEmpty(processKey),"FORM_NAME",formName);
        flowAuthWrapper.eq(ToolUtil.isNotEmpty(processKey),"PROCESS_DEFINITION_KEY",processKey);

        // Translates the request's form type to the stored code: "2" becomes "1", "0" becomes "2",
        // and empty or null falls back to "2". The checks run in this order, so a value just
        // changed to "1" is not remapped again.
        if ("2".equals(formType)){
            formType = "1";
        }
        if ("0".equals(formType)){
            formType = "2";
        }
        String formTypeStr = ToolUtil.isNotEmpty(formType) ? formType : "2";
        flowAuthWrapper.eq("FORM_TYPE",formTypeStr);
        // With a task key the matching rows are returned as stored; without one, the rows of every
        // node for the form, process and form type come back.
        if (ToolUtil.isNotEmpty(taskDefinitionKey)){
            flowAuthWrapper.eq("TASK_DEFINITION_KEY",taskDefinitionKey);
            return list(flowAuthWrapper);
        }else {
            List<FlowAuth> list = list(flowAuthWrapper);
            if (list.size() > 0){
                for (int i = 0;i < list.size(); i++){
                    // Rows with a null or empty task key are returned with ""; the change is made
                    // to the in-memory entities only and nothing is written back.
                    if (ToolUtil.isEmpty(list.get(i).getTaskDefinitionKey())){
                        list.get(i).setTaskDefinitionKey("");
                    }
                }
            }
            return list;
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SpeedCodeResponse<Void> saveAuthConfigs(Map<String, Object> paramMap) throws LcdpException {

        // The pageState value is round-tripped through JSON to turn the map structure that arrived
        // in the request into typed CommonState objects, one per entry.
        Map<String, CommonState> pageState = (Map<String, CommonState>) JSON.parseObject(JSON.toJSONString(paramMap.get("pageState")),
                new TypeReference<HashMap<String, CommonState>>(){});
        SpeedCodeResponse<Void> speedCodeResponse = new SpeedCodeResponse<>();
        List<FlowAuth> insertAuth = new ArrayList<>();
        String formId = (String) paramMap.get("formId");

        FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
        // Rows are stored under the page name resolved from formId, not under formId itself.
        String pageNameWithModule = fileMappingService.getCamelFileNameWithModule(formId);

        // alterFlag records whether the current entry differs from its stored row; it is reset
        // after each entry that has instances.
        boolean alterFlag = false;
        String processName = ToolUtil.isNotEmpty(paramMap.get("processName")) ? (String) paramMap.get("processName") : "";
        List<String> taskName = new ArrayList<>();
        // Deletes are collected here and run only after the loop. Each delete ignores the task
        // key, so running one inside the loop would remove the stored rows that a later entry for
        // the same form, form type and process still needs to compare against.
        List<QueryWrapper<FlowAuth>> removeWrappers = new ArrayList<>();
        for (Map.Entry<String, CommonState> entry : pageState.entrySet()) {
            // If the condition has no doneListIdentification, formType stays "" and the delete
            // below matches a null FORM_TYPE.
            String formType = "";
            String processDefinitionKey = "";
            CommonState state = entry.getValue();
            FlowAuth curFlowAuth = new FlowAuth();
            curFlowAuth.setFormName(pageNameWithModule);

            // The result may lack any of its three keys; a missing processDefinitionKey leaves
            // null, which then goes both into the entity and into the delete filter.
            Map<String,String> conditionDeal = conditionParam(state.getCondition());

            QueryWrapper<FlowAuth> flowAuthWrapper = new QueryWrapper<>();
            // 过滤条件 表单名称、流程处理key、节点处理key
            flowAuthWrapper.eq("FORM_NAME",pageNameWithModule);
            curFlowAuth.setProcessDefinitionKey(conditionDeal.get("processDefinitionKey"));
            processDefinitionKey = conditionDeal.get("processDefinitionKey");
            flowAuthWrapper.eq("PROCESS_DEFINITION_KEY",processDefinitionKey);
            if (ToolUtil.isNotEmpty(conditionDeal.get("taskDefinitionKey"))){
                curFlowAuth.setTaskDefinitionKey(conditionDeal.get("taskDefinitionKey"));
                flowAuthWrapper.eq("TASK_DEFINITION_KEY",conditionDeal.get("taskDefinitionKey"));
            }else {
                curFlowAuth.setTaskDefinitionKey("");
                flowAuthWrapper.eq("TASK_DEFINITION_KEY",null);
            }
            if (ToolUtil.isNotEmpty(conditionDeal.get("doneListIdentification"))){
                formType = conditionDeal.get("doneListIdentification");
                curFlowAuth.setFormType(formType);
                flowAuthWrapper.eq("FORM_TYPE",formType);
            }

            // An entry without instances still produces an entity with only its key columns, and
            // it still queues a delete.
            if (state.getInstances().size() > 0) {

                // Changes are judged only against the first stored row that matches form, process,
                // task node and, when set, form type.
                List<FlowAuth> storedFlowAuths = list(flowAuthWrapper);

                // Each non-empty category is serialised to JSON, and a difference from the stored
                // JSON, or no stored row at all, marks the entry as changed. A category that is
                // empty in the new state stays null and does not mark a change by itself.
                if (ToolUtil.isNotEmpty(state.getInstances().get("disabled")) && state.getInstances().get("disabled").size() > 0){
                    curFlowAuth.setInsDisabled(JSON.toJSONString(state.getInstances().get("disabled")));
                    if (ToolUtil.isEmpty(storedFlowAuths) || !JSON.toJSONString(state.getInstances().get("disabled")).equals(storedFlowAuths.get(0).getInsDisabled())){
                        alterFlag = true;
                    }
                }
                if (ToolUtil.isNotEmpty(state.getInstances().get("hide")) && state.getInstances().get("hide").size() > 0){
                    curFlowAuth.setInsHidden(JSON.toJSONString(state.getInstances().get("hide")));
                    if (ToolUtil.isEmpty(storedFlowAuths) || !JSON.toJSONString(state.getInstances().get("hide")).equals(storedFlowAuths.get(0).getInsHidden())){
                        alterFlag = true;
                    }
                }
                // Form check parameters are saved only when notCheck is non-empty, and a change in
                // either of the two values counts as a change.
                if (ToolUtil.isNotEmpty(state.getInstances().get("notCheck")) && state.getInstances().get("notCheck").size() > 0){
                    curFlowAuth.setInsNotCheck(JSON.toJSONString(state.getInstances().get("notCheck")));
                    curFlowAuth.setFormCheckParam(JSON.toJSONString(state.getFormCheckParam()));
                    if (ToolUtil.isEmpty(storedFlowAuths) || !JSON.toJSONString(state.getInstances().get("notCheck"))
                            .equals(storedFlowAuths.get(0).getInsNotCheck()) || !JSON.toJSONString(state.getFormCheckParam())
                            .equals(storedFlowAuths.get(0).getFormCheckParam())){
                        alterFlag = true;
                    }
                }
                if (ToolUtil.isNotEmpty(state.getInstances().get("singleSelect")) && state.getInstances().get("singleSelect").size() > 0){
                    curFlowAuth.setSingleSelect(JSON.toJSONString(state.getInstances().get("singleSelect")));
                    if (ToolUtil.isEmpty(storedFlowAuths) || !JSON.toJSONString(state.getInstances().get("singleSelect")).equals(storedFlowAuths.get(0).getSingleSelect())){
                        alterFlag = true;
                    }
                }
                if (ToolUtil.isNotEmpty(state.getInstances().get("defaultOpinion")) && state.getInstances().get("defaultOpinion").size() > 0){
                    curFlowAuth.setDefaultOpinion(JSON.toJSONString(state.getInstances().get("defaultOpinion")));
                    if (ToolUtil.isEmpty(storedFlowAuths) || !JSON.toJSONString(state.getInstances().get("defaultOpinion")).equals(storedFlowAuths.get(0).getDefaultOpinion())){
                        alterFlag = true;
                    }
                }
                if (ToolUtil.isNotEmpty(state.getInstances().get("show")) && state.getInstances().get("show").size() > 0){
                    curFlowAuth.setInsShow(JSON.toJSONString(state.getInstances().get("show")));
                    if (ToolUtil.isEmpty(storedFlowAuths) || !JSON.toJSONString(state.getInstances().get("show")).equals(storedFlowAuths.get(0).getInsShow())){
                        alterFlag = true;
                    }
                }
                if (ToolUtil.isNotEmpty(state.getInstances().get("onlyDownload")) && state.getInstances().get("onlyDownload").size() > 0){
                    curFlowAuth.setInsOnlyDownload(JSON.toJSONString(state.getInstances().get("onlyDownload")));
                    if (ToolUtil.isEmpty(storedFlowAuths) || !JSON.toJSONString(state.getInstances().get("onlyDownload")).equals(storedFlowAuths.get(0).getInsOnlyDownload())){
                        alterFlag = true;
                    }
                }
                // Only entries with a task key add a node name, so a changed entry for the
                // process-start node updates data but adds nothing to the log.
                if (alterFlag && ToolUtil.isNotEmpty(conditionDeal.get("taskDefinitionKey"))){
                    // Assumes the text is processName plus one separator character plus the node
                    // name. For example, processName "Leave" and text "Leave-Approve" give
                    // "Approve". Shorter text, or an empty processName, keeps the whole text.
                    String text = state.getText();
                    taskName.add(ToolUtil.isNotEmpty(processName) && text != null && text.length() > processName.length()
                            ? text.substring(processName.length() + 1) : text);
                }
                alterFlag = false;
            }

            insertAuth.add(curFlowAuth);
            // 需要先删除 后面再做插入
            QueryWrapper<FlowAuth> queryWrapper = new QueryWrapper<>();
            // The filter covers every node's row for this form, form type and process; entries
            // that share those values queue identical deletes, and all of their new rows are
            // inserted afterwards.
            queryWrapper.eq("FORM_NAME",pageNameWithModule);
            if (ToolUtil.isNotEmpty(formType)){
                queryWrapper.eq("FORM_TYPE",formType);
            }else {
                queryWrapper.isNull("FORM_TYPE");
            }
            queryWrapper.eq("PROCESS_DEFINITION_KEY",processDefinitionKey);
            removeWrappers.add(queryWrapper);
        }
        for (QueryWrapper<FlowAuth> removeWrapper : removeWrappers) {
            remove(removeWrapper);
        }

        if (insertAuth.size() > 0){
            // All rows are written in one batch inside the transaction; rollbackFor
            // Exception.class means any exception, including LcdpException, also undoes the
            // deletes.
            boolean isAdd = saveOrUpdateBatch(insertAuth);
            if (isAdd){
                // The log entry needs the current Shiro user and is written only when a node
                // change was found; for example, changed nodes Approve and Review produce one
                // message listing "Approve,Review".
                if (taskName.size() > 0){
                    ShiroUser user = BaseShiroKit.getUser();
                    StringBuilder b = new StringBuilder();
                    b.append(user.getName());
                    b.append("在");
                    b.append(DateUtil.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
                    b.append("进行了流程在线配置,修改了");
                    b.append(String.join(",",taskName));
                    b.append("节点的权限配置");
                    businessLog.saveBusinessLog("41", "", b.toString(), processName);
                }return speedCodeResponse;
            }
        }
        // Reached when pageState has no entries, so nothing was deleted or saved, or when the
        // batch save returns false.
        speedCodeResponse.setErrorCode(500);
        speedCodeResponse.setErrorMsg("工作流权限保存失败！");
        return speedCodeResponse;

    }

    @Override
    public List<FlowAuth> getAllAuthConfigsByFormId(String formId, String processKey, String formType, String taskDefinitionKey) throws LcdpException {
        QueryWrapper<FlowAuth> flowAuthWrapper = new QueryWrapper<>();
        FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
        String pageNameWithModule = fileMappingService.getCamelFileNameWithModule(formId);

        // As in getAllAuthConfigs, both filters depend on processKey; formType is matched exactly
        // as given, without the code translation done there.
        flowAuthWrapper.eq(ToolUtil.isNotEmpty(processKey),"FORM_NAME",pageNameWithModule);
        flowAuthWrapper.eq(ToolUtil.isNotEmpty(processKey),"PROCESS_DEFINITION_KEY",processKey);
        flowAuthWrapper.eq("FORM_TYPE",formType);

        return list(flowAuthWrapper);

    }

    /**
     * 由组合条件组成的参数换成map
     * @param condition
     * @return
     */
    private Map<String,String> conditionParam(ConditionBody condition){
        // A later condition item overwrites an earlier one for the same key, so the last matching
        // item wins.
        Map<String,String> res = new HashMap<>();
        Map<String,ComponentReference> params = paramsToMapType(condition.getParams());

        for (ConditionItem item : condition.getConditions()) {
            String leftParamId = item.getLeftParam();
            String rightParamId = item.getRightParam();

            // Every left and right parameter id that a condition item references must be present
            // in params.
            ComponentReference leftParam = params.get(leftParamId);
            ComponentReference rightParam = params.get(rightParamId);

            // Three left-hand kinds are recognised: a page parameter named processDefinitionKey, a
            // bpmNode, and an input bound to the route query's doneListIdentification; all other
            // items are ignored.
            if (leftParam.getType().equals("pageParam") && leftParam.getConfigData().equals("processDefinitionKey")){
                res.put("processDefinitionKey",rightParam.getConfigData());
            }else if (leftParam.getType().equals("bpmNode")){
                // A right-hand value of two single quotes stands for the process-start node and is
                // stored as an empty key.
                if (rightParam.getConfigData().equals("''")){
                    res.put("taskDefinitionKey","");
                }else {
                    res.put("taskDefinitionKey",rightParam.getConfigData());
                }
            }else if (leftParam.getType().equals("input") && leftParam.getConfigData().equals(CodePrefix._SELF.getType()+"$route.query.doneListIdentification")){
                // Only an === comparison takes the right-hand value; any other connector records
                // "2".
                if (item.getConnect().equals("===")){
                    res.put("doneListIdentification",rightParam.getConfigData());
                }else {
                    res.put("doneListIdentification","2");
                }
            }

        }
        return res;
    }

    /**
     * 把任务参数列表转换成map。
     *
     * @param params 参数列表。
     * @return 任务参数map，key为id，value为参数的具体信息。
     */
    private Map<String, ComponentReference> paramsToMapType(List<ConditionParam> params) {
        // Keyed by parameter id; if an id appears twice, the last parameter wins.
        Map<String, ComponentReference> paramsRes = new HashMap<>();
        for (ConditionParam param : params) {
            paramsRes.put(param.getId(), param.getParamData());
        }
        return paramsRes;
    }
}
