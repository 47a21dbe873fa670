/*
 * Spring Boot binds this bean from the data-type prefix under the platform prefix. The map starts
 * as an empty LinkedHashMap, so a missing config yields an empty map rather than null, and
 * configured keys keep their order.
 */
package com.garnedor.speedcode.common.properties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 数据类型配置：各数据类型未设置默认值时渲染的默认值代码，键 default 为其余类型的默认值
 *
 */
@Component
@ConfigurationProperties(prefix = DataTypeProperties.PREFIX)
public class DataTypeProperties {

    /**
     * Built from SpeedCodeProperties.PREFIX, so changing the parent prefix moves this binding too.
     */
    public static final String PREFIX = SpeedCodeProperties.PREFIX + ".data-type";

    /**
     * 数据类型到默认值代码，如 string: "''"
     */
    private Map<String, String> defaultValue = new LinkedHashMap<>();

    public Map<String, String> getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Map<String, String> defaultValue) {
        this.defaultValue = defaultValue;
    }
}
