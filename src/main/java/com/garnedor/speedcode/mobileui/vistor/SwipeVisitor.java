/*
 * Generates a Vant swipe component for the mobile UI. visit registers the swipe template, passes
 * the instance key as its id, and then fills the page context with data entries and one method.
 * renderData walks the swipeList prop and turns each entry into a JavaScript object literal
 * holding text, url and iconClassName. It also copies three display props, naming every entry with
 * the instance key as prefix. renderMethod adds a method named after the instance key plus
 * swipeUrl, whose body comes from a separate template.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

public class SwipeVisitor implements VoidVisitor{
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        // The instance key given as id here also prefixes every data entry and method added below,
        // which keeps names apart when a page holds several swipes.
        component.registerTemplatePath("/template/mobileui/vant/swipe/vant_swipe.ftl");
        component.addRenderParam("id", component.getInstanceKey());
        // 渲染data中的数据
        this.renderData(component, ctx);

        this.renderMethod(component,ctx);
    }
    /**
     * Fetched from the Spring context when the visitor is created, and used to turn a linked page
     * id into its path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 渲染data中的数据
     *
     * @param component 组件
     * @param ctx       上下文
     */
    private void renderData(LcdpComponent component, Ctx ctx) throws Exception {
        Map<String, Object> props = component.getProps();
        List<String> swipeList = (List<String>) props.get("swipeList");
        String data = "";

        JSONArray swipeArray;
        // One object literal is appended for each entry that is not empty; an empty or null entry
        // is skipped, so it leaves no element in the array.
        for (int i =0;i<swipeList.size();i++){
            if (ToolUtil.isEmpty(swipeList.get(i)) || "".equals(swipeList)) {
                swipeArray = null;
            } else {
                swipeArray = (JSONArray) props.get("swipeList");
            }

            String changePagePath = "";
            if (swipeArray != null && ToolUtil.isNotEmpty(swipeArray.get(i))) {
                JSONObject singleSwipe = (JSONObject) swipeArray.get(i);
                String iconClassName = (String) singleSwipe.get("iconClassName");
                // Without a url, changePagePath stays empty and the literal gets url: ''.
                if (ToolUtil.isNotEmpty(singleSwipe.get("url"))) {
                    JSONObject swipeUrl = (JSONObject) singleSwipe.get("url");
                    String pathId = swipeUrl.get("id").toString();
                    changePagePath = fileMappingService.getFormatPath(pathId);
                }
                JSONObject imgUrl = (JSONObject) singleSwipe.get("imgUrl");
                // Only text is escaped for single quotes. With no image path, iconClassName is
                // written as a quoted string; otherwise the literal holds require('path') instead.
                if (ToolUtil.isEmpty(imgUrl.get("imgRelativePath"))) {
                    data += "{\n" + "            " +
                            "text: " + "'" + ToolUtil.escapeSingleQuoted(singleSwipe.get("text")) + "'" + "," + "\n            " +
                            "url: " + "'" + changePagePath + "'" + "," + "\n            " +
                            "iconClassName: " + "'" + iconClassName + "'" + "," + "\n          " +
                            "},";
                }else {
                    data += "{\n" + "            " +
                            "text: " + "'" + ToolUtil.escapeSingleQuoted(singleSwipe.get("text")) + "'" + "," + "\n            " +
                            "url: " + "'" + changePagePath + "'" + "," + "\n            " +
                            "iconClassName: require(" + "'" + imgUrl.get("imgRelativePath") + "'" + ")" + "," + "\n          " +
                            "},";
                }
            }

        }
        // Each literal ends with a comma, so for key swipe1 two entries give swipe1SwipeList:
        // [{...},{...},], and an empty list gives swipe1SwipeList: [].
        ctx.addData(component.getInstanceKey() + "SwipeList: [" +
                data + "]");
        // Prop values are appended unquoted, so their string form, such as true, becomes the
        // JavaScript value; a missing prop becomes null.
        ctx.addData(component.getInstanceKey() + "showIndicators:"+component.getProps().get("showIndicators"));
        ctx.addData(component.getInstanceKey() + "vertical:"+component.getProps().get("vertical"));
        ctx.addData(component.getInstanceKey() + "touchable:"+component.getProps().get("touchable"));

    }

    private void renderMethod(LcdpComponent component, Ctx ctx) throws Exception {
        //模板参数
        Map<String, Object> params = new HashMap<>();
        // The generated method takes a single parameter named index, and the template receives
        // only the id.
        List<String> param = new ArrayList<>();
        param.add("index");
        params.put("id",component.getInstanceKey());
        // 渲染滑动方法
        ctx.addMethod(component.getInstanceKey() + "swipeUrl",param, RenderUtil.renderTemplate("/template/mobileui/vant/swipe/swipe_url.ftl", params));

    }
}
