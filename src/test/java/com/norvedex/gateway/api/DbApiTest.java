/*
 * Exercises the database API: reloading the in-memory key list, listing the linked tables, the API
 * key checks and their messages, the call log, batch rollback, the scheduler switch, the dummy
 * endpoint, the static folders and the generated API docs. Keys inserted straight into
 * aip_linked_api_key count only after /db/reload, so each test that adds a key deletes it and
 * reloads again in finally. That leaves the shared database and key list as the test found them.
 */
package com.norvedex.gateway.api;

import com.norvedex.gateway.api.dao.mapper.BatchDaoService;
import com.norvedex.gateway.api.scheduler.SchedulerTask;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static com.norvedex.gateway.api.FileApiTest.OWNER_ONLY;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Jobs 2-7 and 30-34: database API, key check, call log, scheduler, dummy, static folders, docs. */
class DbApiTest extends GatewayTestBase {
    private static final String INSERT_KEY = "INSERT INTO aip_linked_api_key (api_key, server_id, expired_at) "
            + "SELECT ?, server_id, now() + ?::interval FROM aip_linked_server WHERE server_ip_addr = '127.0.0.1'";

    @Autowired private SchedulerTask schedulerTask;
    @Autowired private DataSource dataSource;

    /**
     * Reload's effectCount is expected to equal the distinct API keys plus the distinct decrypt
     * keys, so this sums both counts from the database.
     */
    private int keyCount() {
        return jdbc.queryForObject("SELECT (SELECT count(DISTINCT api_key) FROM aip_linked_api_key)"
                + " + (SELECT count(DISTINCT decrypt_key) FROM aip_linked_decrypt_key)", Integer.class);
    }

    @Test
    void reloadPicksUpNewKeys() throws Exception {
        // A random key cannot clash with rows that other tests or earlier runs left behind.
        String newKey = UUID.randomUUID().toString();
        jdbc.update(INSERT_KEY, newKey, "1 year");
        try {
            // Before the reload, the check does not know the new row, even though the row is in
            // the table.
            mvc.perform(get("/v1/aip-api/db/linked-systems").param("apiKey", newKey))
                    .andExpect(status().isBadRequest())
                    .andExpect(jsonPath("$.message").value("등록되어 있지 않은 API KEY 입니다."));
            // keyCount() runs after the reload has been performed, against a table that still
            // holds the new key.
            mvc.perform(post("/v1/aip-api/db/reload").param("apiKey", API_KEY))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.result.effectCount").value(keyCount()));
            mvc.perform(get("/v1/aip-api/db/linked-systems").param("apiKey", newKey))
                    .andExpect(status().isOk());
        } finally {
            // Deleting the row and reloading again keeps later tests from seeing the extra key.
            jdbc.update("DELETE FROM aip_linked_api_key WHERE api_key = ?", newKey);
            mvc.perform(post("/v1/aip-api/db/reload").param("apiKey", API_KEY));
        }
    }

    @Test
    void linkedTablesAnswerTheirRows() throws Exception {
        // These expectations rely on the sample data: the Document System entry, the local server
        // and its keys.
        mvc.perform(get("/v1/aip-api/db/linked-systems").param("apiKey", API_KEY))
                .andExpect(jsonPath("$.result[*].systemName", hasItem("Document System")));
        mvc.perform(get("/v1/aip-api/db/linked-servers").param("apiKey", API_KEY))
                .andExpect(jsonPath("$.result[*].serverIpAddr", hasItem("127.0.0.1")));
        // result[0] is expected to be the sample API key, joined with its server's address and its
        // system's name.
        mvc.perform(get("/v1/aip-api/db/linked-api-keys").param("apiKey", API_KEY))
                .andExpect(jsonPath("$.result[0].apiKey").value(API_KEY))
                .andExpect(jsonPath("$.result[0].serverIpAddr").value("127.0.0.1"))
                .andExpect(jsonPath("$.result[0].systemName").value("Document System"));
        // The first decrypt key row carries its server's description through the same kind of
        // join.
        mvc.perform(get("/v1/aip-api/db/linked-decrypt-keys").param("apiKey", API_KEY))
                .andExpect(jsonPath("$.result[0].decryptKey").value("7D1E4C52-3B0A-4F6E-9C8D-2A5B6E7F8091"))
                .andExpect(jsonPath("$.result[0].serverDesc").value("Local server"));
    }

