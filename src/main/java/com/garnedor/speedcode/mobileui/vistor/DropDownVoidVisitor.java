/*
 * Turns a drop-down menu component into a Vant template plus the page data, methods and mount
 * calls it needs. visit runs its steps in a fixed order: props become render params and data
 * entries, the template path is registered, the bound value is named, triggers are reduced to a
 * change flag, and last the option loader is generated from the component's data source. Each step
 * writes into the shared Ctx or the component's render params, mostly under names built from the
 * instance key. A DataModel source gets a query loader, a CommonModel source gets a dictionary
 * loader, and any other type gets no loader.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉菜单组件
 *
 */
public class DropDownVoidVisitor implements VoidVisitor {

    /**
     * Taken from the Spring context when the visitor is built; it turns a data model id into the
     * API file name and the mobile import path used by the generated loader.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 渲染data
        renderParamsAndData(lcdpComponent, ctx);

        // 注册模板路径
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/dropdown/drop_down.ftl");

        // 渲染模型绑定参数
        renderVModel(lcdpComponent, ctx);

        // 移除默认触发器
        removeTrigger(lcdpComponent, ctx);

        // 渲染菜单项加载方法
        renderMenuItemLoad(lcdpComponent, ctx);
    }

    /**
     * 渲染参数及data
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     */
    private void renderParamsAndData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The instance key is both the template id and the prefix of every data and method name
        // made here, e.g. key dd1 gives data entries dd1Hidden and dd1Disabled and the method
        // dd1DropDownMenuOptionLoad.
        String id = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id", id);
        Map<String, Object> props = lcdpComponent.getProps();
        // 弹出层方向
        Object direction = props.get("direction");
        // Only a non-default choice is passed on: "up" sets the direction, and any other or empty
        // value adds no direction param.
        if (ToolUtil.isNotEmpty(direction) && "up".equals(direction.toString())) {
            lcdpComponent.addRenderParam("direction", "up");
        }
        // 是否显示遮罩
        Object overlay = props.get("overlay");
        // Only the string form "false" adds the param, so true, empty or any other value leaves it
        // unset; the same rule applies to the two close options below.
        if (ToolUtil.isNotEmpty(overlay) && "false".equals(overlay.toString())) {
            lcdpComponent.addRenderParam("overlay", false);
        }
        // 点击遮罩层关闭
        Object closeOnClickOverlay = props.get("closeOnClickOverlay");
        if (ToolUtil.isNotEmpty(closeOnClickOverlay) && "false".equals(closeOnClickOverlay.toString())) {
            lcdpComponent.addRenderParam("closeOnClickOverlay", false);
        }
        // 点击外部关闭
        Object closeOnClickOutside = props.get("closeOnClickOutside");
        if (ToolUtil.isNotEmpty(closeOnClickOutside) && "false".equals(closeOnClickOutside.toString())) {
            lcdpComponent.addRenderParam("closeOnClickOutside", false);
        }
        // 隐藏
        Object hidden = props.get("hidden");
        // A missing prop becomes false so the data entry is always a valid literal; any other
        // value is written through toString as it stands.
        if (hidden == null) {
            hidden = false;
        }
        // The render param holds the literal "hidden", while the actual value goes into page data
        // under the prefixed name, e.g. "dd1Hidden: true,".
        lcdpComponent.addRenderParam("hidden", "hidden");
        ctx.addData(id + "Hidden: " + hidden.toString() + ",");

        // 禁用
        Object disabled = props.get("disabled");
        if (disabled == null) {
            disabled = false;
        }
        // Same pattern as hidden: a literal render param plus a data entry such as "dd1Disabled:
        // false,".
        lcdpComponent.addRenderParam("disabled", "disabled");
        ctx.addData(id + "Disabled: " + disabled.toString() + ",");

