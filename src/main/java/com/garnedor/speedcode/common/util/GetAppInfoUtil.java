/*
 * Reads the current application id from the "appId" header of the request bound to the current
 * thread, and checks whether the application held by AppContextUtil belongs to the master tenant.
 * Both static methods return null or false when there is no request or no app info.
 */
package com.garnedor.speedcode.common.util;

import com.garnedor.speedcode.app.FormDesignAppInfo;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前应用信息工具类：当前应用由请求头 appId 指定
 *
 */
public class GetAppInfoUtil {

    /**
     * 请求头中当前应用 id 的名称
     */
    public static final String APP_ID_HEADER = "appId";

    /**
     * 主租户的租户编码
     */
    private static final String MASTER_TENANT_ID = "000000";

    private GetAppInfoUtil() {
    }

    /**
     * 当前应用 id；不在请求中或请求未指定应用时为 null
     *
     * @return 应用 id
     */
    public static String getApplicationId() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // With no request bound to the thread, attributes is null and the instanceof test fails,
        // so null is returned.
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        String appId = request.getHeader(APP_ID_HEADER);
        // An empty header is turned into null, so callers only need a null check.
        return ToolUtil.isEmpty(appId) ? null : appId;
    }

    /**
     * 当前应用是否属于主租户（决定待办页面的路由）
     *
     * @return 是否主租户的应用
     */
    public static boolean getApplicationType() {
        FormDesignAppInfo appInfo = AppContextUtil.getAppInfo();
        // A missing app info counts as not belonging to the master tenant.
        return appInfo != null && MASTER_TENANT_ID.equals(appInfo.getTenantId());
    }
}
