/*
 * Boots the Spring Boot gateway after forcing UTF-8 as the default encoding and warning when a pid
 * file from an earlier run is present. A listener writes this process's pid to the same ./conf
 * path. Once the context is up, run prints a banner and exits if LicenseManager rejects the
 * license. It then runs the DBMS data process and initializes the file repository, and sets the
 * start-schedule flag on ApplicationConfig only after both. A context-closed event logs the
 * shutdown timestamp and calls terminateApplication.
 */
package com.norvedex.gateway.api;

import com.norvedex.gateway.api.app.AppUtils;
import com.norvedex.gateway.api.config.ApplicationConfig;
import com.norvedex.gateway.api.process.DbmsDataProcess;
import com.norvedex.gateway.api.repository.AipFileRepository;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.Banner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableAsync
@SpringBootApplication
@ComponentScan(basePackages = {
        "com.norvedex.gateway.api.config",
        "com.norvedex.gateway.api.dao.mapper",
        "com.norvedex.gateway.api"
})
public class AipGatewayApiApplication implements CommandLineRunner, ApplicationListener<ContextClosedEvent>,
        InitializingBean, DisposableBean {
    private static final Logger log = LoggerFactory.getLogger(AipGatewayApiApplication.class);
    // Shared by the pid-file check in main and the pid-file writer, so both point at
    // ./conf/AipGatewayApi.pid.
    private static String applicationName = "AipGatewayApi";

    /**
     * Main Application
     * @param args
     */
    public static void main(String[] args) {
        //UTF-8 encoding
        System.setProperty("file.encoding", "UTF-8");
        try {
            // Clears Charset's cached defaultCharset field through reflection so a later lookup
            // can reflect the file.encoding property set above; any exception is swallowed and
            // startup continues.
            Field charset = Charset.class.getDeclaredField("defaultCharset");
            charset.setAccessible(true);
            charset.set(null, null);
        } catch (Exception e) {
        }

        // Warn when a pid file of a running instance already exists
        File pidFile = new File("./conf/" + applicationName + ".pid");
        // Only logs the warning; startup still proceeds either way.
        if (pidFile.exists()) {
            System.out.println("Program Already Running.....");
            log.error("Program Already Running.....");
        }

        // Registering ApplicationPidFileWriter as a listener makes Spring write the process id to
        // the same path that main checks above.
        SpringApplication application = new SpringApplicationBuilder()
                .sources(AipGatewayApiApplication.class)
                .listeners(new ApplicationPidFileWriter("./conf/" + applicationName +".pid"))
                .build();
        application.setBannerMode(Banner.Mode.OFF); // Turn off banner

        application.run(args);
    }

    /**
     * Application Execution
     * @param args
     * @throws Exception
     */
    @Override
    public void run(String... args) throws Exception {
        ApplicationConfig applicationConfig = (ApplicationConfig) AppUtils.getBean(ApplicationConfig.class);

        /*
         *  Title
         */
        log.info("");
        log.info("************************************************************************************");
        log.info("**                                                                                **");
        log.info("**                       Azure Information Protection                             **");
        log.info("**                AIP API Interface RESTFull Application Server.                  *");
        log.info("**                                                                                **");
        log.info("**                                                                   [ver.1.0]    **");
        log.info("** startup: {}", applicationConfig.getBootingDateTime());
        log.info("************************************************************************************");
        log.info("");

        // A failed license check exits with status 0 before any DBMS, repository or scheduling
        // work starts, while a failed repository init below exits with 1.
        if (!LicenseManager.validateLicense()) {
            log.error("License Validation Failed.");
            System.exit(0);
        }

        // DBMS Data Process
        DbmsDataProcess dbmsDataProcess = (DbmsDataProcess) AppUtils.getBean(DbmsDataProcess.class);
        dbmsDataProcess.run();

        // Aip File Repository Initialize
        AipFileRepository aipFileRepository = (AipFileRepository) AppUtils.getBean(AipFileRepository.class);
        if (!aipFileRepository.initialize()) {
            log.error("AipFileRepository.initialize Failed. System Terminated.");
            System.exit(1);
        }

        // Schedule ON
        applicationConfig.setStartSchedule(true);
    }

    public void terminateApplication() {
    }

    // Called when the Spring context closes; terminateApplication is the hook run after the
    // shutdown time is logged.
    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        log.error("Application Terminated: {}", event.getTimestamp());
        terminateApplication();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
    }

    @Override
    public void destroy() throws Exception {
    }
}
