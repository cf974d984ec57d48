/*
 * Shared base of the API tests: one Spring context with MockMvc, a one-time startup guarded by a
 * static flag, and helpers that build JSON bodies, post JSON or multipart requests and return the
 * reply's result node. Subclasses rely on the folders, policy file, database sync and scheduler
 * switch that the first @BeforeEach prepares. They also rely on await to wait for rows that the
 * dbms queue writes later.
 */
package com.norvedex.gateway.api;

import com.norvedex.gateway.api.config.ApplicationConfig;
import com.norvedex.gateway.api.process.DbmsDataProcess;
import com.norvedex.gateway.api.repository.AipFileRepository;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Starts the context behind the licence: the project's packages without AipGatewayApiApplication,
 * whose run() checks the licence; then does what run() does after the check. The working folder
 * is the project folder, prepared as the README says for the folders of db/sample-data.sql.
 */
@SpringBootTest(classes = GatewayTestBase.Config.class, properties = "jasypt.encryptor.password=" + GatewayTestBase.ENCRYPTOR_PASSWORD)
@AutoConfigureMockMvc
public abstract class GatewayTestBase {
    protected static final String API_KEY = "24826125-188B-4875-A841-F9146DD267F0";
    protected static final String EMAIL = "aip-gateway@example.com";
    protected static final String ENCRYPTOR_PASSWORD = "deployment-password";
    /**
     * Relative paths, so they resolve against the working folder.
     */
    protected static final Path SOURCE = Path.of("aipdata/source");
    protected static final Path TARGET = Path.of("aipdata/target");
    /**
     * Static, so the startup runs once per JVM even though JUnit creates a new instance for each
     * test; subclasses share one cached context because they use the same configuration and
     * properties.
     */
    private static boolean started;

    /**
     * Boot configuration for the tests: auto-configuration, async support and a scan of the
     * project packages.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableAsync
    @ComponentScan(basePackages = "com.norvedex.gateway.api", excludeFilters = @ComponentScan.Filter(
            type = FilterType.ASSIGNABLE_TYPE, classes = AipGatewayApiApplication.class))
    static class Config {
    }

    @Autowired protected MockMvc mvc;
    @Autowired protected JdbcTemplate jdbc;
    @Autowired protected ApplicationConfig applicationConfig;
    @Autowired protected AipFileRepository aipFileRepository;
    @Autowired private DbmsDataProcess dbmsDataProcess;

    @BeforeEach
    void startBehindLicence() throws Exception {
        // Locking on the class keeps concurrently running tests from starting up twice.
        synchronized (GatewayTestBase.class) {
            if (!started) {
                Files.createDirectories(SOURCE);
                Files.createDirectories(TARGET);
                // policy.json is copied over any earlier copy, so each JVM starts from the same
                // policy file.
                Files.createDirectories(Path.of("aipdata/mip"));
                Files.copy(Path.of("stubs/mip-sdk/policy.json"), Path.of("aipdata/mip/policy.json"),
                        StandardCopyOption.REPLACE_EXISTING);
                // The database sync runs first, then the file repository is initialized, and only
                // then is the schedule switched on, so a scheduled download cannot act before both
                // have run.
                dbmsDataProcess.run();
                // If initialize() returns false, started stays false, and the next test's
                // @BeforeEach repeats the whole startup.
                assertTrue(aipFileRepository.initialize());
                applicationConfig.setStartSchedule(true);
                started = true;
            }
        }
    }

    /** Waits up to five seconds for something the dbms queue writes. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 100 polls 50 ms apart give the five seconds; the check after the loop turns a timeout
        // into a failed assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The caller's JSON body: apiKey and email, then the given name/value pairs. */
    protected static Map<String, Object> body(Object... pairs) {
        // LinkedHashMap keeps insertion order, so apiKey and email lead the JSON, and a later pair
        // with the same name replaces the value in place. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException at the last name.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("apiKey", API_KEY);
        body.put("email", EMAIL);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /** POSTs a JSON body and answers the reply's result. */
    protected JsonNode postJson(String path, Map<String, Object> body) throws Exception {
        // Replies other than 200 fail here, so the error cases that still answer 200 are checked
        // by the errorCode in the result.
        String reply = mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON)
                        .content(new ObjectMapper().writeValueAsString(body)))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // Returns null when the reply has no result field.
        return new ObjectMapper().readTree(reply).get("result");
    }

    /** POSTs a multipart upload (file, apiKey, email) and answers the reply's result. */
    protected JsonNode upload(String path, String fileName, byte[] data) throws Exception {
        // The part is named file and has no content type; apiKey and email go as form parameters,
        // not JSON.
        String reply = mvc.perform(multipart(path).file(new MockMultipartFile("file", fileName, null, data))
                        .param("apiKey", API_KEY).param("email", EMAIL))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return new ObjectMapper().readTree(reply).get("result");
    }
}
