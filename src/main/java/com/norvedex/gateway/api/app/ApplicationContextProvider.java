/*
 * Keeps the Spring application context, its id and its environment in static fields so that code
 * outside the container can reach them through static getters.
 */
package com.norvedex.gateway.api.app;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class ApplicationContextProvider implements ApplicationContextAware {
    private static ApplicationContext applicationContext ;
    private static String applicationId;
    private static Environment environment;

    private ApplicationContextProvider() {}

    /**
     * Spring calls this once when it creates the component; before that, every static getter
     * returns null.
     */
    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        applicationContext = ctx;
        applicationId = ctx.getId();
        environment = ctx.getEnvironment();
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
    public static String getApplicationId() {
        return applicationId;
    }
    public static Environment getApplicationEnvironment() {
        return environment;
    }
}
