/*
 * Describes the mobile button component. register ties the client class name to this bean, maps
 * the disabled and active scenes to their CSS selectors, and records the root selector
 * .jxd_ins_mobileButton. styleTemplate turns each inner style key into a CSS rule, and
 * newComponent builds the bean from a JSON configuration and forces the pressed-state overlay
 * opacity to 0. Unlike the other mobile components here, the background image stays under
 * backgroundImageBack, which the template maps straight to background-image.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ButtonVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
/**
 * 移动端按钮
 * 
 */
public class VantButton extends LcdpComponent{

	@PostConstruct
	public void register() {
		String className = "com.garnedor.mobileui.JXDMobileButton";
		ClazzFactory.register(className, this.getClass().getName());
		InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".van-button--disabled");
		InteractiveClassFactory.addComponentSceneClass(className, "active", ".not_disabled_button:active");
		StyleFactory.addComponentClassName(className,".jxd_ins_mobileButton");
	}

	public Map<String, String> styleTemplate() {
		Map<String, String> styleTemplateMap = new HashMap<>();
		// Resets letter-spacing on nested i elements, so spacing inherited from the letterSpacing
		// rule does not spread out icon glyphs.
		styleTemplateMap.put("iLetterSpacing", "${prefix} i{letter-spacing: 0}");
		styleTemplateMap.put("spanTextIndent", "${prefix} .button-text{width:100%;text-indent:${val};}");
		// Setting a width also sets padding to 0 on the normal-size variant, so the content can
		// use the full given width.
		styleTemplateMap.put("width","${prefix}{width:${val};}${prefix}.van-button--normal{padding:0;}");
		styleTemplateMap.put("height","${prefix}{height:${val};}");
		styleTemplateMap.put("iconSize","${prefix} .van-icon{font-size:${val};}");
		styleTemplateMap.put("iconColor","${prefix} .van-icon{color:${val};}");
		styleTemplateMap.put("fontSize","${prefix}{font-size:${val};}");
		styleTemplateMap.put("color","${prefix}{color:${val};}");
		styleTemplateMap.put("fontStyle","${prefix}{font-style:${val};}");
		styleTemplateMap.put("textDecoration","${prefix}{text-decoration:${val};}");
		styleTemplateMap.put("fontWeight","${prefix}{font-weight:${val};}");
		// Letter-spacing adds space after every character, including the last one. An equal
		// text-indent at the start balances that space: 2px gives letter-spacing: 2px and
		// text-indent: 2px.
		styleTemplateMap.put("letterSpacing","${prefix}{letter-spacing:${val};text-indent:${val};}");
		styleTemplateMap.put("borderRadius","${prefix}{border-radius:${val};}");
		styleTemplateMap.put("borderTop","${prefix}{border-top:${val};}");
		styleTemplateMap.put("borderRight","${prefix}{border-right:${val};}");
		styleTemplateMap.put("borderBottom","${prefix}{border-bottom:${val};}");
		styleTemplateMap.put("borderLeft","${prefix}{border-left:${val};}");
		styleTemplateMap.put("paddingTop","${prefix}{padding-top:${val};}");
		styleTemplateMap.put("paddingRight","${prefix}{padding-right:${val};}");
		styleTemplateMap.put("paddingBottom","${prefix}{padding-bottom:${val};}");
		styleTemplateMap.put("paddingLeft","${prefix}{padding-left:${val};}");
		// Targets the ::before overlay shown while the button is pressed; newComponent sets this
		// key to 0, which hides that overlay.
		styleTemplateMap.put("opacity","${prefix}.van-button:active::before{opacity: ${val};}");
		styleTemplateMap.put("backgroundColor","${prefix}{background-color:${val};}");
		styleTemplateMap.put("backgroundImageBack","${prefix}{background-image: ${val};}");
		styleTemplateMap.put("backgroundPosition","${prefix}{background-position: ${val};}");
		styleTemplateMap.put("backgroundSize","${prefix}{background-size: ${val};}");
		styleTemplateMap.put("backgroundRepeat","${prefix}{background-repeat: ${val};}");
		return styleTemplateMap;
	}

	/**
	 * 将原JS的JSONObject转换为java对象
	 * 
	 * @param config
	 */
	public static VantButton newComponent(JSONObject config) {
		VantButton button = (VantButton) ClassAdapter.jsonObjectToBean(config, VantButton.class.getName());
		// Written after conversion, so it replaces any opacity that came from the configuration.
		button.getInnerStyles().put("opacity", "0");
		return button;
	}

	@Override
	public VoidVisitor visitor() {
		return new ButtonVoidVisitor();
	}
}
