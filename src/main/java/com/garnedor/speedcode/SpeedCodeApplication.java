/*
 * Starts the Spring Boot application, scanning components under com.garnedor and registering
 * MyBatis mappers from every dao package below com.garnedor.speedcode.
 */
package com.garnedor.speedcode;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 程序入口：扫描 com.garnedor 下的全部组件
 */
@SpringBootApplication(scanBasePackages = "com.garnedor")
@MapperScan("com.garnedor.speedcode.**.dao")
public class SpeedCodeApplication {

    public static void main(String[] args) {
        SpringApplication.run(SpeedCodeApplication.class, args);
    }
}
