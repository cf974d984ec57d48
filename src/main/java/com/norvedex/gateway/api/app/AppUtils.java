package com.norvedex.gateway.api.app;

/**
 * Looks beans up in the context that ApplicationContextProvider keeps.
 */
public class AppUtils {

    public static Object getBean(Class<?> classType) {
        return ApplicationContextProvider.getApplicationContext().getBean(classType);
    }
}
