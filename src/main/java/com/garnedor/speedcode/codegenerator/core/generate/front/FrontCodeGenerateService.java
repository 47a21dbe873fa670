package com.garnedor.speedcode.codegenerator.core.generate.front;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.generate.style.ComponentStyleSettings;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.structural.merge.model.MergeResult;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 前端代码生成
 * </p>
 */
public interface FrontCodeGenerateService {
    /**
     * <p>
     * 功能描述：vue单页面生成
     * </p>
     *
     * @param pageJson 页面JSON
     * @param pageInfo 页面类型 h5/web 名称等
     * @return {@link String}
     * @throws LcdpException 异常
     */
    String vueGenerate(String pageJson, PageInfo pageInfo) throws LcdpException;
    /**
     * <p>
     * 功能描述：vue单页面生成
     * </p>
     *
     * @param json json
     * @param pageName pageName
     * @param pageInfo 页面类型 h5/web 名称等
     * @return {@link String}
     * @throws LcdpException 异常
     */
    String vueGenerate(JSONObject json, String pageName, PageInfo pageInfo) throws LcdpException;

    /**
     * <p>
     * 功能描述：vue单页面生成，页面样式中声明主题变量（CSS 自定义属性 --变量名）
     * </p>
     *
     * @param json json
     * @param pageName pageName
     * @param pageInfo 页面类型 h5/web 名称等
     * @param themeVars 主题变量，可为 null
     * @return {@link String}
     * @throws LcdpException 异常
     */
    String vueGenerate(JSONObject json, String pageName, PageInfo pageInfo, Map<String, String> themeVars) throws LcdpException;

    /**
     * <p>
     * 功能描述：节点生成
     * </p>
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     * @throws LcdpException 异常
     */
    void printNode(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException;

    /**
     * <p>
     * 功能描述：事件生成
     * </p>
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     * @throws LcdpException 异常
     */
    void printEvent(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException;

    /**
     * <p>
     * 功能描述：生成默认样式配置
     * </p>
     *
     * @param map map
     * @return {@link String}
     * @throws LcdpException lcdpException
     */
    String defaultStyleGenerate(Map<String, DefaultStyle> map) throws LcdpException;

    /**
     * <p>
     * 功能描述：生成默认样式配置，前面在 :root 中声明主题变量
     * </p>
     *
     * @param map map
     * @param themeVars 主题变量，可为 null
     * @return 合并结果（mergedCode 为样式代码）
     * @throws LcdpException lcdpException
     */
    MergeResult defaultStyleGenerate(Map<String, DefaultStyle> map, Map<String, String> themeVars) throws LcdpException;

    /**
     * <p>
     * 功能描述：根据scss变量生成公共样式JSON
     * </p>
     *
     * @param scssVars scss变量
     * @return {@link String}
     */
    String getCommonCssJsonByScssVars(Map<String, Map<String, DefaultStyle>> scssVars);

    /**
     * <p>
     * 功能描述：根据组件库样式配置生成公共样式，前面在 :root 中声明主题变量
     * </p>
     *
     * @param pageType WebPage / MobilePage
     * @param scssVars 组件名称 -> 各交互场景的样式设置
     * @param themeVars 主题变量，可为 null
     * @return {@link String}
     */
    String getCommonCssJsonByScssVars(String pageType, Map<String, List<ComponentStyleSettings>> scssVars, Map<String, String> themeVars);
}
