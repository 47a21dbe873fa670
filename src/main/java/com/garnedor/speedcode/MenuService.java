package com.garnedor.speedcode;

public interface MenuService {

    /**
     * 添加/编辑/删除/查看的权限位
     * @param rootNode 根目录结构
     * @param resCnName 生成的目录资源的中文名
     * @param resEnName 生成的目录资源的英文名
     */
    void createVueMenuRes(MenuNode rootNode, String resCnName, String resEnName);

    /**
     * 添加/编辑/查看的权限位
     * @param rootNode 根目录结构
     */
    void deleteVueMenuRes(MenuNode rootNode);

    /**
     * 只添加查看的权限位
     * @param rootNode 根目录结构
     */
    void showMenuRes(MenuNode rootNode);

    /**
     * 不需要权限位
     * @param rootNode 根目录结构
     */
    void hideMenuRes(MenuNode rootNode);

    /**
     * 自定义权限位
     * @param rootNode 根目录结构
     * @param addFlag 是否可添加
     * @param deleteFlag 可删除true/不可删除false
     * @param resCnName 生成的目录资源的中文名
     * @param resEnName 生成的目录资源的英文名
     */
    void createVueMenuRes(MenuNode rootNode, Integer addFlag, boolean deleteFlag, String resCnName, String resEnName);
}
