/*
 * Spring Boot binds this bean from the env-vars prefix under the platform prefix. The session map
 * starts as an empty LinkedHashMap, so a missing config yields an empty map rather than null, and
 * configured entries keep their order.
 */
package com.garnedor.speedcode.common.properties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 环境变量配置：会话变量名到前端 sessionStorage 键（JS 字符串字面量）的映射
 *
 */
@Component
@ConfigurationProperties(prefix = EnvVarsProperties.PREFIX)
public class EnvVarsProperties {

    /**
     * Derived from SpeedCodeProperties.PREFIX, so the binding follows any change of the parent
     * prefix.
     */
    public static final String PREFIX = SpeedCodeProperties.PREFIX + ".env-vars";

    /**
     * 会话变量，如 default_user_id: "'userId'"
     */
    private Map<String, String> session = new LinkedHashMap<>();

    public Map<String, String> getSession() {
        return session;
    }

    public void setSession(Map<String, String> session) {
        this.session = session;
    }
}
