/*
 * Reads page and module records through the inherited file-backed get and builds a chain of nodes
 * from a page up to the root. It also exposes the configured web host and port.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.file.fileoperate.model.PageInfoNode;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 页面 服务实现类
 * 存储方式为文件系统
 * </p>
 *
 */
@Service("PageInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class PageInfoServiceImpl extends BaseFileServiceImpl<PageInfo> implements PageInfoService {

    @Autowired
    public PageInfoServiceImpl(SpeedCodeProperties speedCodeProperties) {
        this.speedCodeProperties = speedCodeProperties;
    }

    /**
     * Builds one node from the record's name, desc and type, then recurses on parentId until it
     * reaches "#", linking each node to its parent both ways. For example, page P in module M at
     * the top level returns node P, with P.parent = M and M.child = P.
     */
    @Override
    public PageInfoNode getPageInfoNodeFromPageToRoot(String id) throws IOException, LcdpException {
        PageInfo pageInfo = this.get(id);
        String cnName = pageInfo.getDesc();
        String enName = pageInfo.getName();
        // Only the type "WebPage" marks a node as a page; any other type, such as a module, is
        // marked as not a page.
        boolean isPage = "WebPage".equals(pageInfo.getType());
        PageInfoNode pageInfoNode = new PageInfoNode(enName, cnName, isPage);
        String parentId = pageInfo.getParentId();
        if (!"#".equals(parentId)) {
            pageInfoNode.parent = this.getPageInfoNodeFromPageToRoot(parentId);
            pageInfoNode.parent.child = pageInfoNode;
        }
        return pageInfoNode;
    }

    @Override
    public Integer getWebPort() {
        // The port is stored as text; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(speedCodeProperties.getWebIPPort());
    }

    @Override
    public String getWebHost() {
        return speedCodeProperties.getWebIPHost();
    }
}
