/*
 * Maps a resource type name to the file extension its data files carry, and holds the .meta
 * extension that marks the metadata file stored beside each data file.
 */
package com.garnedor.speedcode.file.fileoperate.util;

import com.garnedor.speedcode.common.util.ToolUtil;

/**
 * @Description: 文件工具类
 */
public class FileUtil {

    public static final String TABLE = "DataModel";
    public static final String TABLE_SUFFIX = ".dbd";
    public static final String MODULE = "Module";
    /**
     * Module yields an empty suffix, so its result matches that of an unknown type.
     */
    public static final String MODULE_SUFFIX = "";
    public static final String PAGE = "WebPage";
    public static final String PAGE_SUFFIX = ".wpd";
    public static final String WORKFLOW = "WorkFlow";
    public static final String WORKFLOW_SUFFIX = ".wfd";
    public static final String MOBILE_PAGE = "MobilePage";
    public static final String MOBILE_PAGE_SUFFIX = ".mpd";

    public static final String EMPTY = "";
    public static final String META = ".meta";

    /**
     * 文件工具类私有化
     */
    private FileUtil() {

    }

    /**
     * 根据文件类型获取对应的后缀名
     *
     * @param fileType 文件类型
     * @return 后缀名
     */
    public static String transFileSuffix(String fileType) {
        // Checked first because a switch on a null String throws a NullPointerException.
        if (ToolUtil.isEmpty(fileType)) {
            return EMPTY;
        }
        switch (fileType) {
            // For example, "WebPage" returns ".wpd"; matching is exact and case-sensitive.
            case TABLE: return TABLE_SUFFIX;
            case MODULE: return MODULE_SUFFIX;
            case PAGE: return PAGE_SUFFIX;
            case WORKFLOW: return WORKFLOW_SUFFIX;
            case MOBILE_PAGE: return MOBILE_PAGE_SUFFIX;
            default: return EMPTY;
        }
    }

}
