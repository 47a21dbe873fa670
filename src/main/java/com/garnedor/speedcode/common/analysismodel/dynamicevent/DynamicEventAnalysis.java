/*
 * Describes one sliding action button of a list: its label, the event it triggers, and a render
 * flag. The flag is a primitive boolean, so it defaults to false until it is set.
 */
package com.garnedor.speedcode.common.analysismodel.dynamicevent;

/**
 * 列表滑动操作按钮属性对象
 *
 */
public class DynamicEventAnalysis {

    /** 按钮文字 */
    private String text;

    /** 触发的事件名 */
    private String eventName;

    /** 组件有该事件时渲染 */
    private boolean render;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isRender() {
        return render;
    }

    public void setRender(boolean render) {
        this.render = render;
    }
}