    @Test
    void keyCheckAnswersEachCodeWithItsMessage() throws Exception {
        String expiredKey = UUID.randomUUID().toString();
        // The reload loads the already expired key, so the expiry check answers instead of the
        // unknown-key check.
        jdbc.update(INSERT_KEY, expiredKey, "-1 day");
        try {
            mvc.perform(post("/v1/aip-api/db/reload").param("apiKey", API_KEY));
            mvc.perform(get("/v1/aip-api/db/linked-servers").param("apiKey", expiredKey))
                    .andExpect(status().isBadRequest())
                    .andExpect(jsonPath("$.message").value("API KEY 유효기간이 지났습니다."));
            mvc.perform(get("/v1/aip-api/db/linked-servers").param("apiKey", API_KEY)
                            .with(request -> { request.setRemoteAddr("127.0.0.2"); return request; }))
                    .andExpect(status().isBadRequest())
                    .andExpect(jsonPath("$.message").value("등록되어 있지 않은 IP Address 에서 호출된 API KEY 입니다."));
            // The address checked is the connection's, not a forwarding header the caller sent.
            mvc.perform(get("/v1/aip-api/db/linked-servers").param("apiKey", API_KEY).header("X-Forwarded-For", "192.0.2.7"))
                    .andExpect(status().isOk());
            // No key at all: the check throws, and the controller turns it into the 500 reply.
            mvc.perform(get("/v1/aip-api/db/linked-servers"))
                    .andExpect(status().isInternalServerError())
                    .andExpect(jsonPath("$.success").value(false));
        } finally {
            jdbc.update("DELETE FROM aip_linked_api_key WHERE api_key = ?", expiredKey);
            mvc.perform(post("/v1/aip-api/db/reload").param("apiKey", API_KEY));
        }
    }

    @Test
    void batchThatFailsAfterAFlushedChunkKeepsNoRow() throws Exception {
        // A plain MyBatis factory, whose sessions keep the autoCommit false that BatchDaoService asks
        // for; Spring's factory leaves the pool's auto-commit connections as they are.
        Configuration configuration = new Configuration(new Environment("batch", new JdbcTransactionFactory(), dataSource));
        try (InputStream xml = getClass().getResourceAsStream("/mapper/BaseDbMapper.xml")) {
            new XMLMapperBuilder(xml, configuration, "BaseDbMapper.xml", configuration.getSqlFragments()).parse();
        }
        // An empty anonymous subclass is enough to build the DAO over the plain factory instead of
        // the Spring bean.
        BatchDaoService dao = new BatchDaoService(new SqlSessionFactoryBuilder().build(configuration)) { };
        // Statement ids are the mapper namespace followed by the statement name, the form MyBatis
        // resolves them by.
        String mapper = "com.norvedex.gateway.api.dao.mapper.BaseDbMapper.";
        String guid = UUID.randomUUID().toString();
        // An existing template row is the update target, so its name can be checked as unchanged
        // afterwards.
        long templateId = jdbc.queryForObject("SELECT template_id FROM aip_template WHERE template_guid = ?",
                Long.class, OWNER_ONLY);
        List<HashMap<String, Object>> inserts = new ArrayList<>();
        List<HashMap<String, Object>> updates = new ArrayList<>();
        // The <= bound gives indices 0 to 1000, and index 1000, the last one, is the row that gets
        // the unbindable value.
        for (int i = 0; i <= 1000; i++) {
            // Row 1001, after the first chunk of 1000 is flushed, holds a value the driver cannot bind.
            Object text = i < 1000 ? "batch" : new Object();
            // Parameters sit under obj; Map.of is immutable, and the outer map is copied into a
            // HashMap to fit the List<HashMap> type.
            inserts.add(new HashMap<>(Map.of("obj", Map.of("apiGuid", guid, "errorMessage", text))));
            updates.add(new HashMap<>(Map.of("obj", Map.of("templateId", templateId, "templateName", "batch",
                    "templateDesc", text))));
        }
        // The assertions that follow require that the 1000 rows of the flushed chunk were rolled
        // back along with the failing row, for the insert and for the update alike.
        assertThrows(Exception.class, () -> dao.insertBatch(mapper + "insertAipCallLog", inserts));
        assertThrows(Exception.class, () -> dao.updateBatch(mapper + "updateAipTemplate", updates));
        assertEquals(0, jdbc.queryForObject("SELECT count(*) FROM aip_call_log WHERE api_guid = ?", Integer.class, guid));
        assertEquals("Owner Only", jdbc.queryForObject("SELECT template_name FROM aip_template WHERE template_id = ?",
                String.class, templateId));
    }

