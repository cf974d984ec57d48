/*
 * Key and value of one configuration row, with Lombok accessors.
 */
package com.norvedex.gateway.api.entity;

import lombok.Data;

@Data
public class TbAipConfig {
    private String configKey;
    private String configValue;
}
