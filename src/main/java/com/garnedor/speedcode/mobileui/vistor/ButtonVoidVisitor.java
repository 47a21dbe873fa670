/*
 * Turns a button component into Vant template output. visit registers the template and the id, and
 * then renderAttrs applies the shared instance attributes. renderAttrs also maps props to render
 * params and page data. Page data names start with the instance key, so each button keeps its own
 * loading state.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.Map;

/**
 * ClassName:ButtonVoidVisitor
 * Description:按钮渲染
 *
 */
public class ButtonVoidVisitor  implements VoidVisitor {

    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        //注册模板
        component.registerTemplatePath("/template/mobileui/vant/button/vant_button.ftl");
        //设置dom节点写入数据
        component.addRenderParam("id",component.getInstanceKey());
        // The id render param is set before renderAttrs.
        renderAttrs(component, ctx);
    }

    /**
     * Props are read straight from the component. Flags such as loadingtext and loadingtype go to
     * the template as booleans, while their values go into page data.
     */
    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // 设置实例化属性
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(component, ctx);
        Map<String,Object> props = component.getProps();
        // 处理position的静态值
        if(component.getPosition().equals("static")){
            component.addRenderParam("positionData","static");
        }
        // 配置按钮是否禁用
        if(!props.get("disabled").toString().equals("true")){
            component.addRenderParam("notDisabled","disabled");
        }
        // 处理按钮中是否显示加载图标
        boolean isLoading = ToolUtil.isNotEmpty(props.get("isLoading")) &&((Boolean)props.get("isLoading"));
        if(isLoading){
            component.addRenderParam("loading",props.get("isLoading").toString());
            // For instance key btn1 with loading true, this adds the entry btn1Loading:true.
            ctx.addData(component.getInstanceKey()+"Loading:"+props.get("isLoading").toString());
            // 处理文字类的
            if(ToolUtil.isNotEmpty(props.get("loadingText"))){
                component.addRenderParam("loadingtext",true);
                // The loading text is wrapped in single quotes as a string literal in the page
                // data.
                ctx.addData(component.getInstanceKey()+"LoadingText:'"+escapeJsString(props.get("loadingText").toString())+"'");
            }
            // 处理转圈样式
            if(ToolUtil.isNotEmpty(props.get("loadingType"))){
                component.addRenderParam("loadingtype",true);
                ctx.addData(component.getInstanceKey()+"LoadingType:'"+props.get("loadingType").toString()+"'");
            }
        }
        // icon属性处理
        Object icon = props.get("icon");
        // The icon is rendered only when its text is non-empty. iconPosition only matters with an
        // icon, and only "right" is passed on.
        if(ToolUtil.isNotEmpty(icon)&& !"".equals(icon.toString())){
            component.addRenderParam("icon",icon.toString());
            // 判断文字在图标左边还是右边
            Object iconPosition = props.get("iconPosition");
            if(ToolUtil.isNotEmpty(iconPosition)&& "right".equals(iconPosition.toString())){
                component.addRenderParam("iconPosition","right");
            }
        }
    }

    /**
     * Newlines become the two-character escapes \r and \n after the quoting step, so a multi-line
     * text stays on one line of the generated script.
     */
    private static String escapeJsString(String s) {
        return ToolUtil.escapeSingleQuoted(s).replace("\r", "\\r").replace("\n", "\\n");
    }
}
