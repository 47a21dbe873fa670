/*
 * Wraps each method annotated with ExceptionCatcher around its call: the call proceeds unchanged,
 * and any exception it throws is reported and then rethrown unchanged, so callers still receive
 * it.
 */
package com.garnedor.speedcode.common.annotation;

import com.garnedor.speedcode.common.exception.LcdpException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * {@link ExceptionCatcher} 的切面：打印被标注方法抛出的异常（LcdpException 连同出错组件与页面文件），
 * 再将其原样抛给调用方
 *
 */
@Aspect
@Component
public class ExceptionCatcherAspect {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionCatcherAspect.class);

    @Around("@annotation(com.garnedor.speedcode.common.annotation.ExceptionCatcher)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (LcdpException e) {
            // Its catch must come before the Throwable one, which would otherwise also match it,
            // so it is reported through printInfo rather than the generic log line.
            e.printInfo();
            throw e;
        } catch (Throwable e) {
            // The short signature names the failing method; the exception is passed last so SLF4J
            // logs its stack trace.
            logger.error("{} 执行异常", joinPoint.getSignature().toShortString(), e);
            throw e;
        }
    }
}
