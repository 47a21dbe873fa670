/*
 * Generates the code for a mobile label-group component. visit registers the label_group template,
 * then fills the component's render params and the shared Ctx with data entries, an optional load
 * method with its mounted call, and three helper methods shared by name. renderBindData works out
 * which array the template binds labels to. When the component references a list component, that
 * array gets the list item's key as a prefix. renderSpanListLoad emits a data-model query method
 * only when the style and field conditions hold. The checked, delete and format helpers are added
 * to Ctx only when their name is absent, so the first label group visited supplies them for all
 * later ones.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 标签处理vistor
 *
 */
public class LabelGroupVoidVisitor implements VoidVisitor {
    /**
     * Taken from the Spring context when the visitor is built; it is used only to resolve a data
     * model id into an API file name and its mobile import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The main template is registered before any render params are added; the later steps only
        // add params, data, methods and mounted calls around it.
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/labelGroup/label_group.ftl");
        renderBindData(lcdpComponent,ctx);
        renderDataAndParams(lcdpComponent,ctx);
        renderCheckedMethods(lcdpComponent,ctx);
        renderDeleteMethods(lcdpComponent,ctx);
        renderFormatMethods(lcdpComponent,ctx);
    }

    private void renderBindData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The rendered value expression, built with the _DATA suffix, becomes the template's
        // bindData param.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._DATA.getType(),null, null);
        lcdpComponent.addRenderParam("bindData",valueData);
        // This must run before isList is read below, because it is the step that sets isList and
        // listKey.
        renderSpanListInList(lcdpComponent,ctx);
        Object spanList = lcdpComponent.getProps().get("spanList");
        if (ToolUtil.isNotEmpty(spanList) && !"".equals(spanList.toString())) {
            // The prop value is inserted as written into the component data. For example, instance
            // key lg1 with spanList [] adds the entry "lg1SpanList:[],".
            ctx.addData(lcdpComponent.getInstanceKey() + "SpanList:" + spanList.toString() + ",");
        }
        Object isList = lcdpComponent.getRenderParams().get("isList");
        // Only the string "true" counts. For example, listKey "list1item." and instance key lg1
        // give labelsData "list1item.lg1SpanList", so each list row reads its own array.
        if (ToolUtil.isNotEmpty(isList) && isList.toString().equals("true")) {
            Object prefix = lcdpComponent.getRenderParams().get("listKey");
            lcdpComponent.addRenderParam("labelsData", prefix.toString() + lcdpComponent.getInstanceKey() + "SpanList");
        } else {
            lcdpComponent.addRenderParam("labelsData", lcdpComponent.getInstanceKey() + "SpanList");
        }
        // The load method is built last, after the field identifiers are known from the data
        // source.
        renderSpanListLoad(lcdpComponent,ctx);
    }

    private void renderDataAndParams(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> props = lcdpComponent.getProps();
        String id = lcdpComponent.getInstanceKey();
        // The instance key prefixes every data entry below, so several label groups on one page
        // keep their own state.
        lcdpComponent.addRenderParam("id",id);        //是否隐藏
        Object hidden = props.get("hidden");
        if (ToolUtil.isNotEmpty(hidden) && !"".equals(hidden.toString())) {
            // The hidden param holds the name of the data property, e.g. lg1Hidden, while the
            // value itself goes into the data entry.
            lcdpComponent.addRenderParam("hidden",id + "Hidden");
            ctx.addData(id + "Hidden: " + hidden.toString() + ",");
        }
        //是否禁用
        Object disabled = props.get("disabled");
        if (ToolUtil.isNotEmpty(disabled) && !"".equals(disabled.toString())) {
            lcdpComponent.addRenderParam("disabled",disabled.toString());
            ctx.addData(id + "Disabled: " + disabled.toString() + ",");
        }
        //设置样式
        Object useStyle = props.get("useStyle");
        // A style entry is always added as a quoted string and is empty when unset, so the data
        // always defines idUseStyle.
        if (ToolUtil.isNotEmpty(useStyle) && !"".equals(useStyle)) {
            lcdpComponent.addRenderParam("useStyle",useStyle.toString());
            ctx.addData(id + "UseStyle: '" + useStyle.toString()+ "',");
        } else {
            ctx.addData(id + "UseStyle:'',");
        }
        Object isShowDelete = props.get("isShowDelete");
        if (ToolUtil.isNotEmpty(isShowDelete) && !"".equals(isShowDelete.toString())) {
            lcdpComponent.addRenderParam("isShowDelete",isShowDelete.toString());
        }
        // The prop is read under the key deleteIconaName and passed to the template as
        // deleteIconName.
        Object deleteIconName = props.get("deleteIconaName");
        if (ToolUtil.isNotEmpty(deleteIconName) && !"".equals(deleteIconName)) {
            lcdpComponent.addRenderParam("deleteIconName",deleteIconName.toString());
        }
        Object isShowCheckedOnly = props.get("isShowCheckedOnly");
        // Any value other than "true" leaves isShowCheckedOnly absent from the render params, not
        // false.
        if (ToolUtil.isNotEmpty(isShowCheckedOnly) && "true".equals(isShowCheckedOnly.toString())) {
            lcdpComponent.addRenderParam("isShowCheckedOnly",true);
        }
    }

    /**
     * 渲染labels绑定数据
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderSpanListLoad(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //数据源分析
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()),DataSAnalysis.class);
        // The component's datas map is round-tripped through JSON to turn it into the typed
        // DataSAnalysis. Without a data model, nothing is bound.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

        boolean isBindData = false;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            // Each field identifier starts empty. A later field whose path ends in the same
            // segment overwrites an earlier one, so the last match across all map entries wins.
            String idField = "",contentField = "",checkedField = "";
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            //获取字段标识
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                Set<Map.Entry<String,List<DataSFieldAnalysis>>> fields = dataSFieldAnalysisMap.entrySet();
                for(Map.Entry<String,List<DataSFieldAnalysis>> fieldList : fields) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    //循环所有字段
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        //获取数据项路径
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        //匹配ID
                        if(ToolUtil.isNotEmpty(dataItemPath) && "id".equals(dataItemPath.get(dataItemPath.size() - 1))){
                            idField = dataSFieldAnalysis.getFieldName();
                        }
                        if(ToolUtil.isNotEmpty(dataItemPath) && "content".equals(dataItemPath.get(dataItemPath.size() - 1))){
                            contentField = dataSFieldAnalysis.getFieldName();
                        }
                        if(ToolUtil.isNotEmpty(dataItemPath) && "checked".equals(dataItemPath.get(dataItemPath.size() - 1))){
                            checkedField = dataSFieldAnalysis.getFieldName();
                        }
                    }
                }
            }
            //当前样式为无的情况下 不判断ID字段
            Object useStyle = lcdpComponent.getProps().get("useStyle");
            // An empty-string style binds whether or not an id field exists. Radio and checkbox
            // styles bind only when an id field was found. A null style or any other style value
            // emits no load method.
            if(useStyle != null && "".equals(useStyle.toString())){
                isBindData = true;
            }else if( ToolUtil.isNotEmpty(useStyle) && ("radio".equals(useStyle.toString()) || "checkbox".equals(useStyle.toString())) && ToolUtil.isNotEmpty(idField)&& !"".equals(idField.toString())){
                //选择框必须有ID
                isBindData = true;
            }
            //满足绑定条件时才初始化赋值
            if (isBindData){
                Map<String, Object> selectMap = new HashMap<>();
                // Query method names build on this base. For example, a select condition ByName
                // gives hussarQueryByName.
                String operationName = "hussarQuery";
                String dataSelectId = lcdpComponent.getInstanceKey();
                String apiFileName = "", apiFilePath = "";
                String dataModelId = dataSModelAnalysis.getDataModelId();
                //数据模型
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    // Without a data model id, apiFileName and apiFilePath stay empty, and no
                    // import is added below.
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                }


                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                    //传入参数集合
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        // Query attributes and checks are passed only when the condition list is
                        // non-empty; queryCheck uses the API file name resolved above.
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                //查询条件
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName += querySelectionName;
                }
                //导入
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                //参数赋值
                if (ToolUtil.isNotEmpty(idField)) {
                    selectMap.put("idField", idField);
                }
                if (ToolUtil.isNotEmpty(contentField)) {
                    selectMap.put("contentField", contentField);
                }
                if (ToolUtil.isNotEmpty(checkedField)) {
                    selectMap.put("checkedField", checkedField);
                }
                // importName is always put, even when empty. The three field params are put only
                // when found.
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                // The load method, named instanceKey plus LabelGroupLoad, is rendered from
                // label_load.ftl. It is called on mount through the _SELF prefix, so labels load
                // when the page mounts.
                selectMap.put("ldcpId", dataSelectId);
                //渲染template模板
                ctx.addMethod(lcdpComponent.getInstanceKey() + "LabelGroupLoad",
                    RenderUtil.renderTemplate("/template/mobileui/vant/labelGroup/label_load.ftl", selectMap));
                //触发
                ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "LabelGroupLoad();");
            }
        }
    }

    /**
     * Adds the shared labelGroupChecked method with parameters index, list, data, disabled and
     * useStyle. Since it is skipped when already present, the bind params of the first component
     * visited shape the code every label group uses.
     */
    private void renderCheckedMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //配置组件属性值和绑定数据集合
        Map<String, Object> selectMap = new HashMap<>();
        selectMap.putAll(lcdpComponent.getRenderParamsToBind());
        List<String> params = new ArrayList<>();
        params.add("index");
        params.add("list");
        params.add("data");
        params.add("disabled");
        params.add("useStyle");
        //渲染template模板
        if (!ctx.getMethods().containsKey("labelGroupChecked")) {
            // The template receives this component's bind params, so later components reuse a body
            // rendered with another component's values.
            ctx.addMethod("labelGroupChecked", params, RenderUtil.renderTemplate("/template/mobileui/vant/labelGroup/label_group_click.ftl", selectMap));
        }
    }

    /**
     * Adds the shared labelGroupDelete method, with the same once-per-name rule as the checked
     * method but without the useStyle parameter.
     */
    private void renderDeleteMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //配置组件属性值和绑定数据集合
        Map<String, Object> selectMap = new HashMap<>();
        selectMap.putAll(lcdpComponent.getRenderParamsToBind());
        List<String> params = new ArrayList<>();
        params.add("index");
        params.add("list");
        params.add("data");
        params.add("disabled");
        //渲染template模板
        if (!ctx.getMethods().containsKey("labelGroupDelete")) {
            ctx.addMethod("labelGroupDelete", params, RenderUtil.renderTemplate("/template/mobileui/vant/labelGroup/label_group_delete.ftl", selectMap));
        }
    }

    /**
     * Adds the shared labelGroupFormat method with parameters data, list and useStyle, once per
     * Ctx.
     */
    private void renderFormatMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //配置组件属性值和绑定数据集合
        Map<String, Object> selectMap = new HashMap<>();
        selectMap.putAll(lcdpComponent.getRenderParamsToBind());
        List<String> params = new ArrayList<>();
        params.add("data");
        params.add("list");
        params.add("useStyle");
        //渲染template模板
        if (!ctx.getMethods().containsKey("labelGroupFormat")) {
            ctx.addMethod("labelGroupFormat", params, RenderUtil.renderTemplate("/template/mobileui/vant/labelGroup/label_check_format.ftl", selectMap));
        }
    }

    /**
     * Only the first entry of reference is read. It expects a JSONArray whose first element holds
     * componentQuote.instanceKey, and the referenced component must be in the Ctx component map.
     */
    private void renderSpanListInList(LcdpComponent lcdpComponent, Ctx ctx) {
        JSONArray reference = (JSONArray) lcdpComponent.getProps().get("reference");
        if (ToolUtil.isNotEmpty(reference) && reference.size() > 0) {
            JSONObject componentQuote = (JSONObject) (((JSONObject) reference.get(0))).get("componentQuote");
            Object refInstancekey = componentQuote.get("instanceKey");
            LcdpComponent component = ctx.getComponentMap().get(refInstancekey.toString());
            // Only these two list component names set the list mode. For example, reference key
            // list1 gives listKey "list1item.", which renderBindData uses as a prefix.
            if (component.getName().equals("com.garnedor.mobileui.JXDMobileList") || component.getName().equals("com.garnedor.mobileui.JXDMobileCheckedList")) {
                lcdpComponent.addRenderParam("isList", true);
                lcdpComponent.addRenderParam("listKey", refInstancekey.toString() + "item.");
            }
        }
    }
}
