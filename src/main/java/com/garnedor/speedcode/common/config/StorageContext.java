/*
 * Supplies the storage clients with a configuration and an HttpServletRequest whose answers depend
 * on values scoped to the current thread. with stores an addr, workspace and cipher array in a
 * ThreadLocal, inheriting each null from the enclosing call, runs the action, and then restores
 * the outer array. The configuration's getters read indexes 0, 1 and 2 of that array and fall back
 * to SpeedCodeStorageProperties. The request proxy answers the appId header from index 1 and
 * forwards every other call to the thread's real servlet request.
 */
package com.garnedor.speedcode.common.config;

import com.garnedor.speedcode.common.properties.SpeedCodeStorageProperties;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.storage.common.model.StorageConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 存储服务客户端的上下文。
 * 存储客户端的地址、空间（请求头 appId，缺省为配置的空间）和空间密码取自这里：
 * 在 {@link #with} 内执行的操作使用其给定的值，未给定（null）的沿用外层的值。
 */
@Component
public class StorageContext {

    /**
     * Holds this thread's active {addr, workspace, cipher} array, or null outside any with call;
     * with, current and ContextConfiguration all rely on this index order.
     */
    private static final ThreadLocal<String[]> CURRENT = new ThreadLocal<>();

    private final SpeedCodeStorageProperties storageProperties;

    private final StorageConfiguration configuration = new ContextConfiguration();

    /**
     * As a JDK proxy, this one instance serves every thread, because each invocation looks up that
     * thread's context and request at call time.
     */
    private final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
            StorageContext.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                String[] current = CURRENT.get();
                // args[0] is read only after the method name has matched getHeader, because &&
                // short-circuits, and other methods may take no arguments.
                boolean appIdHeader = "getHeader".equals(method.getName()) && GetAppInfoUtil.APP_ID_HEADER.equals(args[0]);
                // A workspace given to with overrides the appId header of the incoming request.
                if (appIdHeader && current != null && current[1] != null) {
                    return current[1];
                }
                RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
                // Without a bound servlet request, an appId header lookup answers null, while any
                // other method fails.
                if (!(attributes instanceof ServletRequestAttributes)) {
                    if (appIdHeader) {
                        return null;
                    }
                    throw new IllegalStateException("当前线程没有请求");
                }
                try {
                    // Reflection forwards the call unchanged to the thread's real request.
                    return method.invoke(((ServletRequestAttributes) attributes).getRequest(), args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so callers see the exception the request
                    // itself threw.
                    throw e.getCause();
                }
            });

    public StorageContext(SpeedCodeStorageProperties storageProperties) {
        this.storageProperties = storageProperties;
    }

    /**
     * 在给定的存储地址、空间和空间密码下执行操作
     *
     * @param addr      存储服务地址，null 为沿用
     * @param workspace 空间（应用id），null 为沿用
     * @param cipher    空间密码，null 为沿用
     * @param action    操作
     * @param <T>       结果类型
     * @return 操作的结果
     */
    public <T> T with(String addr, String workspace, String cipher, Supplier<T> action) {
        String[] outer = CURRENT.get();
        String[] values = {addr, workspace, cipher};
        for (int i = 0; i < values.length; i++) {
            // Example: with an outer array of {a, w1, null}, calling with(null, w2, null) runs the
            // action with {a, w2, null}, because nulls inherit and non-null values replace.
            if (values[i] == null && outer != null) {
                values[i] = outer[i];
            }
        }
        CURRENT.set(values);
        try {
            return action.get();
        } finally {
            // Removing the entry at the outermost level, or restoring the outer array otherwise,
            // keeps nesting correct and leaves no stale values on the thread, even when the action
            // throws.
            if (outer == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(outer);
            }
        }
    }

    /**
     * @return 存储客户端使用的配置：当前上下文的值，缺省为 hussar-formdesign.storage 配置
     */
    public StorageConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @return 存储客户端使用的请求：请求头 appId 取当前上下文的空间，其余取当前线程的请求
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Index 0 is addr, 1 is workspace and 2 is cipher; a null slot, or no active context, falls
     * back to the configured value.
     */
    private String current(int index, String configured) {
        String[] current = CURRENT.get();
        return current != null && current[index] != null ? current[index] : configured;
    }

    /**
     * An inner class, so its getters can reach both storageProperties and the thread's context
     * values.
     */
    private class ContextConfiguration implements StorageConfiguration {

        @Override
        public String getAddr() {
            return current(0, storageProperties.getAddr());
        }

        @Override
        public void setAddr(String addr) {
            // The setters write straight to the shared properties bean, bypassing any value given
            // to with, so they affect every thread.
            storageProperties.setAddr(addr);
        }

        @Override
        public String getWorkspace() {
            return current(1, storageProperties.getWorkspace());
        }

        @Override
        public void setWorkspace(String workspace) {
            storageProperties.setWorkspace(workspace);
        }

        @Override
        public String getCipher() {
            return current(2, storageProperties.getCipher());
        }

        @Override
        public void setCipher(String cipher) {
            storageProperties.setCipher(cipher);
        }

        @Override
        public boolean isWellConfigured() {
            // Judges only the configured properties and ignores any values supplied through with.
            return storageProperties.isWellConfigured();
        }
    }
}
