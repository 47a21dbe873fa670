/*
 * Supplies the popup component to the Ionic UI code generator. At bean initialization it registers
 * its designer type and selector. The static factory turns the designer's geometry into inner
 * width, height and margin styles. It then clears the absolute offsets and position, and moves the
 * background image key. styleTemplate maps body, close icon and shadow keys to CSS rules built
 * around ${prefix} and ${val}.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.PopupVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description Ionic显示组件类
 */
@Component
public class IonicPopup extends LcdpComponent {

    /**
     * 构造方法
     */
    public IonicPopup() {
    }

    /**
     * 注册组件方法
     */
    @Override
    @PostConstruct
    public void register() {
        // Pairs the designer type with this class's name and then with .jxd_ins_ionPopup, after
        // Spring constructs the bean.
        ClazzFactory.register("com.garnedor.ionicui.JXDIonPopup",this.getClass().getName());
        StyleFactory.addComponentClassName(
                "com.garnedor.ionicui.JXDIonPopup",
                ".jxd_ins_ionPopup");
    }

    /**
     * 生成组件方法
     * @return IonicPopup
     */
    public static IonicPopup newComponent(JSONObject jsonObject){
        IonicPopup popup = (IonicPopup) ClassAdapter.jsonObjectToBean(jsonObject, IonicPopup.class.getName());
        // Horizontal fill subtracts both side offsets from the full width. For example, left 16
        // and right 16 give calc(100% - 32px). Without fill, a width of 300 becomes 300px.
        if(popup.isHorizontalFill()){
            int calc = popup.getLeft() + popup.getRight();
            String width = "calc(100% - " + calc + "px)";
            popup.getInnerStyles().put("width", width);
        }else{
            popup.getInnerStyles().put("width",popup.getWidth() + "px");
        }
        // Height follows the same rule with top and bottom. For example, top 20 and bottom 40 give
        // calc(100% - 60px).
        if(popup.isVerticalFill()){
            int calc = popup.getTop() + popup.getBottom();
            String height = "calc(100% - " + calc + "px)";
            popup.getInnerStyles().put("height", height);
        }else{
            popup.getInnerStyles().put("height",popup.getHeight() + "px");
        }
        // Horizontal centering becomes margin:auto in the inner styles. The flag is then turned
        // off, since its effect is now held in that margin.
        if(popup.isHorizontalAlign()){
            String margin = "auto";
            popup.getInnerStyles().put("margin",margin);
            popup.setHorizontalAlign(false);

        }
        //取消上下左右位置
        popup.setTop(null);
        // This runs only after the size calculations above, which read top and left. Only top,
        // left and position are cleared; right and bottom keep their values.
        popup.setLeft(null);
        popup.setPosition(null);
        // The background image key is moved in the inner style map. When it is absent, any
        // existing backgroundImage stays.
        String backgroundImg = (String) popup.getInnerStyles().get("backgroundImageBack");
        popup.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            popup.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        return popup;
    }


    /**
     * 样式模板
     * @return styleTemplate
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        // Close icon size and all body keys target the .van-popup__close-icon and
        // .vant-popup__body classes under the prefix.
        styleTemplate.put("closeAbleSizeValues","${prefix} .van-popup__close-icon{font-size:${val};}");
        styleTemplate.put("bodyFontSize","${prefix} .vant-popup__body{font-size:${val};}");
        styleTemplate.put("bodyFontColor","${prefix} .vant-popup__body{color:${val};}");
        styleTemplate.put("fontWeight","${prefix} .vant-popup__body{font-weight:${val};}");
        styleTemplate.put("fontStyle","${prefix} .vant-popup__body{font-style:${val};}");
        styleTemplate.put("textDecoration","${prefix} .vant-popup__body{text-decoration:${val};}");
        // bodyBgColor colors both the popup and its body, and always forces the body to 100%
        // height.
        styleTemplate.put("bodyBgColor","${prefix},${prefix} .vant-popup__body{background-color:${val};} ${prefix} .vant-popup__body{height:100%;}");
        styleTemplate.put("bodyFontFamily","${prefix} .vant-popup__body{font-family:${val};}");
        styleTemplate.put("bodyLetterSpacing","${prefix} .vant-popup__body{letter-spacing:${val};}");
        styleTemplate.put("bodyTextAlign","${prefix} .vant-popup__body{text-align:${val};}");
        styleTemplate.put("bodyPosition","${prefix} .vant-popup__body{position:${val};}");
        styleTemplate.put("backgroundImage","${prefix} .vant-popup__body{background-image:${val};}");
        styleTemplate.put("backgroundPosition","${prefix} .vant-popup__body{background-position:${val};}");
        styleTemplate.put("backgroundSize","${prefix} .vant-popup__body{background-size:${val};}");
        styleTemplate.put("backgroundRepeat","${prefix} .vant-popup__body{background-repeat:${val};}");
        // Only boxShadow is applied to the popup element itself.
        styleTemplate.put("boxShadow","${prefix}{box-shadow:${val};}");
        return styleTemplate;
    }

    /**
     * VoidVisitor 解析方法
     * @return PopupVoidVisitor
     */
    @Override
    public VoidVisitor visitor() {
        return new PopupVoidVisitor();
    }
}
