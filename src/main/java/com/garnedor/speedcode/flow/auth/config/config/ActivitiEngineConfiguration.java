/*
 * Builds the Activiti process engine on the application's own DataSource and exposes the engine's
 * repository service as a separate bean. The repository bean takes the engine as a parameter, so
 * Spring creates the engine first. The engine is closed on context shutdown through destroyMethod.
 */
package com.garnedor.speedcode.flow.auth.config.config;

import javax.sql.DataSource;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.ProcessEngineConfiguration;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.impl.cfg.StandaloneProcessEngineConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description 流程引擎（Activiti）：使用程序自身的数据源，启动时创建或更新引擎的表
 */
@Configuration
public class ActivitiEngineConfiguration {

    /**
     * 流程引擎。Activiti 不认识 MariaDB 的产品名，数据库类型按 MySQL 指定
     */
    @Bean(destroyMethod = "close")
    public ProcessEngine processEngine(DataSource dataSource) {
        // DB_SCHEMA_UPDATE_TRUE makes the engine create missing tables and upgrade existing ones
        // at build time, so startup needs DDL rights on this data source.
        return new StandaloneProcessEngineConfiguration()
                .setDataSource(dataSource)
                .setDatabaseType(ProcessEngineConfigurationImpl.DATABASE_TYPE_MYSQL)
                .setDatabaseSchemaUpdate(ProcessEngineConfiguration.DB_SCHEMA_UPDATE_TRUE)
                .buildProcessEngine();
    }

    @Bean
    public RepositoryService repositoryService(ProcessEngine processEngine) {
        // Returns the engine's own service, so deployments made through it use the same database.
        return processEngine.getRepositoryService();
    }
}
