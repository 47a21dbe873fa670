/*
 * Prepares a BIM power plant component. It reads imgRelativePath from the bimImage prop and turns
 * a real image path into a lowercased directory index page. That page is passed to the template as
 * src, together with a havePath flag, and the ref and form-relation attributes are added. For
 * event triggers that reduce to CoolingTower, BoilerRoom or Chimney, it registers window functions
 * in mounted that call the component's matching Click method.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * BIM电厂visitor
 */
public class BimPowerPlantVisitor implements VoidVisitor {

    /**
     * 访问器的入口
     *
     * @param lcdpComponent 组件vo
     * @param ctx           上下文
     * @throws LcdpException 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 注册模板引擎
        lcdpComponent.registerTemplatePath("/template/elementui/element/bimPowerPlant/el_bimPowerPlant.ftl");
        // 获取bim模型资源路径
        JSONObject jsonObject = (JSONObject) lcdpComponent.getProps().get("bimImage");
        // bimImage must be present and must hold imgRelativePath; otherwise the cast result or the
        // value is null and a NullPointerException follows.
        String imgPath = jsonObject.get("imgRelativePath").toString();
        boolean havePath = false;
        // The fail placeholder path is passed to the template unchanged, and havePath stays false.
        if (!"/images/fail.png".equals(imgPath)) {
            // For a path /upload/Plant01.model.png, the name is Plant01.model.png, the directory
            // is Plant01, and src becomes /plant01/index.html.
            String imgName = imgPath.substring(imgPath.lastIndexOf('/') + 1);
            // The name must contain a dot. Without one, indexOf returns -1 and substring throws.
            String projectDirectory = imgName.substring(0, imgName.indexOf('.'));
            imgPath = '/' + projectDirectory.toLowerCase() + "/index.html";
            havePath = true;
        }
        lcdpComponent.addRenderParam("havePath", havePath);
        lcdpComponent.addRenderParam("src", imgPath);
        // 添加ref属性
        renderAttrs(lcdpComponent, ctx);
        // 生成方法
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 属性来源
     *
     * @param lcdpComponent 行为组件
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 添加ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 处理数据关联
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 生成method方法
     *
     * @param lcdpComponent 组件vo
     * @param ctx           上下文
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) {
        List<String> eventNames = new ArrayList<>();
        // Each trigger must be at least six characters long or substring throws. A trigger
        // coolingTowerClick loses its last five characters and gets its first letter raised,
        // giving CoolingTower.
        for (int i = 0; i < lcdpComponent.getEvents().size(); i++) {
            String value = lcdpComponent.getEvents().get(i).getTrigger();
            // 首字母大写并去掉末尾5个字符
            String eventValue = value.substring(0, 1).toUpperCase() + value.substring(1, value.length() - 5);
            eventNames.add(eventValue);
        }
        // Only the three names below add code, and any other trigger is ignored. A repeated
        // trigger calls addMounted again with the same window function.
        for (String eventKey : eventNames) {
            if ("CoolingTower".equals(eventKey)) {
                ctx.addMounted("window[\"showCoolingTower\"] = () => {\n        this." + lcdpComponent.getInstanceKey()
                        + eventKey + "Click();\n      };");
            } else if ("BoilerRoom".equals(eventKey)) {
                ctx.addMounted("window[\"showBoilerRoom\"] = () => {\n        this." + lcdpComponent.getInstanceKey()
                        + eventKey + "Click();\n      };");
            } else if ("Chimney".equals(eventKey)) {
                ctx.addMounted("window[\"showChimney\"] = () => {\n        this." + lcdpComponent.getInstanceKey() + eventKey
                        + "Click();\n      };");
            }
        }
    }
}
