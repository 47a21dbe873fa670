/*
 * Holds the platform's settings, bound by Spring Boot from properties under the prefix
 * "hussar-formdesign" (for example hussar-formdesign.workspace) through the setters. Each setter
 * stores a raw value, often a path fragment relative to some base. The composite getters build
 * absolute locations by joining workspace, the back-end or front-end project folder and these
 * fragments, then pass the result through ToolUtil.pathFomatterByOS. Because the composite getters
 * read the fields on every call, changing workspace or a project folder moves every derived path.
 */
package com.garnedor.speedcode.common.properties;

import com.garnedor.speedcode.common.scenes.model.SpeedCodeScenes;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 速码平台框架配置
 *
 */
@Component
@ConfigurationProperties(prefix = SpeedCodeProperties.PREFIX)
public class SpeedCodeProperties {
    /**
     * Also the root of the storage prefix in SpeedCodeStorageProperties, so both classes read from
     * the same property tree.
     */
    public static final String PREFIX = "hussar-formdesign";
    /**
     * The setter takes a String, so configuration text is turned into this enum there; when no
     * property is given the scene stays OFFLINE.
     */
    private SpeedCodeScenes scenes = SpeedCodeScenes.OFFLINE;
    // 是否启用锁机制
    public boolean isLockEnabled() {
        return lockEnabled;
    }
    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }
    /**
     * Read through isLockEnabled; defaults to true when the property is absent.
     */
    private boolean lockEnabled = true;
    //是否格式化java和vue代码
    private boolean format = true;
    // 是否同步菜单
    private boolean syncMenu = true;
    //是否是多源模式
    private boolean multiSource = false;

    /**
     * 后端工程的根目录
     */
    private String projectPath = "c:/speed/code/project";

    /**
     * 相对于后端工程的平台基础配置路径
     */
    private String projectRootPath = "/.project-store";

    /**
     * 后端工程名称
     */
    private String backProjectPath = "hussar-web";

    /**
     * Java的文件基础路径
     *
     * <pre>推荐java根代码放置在<code>/src/main/java</code>目录下</pre>
     */
    private String javaCodePath = "/src/main/java";

    /**
     * 前端的工程地址
     */
    private String frontProjectPath = "hussar-front";


    /**
     * 页面后缀名
     */
    private String pageSuffix = ".vue";

    /**
     * Vue的文件基础路径
     */
    private String vueCodePath = "/src/pages/index/views";

    /**
     * VUE公共样式文件夹路径
     */
    private String commonStylePath = "/src/assets/css";

    /**
     * Vue默认样式文件
     */
    private String defaultStyleFileName = "/default_value.css";

    /**
     * css文件的基础路径
     */
    private String cssCodePath = "/src/assets/css";

    /**
     * 项目代码的基础路径
     */
    private String projectCodePath = "/code";

    /**
     * 项目自定义组件代码的基础路径
     */
    private String projectCustomComponentsPath = "/customComponents";
    /**
     * 项目封面资源路径
     */
    private String projectCoverPath = "/cover";

    /**
     * 页面模板路径
     */
    private String projectPageTemplatePath = "/PageTemplate";

    /**
     * 数据源存放路径
     */
    private String datasourceStorePath = "/datasource/db.json";

    /**
     * 数据源类型存放路径
     */
    private String datasourceTypeStorePath = "/datasource/dataSourceType.json";


    /**
     * java代码的基础包路径
     */
    private String javaPath = "/com/garnedor/hussar";

    /**
     * 静态资源路径
     */
    private String staticPath = "/static/speedcode";

    /**
     * 前端api路径
     * (相对于前端工程基础路径下的路径)
     */
    private String frontApiPath = "/src/pages/index/api";

    /**
     * 工作流监听器路径
     */
    private String workflowListenerPath = "/bpm/listener";

    /**
     * 工作流工作空间路径
     */
    private String workflowPath = "/bpm/workflow";

    /**
     * 样式方案空间路径
     */
    private String styleSchemeSpace = "/style-scheme";

    /**
     * 前端服务的端口号
     */
    private String webIPPort = "8081";

    /**
     * 前端服务IP
     */
    private String webIPHost = "http://localhost";

    /**
     * 工作空间，项目路径
     */
    private String workspace = "c:/";

    
    /**
     * Always ends with File.separator when set through the setter, which the composite getters
     * rely on because they join it directly to a project folder name.
     */
    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        // Appends the separator when missing, so on Linux "d:/work" becomes "d:/work/" and
        // getBackProjectPath yields "d:/work/hussar-web" rather than "d:/workhussar-web". A null
        // argument throws NullPointerException from endsWith.
        if (!workspace.endsWith(File.separator)) {
            workspace += File.separator;
        }
        this.workspace = workspace;
    }

    /**
     * 获取当前使用的场景
     * 
     * @return 场景枚举
     */
    public SpeedCodeScenes getScenes() {
        return scenes;
    }

    
    /**
     * Upper-cases the text before enum lookup, so "offline" and "OFFLINE" both map to OFFLINE.
     */
    public void setScenes(String scenes) {
        try {
            // An empty or absent value leaves the current scene unchanged.
            if (ToolUtil.isNotEmpty(scenes)) {
                this.scenes = SpeedCodeScenes.valueOf(scenes.toUpperCase());
            }
        } catch (IllegalArgumentException e) {
            // An unknown name is only logged to stderr; the scene keeps whatever value it already
            // held.
            System.err.println("场景配置不正确，默认使用 OFFLINE 场景：" + scenes);
        }
    }
    
    /**
     * Wrapped in ArrayList so the default list can be modified or replaced; isCertainMode checks
     * against it.
     */
    private List<String> mode = new ArrayList<>(Arrays.asList("web", "mobile"));

    /**
     * Kept as text rather than a boolean, so callers compare the string themselves.
     */
    private String restart = "false";

    public String getRestart() {
        return restart;
    }

    public void setRestart(String restart) {
        this.restart = restart;
    }

    /**
     * 获取后端工程的根目录
     *
     * @return 后端工程的根目录
     */
    public String getProjectPath() {
        // Returns exactly what getBackProjectPath returns.
        return getBackProjectPath();
    }

    /**
     * 设置后端工程的根目录
     *
     * @param projectPath 后端的工程目录
     */
    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    /**
     * 后端配置文件根路径
     * @return 后端文件根路径
     */
    public String getProjectRootPath() {
        return projectRootPath;
    }

    /**
     * 后端配置文件根路径
     * @param projectRootPath 后端配置文件根路径
     */
    public void setProjectRootPath(String projectRootPath) {
        this.projectRootPath = projectRootPath;
    }

    /**
     * 获取后端工程的根目录
     *
     * @return 后端工程的根目录
     */
    public String getBackProjectPath() {
        // Joins workspace and the folder name directly, for example "c:/" + "hussar-web" gives
        // "c:/hussar-web" before formatting; most absolute back-end paths below start from this
        // value.
        return ToolUtil.pathFomatterByOS(workspace+backProjectPath);
    }

    /**
     * 设置后端工程的根目录
     *
     * @param backProjectPath 后端的工程目录
     */
    public void setBackProjectPath(String backProjectPath) {
        this.backProjectPath = backProjectPath;
    }

    /**
     * 获取前端工程的根目录
     *
     * @return 前端工程的根目录
     */
    public String getFrontProjectPath() {
        // Same construction as the back-end path: with defaults "c:/" + "hussar-front" gives
        // "c:/hussar-front".
        return ToolUtil.pathFomatterByOS(workspace + frontProjectPath);
    }

    /**
     * 设置前端工程的根目录
     *
     * @param frontProjectPath 前端的工程目录
     */
    public void setFrontProjectPath(String frontProjectPath) {
        this.frontProjectPath = frontProjectPath;
    }

    /**
     * 获取vue默认样式文件路径
     */
    public String getDefaultStyleFileName() {
        return defaultStyleFileName;
    }

    /**
     * 设置vue默认样式文件路径
     */
    public void setDefaultStyleFileName(String defaultStyleFileName) {
        this.defaultStyleFileName = defaultStyleFileName;
    }

    public String getStaticPath() {
        return staticPath;
    }

    public void setStaticPath(String staticPath) {
        this.staticPath = staticPath;
    }

    /**
     * 获取Java代码的基础路径
     *
     * @return Java代码的基础路径
     */
    public String getJavaCodePath() {
        // Returns only the relative fragment; getJavaGeneratePath and getBpmListenerPath read the
        // raw field instead and format the joined result.
        return ToolUtil.pathFomatterByOS(javaCodePath);
    }

    /**
     * 设置Java代码的基础路径
     *
     * @param javaCodePath Java代码的基础路径
     */
    public void setJavaCodePath(String javaCodePath) {
        this.javaCodePath = javaCodePath;
    }

    /**
     * 获取前端工程的VUE代码的基础路径
     *
     * @return 获取前端工程的VUE代码的基础路径
     */
    public String getVueCodePath() {
        // Relative fragment only; getVueGeneratePath joins it under the front-end project.
        return ToolUtil.pathFomatterByOS(vueCodePath);
    }

    /**
     * 设置前端工程的VUE代码的基础路径
     *
     * @param vueCodePath 设置前端工程的VUE代码的基础路径
     */
    public void setVueCodePath(String vueCodePath) {
        this.vueCodePath = vueCodePath;
    }


    /**
     * 获取前端工程Css代码的基础路径
     *
     * @return 获取前端工程Css代码的基础路径
     */
    public String getCssCodePath() {
        return ToolUtil.pathFomatterByOS(cssCodePath);
    }

    /**
     * 设置前端工程的Css代码的基础路径
     *
     * @param cssCodePath 前端工程的Css代码
     */
    public void setCssCodePath(String cssCodePath) {
        this.cssCodePath = cssCodePath;
    }

    /**
     * 获取项目和代码的基础路径
     *
     * @return 获取项目和代码的基础路径
     */
    public String getProjectCodePath() {
        return ToolUtil.pathFomatterByOS(projectCodePath);
    }

    /**
     * 设置项目和代码的基础路径
     *
     * @param projectCodePath 项目和代码的基础路径
     */
    public void setProjectCodePath(String projectCodePath) {
        this.projectCodePath = projectCodePath;
    }


    /**
     * 获取java代码的基础包路径
     *
     * @return 获取java代码的基础包路径
     */
    public String getJavaPath() {
        return ToolUtil.pathFomatterByOS(javaPath);
    }

    /**
     * 设置java代码的基础包路径
     *
     * @param javaPath java代码的基础包路径
     */
    public void setJavaPath(String javaPath) {
        this.javaPath = javaPath;
    }

    /**
     * 获取前端api相对于项目的路径
     *
     * @return 前端api相对于项目的路径
     */
    public String getFrontApiPath() {
        return ToolUtil.pathFomatterByOS(frontApiPath);
    }

    /**
     * 设置前端api相对于项目的路径
     *
     * @param frontApiPath 前端api相对于项目的路径
     */
    public void setFrontApiPath(String frontApiPath) {
        this.frontApiPath = frontApiPath;
    }


    /**
     * 获取页面后缀名
     *
     * @return 页面后缀名
     */
    public String getPageSuffix() {
        return pageSuffix;
    }

    /**
     * 设置页面后缀名
     *
     * @param pageSuffix 页面后缀名
     */
    public void setPageSuffix(String pageSuffix) {
        this.pageSuffix = pageSuffix;
    }

    /**
     * 返回java监听器的基础路径
     *
     * @return java监听器的基础路径
     */
    public String getWorkflowListenerPath() {
        return ToolUtil.pathFomatterByOS(workflowListenerPath);
    }

    /**
     * 设置java监听器的基础路径
     *
     * @param workflowListenerPath java监听器的基础路径
     */
    public void setWorkflowListenerPath(String workflowListenerPath) {
        this.workflowListenerPath = workflowListenerPath;
    }

    /**
     * 获取工作流基础路径,提供包路径使用
     *
     * @return 返回工作流基础路径
     */
    public String getWorkflowPath() {
        return ToolUtil.pathFomatterByOS(workflowPath);
    }

    /**
     * 设置工作流基础路径
     *
     * @param workflowPath 工作流基础路径
     */
    public void setWorkflowPath(String workflowPath) {
        this.workflowPath = workflowPath;
    }

    /**
     * Vue生成时的生成路径
     *
     * @return Vue生成时的生成路径
     */
    public String getVueGeneratePath() {
        // With defaults "c:/hussar-front" + "/src/pages/index/views" gives
        // "c:/hussar-front/src/pages/index/views".
        return ToolUtil.pathFomatterByOS(getFrontProjectPath() + vueCodePath);
    }

    /**
     * Java生成时生成的路径
     *
     * @return Java生成时生成的路径
     */
    public String getJavaGeneratePath() {
        // With the defaults this is "c:/hussar-web/src/main/java/com/garnedor/hussar".
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + javaCodePath + javaPath);
    }


    /**
     * 获取项目和代码的文件存放地址
     *
     * @return 获取项目和代码的文件存放地址
     */
    public String getProjectAndCodePath() {
        // With defaults "c:/hussar-web" + "/.project-store" + "/code" gives
        // "c:/hussar-web/.project-store/code".
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + projectCodePath);
    }
    /**
     * 获取项目和代码的文件存放地址（不含后端工程路径）
     *
     * @return 获取项目和代码的文件存放地址
     */
    public String getProjectAndCodePathOnLine() {
        // Same fragments as getProjectAndCodePath without the workspace and back-end folder, so
        // with defaults it is "/.project-store/code".
        return ToolUtil.pathFomatterByOS(projectRootPath + projectCodePath);
    }


    /**
     * 获取项目自定义组件的文件存放地址
     *
     * @return 获取项目自定义组件的文件存放地址
     */
    public String getProjectAndCustomComponentsPath() {
        // With defaults "c:/hussar-web/.project-store/customComponents".
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + projectCustomComponentsPath);
    }


    /**
     * 获取项目自定义组件封面的文件存放地址
     *
     * @return 获取项目自定义组件封面的文件存放地址
     */
    public String getProjectAndCustomComponentCoverPath() {
        // Adds the cover fragment under the custom components folder:
        // "c:/hussar-web/.project-store/customComponents/cover" with defaults.
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + projectCustomComponentsPath + projectCoverPath);
    }


    /**
     * 获取页面模板的文件存放地址
     *
     * @return 获取页面模板的文件存放地址
     */
    public String getProjectAndPageTemplatePath() {
        // With defaults "c:/hussar-web/.project-store/PageTemplate".
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + projectPageTemplatePath);
    }



    /**
     * 获取页面模板封面的文件存放地址
     *
     * @return 获取页面模板封面的文件存放地址
     */
    public String getProjectAndPageTemplateCoverPath() {
        // Shares projectCoverPath with the component cover, giving
        // "c:/hussar-web/.project-store/PageTemplate/cover" with defaults.
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + projectPageTemplatePath + projectCoverPath);
    }

    /**
     * 获取前端项目API的绝对路径
     *
     * @return 获取前端项目API的绝对路径
     */
    public String getFrontApiAbPath() {
        // With defaults "c:/hussar-front/src/pages/index/api"; getFrontApiPath returns only the
        // relative part.
        return ToolUtil.pathFomatterByOS(getFrontProjectPath() + frontApiPath);
    }

    public String getDatasourceStorePath() {
        // The getter returns an absolute path while the setter takes the relative part, so setting
        // then getting does not round-trip; with defaults
        // "c:/hussar-web/.project-store/datasource/db.json".
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + datasourceStorePath);
    }

    public String getWebProjectSettingPath() {
        // Fixed inside the method with no field or setter, so it cannot be changed through
        // configuration.
        String webProjectSettingPath = "/setting/webProSetInfo.json";
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + webProjectSettingPath);
    }

    public void setDatasourceStorePath(String datasourceStorePath) {
        this.datasourceStorePath = datasourceStorePath;
    }

    public String getBpmListenerPath(){
        // Nests the listener package under the Java base package:
        // "c:/hussar-web/src/main/java/com/garnedor/hussar/bpm/listener" with the defaults.
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + javaCodePath + javaPath + workflowListenerPath);
    }


    /**
     * Built like the datasource path:
     * "c:/hussar-web/.project-store/datasource/dataSourceType.json" with defaults.
     */
    public String getDatasourceTypeStorePath() {
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + datasourceTypeStorePath);
    }

    public void setDatasourceTypeStorePath(String datasourceTypeStorePath) {
        this.datasourceTypeStorePath = datasourceTypeStorePath;
    }

    public String getCommonStylePath() {
        // Relative fragment only; getWebCommonStylePath joins it under the front-end project.
        return ToolUtil.pathFomatterByOS(commonStylePath);
    }

    /**
     * 获取web默认样式文件路径
     */
    public String getWebDefaultStyleFilePath() {
        // Uses cssCodePath, not commonStylePath, as the folder, so with defaults
        // "c:/hussar-front/src/assets/css/default_value.css"; changing commonStylePath does not
        // move this file.
        return ToolUtil.pathFomatterByOS(getFrontProjectPath() + cssCodePath + defaultStyleFileName);
    }

    /**
     * 获取web公共样式文件路径
     */
    public String getWebCommonStylePath() {
        // With defaults "c:/hussar-front/src/assets/css".
        return ToolUtil.pathFomatterByOS(getFrontProjectPath() + commonStylePath);
    }

    public void setCommonStylePath(String commonStylePath) {
        this.commonStylePath = commonStylePath;
    }

    public void setStyleSchemeSpace(String styleSchemeSpace) {
        this.styleSchemeSpace = styleSchemeSpace;
    }

    public String getStyleSchemeSpace() {
        // Like the datasource paths, the getter returns an absolute path under the platform store,
        // "c:/hussar-web/.project-store/style-scheme" with defaults, while the setter takes the
        // relative part.
        return ToolUtil.pathFomatterByOS(getBackProjectPath() + projectRootPath + styleSchemeSpace);
    }


    public List<String> getMode() {
        // Returns the stored list itself, so changes made by a caller affect later isCertainMode
        // checks.
        return mode;
    }

    public void setMode(List<String> mode) {
        this.mode = mode;
    }

    public String getWebIPPort() {
        return webIPPort;
    }

    public void setWebIPPort(String webIPPort) {
        this.webIPPort = webIPPort;
    }
    
    public String getWebIPHost() {
        return webIPHost;
    }
    
    public void setWebIPHost(String webIPHost) {
        this.webIPHost = webIPHost;
    }

    /**
     * 判断是否是某种模式，比如移动端还是pc
     *
     * @param modeStr 判断的对象
     * @return 是否为该模式
     */
    public boolean isCertainMode(String modeStr) {
        // Matching is exact and case-sensitive: with the defaults "web" gives true and "Web" or
        // null gives false.
        if (ToolUtil.isNotEmpty(this.mode)) {
            for (String mode : this.mode) {
                if (mode.equals(modeStr)) {
                    return true;
                }
            }
        }
        // Reached when the list is empty or holds no equal entry.
        return false;
    }

    public boolean isFormat() {
        return format;
    }

    public void setFormat(boolean format) {
        this.format = format;
    }


    public boolean isMultiSource() {
        return multiSource;
    }

    public void setMultiSource(boolean multiSource) {
        this.multiSource = multiSource;
    }

    /**
     * 是否是开发者模式
     */
    private boolean developerMode = false;

    public boolean isDeveloperMode() {
        return developerMode;
    }

    public void setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
    }

    public boolean isSyncMenu() {
        return syncMenu;
    }

    public void setSyncMenu(boolean syncMenu) {
        this.syncMenu = syncMenu;
    }

    /**
     * 是否开启online插件（开启时生成的服务实现类不带限定bean名称）
     */
    private boolean openPlugin = false;

    public boolean isOpenPlugin() {
        return openPlugin;
    }

    public void setOpenPlugin(boolean openPlugin) {
        this.openPlugin = openPlugin;
    }

}
