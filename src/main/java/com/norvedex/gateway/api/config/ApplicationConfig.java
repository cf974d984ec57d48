/*
 * Holds settings bound from the application.* properties, fills in startup values once the bean is
 * built, and offers a helper that creates a single directory. The fields are exposed through plain
 * getters and setters, and toString lists all four for the startup log.
 */
package com.norvedex.gateway.api.config;

import com.norvedex.gateway.api.utils.SysUtils;

import jakarta.annotation.PostConstruct;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "application")
public class ApplicationConfig {
    private static final Logger log = LoggerFactory.getLogger(ApplicationConfig.class);

    /**
     * Stays 0 when application.aip-server-id is not configured.
     */
    private int aipServerId = 0;
    private int availableProcessors = 8;
    private String bootingDateTime;
    private boolean startSchedule;

    @PostConstruct
    private void init() {
        // This runs after property binding, so startSchedule and availableProcessors always end up
        // as set here, whatever the configuration gave; with 4 cores, availableProcessors becomes
        // 8. aipServerId keeps its bound value.
        this.startSchedule = false;
        this.availableProcessors = Runtime.getRuntime().availableProcessors() * 2;
        this.bootingDateTime = SysUtils.getSysTimeStr();

        log.info("{}", this);
    }

    /**
     * Creates only the last path element; the result is true only when this call made the folder,
     * and false when the folder already exists or mkdir fails.
     */
    public boolean makeDirectory(String path, String desc) {
        boolean result = false;

        File folder = new File(path);
        if (!folder.exists()) {
            try {
                result = folder.mkdir();
                log.info("{}, ({}) created.", folder.getAbsolutePath(), desc);
            } catch (Exception e) {
                log.error("{}, ({}) create failed. {}.", folder.getAbsolutePath(), desc, e.getMessage());
            }
        }

        return result;
    }

    public int getAipServerId() {
        return this.aipServerId;
    }

    public int getAvailableProcessors() {
        return this.availableProcessors;
    }

    public String getBootingDateTime() {
        return this.bootingDateTime;
    }

    public boolean isStartSchedule() {
        return this.startSchedule;
    }

    public void setAipServerId(final int aipServerId) {
        this.aipServerId = aipServerId;
    }

    public void setAvailableProcessors(final int availableProcessors) {
        this.availableProcessors = availableProcessors;
    }

    public void setBootingDateTime(final String bootingDateTime) {
        this.bootingDateTime = bootingDateTime;
    }

    public void setStartSchedule(final boolean startSchedule) {
        this.startSchedule = startSchedule;
    }

    @Override
    public String toString() {
        return "ApplicationConfig(aipServerId=" + this.getAipServerId() + ", availableProcessors=" + this.getAvailableProcessors() + ", bootingDateTime=" + this.getBootingDateTime() + ", startSchedule=" + this.isStartSchedule() + ")";
    }
}
