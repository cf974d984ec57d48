/*
 * Enables Spring's @Async support and builds two named thread pools, one for DBMS work and one for
 * general work, sized from application.thread-pool.dbms and application.thread-pool.work. Sizes
 * are bound first. Then init replaces any unset or non-positive size with a default, and only
 * after that are the executor beans created from those sizes.
 */
package com.norvedex.gateway.api.config;

import jakarta.annotation.PostConstruct;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurerSupport;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@EnableAsync
@Configuration
@ConfigurationProperties(prefix = "application.thread-pool")
public class ThreadPoolInitializer extends AsyncConfigurerSupport {
    private static final Logger log = LoggerFactory.getLogger(ThreadPoolInitializer.class);

    private int work = 0;
    private int dbms = 0;

    @PostConstruct
    private void init() {
        // The default is the core count but never below 8, so 4 cores give 8 and 16 cores give 16.
        int maxCore = Math.max(8, Runtime.getRuntime().availableProcessors());

        if (this.work <= 0) this.work = maxCore;
        if (this.dbms <= 0) this.dbms = maxCore;

        log.info("{}", this);
    }

    /**
     * Returns an executor that is not yet initialized. Threads grow past poolSize only once the
     * 1000-slot queue is full: with poolSize 8, it runs 8 threads, queues 1000 tasks, then adds
     * threads up to 16 before rejecting new ones.
     */
    public ThreadPoolTaskExecutor getDefaultExecutor(int poolSize) {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();

        threadPoolTaskExecutor.setCorePoolSize(poolSize);
        threadPoolTaskExecutor.setMaxPoolSize(poolSize * 2);
        threadPoolTaskExecutor.setQueueCapacity(1000);

        return threadPoolTaskExecutor;
    }

    // Executor for dbms
    @Bean(name = "dbmsDataExecutor")
    public Executor getDbmsDataExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = this.getDefaultExecutor(this.dbms);

        threadPoolTaskExecutor.setThreadNamePrefix("dbms-pool-");
        // The name prefix is set before initialize() so the pool's threads carry it.
        threadPoolTaskExecutor.initialize();

        return threadPoolTaskExecutor;
    }

    // Executor for work
    @Bean(name = "workDataExecutor")
    public Executor getWorkDataExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = this.getDefaultExecutor(this.work);

        threadPoolTaskExecutor.setThreadNamePrefix("work-pool-");
        threadPoolTaskExecutor.initialize();

        return threadPoolTaskExecutor;
    }

    public int getWork() {
        return this.work;
    }

    public int getDbms() {
        return this.dbms;
    }

    public void setWork(final int work) {
        this.work = work;
    }

    public void setDbms(final int dbms) {
        this.dbms = dbms;
    }
}
