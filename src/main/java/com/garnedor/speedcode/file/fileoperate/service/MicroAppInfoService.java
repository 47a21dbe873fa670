package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;

import java.io.IOException;
import java.util.List;

/**
 * 微服务应用的相关服务
 *
 */
public interface MicroAppInfoService extends BaseFileService<MicroAppInfo> {

    /**
     * 根据路径创建项目
     *
     * @param path 路径
     */
    Boolean createProject(String path) throws IOException, LcdpException;

    /**
     * 根据路径查出路径下面的文件
     *
     * @param path
     */
    List<String> getFolder(String path) throws LcdpException;

    /**
     * 获取项目的的基本路径
     *
     * @return String 项目路径
     */
    String getProjectPath() throws IOException;

    /**
     * 读取应用的yml配置文件并且封装好
     *
     * @return List<MicroAppInfo>
     */
    List<MicroAppInfo> getMicroAppInfo() throws LcdpException;

    /**
     * 根据微服务应用表里面的数据，找出当前最大的端口号，然后提供给后续的应用复用
     *
     * @return SpeedCodeResponse<Integer>
     */
    SpeedCodeResponse<Integer> getMaxPort(List<MicroAppInfo> microAppInfos);

    /**
     * 调用微服务应用的接口去上报客户端端口号
     *
     * @param microAppInfo 微服务应用信息
     */
    void updateAppPort(MicroAppInfo microAppInfo);

    /**
     * 验证某个路径是否存在
     *
     * @param path
     * @return Boolean
     */
    Boolean folderIsExist(String path);

    /**
     * 写入端口号
     *
     * @param scPort 端口号
     */
    void updateServerPort(String scPort) throws IOException;

}