    @Test
    void everyCallWritesOneCallLogRow() throws Exception {
        // Counts call-log rows for this endpoint by status and error code; the before and after
        // counts keep the test independent of earlier calls.
        String sql = "SELECT count(*) FROM aip_call_log WHERE api_end_point = '/v1/aip-api/db/linked-servers'"
                + " AND response_status_code = ? AND error_code = ?";
        int ok = jdbc.queryForObject(sql, Integer.class, 200, 0);
        int refused = jdbc.queryForObject(sql, Integer.class, 400, 1);
        mvc.perform(get("/v1/aip-api/db/linked-servers").param("apiKey", API_KEY));
        // An unknown key is refused with status 400 and error code 1; both log rows are written
        // later through the dbms queue, hence await.
        mvc.perform(get("/v1/aip-api/db/linked-servers").param("apiKey", "unknown"));
        await(() -> jdbc.queryForObject(sql, Integer.class, 200, 0) == ok + 1
                && jdbc.queryForObject(sql, Integer.class, 400, 1) == refused + 1);
    }

    @Test
    void schedulerSyncsOnlyOnceStarted() {
        // With the schedule switch off, scheduleAipDownload must do nothing, so the emptied table
        // stays empty.
        try {
            jdbc.update("DELETE FROM aip_template");
            applicationConfig.setStartSchedule(false);
            schedulerTask.scheduleAipDownload();
            assertEquals(0, jdbc.queryForObject("SELECT count(*) FROM aip_template", Integer.class));
        } finally {
            // Restoring the switch in finally means a failure here cannot leave scheduling off for
            // other tests.
            applicationConfig.setStartSchedule(true);
        }
        schedulerTask.scheduleAipDownload();
        // Once the switch is on, the same call downloads the tenant again and reinserts both
        // templates.
        assertEquals(2, jdbc.queryForObject("SELECT count(*) FROM aip_template", Integer.class));
    }

    @Test
    void dummyAnswersFailure() throws Exception {
        // The dummy endpoint answers 400 with a plain text body rather than the JSON envelope.
        mvc.perform(get("/v1/aip-api/dummy"))
                .andExpect(status().isBadRequest())
                .andExpect(content().string("API Call Failed."));
    }

    @Test
    void staticFoldersServeTheirFiles() throws Exception {
        // Each folder under the working folder is served at its own URL path; the test file is
        // deleted afterwards, whatever the outcome.
        for (String folder : new String[] {"download", "MAPDATA"}) {
            Path file = Path.of(folder, "static-test.txt");
            Files.createDirectories(file.getParent());
            Files.writeString(file, "served from " + folder);
            try {
                mvc.perform(get("/" + folder + "/static-test.txt"))
                        .andExpect(status().isOk())
                        .andExpect(content().string("served from " + folder));
            } finally {
                Files.delete(file);
            }
        }
    }

    @Test
    void apiDocsDescribeTheControllers() throws Exception {
        // Checks the OpenAPI document for the ApiDb tag, the reload operation's summary and the
        // set-label operation's tag.
        mvc.perform(get("/v3/api-docs"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.tags[*].name", hasItem("ApiDb")))
                .andExpect(jsonPath("$.paths['/v1/aip-api/db/reload'].post.summary").value("Db Reload"))
                .andExpect(jsonPath("$.paths['/v1/aip-api/file/set-label'].post.tags[0]").value("ApiFile"));
    }
}
