/*
 * Describes the mobile grid layout to the code generator. register, run by Spring after the bean
 * is built, ties the designer class name to this class and to the root selector. styleTemplate
 * holds the CSS rule templates, most of them aimed at Vant grid-item content and text.
 * newComponent turns JSON into a grid and then rewrites its inner styles so several template keys
 * receive fixed values, and visitor hands the GridVisitor to the generator.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.mobileui.vistor.GridVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 移动端宫格布局
 *
 */
@Component
public class VantGrid extends LcdpComponent {

    /**
     * 注册
     */
    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.mobileui.JXDMobileGrid";
        ClazzFactory.register(componentClassName, getClass().getName());
        //支持的样式
        StyleFactory.addComponentClassName(componentClassName, ".jxd_ins_grid");
    }

    /**
     * 类模版渲染
     */
    @Override
    public GridVisitor visitor() {
        // A fresh GridVisitor is returned per call, so visitors are not shared.
        return new GridVisitor();
    }

    /**
     * 根据样式获取class
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // Keys name style settings and values are CSS templates; each template scopes its
        // selectors with ${prefix} and takes the setting's value at ${val}.
        styleMap.put("iconSize","${prefix} .van-icon{font-size:${val};}");
        styleMap.put("padding","${prefix}{padding:${val};}");
        styleMap.put("fontSize","${prefix} .van-grid-item__text{font-size:${val};}");
        styleMap.put("color","${prefix} .van-grid-item__text{color:${val};}");
        styleMap.put("borderTop","${prefix} .van-grid-item__content{border-top:${val};}");
        styleMap.put("borderRight","${prefix} .van-grid-item__content{border-right:${val};}");
        styleMap.put("borderBottom","${prefix} .van-grid-item__content{border-bottom:${val};}");
        styleMap.put("borderLeft","${prefix} .van-grid-item__content{border-left:${val};}");
        // Corner radius is set on the root and on the inner .van-grid, while gridBorderRadius
        // rounds each item's content box instead.
        styleMap.put("borderRadius","${prefix}{border-radius:${val};}${prefix} .van-grid{border-radius:${val};}");
        styleMap.put("gridBorderRadius", "${prefix} .van-grid-item__content{border-radius:${val};}");
        styleMap.put("backgroundColor","${prefix} .van-grid-item__content{background-color:${val};}");
        styleMap.put("backgroundPosition","${prefix} .van-grid-item__content{background-position:${val};}");
        styleMap.put("backgroundSize","${prefix} .van-grid-item__content{background-size:${val};}");
        styleMap.put("backgroundRepeat","${prefix} .van-grid-item__content{background-repeat:${val};}");
        styleMap.put("backgroundImage","${prefix} .van-grid-item__content{background-image:${val};}");
        styleMap.put("ImagePadding","${prefix} .van-grid-item__content{padding:${val};}");
        styleMap.put("ImageColor","${prefix} .van-icon-photo-o::before{color:${val};}");
        styleMap.put("textAlign","${prefix} .van-grid-item__text{text-align:${val};}");
        styleMap.put("fontWeight","${prefix} .van-grid-item__text{font-weight:${val};}");
        styleMap.put("fontStyle","${prefix} .van-grid-item__text{font-style:${val};}");
        styleMap.put("textDecoration","${prefix} .van-grid-item__text{text-decoration:${val};}");
        // !important on the item height lets this rule win over other non-important height
        // declarations on the same elements.
        styleMap.put("itemHeight","${prefix} .jxd-grid-mobile .van-grid-item,${prefix} .van-grid-item__content{height:${val} !important;}");
        styleMap.put("overflow","${prefix} {overflow:${val};}");
        styleMap.put("gridFlex", "${prefix}.jxd-grid-mobile.van-grid {align-content:${val};}");
        return styleMap;
    }

    /**
     * 创建宫格对象
     *
     * @param component 组件
     * @return 宫格对象
     */
    public static VantGrid newComponent(JSONObject component) {
        // The conversion result is cast to VantGrid; its inner styles are then edited in place.
        VantGrid grid = (VantGrid) ClassAdapter.jsonObjectToBean(component, VantGrid.class.getName());
       //宫格独有样式
        Object backgroundImg=grid.getInnerStyles().get("backgroundImageBack");
        grid.getStyles().remove("backgroundImageBack");
        // The background from backgroundImageBack is moved to the backgroundImage key that
        // styleTemplate knows. If it is absent, backgroundImage is left as it is.
        if (backgroundImg != null) {
            grid.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // These puts overwrite any value the JSON carried, so ImagePadding is set to 0, ImageColor
        // to #d8d8d8, overflow to auto and gridFlex to flex-start. Through styleTemplate that
        // yields padding:0 on item content and align-content:flex-start on the grid.
        grid.getInnerStyles().put("ImagePadding", "0");
        grid.getInnerStyles().put("ImageColor", "#d8d8d8");
        Object textAlign = grid.getInnerStyles().get("textAlign");
        grid.getInnerStyles().put("textAlign", textAlign);
        grid.getInnerStyles().put("overflow", "auto");
        grid.getInnerStyles().put("gridFlex","flex-start");
        return grid;
    }
}
