/*
 * Stand-in (stubs/) for engine.api.model.ApiMetadata of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口发布的业务元数据
 */
public class ApiMetadata {

    /**
     * 业务名称
     */
    private String businessName;

    /**
     * 业务键
     */
    private String businessKey;

    /**
     * 业务类型
     */
    private String businessType;

    /**
     * 业务字典：字段名 -> 字段说明
     */
    private Map<String, String> businessDict;

    /**
     * 权限键
     */
    private String permissionKey;

    /**
     * 是否预处理请求参数
     */
    private boolean preprocessing;

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setBusinessDict(Map<String, String> businessDict) {
        this.businessDict = businessDict;
    }

    public void setPermissionKey(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    public void setPreprocessing(boolean preprocessing) {
        this.preprocessing = preprocessing;
    }


    /**
     * 添加一项业务字典
     *
     * @param key   字段名
     * @param value 字段说明
     */
    public void addBusinessDict(String key, String value) {
        if (businessDict == null) {
            businessDict = new LinkedHashMap<>();
        }
        businessDict.put(key, value);
    }

}
