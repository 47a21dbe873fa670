/*
 * Models one action node of a component event, filled from JSON, and turns it into code through
 * the Spring bean whose name is actionQualifiedName. accept records the context and hands the
 * action to that visitor. getBodies and getExceptions later parse the nested success and failure
 * nodes into child Actions, run their visitors the same way and collect the code each one leaves
 * in renderResult. The children reuse the ctx saved by accept, so accept must run before either
 * getter, and each getter renders only on its first call.
 */
package com.garnedor.speedcode.codegenerator.core.action;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.SpringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 事件中的动作节点，由 bean 名称为 actionQualifiedName 的 {@link ActionVisitor} 生成代码
 * </p>
 */
public class Action {

    private String id;

    private String actionQualifiedName;

    private Map<String, Object> paramValues = new HashMap<>();

    /**
     * 异步动作成功后执行的动作（JSON）
     */
    private List<Object> bodies;

    /**
     * 异步动作失败后执行的动作（JSON）
     */
    private List<Object> exceptions;

    /**
     * 为 true 时动作代码放入 renderResult，而不加入上下文的方法
     */
    private boolean getResult;

    /**
     * Code produced by the visitor when getResult is true; renderActions reads it after accept and
     * skips the child when it is still null.
     */
    private String renderResult;

    private String trigger;

    private String desc;

    private LcdpComponent currentLcdpComponent;

    /**
     * Set only by accept in this class, and passed on to every child action rendered by
     * renderActions.
     */
    private Ctx ctx;

    /**
     * Cache for getBodies; null means not rendered yet.
     */
    private List<String> bodyCodes;

    private List<String> exceptionCodes;

    /**
     * <p>
     * 功能描述：由动作访问者生成代码
     * </p>
     *
     * @param actionVisitor 动作访问者
     * @param ctx           上下文
     * @throws Exception 异常
     */
    public void accept(ActionVisitor actionVisitor, Ctx ctx) throws Exception {
        this.ctx = ctx;
        actionVisitor.visitor(this, ctx);
    }

    /**
     * 异步成功后执行的动作代码
     */
    public List<String> getBodies() {
        // setBodies does not clear this cache, so bodies replaced after the first call are not
        // rendered again.
        if (bodyCodes == null) {
            bodyCodes = renderActions(bodies);
        }
        return bodyCodes;
    }

    /**
     * 异步失败后执行的动作代码
     */
    public List<String> getExceptions() {
        if (exceptionCodes == null) {
            exceptionCodes = renderActions(exceptions);
        }
        return exceptionCodes;
    }

    /**
     * 生成子动作的代码：子动作与本动作同一触发器、同一组件，以 getResult 取回代码
     */
    private List<String> renderActions(List<Object> actions) {
        List<String> codes = new ArrayList<>();
        // A missing list renders as an empty list, which is then cached, so the getters never
        // return null.
        if (actions == null) {
            return codes;
        }
        for (Object node : actions) {
            // Writing the raw node out as a string and parsing it back maps any parsed JSON shape
            // onto a fresh Action.
            Action action = JSON.parseObject(JSON.toJSONString(node), Action.class);
            // The child takes this action's trigger, description and component, and getResult
            // makes its code come back here instead of into the context's methods.
            action.setGetResult(true);
            action.setTrigger(trigger);
            action.setDesc(desc);
            action.setCurrentLcdpComponent(currentLcdpComponent);
            try {
                action.accept((ActionVisitor) SpringUtil.getBean(action.getActionQualifiedName()), ctx);
            } catch (RuntimeException e) {
                // Unchecked exceptions pass through as they are; checked ones are wrapped with the
                // action's bean name, since the getters declare no checked exceptions.
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("动作生成失败：" + action.getActionQualifiedName(), e);
            }
            if (action.getRenderResult() != null) {
                codes.add(action.getRenderResult());
            }
        }
        return codes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionQualifiedName() {
        return actionQualifiedName;
    }

    public void setActionQualifiedName(String actionQualifiedName) {
        this.actionQualifiedName = actionQualifiedName;
    }

    public Map<String, Object> getParamValues() {
        return paramValues;
    }

    public void setParamValues(Map<String, Object> paramValues) {
        this.paramValues = paramValues;
    }

    public void setBodies(List<Object> bodies) {
        this.bodies = bodies;
    }

    public void setExceptions(List<Object> exceptions) {
        this.exceptions = exceptions;
    }

    public boolean getGetResult() {
        return getResult;
    }

    public void setGetResult(boolean getResult) {
        this.getResult = getResult;
    }

    public String getRenderResult() {
        return renderResult;
    }

    public void setRenderResult(String renderResult) {
        this.renderResult = renderResult;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public LcdpComponent getCurrentLcdpComponent() {
        return currentLcdpComponent;
    }

    public void setCurrentLcdpComponent(LcdpComponent currentLcdpComponent) {
        this.currentLcdpComponent = currentLcdpComponent;
    }
}
