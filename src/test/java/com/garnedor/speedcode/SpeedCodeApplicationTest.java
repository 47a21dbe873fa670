/*
 * Smoke test that starts the full Spring Boot context and looks up the application class as a
 * bean. Any wiring or configuration error fails startup and so fails this test.
 */
package com.garnedor.speedcode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertNotNull;

@SpringBootTest
class SpeedCodeApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void contextLoads() {
        assertNotNull(context.getBean(SpeedCodeApplication.class));
    }
}
