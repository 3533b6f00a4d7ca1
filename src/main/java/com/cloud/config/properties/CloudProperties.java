package com.cloud.config.properties;

import lombok.Data;
import org.springframework.stereotype.Component;

/**
 * @ClassName CloudProperties
 * @description: 公共配置属性
 */
@Data
@Component
public class CloudProperties {
    /**
     * 阿里云配置
     */
    private AliyunProperties aliyunProperties = new AliyunProperties();
    /**
     * Swagger配置
     */
    private SwaggerProperties swagger = new SwaggerProperties();

}
