/*
 * Stand-in (stubs/) for hussar.util.BpmConfigReadService of the maker's platform, which can't be had here.
 * Only the members that the project's code calls. The workflow (BPM) server is the replacement server of
 * stubs/server (setting speedcode.bpm.url); the tenant is this machine's one tenant.
 */

package com.garnedor.hussar.util;

import com.garnedor.host.LocalHost;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 工作流服务的连接设置
 */
@Service
public class BpmConfigReadService {

    /**
     * 工作流服务地址
     */
    private final String url;

    /**
     * 租户在工作流服务上的密文
     */
    private final String tenantCipher;

    public BpmConfigReadService(@Value("${speedcode.bpm.url:}") String url, @Value("${speedcode.bpm.tenant-cipher:}") String tenantCipher) {
        this.url = StringUtils.removeEnd(url, "/");
        this.tenantCipher = tenantCipher;
    }

    /**
     * 工作流服务地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 当前租户id
     */
    public String getTenantId() {
        return LocalHost.TENANT_ID;
    }

    /**
     * 当前租户在工作流服务上的密文
     */
    public String getTenantCipher() {
        return tenantCipher;
    }
}
