package com.cloud.config.properties;

/**
 * Held by CloudProperties; nothing reads it.
 */
public class SwaggerProperties {
}
