package com.garnedor.speedcode.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 异常捕获：被标注方法抛出的异常由 {@link ExceptionCatcherAspect} 打印后原样抛出。
 * 方法需经 Spring 代理调用才生效。
 *
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExceptionCatcher {
}
