package com.garnedor.speedcode.file.fileoperate.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.File;
import java.io.IOException;

/**
 * @desc: 写文件相关的工具类
 *
 */
public class FileUtil {

    /**
     * Table表
     */
    public final static String TABLE = "DataModel";
    /**
     * Table表后缀
     */
    public final static String TABLE_SUFFIX = ".dbd";

    /**
     * 模块
     */
    public final static String MODULE = "Module";

    /**
     * 模块后缀
     */
    public final static String MODULE_SUFFIX = "";

    /**
     * 页面
     */
    public final static String PAGE = "WebPage";

    /**
     * 页面后缀
     */
    public final static String PAGE_SUFFIX = ".wpd";

    /**
     * 工作流
     */
    public final static String WORKFLOW = "Workflow";

    /**
     * 工作流后缀
     */
    public final static String WORKFLOW_SUFFIX = ".wfd";

    /**
     * 移动页面
     */
    public final static String MOBILE_PAGE = "MobilePage";

    /**
     * 移动页面后缀
     */
    public final static String MOBILE_PAGE_SUFFIX = ".mpd";

    /**
     * 微服务
     */
    public final static String MICROAPP = "MicroApp";

    /**
     * 微服务后缀
     */
    public final static String MICROAPP_SUFFIX = ".mad";

    public final static String EMPTY = "";

    public final static String META = ".meta";

    private FileUtil() {
    }

    /**
     * 将文件类型转化为后缀名
     * @param fileType
     * @return
     */
    public static String transFileSuffix(String fileType){
        // A null or empty type gives "" rather than null, so the result can always be appended to
        // a file name.
        if(ToolUtil.isEmpty(fileType)) {
            return EMPTY;
        }
        // Matching is exact and case-sensitive, so "WebPage" gives ".wpd" but "webpage" gives "".
        // Module and unknown types both get no suffix.
        switch (fileType) {
            case TABLE:
                return TABLE_SUFFIX;
            case MODULE:
                return MODULE_SUFFIX;
            case PAGE:
                return PAGE_SUFFIX;
            case WORKFLOW:
                return WORKFLOW_SUFFIX;
            case MOBILE_PAGE:
                return MOBILE_PAGE_SUFFIX;
            case MICROAPP:
                return MICROAPP_SUFFIX;
            default:
                return EMPTY;
        }
    }

    /**
     * Whether file lies inside folder (the folder itself does not count), both taken as canonical
     * paths, so "../" and links cannot lead out of it. A path that cannot be resolved counts as
     * outside.
     */
    public static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A design file's text as a JSON object, or null when the text is empty or not a JSON object,
     * so that one broken file can be skipped and reported instead of failing the whole listing.
     */
    public static JSONObject parseJsonOrNull(String text) {
        try {
            return JSON.parseObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
