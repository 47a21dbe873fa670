package com.garnedor.speedcode.common.util;

import org.springframework.stereotype.Component;

/**
 * Spring 容器工具类：按名称或类型取 Bean（getBean 等静态方法由 hutool 的 SpringUtil 提供，
 * 本类作为 Bean 注册后由容器注入上下文）
 *
 */
@Component
public class SpringUtil extends cn.hutool.extra.spring.SpringUtil {
}
