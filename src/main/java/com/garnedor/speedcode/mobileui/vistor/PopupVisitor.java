/*
 * Prepares a popup component for its template by setting render parameters and adding per-instance
 * data to the page context. visit passes the template a flag for whether child components exist,
 * along with the id and the component's triggers. renderData then adds a show flag and a position
 * entry to the page data, and renderAttrs gives the component a ref.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出层组件代码生成
 */
public class PopupVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        Map<String, List<LcdpComponent>> childrenComponents = lcdpComponent.getChildrenComponents();
        // The flag is false only when the map is null; an empty map still yields true.
        if(childrenComponents==null){
            lcdpComponent.addRenderParam("childrenComponents", false);
        }
        else{
            lcdpComponent.addRenderParam("childrenComponents", true);
        }
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/popup/vant_popup.ftl");
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("triggers", triggers);
        renderData(lcdpComponent, ctx);
        renderAttrs(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> params = new HashMap<>();
        JSONArray components = null;
        // Related fields are read only when the component has data, from the nested path
        // relateTable.relateFields.component.
        if(lcdpComponent.getDatas().size() > 0){
            JSONObject datas = (JSONObject) lcdpComponent.getDatas().get("relateTable");
            components = datas.getJSONObject("relateFields").getJSONArray("component");
        }

        params.put("id",lcdpComponent.getInstanceKey());
        params.put("relateInsInputFields",components);
        String instanceKey = lcdpComponent.getInstanceKey();
        String position = (String) lcdpComponent.getProps().get("popPosition");
        // The show flag starts false and is appended straight to the context's data list instead
        // of through addData.
        ctx.getDatas().add(instanceKey+"Show: false");
        // A null or empty popPosition falls back to 'center'; for example, key "pop1" with
        // position "bottom" gives "pop1Position:'bottom'".
        if(position==null || "".equals(position)){
            ctx.addData(lcdpComponent.getInstanceKey() +"Position:'center'");
        }
        else{
            ctx.addData(lcdpComponent.getInstanceKey() +"Position:'" + position + "'");
        }
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name follows the instance key, for example "pop1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey()+"Ref");
    }

}
