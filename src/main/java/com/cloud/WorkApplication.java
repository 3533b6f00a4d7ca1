/*
 * Starts the Spring Boot application with Druid's data source auto-configuration excluded,
 * registers MyBatis mappers from com.cloud.mapper, and scans components under com.cloud.
 */
package com.cloud;

import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication(exclude = {DruidDataSourceAutoConfigure.class})
@MapperScan("com.cloud.mapper")
@ComponentScan({"com.cloud.*"})
public class WorkApplication {

    public static void main(String[] args) {
        SpringApplication.run(WorkApplication.class, args);
        // The message is printed only after run returns, so it appears only when the context
        // started without throwing.
        System.out.println("(♥◠‿◠)ﾉﾞ  工作台启动成功   ლ(´ڡ`ლ)ﾞ  ");
    }

}
