/*
 * Static helpers around the current application. The app id comes from GetAppInfoUtil, and the app
 * details come from the IApp bean. Every call looks the app up again, with no caching, and returns
 * null when there is no current app. computeInAppDs runs an operation against the app's database.
 * When that database differs from the current data source, it switches temporarily and pairs the
 * switch with a poll afterwards.
 */
package com.garnedor.speedcode.common.util;

import com.garnedor.engine.metadata.util.DataSourceUtil;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.app.IApp;

/**
 * 当前应用上下文工具类：当前应用（请求头 appId）的信息、代码与路由前缀，以及在应用数据源中执行
 * 没有当前应用时，各前缀为 null（拼接路径时被舍去）
 *
 */
public class AppContextUtil {

    private AppContextUtil() {
    }

    /**
     * 当前应用 id
     *
     * @return 应用 id，没有时为 null
     */
    public static String getAppId() {
        return GetAppInfoUtil.getApplicationId();
    }

    /**
     * 当前应用信息
     *
     * @return 应用信息，没有当前应用时为 null
     */
    public static FormDesignAppInfo getAppInfo() {
        // The getters below each call this separately, so one method may look the app up more than
        // once.
        return getAppInfoById(getAppId());
    }

    /**
     * 按 id 取应用信息
     *
     * @param appId 应用 id
     * @return 应用信息，id 为空时为 null
     */
    public static FormDesignAppInfo getAppInfoById(String appId) {
        if (ToolUtil.isEmpty(appId)) {
            return null;
        }
        // The bean is fetched on each call, so these helpers work only once the Spring context is
        // running.
        return SpringUtil.getBean(IApp.class).getAppInfo(appId);
    }

    /**
     * 当前应用的租户编码
     */
    public static String getTenantCode() {
        FormDesignAppInfo appInfo = getAppInfo();
        // Returns null both when there is no current app and when the app has no tenant id.
        return appInfo == null ? null : appInfo.getTenantId();
    }

    /**
     * 当前应用的英文名
     */
    public static String getAppName() {
        FormDesignAppInfo appInfo = getAppInfo();
        return appInfo == null ? null : appInfo.getEnglishName();
    }

    /**
     * 当前应用的名称，作为菜单中应用节点的名称
     */
    public static String getAppRouteName() {
        FormDesignAppInfo appInfo = getAppInfo();
        return appInfo == null ? null : appInfo.getName();
    }

    /**
     * 当前应用的路由前缀：应用英文名
     */
    public static String getAppRoutePrefix() {
        // Same value as getAppName, so route and front-end code folder both follow the English
        // name.
        return getAppName();
    }

    /**
     * 当前应用所用数据库的名称
     *
     * @return 数据库名称，没有当前应用时为 null
     */
    public static String getAppDsNameByAppId() {
        String appId = getAppId();
        // An empty id short-circuits before IApp is asked for a database name.
        if (ToolUtil.isEmpty(appId)) {
            return null;
        }
        return SpringUtil.getBean(IApp.class).getDBNameByAppId(appId);
    }

    /**
     * 当前应用前端代码所在目录（相对于前端代码目录）
     */
    public static String getAppCodePrefix() {
        return getAppCodePrefixByAppId(getAppId());
    }

    /**
     * 应用前端代码所在目录：应用英文名
     *
     * @param appId 应用 id
     * @return 目录名，应用不存在时为 null
     */
    public static String getAppCodePrefixByAppId(String appId) {
        FormDesignAppInfo appInfo = getAppInfoById(appId);
        return appInfo == null ? null : appInfo.getEnglishName();
    }

    /**
     * 当前应用后端代码所在目录（相对于 Java 包根目录）
     */
    public static String getAppBackCodePrefix() {
        return getAppBackCodePrefixByAppId(getAppId());
    }

    /**
     * 应用后端代码所在目录：租户标识/应用英文名（小写），与 {@link #getAppBackPackagePrefix()} 对应
     *
     * @param appId 应用 id
     * @return 目录，应用不存在时为 null
     */
    public static String getAppBackCodePrefixByAppId(String appId) {
        FormDesignAppInfo appInfo = getAppInfoById(appId);
        if (appInfo == null) {
            return null;
        }
        // Worked example: tenant "9-ab" and English name "Demo" give asIdentifier "t9_ab", then
        // posixPath "t9_ab/Demo", then lowercase "t9_ab/demo". An empty tenant gives null, which
        // posixPath drops as an empty segment.
        return FileUtil.posixPath(asIdentifier(appInfo.getTenantId()), appInfo.getEnglishName()).toLowerCase();
    }

    /**
     * 当前应用后端代码的包名前缀：租户标识.应用英文名（小写）
     */
    public static String getAppBackPackagePrefix() {
        String backCodePrefix = getAppBackCodePrefix();
        // packagePath turns slashes into dots, so "t9_ab/demo" becomes "t9_ab.demo".
        return backCodePrefix == null ? null : FileUtil.packagePath(backCodePrefix);
    }

    /**
     * 将租户编码等转为可作 Java 包名、Bean 名的一段标识：非法字符换为 _，数字开头时前加 t
     *
     * @param value 原值
     * @return 标识，原值为空时为 null
     */
    public static String asIdentifier(String value) {
        if (ToolUtil.isEmpty(value)) {
            return null;
        }
        StringBuilder identifier = new StringBuilder();
        // Each character that cannot appear in a Java identifier becomes an underscore, for
        // example "a.b-c" becomes "a_b_c".
        for (char c : value.toCharArray()) {
            identifier.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        // charAt(0) is safe because the empty case returned above, and the loop keeps the length
        // equal to the input.
        if (!Character.isJavaIdentifierStart(identifier.charAt(0))) {
            identifier.insert(0, 't');
        }
        return identifier.toString();
    }

    /**
     * 在当前应用的数据源中执行：当前应用有数据库且不是当前数据源时临时切换，执行后切回
     *
     * @param execution 要执行的操作
     * @param <T>       结果类型
     * @return 执行结果
     * @throws AppDsExecutionTargetException 操作抛出异常时，以其为 cause
     */
    public static <T> T computeInAppDs(AppDsExecution<T> execution) {
        String dsName = getAppDsNameByAppId();
        // A switch happens only when the app has a database name and that name differs from the
        // current data source; otherwise the operation runs where it is.
        boolean change = ToolUtil.isNotEmpty(dsName) && !dsName.equals(DataSourceUtil.currentDsName());
        if (change) {
            DataSourceUtil.changeTempDs(dsName);
        }
        try {
            return execution.execute();
        } catch (Exception e) {
            // Every exception, checked or unchecked, is wrapped, so callers must use getCause to
            // see the original.
            throw new AppDsExecutionTargetException(e);
        } finally {
            // poll runs only when changeTempDs ran, so the two calls stay paired even when the
            // operation throws.
            if (change) {
                DataSourceUtil.poll();
            }
        }
    }

    /**
     * 在应用数据源中执行的操作
     *
     * @param <T> 结果类型
     */
    @FunctionalInterface
    public interface AppDsExecution<T> {
        /**
         * Allowed to throw checked exceptions; computeInAppDs wraps them in
         * AppDsExecutionTargetException.
         */
        T execute() throws Exception;
    }

    /**
     * 在应用数据源中执行的操作抛出的异常，cause 为原异常
     */
    public static class AppDsExecutionTargetException extends RuntimeException {
        public AppDsExecutionTargetException(Throwable cause) {
            super(cause);
        }
    }
}
