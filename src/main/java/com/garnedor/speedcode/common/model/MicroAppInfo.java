/*
 * Design file metadata extended with the port and workspace-relative path of a mobile application
 * project.
 */
package com.garnedor.speedcode.common.model;

/**
 * 移动应用信息
 */
public class MicroAppInfo extends BaseFile {

    /**
     * 应用的前端服务端口
     */
    private Integer appPort;

    /**
     * 应用工程相对工作空间的路径
     */
    private String projectPath;

    /**
     * Boxed Integer rather than int, so the value is null until a port is set.
     */
    public Integer getAppPort() {
        return appPort;
    }

    public void setAppPort(Integer appPort) {
        this.appPort = appPort;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }
}
