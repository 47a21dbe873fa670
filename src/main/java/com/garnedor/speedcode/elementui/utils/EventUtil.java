/*
 * Path helpers for generated pages: one turns an API file path into a script tag added to the
 * context imports, the other maps a url into the /static/lr folder. Both keep only the text from
 * the last slash onward.
 */
package com.garnedor.speedcode.elementui.utils;

import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

/**
 * 事件处理工具类
 */
public class EventUtil {


    /**
     * 添加上下文import，格式为<script type="text/javascript" src="/static/js${apiFilePath}.js"></script>
     *
     * @param ctx 上下文
     * @param importPath 路径
     */
    public static void addCtxImport(Ctx ctx, String importPath) {
        String importTemplate = "<script type=\"text/javascript\" src=\"/static/js${apiFilePath}.js\"></script>";
        // Example: api/user/list gives src="/static/js/list.js"; a path without a slash is
        // inserted as is, with no leading slash.
        int location = importPath.lastIndexOf("/");
        if (location != -1) {
            importPath = importPath.substring(location);
        }
        ctx.addImports(importTemplate.replace("${apiFilePath}", importPath));
    }

    /**
     * 获取/static/lr下的url
     *
     * @param url 原路径
     */
    public static String getlrUrl(String url) {
        // Example: a/b/c.html gives /static/lr/c.html; empty or null input is returned unchanged.
        if (ToolUtil.isNotEmpty(url)) {
            int location = url.lastIndexOf("/");
            if (location != -1) {
                url = url.substring(location);
            }
            url = "/static/lr" + url;
        }
        return url;
    }

}
