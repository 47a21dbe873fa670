package com.garnedor.speedcode.common.annotation;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.aop.framework.AopContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.stereotype.Service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(classes = ExceptionCatcherAspectTest.Config.class)
@ExtendWith(OutputCaptureExtension.class)
class ExceptionCatcherAspectTest {

    @Autowired
    private Generator generator;

    @Test
    void failureIsPrintedWithItsPageAndReachesTheCallerUnchanged(CapturedOutput output) {
        assertThatThrownBy(() -> generator.generate()).isSameAs(Generator.FAILURE);
        assertThat(output).contains("异常组件：input1").contains("页面文件：/code/mod/page.wpd");
    }

    @Test
    void annotatedMethodsRunThroughAnExposedProxy() throws LcdpException {
        assertThat(generator.callThroughProxy()).isEqualTo(Generator.FILE_DONE_CODE);
    }

    @Configuration
    @EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
    @Import({ExceptionCatcherAspect.class, Generator.class})
    static class Config {
    }

    @Service
    static class Generator {
        static final LcdpException FAILURE = new LcdpException(new IllegalStateException("visit"),
                "异常组件：input1", "/code/mod/page.wpd");
        static final int FILE_DONE_CODE = LcdpExceptionEnum.FILE_DONE.getCode();

        @ExceptionCatcher
        public void generate() throws LcdpException {
            throw FAILURE;
        }

        public int callThroughProxy() throws LcdpException {
            return ((Generator) AopContext.currentProxy()).code();
        }

        @ExceptionCatcher
        public int code() {
            return FILE_DONE_CODE;
        }
    }
}
