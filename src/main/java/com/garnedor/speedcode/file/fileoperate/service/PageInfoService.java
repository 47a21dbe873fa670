package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.file.fileoperate.model.PageInfoNode;

import java.io.IOException;

/**
 * PageInfoService 接口，是页面信息服务接口。
 *
 */
public interface PageInfoService extends BaseFileService<PageInfo> {

    /**
     * 获取pageInfoNode从Page到Root。
     *
     * @param id id。
     * @return 返回结果：包含关系的pageInfoNode链表。
     * @throws IOException   IO异常。
     * @throws LcdpException Lcdp异常。
     */
    PageInfoNode getPageInfoNodeFromPageToRoot(String id) throws IOException, LcdpException;

    /**
     * 获得Web渲染端口。
     *
     * @return 返回结果：Web端口。
     */
    Integer getWebPort();

    /**
     * 获得Web渲染主机名。
     *
     * @return 返回结果：Web主机名。
     */
    String getWebHost();

}
