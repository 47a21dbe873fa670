/*
 * Holds one resource's relative path together with its local and remote forms. The of method
 * builds all three from a shared relative part, while the plain setters replace each field on its
 * own.
 */
package com.garnedor.speedcode.common.model;

import com.garnedor.speedcode.common.util.FileUtil;

/**
 * SpeedCode映射的资源路径模型。
 * 该路径用于描述一个资源文件或文件夹在本地与远程的路径或地址，并保留传入的原始相对路径。
 * 带有Local的路径指本地文件地址。
 * 带有Remote的路径指资源存放在远程时，SpeedCode需要远程访问的地址。
 *
 * 关于分段的路径：由根目录前缀与传入的相对路径拼接，分别生成本地路径与远程路径。
 *
 */
public class ResourcePath {

    /**
     * 路径段拼接成的posix相对路径
     */
    private String pathSegments;

    /**
     * 系统路径
     */
    private String localPath;

    /**
     * posix路径
     */
    private String remotePath;

    /**
     * The same pathSegments string is appended to both prefixes, so the local and remote paths
     * differ only in their prefix and in the joining done by systemPath versus posixPath.
     */
    public static ResourcePath of(String pathSegments, String localPrefix, String remotePrefix) {
        ResourcePath path = new ResourcePath();
        path.setPathSegments(pathSegments);
        path.setLocalPath(FileUtil.systemPath(localPrefix, pathSegments));
        path.setRemotePath(FileUtil.posixPath(remotePrefix, pathSegments));
        return path;
    }

    public String getPathSegments() {
        return pathSegments;
    }

    /**
     * The setters do not recompute the other fields, so changing one after of leaves the three
     * values out of step.
     */
    public void setPathSegments(String pathSegments) {
        this.pathSegments = pathSegments;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
