/*
 * Describes the mobile file uploader component to the code generator. When Spring builds the bean,
 * register ties one designer key to this class, to selectors for the disabled and checkBad states,
 * and to the root class .jxd_ins_uploader. styleTemplate returns CSS rule templates keyed by style
 * name, with ${prefix} and ${val} placeholders, and most of them cover both the tile layout and
 * the button layout. newComponent turns designer JSON into an instance, moves backgroundImageBack
 * to backgroundImage in the root styles, and sets opacity in the inner styles to 1. visitor hands
 * out an UploaderVisitor for this component.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.UploaderVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * Spring bean, so register() runs once the container has built it.
 */
@Component
public class VantUploader extends LcdpComponent {
    @Override
    public VoidVisitor visitor() {
        // Each call builds a new visitor, so no visitor object is shared between calls through
        // this method.
        return new UploaderVisitor();
    }
    @PostConstruct
    public void register() {
        // This one local key feeds every registration below, so changing it here changes the
        // class, state and style lookups together.
        String key = "com.garnedor.mobileui.JXDMobileUploader";
        // getClass() gives the runtime class, so a subclass bean would register its own name under
        // this key and not VantUploader's.
        ClazzFactory.register(key, this.getClass().getName());
        // The disabled and checkBad states map to these CSS selectors for this component.
        InteractiveClassFactory.addComponentSceneClass(key, "disabled", ".disabled_uploader");
        // This uses the same .checkBad selector that VantTextArea registers, while disabled has a
        // selector of its own. No readonly state is registered for the uploader.
        InteractiveClassFactory.addComponentSceneClass(key, "checkBad", ".checkBad");
        // Registers .jxd_ins_uploader as this component's root class name under the same key.
        StyleFactory.addComponentClassName(key, ".jxd_ins_uploader");
    }

