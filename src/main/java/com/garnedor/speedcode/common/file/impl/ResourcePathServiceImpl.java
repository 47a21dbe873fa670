/*
 * Builds ResourcePath values that pair a local file location with a remote address for each kind
 * of stored resource: project store files, generated code, page templates, custom components,
 * style schemes, merge bases, and the back-end, front-end and mobile projects. Each public method
 * picks a local prefix from SpeedCodeProperties and a matching remote prefix. It joins the
 * caller's segments into one posix relative path and hands all three to ResourcePath.of, which
 * appends that same relative part to both prefixes. A remote prefix is either derived from the
 * local one through convertToRemoteProjectStore, built under the preview marker, or built under
 * the not-used marker. The injected properties object is the only state, and it is read again on
 * every call.
 */
package com.garnedor.speedcode.common.file.impl;

import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.ResourcePath;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.FileUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 存储在磁盘下的资源路径服务实现类。
 * 该类生成所有存储为文件的资源（依赖文件、配置文件、代码文件）的地址，包括本地地址和远程地址。
 * 远程地址表示SpeedCode项目部署在远程时，访问远程代码文件应使用的路径。
 *
 */
@Service
public class ResourcePathServiceImpl implements ResourcePathService {

    /**
     * Directory name joined onto the back-end project path to hold merge base files; it also ends
     * the placeholder remote prefix built in mergeBaseStore.
     */
    private final static String MERGE_BASE = ".merge-base";

    /**
     * First segment of the remote prefixes built for the merge base, the back-end project and its
     * generated Java code, so all of those remote paths start with this segment.
     */
    private final static String REMOTE_NOT_USED = "not-used";

    /**
     * First segment of remote prefixes for front-end and mobile project files, followed by either
     * the fixed web segment or the mobile app name.
     */
    private final static String REMOTE_PREVIEW = "preview";

    /**
     * Nothing derived from the properties is cached, so every method reads the current getter
     * values each time it is called.
     */
    private final SpeedCodeProperties speedCodeProperties;

