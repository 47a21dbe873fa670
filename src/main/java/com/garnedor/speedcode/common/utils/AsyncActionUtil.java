/*
 * Builds JavaScript snippets for generated actions that could not be produced. Each snippet is a
 * line comment naming the action and the reason. It is followed either by a guarded call to an
 * optional callback or by the caller's body fragments joined in order.
 */
package com.garnedor.speedcode.common.utils;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

public class AsyncActionUtil {

    /**
     * The emitted JavaScript calls callback only when it is defined and is a function, so the
     * fallback code still runs when no callback is passed.
     */
    public static final String CALLBACK_CODE = "if (callback && typeof callback === 'function') {callback();}";

    private AsyncActionUtil() {}


    /**
     * 没有数据模型的文案类型：异步加载、后端操作组件文案的提示代码
     */
    public static String getCallbackCodeWithoutData(String actionName) {
        StringBuilder callbackCode = new StringBuilder();
        // The comment line ends in a newline so that CALLBACK_CODE starts on its own line and is
        // not commented out.
        callbackCode.append("// ")
                .append(actionName)
                .append("未绑定数据模型或数据模型没有主键，该动作未成功生成\n")
                .append(CALLBACK_CODE);
        return callbackCode.toString();
    }

    /**
     * 没有数据模型的文案类型：异步请求类型动作的提示注释加上拼接的body代码
     */
    public static String getAsyncBodyCodeWithoutData(String actionName, List<String> asyncBodyList) {
        StringBuilder asyncBody = new StringBuilder();
        // The body fragments come after the newline, so they stay live code below the explanatory
        // comment.
        asyncBody.append("// ")
                .append(actionName)
                .append("未绑定数据模型或该方法不存在，该动作未成功生成\n")
                .append(getAsyncBodyCode(asyncBodyList));

        return asyncBody.toString();
    }

    public static String getAsyncBodyCode(List<String> asyncBodyList) {
        // Fragments are joined in list order with no separator. An empty list, as judged by
        // ToolUtil.isNotEmpty, yields "".
        if (ToolUtil.isNotEmpty(asyncBodyList)) {
            StringBuilder asyncBody = new StringBuilder();
            for (String temp : asyncBodyList) {
                asyncBody.append(temp);
            }
            return asyncBody.toString();
        }

        return "";
    }


}
