/*
 * Registers the file and record storage clients as Spring beans, each built from the shared
 * StorageContext.
 */
package com.garnedor.speedcode.common.config;

import com.garnedor.speedcode.storage.client.service.RecordService;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.client.service.impl.RecordServiceImpl;
import com.garnedor.speedcode.storage.client.service.impl.StorageServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 存储服务客户端（文件与记录）：按 hussar-formdesign.storage 配置访问存储服务。
 */
@Configuration
public class StorageClientConfiguration {

    @Bean
    public StorageService storageService(StorageContext storageContext) {
        // Both clients receive the context's configuration and proxy request rather than fixed
        // values, and those objects read the current thread's context each time they are queried.
        return new StorageServiceImpl(storageContext.getConfiguration(), storageContext.getRequest());
    }

    @Bean
    public RecordService recordService(StorageContext storageContext) {
        return new RecordServiceImpl(storageContext.getConfiguration(), storageContext.getRequest());
    }
}
