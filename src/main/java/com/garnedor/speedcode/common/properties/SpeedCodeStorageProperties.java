/*
 * Binds the remote storage settings under "hussar-formdesign.storage" and exposes them through
 * StorageConfiguration. isWellConfigured decides from the three fields whether remote storage
 * settings are usable; with the defaults it is false because addr is empty.
 */
package com.garnedor.speedcode.common.properties;

import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.storage.common.model.StorageConfiguration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 模块存储配置
 */
@Component
@ConfigurationProperties(prefix = SpeedCodeStorageProperties.PREFIX)
public class SpeedCodeStorageProperties implements StorageConfiguration {
    /**
     * Evaluates to "hussar-formdesign.storage", so keys such as hussar-formdesign.storage.addr
     * bind here.
     */
    public static final String PREFIX = SpeedCodeProperties.PREFIX + ".storage";

    /* 云配置地址：String类型；该项无默认值 */
    private String addr = "";
    
    /* 用户的空间：String类型；该项默认为 default */
    private String workspace = "default";
    
    /* 空间密码：String类型；该项无默认值 */
    private String cipher = "";
    
    /**
     * 云配置是否有效配置
     * 
     * @return true/false
     */
    @Override
    public boolean isWellConfigured() {
        // Requires non-empty addr and workspace but only a non-null cipher, so an empty cipher
        // still counts as configured; setting workspace to empty makes the check fail even with an
        // address.
        return ToolUtil.isNotEmpty(addr) && ToolUtil.isNotEmpty(workspace) && cipher != null;
    }
    
    public String getAddr() {
        return addr;
    }
        
    public void setAddr(String addr) {
        this.addr = addr;
    }
        
    public String getWorkspace() {
        return workspace;
    }
    
    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }
        
    public String getCipher() {
        return cipher;
    }
        
    public void setCipher(String cipher) {
        this.cipher = cipher;
    }
}
