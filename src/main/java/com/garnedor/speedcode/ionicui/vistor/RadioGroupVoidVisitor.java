/*
 * Generates page code for a radio group: visit registers the radio template, then fills render
 * params and writes data entries, imports, methods and mounted calls into the shared Ctx.
 * renderData picks the variable the radios bind to: the set-reference column when there is one,
 * otherwise an instanceKey+"Data" variable. renderOptionLoad reads the component's data source.
 * When the source names both a label field and a value field, it renders a load method from a
 * template and calls it in mounted; otherwise it registers an empty method under the same name.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Radio按钮组件访问者;
 * </p>
 *
 */
public class RadioGroupVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when the visitor is created; it is used only to turn a
     * data model id into an API file name and import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * <p>
     * 从LCDPComponent对象中获取的Radio按钮组件配置信息，将数据和方法写入到Ctx上下文中;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     * @throws LcdpException
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 首先添加html模板路径
        lcdpComponent.registerTemplatePath(
                "/template/ionicui/ionic/radioGroup/ionic_radioGroup.ftl");
        // 设置渲染参数
        // id = key
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // The steps share one lcdpComponent and ctx and run in this order: attributes, reference
        // data, bound data, then the option loader, which merges the component's bind render
        // params into its own template map at the end.
        renderAttrs(lcdpComponent, ctx);
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        renderOptionLoad(lcdpComponent, ctx);
    }

    /**
     * <p>
     * 渲染Radio属性;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 设置引用名
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        // A fresh helper is made on each call and works on the component right after the ref
        // attribute is added (instanceKey plus Ref, e.g. radio1Ref).
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }

    /**
     * <p>
     * 渲染Radio数据;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 设置标题
        String display = (String) lcdpComponent.getProps().get("display");
        lcdpComponent.addRenderParam("display", display);
        // The shape prop is quoted into a data entry, so shape round on radio1 gives
        // radio1Shape:'round'; a missing prop is written as the text null.
        String shape = (String) lcdpComponent.getProps().get("shape");
        //设置形状的data变量
        ctx.addData(lcdpComponent.getInstanceKey() + "Shape:'" + shape + "'");
        // For radio1, bindData is referCol only when referCol is non-empty and there is no get
        // reference. Otherwise bindData is radio1Data, and radio1Data: '' , is declared only when
        // no set reference exists.
        String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
        // 设置值集合
        ctx.addData(lcdpComponent.getInstanceKey() + "Options: " + lcdpComponent.getProps().get("options"));
        //设置绑定、引用数据
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            //单数据源
            lcdpComponent.addRenderParam("bindData", referCol);
        } else {
            //多数据源情况
            lcdpComponent.addRenderParam("bindData", lcdpComponent.getInstanceKey() + "Data");
            //没有set引用
            if (!ComponentBindUtil.isSetReference(lcdpComponent)) {
                //设置绑定data值
                ctx.addData(lcdpComponent.getInstanceKey() + "Data: '' ,");
            }

        }
    }

    /**
     * <p>
     * 渲染Radio获取动态数据方法;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        /*
         * 解析属性里面的数据源信息：
         * 当数据源中没有数据模型，或没有同时设置label和value字段，只写入空的加载方法
         * 当数据源中有数据模型，并设置字段，将获取数据的方法写入ctx，并在mounted中调用
         * 页面上面还是正常的单选框，只是数据变成动态
         * */
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // The datas were converted to DataSAnalysis by a fastjson round trip. Without a datamodel
        // the whole block is skipped and isBindData stays false.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        // Decides at the end whether an empty method must be registered instead, so a method named
        // instanceKey+OptionLoad is added in both cases.
        boolean isBindData = false;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            String labelField = "";
            String valueField = "";
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                // A field counts as label or value when the last element of its dataItemPath is
                // exactly label or value. Later matches overwrite earlier ones. Example: paths
                // [dept, label] with field deptName and [dept, value] with field deptId give
                // labelField deptName and valueField deptId.
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath
                                .size() - 1))) {
                            labelField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath
                                .size() - 1))) {
                            valueField = dataSFieldAnalysis.getFieldName();
                        }
                    }
                }
            }
            // Both names are required; a model with only a label field, or only a value field,
            // falls through to the empty loader.
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                // 将值写入到value当中
                isBindData = true;
                Map<String, Object> selectMap = new HashMap<>();
                // 默认的查询方式
                String operationName = "hussarQuery";
                // 业务组件实例化id
                String dataSelectId = lcdpComponent.getInstanceKey();
                // 引入的组件名
                String apiFileName = "";
                // 引入的组件名的路径
                String apiFilePath = "";
                // 数据服务id
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // Without a data model id, apiFileName and apiFilePath stay empty, so no import is
                // added and queryCheck is built from an empty file name.
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    // 引入的组件名
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    // 引入组件名的路径
                    apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
                }
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis
                            .getQueryConditionModelList();
                    // queryAttr and queryCheck reach the template only when the query condition
                    // list is non-empty; otherwise neither key is present.
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        // queryAttr
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        // 获取validate参数
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                // 页面标识
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis)
                        ? dataSConditionAnalysis.getSelectCondition() : null;
                // A select condition is appended to the default query method name to form
                // importMethod; with no condition object the default name is used as is.
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
                // 引入组件路径
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                // 将查询接口信息写入模板参数中
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                // 当前的实例化组件
                selectMap.put("insOption", dataSelectId + "Options");
                // The field names go to the template together with insOption, which names the
                // options variable declared in renderData, e.g. radio1Options.
                selectMap.put("label", labelField);
                selectMap.put("value", valueField);

                // Because putAll runs last, a bind render param whose key matches one set here,
                // such as label or value, replaces it.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                // 将加载选项的方法写入ctx中
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad",
                        RenderUtil.renderTemplate("/template/ionicui/ionic/radioGroup/ionic_optionLoad.ftl",
                                selectMap));
                // The loader runs from mounted as the _THIS prefix plus, for radio1,
                // radio1OptionLoad();.
                ctx.addMounted(CodePrefix._THIS.getType() +
                        lcdpComponent.getInstanceKey() + "OptionLoad" + "();");
            }
        }
        // Registers an empty body, so the method name exists whether or not a usable data model
        // was found.
        if (!isBindData) {
            ctx.addMethod(
                    lcdpComponent.getInstanceKey() + "OptionLoad", "");
        }
    }

}
