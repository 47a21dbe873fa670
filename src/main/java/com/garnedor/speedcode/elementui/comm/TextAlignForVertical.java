/*
 * Turns a component's textAlign setting into flex layout entries when the component fills its
 * container vertically, and then drops the vertical flag. The caller picks whether the vertical
 * flag and textAlign are read from styles or from innerStyles. When textAlign is missing, the
 * default style cached under the component's name gives the fallback value. The resulting
 * itemJustifyContent, itemAlign and itemDisplay entries are always written to innerStyles,
 * whatever attrPosition is.
 */
package com.garnedor.speedcode.elementui.comm;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyleCacheService;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyleCacheServiceImpl;
import com.garnedor.speedcode.common.util.SpringUtil;

/**
 * 垂直居中对齐工具类
 */
public class TextAlignForVertical {

    /** 样式-获取批量生成默认样式接口类 */
    private static DefaultStyleCacheService defaultStyleCacheService = (DefaultStyleCacheService) SpringUtil.getBean(DefaultStyleCacheServiceImpl.class);

    /**
     * 将关于vertical放在innerStyle的itemAlign,justifyContent,itemAlign,display里
     * @param component 组件节点
     * @param attrPosition 属性放置位置
     */
    public static void  setTextAlign(LcdpComponent component,String attrPosition) {
        //从defaultStyleCacheService里得到对应组件的样式
        DefaultStyle defaultStyles = defaultStyleCacheService.get(component.getName());
        String vertical = "vertical";
        boolean isVertical = false;

        //对齐属性值
        String textAlign = "";
        String defaultAlign = "";
        // Any attrPosition other than these two leaves isVertical false and both alignment strings
        // empty, so no itemJustifyContent case can match.
        if ("styles".equals(attrPosition)) {
            // String.valueOf turns a missing entry into the text "null". parseBoolean reads that
            // as false, and the checks below treat it as "use the default".
            isVertical = Boolean.parseBoolean(String.valueOf(component.getStyles().get(vertical)));
            textAlign = String.valueOf(component.getStyles().get("textAlign"));
            defaultAlign = String.valueOf(defaultStyles.getStyles().get("textAlign"));
        } else if ("innerStyles".equals(attrPosition)) {
            isVertical = Boolean.parseBoolean(String.valueOf(component.getInnerStyles().get(vertical)));
            textAlign = String.valueOf(component.getInnerStyles().get("textAlign"));
            defaultAlign = String.valueOf(defaultStyles.getInnerStyles().get("textAlign"));
        }

        //如果撑满容器才处理撑满属性
        if(component.isVerticalFill()){
            // The branch is entered when neither map has a vertical key, or when the flag read
            // from the chosen map is true. A vertical key that is present in either map, while the
            // chosen flag is not true, skips the flex entries.
            if((component.getStyles().get(vertical)==null&&component.getInnerStyles().get(vertical)==null)||isVertical){
                //左对齐
                if ("left".equals(textAlign)||"null".equals(textAlign)&&"left".equals(defaultAlign)
                ) {
                    // && binds tighter than ||, so each test means "the explicit value matches, or
                    // textAlign is missing and the default matches". For example, a missing
                    // textAlign with a default of center sets center.
                    component.getInnerStyles().put("itemJustifyContent","flex-start");
                }
                //居中对齐
                else if ("center".equals(textAlign)||"null".equals(textAlign)&&"center".equals(defaultAlign)) {
                    component.getInnerStyles().put("itemJustifyContent","center");
                }
                //右对齐
                else if ("right".equals(textAlign)|| "null".equals(textAlign) && "right".equals(defaultAlign)) {
                    component.getInnerStyles().put("itemJustifyContent","flex-end");
                }
                //两端对齐
                else if ("justify".equals(textAlign)||"null".equals(textAlign) && "justify".equals(defaultAlign)) {
                    component.getInnerStyles().put("itemJustifyContent","space-between");
                }
                // These two entries are set whenever the branch runs, even when no textAlign case
                // matched and itemJustifyContent stayed unset.
                component.getInnerStyles().put("itemAlign","center");
                component.getInnerStyles().put("itemDisplay","flex");
            }
        }

        // The flag is removed only from the map it was read from. For an unrecognised attrPosition
        // nothing is removed.
        if ("styles".equals(attrPosition)) {
            component.getStyles().remove("vertical");
        } else if ("innerStyles".equals(attrPosition)) {
            component.getInnerStyles().remove("vertical");
        }
    }
}
