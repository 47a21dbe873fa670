/*
 * Carries the outcome of one template rendering. RenderCore.render fills the string and sets the
 * status to true. exceptionMsg is never set by that path, so it stays null unless a caller sets
 * it.
 */
package com.garnedor.speedcode.common.render;

/**
 * 模板渲染结果的数据类型，预留了一个状态值和异常信息
 *
 */
public class RenderResult {
    //生成的结果状态，true表示成功，false表示失败
    private boolean status;

    //渲染的字符串内容
    private String renderString;

    //需要传输的异常信息
    private String exceptionMsg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getRenderString() {
        return renderString;
    }

    public void setRenderString(String renderString) {
        this.renderString = renderString;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }
}