    @Autowired
    public ResourcePathServiceImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }

    /**
     * Local root of the project store: the back-end project path joined with the configured
     * project root path. projectStore uses it as its local prefix, and the datasource, datasource
     * type and setting methods strip it from their configured paths.
     */
    private String localProjectStore() {
        return FileUtil.systemPath(this.speedCodeProperties.getBackProjectPath(),
                this.speedCodeProperties.getProjectRootPath());
    }

    /**
     * 将项目根目录路径转为远程地址。
     *
     * @param localProjectStore 项目根目录路径
     * @return 远程地址
     */
    private String convertToRemoteProjectStore(String localProjectStore) {
        // The back-end project path is passed in as the prefix to remove, so the remote address of
        // a store folder is expressed below the back-end project, in posix form.
        return FileUtil.removePathPrefixAndConvertPosix(
                this.speedCodeProperties.getBackProjectPath(), localProjectStore);
    }

    /**
     * 返回项目存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStore(String... pathSegments) {
        String localPrefix = this.localProjectStore();
        // The remote prefix is the configured project root in posix form with one leading slash
        // dropped if present, e.g. a posix form '/store/project' becomes 'store/project'.
        // StringUtils.removeStart returns the value unchanged when it has no leading slash.
        String remotePrefix = StringUtils.removeStart(FileUtil.posixPath(this.speedCodeProperties.getProjectRootPath()), "/");
        // Both prefixes receive the same posix relative path built from the segments, and
        // ResourcePath also keeps that path as pathSegments.
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回项目代码存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStoreCode(String... pathSegments) {
        // Unlike projectStore, the local prefix is a ready configured path and the remote prefix
        // is derived from it, so the remote address follows wherever that path sits below the
        // back-end project.
        String localPrefix = this.speedCodeProperties.getProjectAndCodePath();
        String remotePrefix = convertToRemoteProjectStore(localPrefix);
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回数据源资源文件的位置。
     *
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStoreDatasourceFile() {
        // The configured datasource path is stripped of the local project store prefix so that
        // projectStore can rebuild both the local path and a matching remote path from one
        // relative value; this relies on the configured path lying under that store.
        String datasourceStorePath = FileUtil.removePathPrefixAndConvertPosix(
                this.localProjectStore(), this.speedCodeProperties.getDatasourceStorePath());
        return this.projectStore(datasourceStorePath);
    }

    /**
     * 返回数据源类型资源文件的位置。
     *
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStoreDatasourceTypeFile() {
        // Same derivation as projectStoreDatasourceFile, applied to the datasource type path.
        String datasourceTypeStorePath = FileUtil.removePathPrefixAndConvertPosix(
                this.localProjectStore(), this.speedCodeProperties.getDatasourceTypeStorePath());
        return this.projectStore(datasourceTypeStorePath);
    }

    /**
     * 返回项目设置文件的位置。
     *
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStoreSettingFile() {
        // Same derivation again for the web project setting file, so its remote address also sits
        // under the project root prefix from projectStore.
        String webProjectSettingPath = FileUtil.removePathPrefixAndConvertPosix(
                this.localProjectStore(), this.speedCodeProperties.getWebProjectSettingPath());
        return this.projectStore(webProjectSettingPath);
    }

    /**
     * 返回页面模板存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStorePageTemplate(String... pathSegments) {
        // Page templates, their covers, custom components, their covers and style schemes all
        // follow the projectStoreCode pattern: a configured local folder with a remote prefix
        // derived through convertToRemoteProjectStore.
        String localPrefix = this.speedCodeProperties.getProjectAndPageTemplatePath();
        String remotePrefix = convertToRemoteProjectStore(localPrefix);
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回页面模板封面存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStorePageTemplateCover(String... pathSegments) {
        String localPrefix = this.speedCodeProperties.getProjectAndPageTemplateCoverPath();
        String remotePrefix = convertToRemoteProjectStore(localPrefix);
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回自定义组件存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStoreCustomComponents(String... pathSegments) {
        String localPrefix = this.speedCodeProperties.getProjectAndCustomComponentsPath();
        String remotePrefix = convertToRemoteProjectStore(localPrefix);
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回自定义组件封面存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStoreCustomComponentsCover(String... pathSegments) {
        String localPrefix = this.speedCodeProperties.getProjectAndCustomComponentCoverPath();
        String remotePrefix = convertToRemoteProjectStore(localPrefix);
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回样式文件存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath projectStoreStyleScheme(String... pathSegments) {
        String localPrefix = this.speedCodeProperties.getStyleSchemeSpace();
        String remotePrefix = convertToRemoteProjectStore(localPrefix);
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回代码合并基准文件的存储位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath mergeBaseStore(String... pathSegments) {
        // 该路径位于后端项目目录下
        String localPrefix = FileUtil.systemPath(
                this.speedCodeProperties.getBackProjectPath(), MERGE_BASE);
        // merge-base不使用远程路径
        String remotePrefix = FileUtil.posixPath(REMOTE_NOT_USED, MERGE_BASE);
        // getRemotePath still returns a value here, made of the not-used marker, the merge base
        // folder name and the segments.
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回后端项目的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath backProject(String... pathSegments) {
        // The configured back-end path is used as it stands for the local prefix, with no further
        // folder joined on.
        String localPrefix = this.speedCodeProperties.getBackProjectPath();
        // 后端项目不使用远程路径
        String remotePrefix = FileUtil.posixPath(REMOTE_NOT_USED, "hussar-web");
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回后端生成代码的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath backProjectJava(String... pathSegments) {
        String localPrefix = this.speedCodeProperties.getJavaGeneratePath();
        // The remote prefix chains the not-used marker, a fixed project folder segment and the
        // generated-code path with the back-end project path passed as the prefix to remove, so it
        // mirrors the local layout under a placeholder root.
        String remotePrefix = FileUtil.posixPath(REMOTE_NOT_USED, "hussar-web", FileUtil.removePathPrefixAndConvertPosix(this.speedCodeProperties.getBackProjectPath(),localPrefix));
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回前端项目的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath webProject(String... pathSegments) {
        String localPrefix = this.speedCodeProperties.getFrontProjectPath();
        // Front-end files are addressed remotely below the preview marker and a fixed web segment.
        String remotePrefix = FileUtil.posixPath(REMOTE_PREVIEW, "web");
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回前端项目存放API的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath webProjectApi(String... pathSegments) {
        // The API folder is joined after the front-end project on the local side and after the
        // preview web prefix on the remote side, so the same relative API path appears in both.
        String localPrefix = FileUtil.systemPath(
                this.speedCodeProperties.getFrontProjectPath(),
                this.speedCodeProperties.getFrontApiPath());
        String remotePrefix = FileUtil.posixPath(REMOTE_PREVIEW,
                "web",
                this.speedCodeProperties.getFrontApiPath());
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回前端项目Vue代码路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath webProjectVue(String... pathSegments) {
        // Same layout as webProjectApi, with the Vue code path in place of the API path.
        String localPrefix = FileUtil.systemPath(
                this.speedCodeProperties.getFrontProjectPath(),
                this.speedCodeProperties.getVueCodePath());
        String remotePrefix = FileUtil.posixPath(REMOTE_PREVIEW,
                "web",
                this.speedCodeProperties.getVueCodePath());
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回移动端应用代码路径
     *
     * @param name 移动端应用名称。
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath mobileProject(String name, String... pathSegments) {
        // Mobile apps sit in the workspace under their own name, and that same name becomes the
        // segment after the preview marker remotely, so name is used unchanged in both prefixes.
        String localPrefix = FileUtil.systemPath(
                this.speedCodeProperties.getWorkspace(),
                name);
        String remotePrefix = FileUtil.posixPath(REMOTE_PREVIEW,
                name);
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回移动端应用API代码路径
     *
     * @param name 移动端应用名称。
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath mobileProjectApi(String name, String... pathSegments) {
        // Combines the mobile app folder with the shared front-end API path setting, so web and
        // mobile apps use the same API subfolder layout.
        String localPrefix = FileUtil.systemPath(
                this.speedCodeProperties.getWorkspace(), name,
                this.speedCodeProperties.getFrontApiPath());
        String remotePrefix = FileUtil.posixPath(REMOTE_PREVIEW,
                name,
                this.speedCodeProperties.getFrontApiPath());
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }

    /**
     * 返回移动端应用Vue代码路径
     *
     * @param name 移动端应用名称。
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    @Override
    public ResourcePath mobileProjectVue(String name, String... pathSegments) {
        // Same as mobileProjectApi with the Vue code path; for an app named demo, the remote
        // prefix is preview, then demo, then the configured Vue path.
        String localPrefix = FileUtil.systemPath(
                this.speedCodeProperties.getWorkspace(),
                name,
                this.speedCodeProperties.getVueCodePath());
        String remotePrefix = FileUtil.posixPath(REMOTE_PREVIEW,
                name,
                this.speedCodeProperties.getVueCodePath());
        return ResourcePath.of(FileUtil.posixPath(pathSegments), localPrefix, remotePrefix);
    }
}
