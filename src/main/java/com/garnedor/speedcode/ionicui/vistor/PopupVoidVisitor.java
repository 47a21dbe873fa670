/*
 * Generates the code for an Ionic popup component. It sets render params for whether the popup has
 * children, its id, and its trigger names. It then adds two ctx data entries, one for the popup's
 * visibility and one for its position, and gives the popup a ref attribute named after its
 * instance key.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        Map<String, List<LcdpComponent>> childrenComponents = lcdpComponent.getChildrenComponents();
        if(childrenComponents==null){
            lcdpComponent.addRenderParam("childrenComponents",false);
        }else {
            lcdpComponent.addRenderParam("childrenComponents",true);
        }
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/popup/ionic_popup.ftl");
        lcdpComponent.addRenderParam("id",lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("triggers",triggers);
        //处理数据源
        renderData(lcdpComponent,ctx);
        //处理属性
        renderAttrs(lcdpComponent,ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String,Object> params = new HashMap<>();
        JSONArray components = null;
        // When datas is non-empty it must hold relateTable, and relateTable must hold
        // relateFields; otherwise the cast or the lookup fails.
        if (lcdpComponent.getDatas().size() > 0) {
            JSONObject datas = (JSONObject) lcdpComponent.getDatas().get("relateTable");
            //关联的实例
            components = datas.getJSONObject("relateFields").getJSONArray("component");
        }
        params.put("id",lcdpComponent.getInstanceKey());
        params.put("relateInsInputFields",components);
        //添加instanceKey弹框是否显示
        String instanceKey = lcdpComponent.getInstanceKey();
        String position = (String) lcdpComponent.getProps().get("popPosition");
        // Example: instance key "popup1" gives the entry "popup1Show: false". The entry is
        // appended straight to the ctx data list instead of going through addData.
        ctx.getDatas().add(instanceKey +"Show"+ ":"+" false");
        // A missing or empty popPosition falls back to 'center'. Any other value is wrapped in
        // single quotes, so "bottom" gives "popup1Position:'bottom'".
        if (position == null || "".equals(position)){
            ctx.addData(lcdpComponent.getInstanceKey() +"Position"+ ":"+"'center'");
        } else {
            ctx.addData(lcdpComponent.getInstanceKey() + "Position" + ":" + "'" + position + "'");
        }
    }

    private void renderAttrs(LcdpComponent lcdpComponent,Ctx ctx){
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey()+"Ref");
    }
}
