package com.garnedor.speedcode.common.file;

import com.garnedor.speedcode.common.model.ResourcePath;

/**
 * 资源路径服务：生成存储为文件的资源（依赖文件、配置文件、代码文件）的本地地址与远程地址。
 */
public interface ResourcePathService {

    /**
     * 返回项目存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath projectStore(String... pathSegments);

    /**
     * 返回项目代码存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath projectStoreCode(String... pathSegments);

    /**
     * 返回数据源资源文件的位置。
     *
     * @return 资源解析路径。
     */
    ResourcePath projectStoreDatasourceFile();

    /**
     * 返回数据源类型资源文件的位置。
     *
     * @return 资源解析路径。
     */
    ResourcePath projectStoreDatasourceTypeFile();

    /**
     * 返回项目设置文件的位置。
     *
     * @return 资源解析路径。
     */
    ResourcePath projectStoreSettingFile();

    /**
     * 返回页面模板存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath projectStorePageTemplate(String... pathSegments);

    /**
     * 返回页面模板封面存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath projectStorePageTemplateCover(String... pathSegments);

    /**
     * 返回自定义组件存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath projectStoreCustomComponents(String... pathSegments);

    /**
     * 返回自定义组件封面存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath projectStoreCustomComponentsCover(String... pathSegments);

    /**
     * 返回样式文件存储文件夹下资源文件的位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath projectStoreStyleScheme(String... pathSegments);

    /**
     * 返回代码合并基准文件的存储位置。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath mergeBaseStore(String... pathSegments);

    /**
     * 返回后端项目的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath backProject(String... pathSegments);

    /**
     * 返回后端生成代码的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath backProjectJava(String... pathSegments);

    /**
     * 返回前端项目的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath webProject(String... pathSegments);

    /**
     * 返回前端项目存放API的路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath webProjectApi(String... pathSegments);

    /**
     * 返回前端项目Vue代码路径。
     *
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath webProjectVue(String... pathSegments);

    /**
     * 返回移动端应用代码路径
     *
     * @param name 移动端应用名称。
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath mobileProject(String name, String... pathSegments);

    /**
     * 返回移动端应用API代码路径
     *
     * @param name 移动端应用名称。
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath mobileProjectApi(String name, String... pathSegments);

    /**
     * 返回移动端应用Vue代码路径
     *
     * @param name 移动端应用名称。
     * @param pathSegments 文件夹段落名。
     * @return 资源解析路径。
     */
    ResourcePath mobileProjectVue(String name, String... pathSegments);
}
