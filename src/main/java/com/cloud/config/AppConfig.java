/*
 * Adds a component scan over com.cloud packages alongside the application class's scan.
 */
package com.cloud.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = {"com.cloud.*"})
public class AppConfig {
}
