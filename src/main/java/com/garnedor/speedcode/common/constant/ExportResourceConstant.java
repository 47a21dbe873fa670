/*
 * Collects the string constants used when exporting application resources: temporary cache
 * directory names, a separator for package name segments, folder names, archive suffixes and JSON
 * file names.
 */
package com.garnedor.speedcode.common.constant;

/**
 * 应用资源导出用到的目录名、文件名与后缀
 */
public class ExportResourceConstant {
    /**
     * 导出应用时的临时目录
     */
    public static final String RESOURCE_CACHE = "resource-cache";
    /**
     * 导出单个文件（模块）时的临时目录
     */
    public static final String FILE_CACHE = "file-cache";
    /**
     * 导出包名各段之间的分隔符
     */
    public static final String UNDERLINE = "_";
    /**
     * Plain lowercase folder names, except TABLEINFO, which keeps the same camel case as the stem
     * of TABLE_INFO_JSON.
     */
    public static final String JAVA = "java";
    public static final String VUE = "vue";
    public static final String API = "api";
    public static final String TABLEINFO = "tableInfo";
    public static final String WORKFLOW = "workflow";
    public static final String PROJECT_STORE = "project-store";
    /**
     * The suffixes include their leading dot, so they append directly to a base name; for example,
     * name plus _TAR gives name.tar.
     */
    public static final String _TAR = ".tar";
    public static final String _HUSSAR = ".hussar";
    public static final String META_JSON = "meta.json";
    public static final String TABLE_INFO_JSON = "tableInfo.json";
    public static final String SYS_ACT_ASSIGNEES = "sysActAssignees.json";
    public static final String SYS_ACT_FORMAUTHS = "sysActFormAuths.json";
}
