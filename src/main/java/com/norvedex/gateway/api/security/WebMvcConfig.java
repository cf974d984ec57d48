/*
 * Configures Spring MVC for the gateway. It attaches an interceptor built from the injected
 * DbmsDataProcess to the API path, allows cross-origin calls on every path, and serves two folders
 * under the process working directory as static files. The two static userId helpers return their
 * input unchanged apart from a cast.
 */
package com.norvedex.gateway.api.security;

import com.norvedex.gateway.api.interceptor.AipApiControllerInterceptor;
import com.norvedex.gateway.api.process.DbmsDataProcess;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    private final DbmsDataProcess dbmsDataProcess;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // A request is intercepted only when it matches the include pattern and none of the
        // exclude patterns.
        registry.addInterceptor(new AipApiControllerInterceptor(dbmsDataProcess))
                .addPathPatterns(
                        "/v1/aip-api/**"
                        )
                .excludePathPatterns(
                        "/application/facility/**",
                        "/application/wall/**",
                        "/application/dashboard/**",
                        "/facility/**",
                        "/wall/**",
                        "/dashboard/**",
                        "/api/resource/**",
                        "/api/reload/**",
                        "/api/test/**",
                        "/manual/**"
                );
    }

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // Any origin may call any path with these four methods, and browsers may cache the
        // preflight answer for 3600 seconds, which is one hour.
        registry.addMapping("/**") .allowedOrigins("*") .allowedMethods("GET", "POST", "PUT", "DELETE") .maxAge(3600);
    }

    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
    }

    @Override
    public void addResourceHandlers(final ResourceHandlerRegistry registry) {
        // Both folders hang off user.dir, the JVM's working directory: a working directory of
        // /opt/app gives /opt/app/MAPDATA/ and /opt/app/download/, so the served files move if the
        // process starts elsewhere.
        String separator = System.getProperty("file.separator");
        String mapDataDir = System.getProperty("user.dir") + separator + "MAPDATA/";
        String downloadDir = System.getProperty("user.dir") + separator + "download/";

        // The trailing slash kept on each folder path lets Spring treat the location as a
        // directory when it resolves the request path below it.
        registry.addResourceHandler("/MAPDATA/**").addResourceLocations("file:///" + mapDataDir);
        registry.addResourceHandler("/download/**").addResourceLocations("file:///" + downloadDir);
    }

    /**
     * Returns the argument unchanged.
     */
    public static String encUserId(String userId) {
        return userId;
    }

    /**
     * Casts the argument to String: null comes back as null, and any non-String object throws
     * ClassCastException.
     */
    public static String decUserId(Object encUserId) {
        return (String) encUserId;
    }

    public WebMvcConfig(final DbmsDataProcess dbmsDataProcess) {
        this.dbmsDataProcess = dbmsDataProcess;
    }
}
