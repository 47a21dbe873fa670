/*
 * Builds a page's chain of ancestors from the metadata in the inherited FileMappingService, and
 * reports the web host and port taken from SpeedCodeProperties.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.file.fileoperate.model.PageInfoNode;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * @description: 页面文件目录服务impl
 */
@Service("PageInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class PageInfoServiceOnLineImpl extends BaseFileServiceOnLineImpl<PageInfo> implements PageInfoService {

    private final SpeedCodeProperties speedCodeProperties;

    /**
     * 构造
     * @param speedCodeProperties 项目配置
     */
    @Autowired
    public PageInfoServiceOnLineImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }

    /**
     * 根据文件目录id获取页面层级对象
     * @param id 文件目录id
     * @return 当前结点 parent为父节点  child为子节点
     */
    @Override
    public PageInfoNode getPageInfoNodeFromPageToRoot(String id) throws IOException, LcdpException {
        // Each level costs one mapping lookup, and the recursion continues until it reaches a
        // parentId of "#".
        BaseFile pageInfo = fileMappingService.getPageInfoById(id);
        String cnName = pageInfo.getDesc();
        String enName = pageInfo.getName();
        boolean isPage = "WebPage".equals(pageInfo.getType());
        PageInfoNode pageInfoNode = new PageInfoNode(enName, cnName, isPage);
        // 获取父节点
        String parentId = pageInfo.getParentId();
        // 如果不是根节点
        if(!"#".equals(parentId)) {
            // The parent is built first and then linked back through child, and the starting
            // page's node is returned. For example, page P under module M under the root gives
            // P.parent = M and M.child = P.
            pageInfoNode.parent = getPageInfoNodeFromPageToRoot(parentId);
            pageInfoNode.parent.child = pageInfoNode;
        }
        return pageInfoNode;
    }

    /**
     * 获取web服务器端口
     * @return web服务器端口
     */
    @Override
    public Integer getWebPort() {
        // The port is held as a string, so a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(speedCodeProperties.getWebIPPort());
    }

    /**
     * 获取web服务器ip
     * @return web服务器ip
     */
    @Override
    public String getWebHost() {
        return speedCodeProperties.getWebIPHost();
    }
}