    /**
     * Most keys style both layouts at once: the tile uploader (.van-uploader__upload,
     * .van-uploader__preview) and the button style (.van-button, .button-style-file-*). A single
     * setting therefore covers either layout.
     */
    public Map<String, String> styleTemplate() {
        // Each call builds and returns a new map, so a caller that changes it does not affect
        // later calls.
        Map<String, String> styleTemplate = new HashMap<>();
        // Whatever the margin value, this rule also sets the root to a centred column flex layout.
        styleTemplate.put("itemMargin", "${prefix} .van-uploader__preview{margin: ${val};}" +
                "${prefix} .van-uploader__upload{margin: ${val};}" +
                "${prefix} .button-style-file-list{margin: ${val};}" +
                "${prefix}{flex-direction: column; align-items: center;}");
        // Only the add tile and the button get this height. Preview tiles take their height from
        // previewItemHeight.
        styleTemplate.put("itemHeight", "${prefix} .van-uploader__upload{height:${val};}" +
                "${prefix} .van-button{height: ${val};}");
        // The fixed file-list rules are bundled into this template rather than given their own
        // key. They are output together with the preview height.
        styleTemplate.put("previewItemHeight", "${prefix} .van-uploader__preview .van-uploader__file{height: ${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__preview-image{height:${val};}" +
                "${prefix} .button-style-file-item{min-height: ${val}; " +
                "border-bottom: 1px solid #e4e7ed; padding: 7px 0;" +
                "display: flex; justify-content: center; align-items: flex-start; align-content: center; flex: none;}" +
                "${prefix} .button-style-file-item .file-item-content .file-item-file-name{position: absolute; top: 0; display: block; width: 90%;" +
                " font-size: 14px; line-height: 16px; text-align: left; white-space: nowrap;overflow: hidden;text-overflow: ellipsis;}" +
                "${prefix} .button-style-file-item .file-item-content .file-item-file-size{position: absolute; bottom: 0;" +
                "display: block; width: 90%;font-size: 10px; line-height: 12px; text-align: left;}" +
                "${prefix} .button-style-file-item .file-item-content{position:relative; width: 295px; padding-left: 10px;}" +
                "${prefix} .button-style-file-item .file-item-delete-icon" +
                "{background: #c0c4cc; display: flex; justify-content: center; align-items: center; align-content: center; flex: none;}" +
                "${prefix} .button-style-file-item .file-item-delete-icon .van-icon{color: white;}");
        // Applies only to the button layout's file list, because the tile layout has no
        // .file-item-file-name element.
        styleTemplate.put("fileNameColor", "${prefix} .button-style-file-item .file-item-content .file-item-file-name{color: ${val};}");
        // Applies only to the button layout, like fileNameColor.
        styleTemplate.put("fileSizeColor", "${prefix} .button-style-file-item .file-item-content .file-item-file-size{color: ${val};}");
        // Mirrors itemHeight. The add tile and the button share one width, and preview tiles use
        // previewItemWidth.
        styleTemplate.put("itemWidth", "${prefix} .van-uploader__upload{width:${val};}" +
                "${prefix} .van-button{width:${val};}");
        // Here the button-style file row gets a fixed width, while previewItemHeight gives the
        // same rows only a min-height, so a row can grow taller but not wider.
        styleTemplate.put("previewItemWidth", "${prefix} .van-uploader__preview .van-uploader__file{width:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__preview-image{width:${val};}" +
                "${prefix} .button-style-file-item{width:${val};}" );
        // Colours the add tile and the button, not the previews or the file list.
        styleTemplate.put("itemBackgroundColor", "${prefix} .van-uploader__upload{background-color:${val};}" +
                "${prefix} .van-button{background-color:${val};}");
        // Colours the preview file tiles and the whole button-style file list, but not preview
        // images, whose picture covers them.
        styleTemplate.put("previewItemBackgroundColor", "${prefix} .van-uploader__preview .van-uploader__file{background-color:${val};}" +
                "${prefix} .button-style-file-list{background-color:${val};}");
        // "0 0 0 ${val}" rounds only the bottom-left corner. In the button style, the delete
        // icon's font is three quarters of val: 16px gives 12px.
        styleTemplate.put("deleteSize","${prefix} .van-uploader__preview-delete{width: ${val}; height:${val}; border-radius: 0 0 0 ${val};}" +
                "${prefix} .van-uploader__preview-delete-icon{font-size: ${val};}" +
                "${prefix} .button-style-file-item .file-item-delete-icon .van-icon{font-size: calc(${val}/4*3);}" +
                "${prefix} .button-style-file-item .file-item-delete-icon{width: ${val}; height: ${val}; border-radius: 50%;}");
        // The four border keys share one shape: the add tile, the preview image, the preview file
        // tile and the button. The button-style file rows get no border from these keys, only the
        // fixed bottom line from previewItemHeight.
        styleTemplate.put("borderTop", "${prefix} .van-uploader__upload{border-top:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__preview-image{border-top:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__file{border-top:${val};}"+
                "${prefix} .van-button{border-top:${val};}");
        styleTemplate.put("borderLeft", "${prefix} .van-uploader__upload{border-left:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__preview-image{border-left:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__file{border-left:${val};}"+
                "${prefix} .van-button{border-left:${val};}");
        styleTemplate.put("borderRight", "${prefix} .van-uploader__upload{border-right:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__preview-image{border-right:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__file{border-right:${val};}"+
                "${prefix} .van-button{border-right:${val};}");
        styleTemplate.put("borderBottom", "${prefix} .van-uploader__upload{border-bottom:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__preview-image{border-bottom:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__file{border-bottom:${val};}"+
                "${prefix} .van-button{border-bottom:${val};}");
        // Rounds the same four targets the border keys use, so a border and its radius stay on the
        // same boxes.
        styleTemplate.put("itemBorderRadius", "${prefix} .van-uploader__upload{border-radius:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__preview-image{border-radius:${val};}" +
                "${prefix} .van-uploader__preview .van-uploader__file{border-radius:${val};}"+
                "${prefix} .van-button{border-radius:${val};}");
        // Sizes only the icon on the add tile and the button. Icons inside previews and file rows
        // follow previewIconSize.
        styleTemplate.put("iconSize", "${prefix} .van-uploader__upload-icon{font-size:${val};}" +
                "${prefix} .van-button .van-icon{font-size:${val};}");
        // The file icon's corner radius is val/8, so 32px gives 4px. The same value also sets
        // .file-item-content's height, which keeps the file name and size lines level with the
        // icon.
        styleTemplate.put("previewIconSize", "${prefix} .van-uploader__file-icon{font-size:${val};}" +
                "${prefix} .van-uploader__mask-icon{font-size:${val};}" +
                "${prefix} .van-uploader__loading{width: ${val}; height: ${val};}" +
                "${prefix} .van-loading__spinner{width: ${val}; height: ${val};}" +
                "${prefix} .van-image__loading-icon{font-size: ${val};}" +
                "${prefix} .van-image__error-icon{font-size: ${val};}" +
                "${prefix} .button-style-file-item .jxdAxeMobile{font-size: ${val}; line-height: ${val}; " +
                "width: ${val}; height: ${val}; border-radius: calc(${val}/8);}" +
                "${prefix} .button-style-file-item .file-item-content{height: ${val};}");
        // Colours the same two icons that iconSize sizes.
        styleTemplate.put("iconColor", "${prefix} .van-uploader__upload-icon{color:${val};}" +
                "${prefix} .van-button .van-icon{color:${val};}");
        // Whatever val is, the file-row icon also gets a white background, so the coloured glyph
        // sits on white.
        styleTemplate.put("previewIconColor", "${prefix} .van-uploader__file-icon{color:${val};}" +
                "${prefix} .van-image__loading-icon{color: ${val};}" +
                "${prefix} .van-image__error-icon{color: ${val};}" +
                "${prefix} .button-style-file-item .jxdAxeMobile{color: ${val}; background-color: #fff;}");
        // Colours the add tile's text and the button's text only. The mask message keeps its own
        // colour even though fontSize sizes it.
        styleTemplate.put("color", "${prefix} .van-uploader__upload-text{color:${val};}"+
                "${prefix} .van-button{color:${val};}");
        // Besides the add tile text and the button, this also sizes the preview mask message.
        styleTemplate.put("fontSize", "${prefix} .van-uploader__upload-text{font-size:${val};}" +
                "${prefix} .van-uploader__mask-message{font-size: ${val};}" +
                "${prefix} .van-button{font-size:${val};}");
        // Letter spacing is also added after the last character. An equal text-indent on the left
        // balances it, so centred text stays centred.
        styleTemplate.put("letterSpacing", "${prefix} .van-uploader__upload-text{letter-spacing:${val};text-indent:${val};}"+
                "${prefix} .van-button{letter-spacing:${val};text-indent:${val};}");
        // Like the other text keys, this covers the add tile text and the button.
        styleTemplate.put("fontWeight", "${prefix} .van-uploader__upload-text{font-weight:${val};}"+
                "${prefix} .van-button{font-weight:${val};}");
        styleTemplate.put("fontStyle", "${prefix} .van-uploader__upload-text{font-style:${val};}"+
                "${prefix} .van-button{font-style:${val};}");
        styleTemplate.put("textDecoration", "${prefix} .van-uploader__upload-text{text-decoration:${val};}"+
                "${prefix} .van-button{text-decoration:${val};}");
        // Applies only to the disabled wrapper. newComponent sets it to 1 by default, so the
        // disabled uploader is drawn fully opaque.
        styleTemplate.put("opacity", "${prefix} .van-uploader__wrapper--disabled{opacity: ${val};}");
        return styleTemplate;
    }
    /**
     * 构建
     */
    public static VantUploader newComponent(JSONObject jsonObject) {
        // The cast expects the adapter to return an instance of the class named here. Any other
        // type throws ClassCastException.
        VantUploader component = (VantUploader) ClassAdapter.jsonObjectToBean(jsonObject, VantUploader.class.getName());
        // The background image is moved within getStyles, the root styles, not within innerStyles.
        // If it is absent, backgroundImage is left as it is.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        // The helper key is removed whether or not it held a value, so backgroundImageBack is
        // never left in the root styles.
        component.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            // A non-null value replaces any backgroundImage already in the root styles.
            component.getStyles().put("backgroundImage",backgroundImg);
        }
        // This put replaces any opacity from the JSON, so every built uploader leaves here with
        // opacity "1".
        component.getInnerStyles().put("opacity","1");
        return component;
    }
}
