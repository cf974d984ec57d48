/*
 * Runs a scheduled job that, when the start flag in ApplicationConfig is on, asks
 * AipFileRepository to download AIP info and logs how long the run took and whether it succeeded.
 * scheduleAipDownload is the timed entry point and hands the work to runScheduleAipDownload, which
 * reduces the repository's response to a boolean.
 */
package com.norvedex.gateway.api.scheduler;

import com.norvedex.gateway.api.config.ApplicationConfig;
import com.norvedex.gateway.api.model.response.GeneralResponse;
import com.norvedex.gateway.api.repository.AipFileRepository;
import com.norvedex.gateway.api.utils.Elapsed;

import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@EnableScheduling
@Component
public class SchedulerTask {
    private static final Logger log = LoggerFactory.getLogger(SchedulerTask.class);

    private final ApplicationConfig config;

    protected final AipFileRepository aipFileRepository;

    @PreDestroy
    public void onShutDown() {
        /* Stuff to do before shutdown */
        log.error("SchedulerTask.onShutDown");
    }

    /**
     * Spring's six-field cron puts seconds first, so this fires at second 10 of every minute.
     */
    @Scheduled(cron = "10 * * * * *")
    public void scheduleAipDownload() {
        // With the flag off, the method returns before any timing or logging, so disabled runs
        // leave nothing in the log.
        if(!config.isStartSchedule()) return;

        Elapsed elapsed = new Elapsed();
        log.info("SchedulerTask.scheduleAipDownload: Start. {}", Thread.currentThread().getName());
        boolean result = runScheduleAipDownload();
        log.info("SchedulerTask.scheduleAipDownload: ..End. {} ms. result: {}, {}", elapsed.milliSeconds(), result, Thread.currentThread().getName());
    }

    private boolean runScheduleAipDownload() {
        try {
            GeneralResponse result = aipFileRepository.downloadAipInfo();
            // Only error code 0 counts as success; any other code is reported as false.
            return (result.getErrorCode() == 0);
        } catch(Exception e) {
            log.error("SchedulerTask.runScheduleAipDownload: {}", e.getMessage());
            return false;
        }
    }

    public SchedulerTask(final ApplicationConfig config, final AipFileRepository aipFileRepository) {
        this.config = config;
        this.aipFileRepository = aipFileRepository;
    }
}