        // 选项
        Object options = props.get("options");
        // The options prop, in string form, becomes the initial value of the options data item;
        // with no options it starts as the empty array "[]".
        String defaultValue = ToolUtil.isNotEmpty(options) ? options.toString() : "[]";
        List<String> list = new ArrayList<>();
        list.add("data");
        // The suffix "DropDownMenuOptions" and the path ["data"] are passed to the helper, and the
        // name it returns is what the template binds the options to.
        String optionStringName = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "DropDownMenuOptions", list, defaultValue);
        lcdpComponent.addRenderParam("optionStringName", optionStringName);
    }

    /**
     * 渲染模型绑定参数
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     */
    private void renderVModel(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 默认值
        Object defalutValue = lcdpComponent.getProps().get("defaultValue");
        // An empty default stays null, so RenderVModelUtil writes '' for it; otherwise it is
        // wrapped as a quoted script string, e.g. abc becomes 'abc'.
        String value = null;
        if (ToolUtil.isNotEmpty(defalutValue) && !"".equals(defalutValue.toString())) {
            value = "\'" + defalutValue.toString() + "'";
        }
        // With a null path list only the suffix shapes the name; the returned name becomes the
        // template's bindData.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, value);
        lcdpComponent.addRenderParam("bindData", valueData);
    }

    /**
     * 渲染数据源
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     */
    private void renderMenuItemLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 获取dataS的datamodel
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // A null or empty datamodel means the component has no data source, and no loader method
        // or mount call is added.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

        // The type string picks the loader: "DataModel" builds a query loader, "CommonModel" a
        // dictionary loader, and any other type adds nothing.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            //判断数据为数据模型or字典
            if (dataSModelAnalysis.getType().equals("DataModel")) {
                // 查询条件
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();

                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();

                String labelField = "";
                String valueField = "";
                //循环数据模型的绑定字段，取出绑定文本和绑定值的字段
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Every field in every group is scanned; if several fields end in the same
                    // key, the last one visited wins.
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            // A field is the label or the value source by the last element of its
                            // data item path, e.g. a path ending in "text" makes that field the
                            // label.
                            if (ToolUtil.isNotEmpty(dataItemPath) && "text".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                labelField = dataSFieldAnalysis.getFieldName();
                            }

                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }

                // 只有label和value的字段不为空才进行渲染
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // Both a label field and a value field must be found; if either is missing, no
                    // loader is generated.
                    Map<String, Object> selectMap = new HashMap<>();
                    // The query method name starts as "hussarQuery" and gets the select condition
                    // name appended, e.g. a select condition "ById" gives "hussarQueryById".
                    String operationName = "hussarQuery";
                    String dataSelectId = lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // Without a data model id the file name and path stay empty, so no import is
                    // added and importName is the empty string.
                    if (ToolUtil.isNotEmpty(dataModelId)) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }

                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        // 查询条件
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        // queryAttr and queryCheck are set only when the condition list is
                        // non-empty; otherwise the template gets neither key.
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // 查询条件
                            selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }

                    // 查询选择
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName += querySelectionName;
                    }
                    // The import is added to the Ctx only when a path was found; the import name
                    // is put in the map either way.
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    selectMap.put("importName", apiFileName);
                    selectMap.put("importMethod", operationName);
                    selectMap.put("id", dataSelectId);
                    // 配置字段相关
                    selectMap.put("text", labelField);
                    selectMap.put("value", valueField);

                    // The component's bindable render params are added last, so on a key clash
                    // they replace the values set above. The rendered loader is then stored as
                    // instanceKey+"DropDownMenuOptionLoad" and called on mount with the
                    // CodePrefix._SELF prefix.
                    selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                    // 注册方法
                    ctx.addMethod(dataSelectId + "DropDownMenuOptionLoad", RenderUtil.renderTemplate("/template/mobileui/vant/dropdown/drop_down_menu_item_load.ftl", selectMap));
                    // 注册加载
                    ctx.addMounted(CodePrefix._SELF.getType() + dataSelectId + "DropDownMenuOptionLoad();");
                }
            } else if (dataSModelAnalysis.getType().equals("CommonModel")) {
                // Resolves the import for the dictionary source the same way as the DataModel
                // branch.
                String apiFileName = "";
                String apiFilePath = "";
                String dataModelId = dataSModelAnalysis.getDataModelId();
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                }
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                Map<String, Object> selectMap = new HashMap<>();
                selectMap.put("importName", apiFileName);
                // The dictionary method name comes from the DICT category, and dictType tells the
                // template which dictionary to load.
                selectMap.put("importMethod", DataConfigConstant.CommonModelCategory.DICT.getImportMethod());
                // 改变值选择的id
                selectMap.put("instanceKey", lcdpComponent.getInstanceKey());
                selectMap.put("dictType", dataSModelAnalysis.getDictType());
                //使用字典进行赋值
                ctx.addMethod(lcdpComponent.getInstanceKey() + "DropDownMenuOptionLoad", RenderUtil.renderTemplate("/template/mobileui/vant/dropdown/menu_item_load_from_dict.ftl", selectMap));
                // The dictionary loader has the same name as the query loader, but its mount call
                // uses the CodePrefix._THIS prefix.
                ctx.addMounted(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + "DropDownMenuOptionLoad();");
            }
        }
    }

    /**
     * 移除默认触发器
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     */
    private void removeTrigger(LcdpComponent lcdpComponent, Ctx ctx) {
        // Reduces the triggers to one render flag: a trigger named "change" sets change to true,
        // and then the list returned by getTrigger is cleared, so no triggers stay on it.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            for (Trigger trigger : triggers) {
                if ("change".equals(trigger.getName())) {
                    // 标记存在change事件
                    lcdpComponent.addRenderParam("change", true);
                }
            }
            triggers.clear();
        }
    }
}
