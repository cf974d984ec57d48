/*
 * Runs the gateway's stream jobs end to end, each posting a display name and Base64 fileData and
 * reading Base64 fileData back. run() feeds one job's output into the next, so a file can be
 * labeled, inspected and stripped in a chain. info() reads back the labeled, protected, labelId,
 * templateId and owner fields that the chain's results are checked against. The label and template
 * ids are imported from FileApiTest, while EMAIL, SOURCE, postJson, upload and body are inherited
 * from GatewayTestBase. One case works on AipFileStream directly, without the endpoints.
 */
package com.norvedex.gateway.api;

import com.norvedex.gateway.api.aip.utils.AipFileStream;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import static com.norvedex.gateway.api.FileApiTest.ALL_EMPLOYEES;
import static com.norvedex.gateway.api.FileApiTest.OWNER_ONLY;
import static com.norvedex.gateway.api.FileApiTest.PUBLIC;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 21-29: the stream API, Base64 fileData in and out. */
class StreamApiTest extends GatewayTestBase {
    private static final String NAME = "minutes.docx";
    /**
     * The text is 20 single-byte UTF-8 characters, which is the size the AipFileStream case
     * expects.
     */
    private static final String PLAIN = Base64.getEncoder().encodeToString(
            "minutes of the board".getBytes(StandardCharsets.UTF_8));

    /** Runs one stream job and answers the output's Base64 data. */
    private String run(String job, String fileData, Object... pairs) throws Exception {
        // Extra name and value pairs are appended after the four fixed entries; for example,
        // run("set-label", PLAIN, "aipGuid", PUBLIC) yields six alternating entries ending in
        // aipGuid and PUBLIC.
        Object[] all = Arrays.copyOf(new Object[] {"dispFileName", NAME, "fileData", fileData}, 4 + pairs.length);
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        JsonNode result = postJson("/v1/aip-api/stream/" + job, body(all));
        // The whole response is the failure message, so a refused job shows the server's answer
        // instead of failing later on a missing fileData.
        assertEquals(0, result.get("errorCode").asInt(), result.toString());
        return result.get("fileData").asText();
    }

    private JsonNode info(String fileData) throws Exception {
        return postJson("/v1/aip-api/stream/info", body("dispFileName", NAME, "fileData", fileData));
    }

    @Test
    void setLabelThenInfoShowsTheLabel() throws Exception {
        // Checks the whole cycle: unlabeled at first, labeled with PUBLIC after set-label, and
        // unlabeled again after delete-label on the labeled output.
        assertFalse(info(PLAIN).get("labeled").asBoolean());
        String labeled = run("set-label", PLAIN, "aipGuid", PUBLIC);
        assertEquals(PUBLIC, info(labeled).get("labelId").asText());
        assertFalse(info(run("delete-label", labeled)).get("labeled").asBoolean());
    }

    @Test
    void setProtectionShowsTemplateAndOwnerAndDeleteRemovesIt() throws Exception {
        String sealed = run("set-protection", PLAIN, "aipGuid", OWNER_ONLY);
        JsonNode info = info(sealed);
        assertTrue(info.get("protected").asBoolean());
        assertEquals(OWNER_ONLY, info.get("templateId").asText());
        assertEquals(EMAIL, info.get("owner").asText());
        // Comparing with PLAIN's Base64 text requires that unprotecting gives back exactly the
        // original bytes.
        assertEquals(PLAIN, run("delete-protection", sealed));
    }

    @Test
    void labelAndProtectionAreSetAndDeletedTogether() throws Exception {
        // The combined job takes separate labelGuid and templateGuid keys instead of the single
        // aipGuid.
        String both = run("set-label-protection", PLAIN, "labelGuid", PUBLIC, "templateGuid", ALL_EMPLOYEES);
        JsonNode info = info(both);
        assertEquals(PUBLIC, info.get("labelId").asText());
        assertEquals(ALL_EMPLOYEES, info.get("templateId").asText());
        assertEquals(PLAIN, run("delete-label-protection", both));
    }

    @Test
    void encryptThenDecryptGivesBackTheUpload() throws Exception {
        byte[] original = Base64.getDecoder().decode(PLAIN);
        // encrypt and decrypt take raw bytes through upload rather than a Base64 JSON body, but
        // still answer Base64 fileData.
        JsonNode encrypted = upload("/v1/aip-api/stream/encrypt", NAME, original);
        assertEquals(0, encrypted.get("errorCode").asInt(), encrypted.toString());
        byte[] sealed = Base64.getDecoder().decode(encrypted.get("fileData").asText());
        assertTrue(info(encrypted.get("fileData").asText()).get("protected").asBoolean());

        JsonNode decrypted = upload("/v1/aip-api/stream/decrypt", NAME, sealed);
        assertEquals(0, decrypted.get("errorCode").asInt(), decrypted.toString());
        assertArrayEquals(original, Base64.getDecoder().decode(decrypted.get("fileData").asText()));
        // Checks that no file under the display name is left in SOURCE after decrypting.
        assertFalse(Files.exists(SOURCE.resolve(NAME)));
    }

    @Test
    void aipFileStreamReadsAndSeeksFromTheStart() {
        AipFileStream stream = new AipFileStream(PLAIN);
        byte[] buffer = new byte[7];
        // The second argument is the read position, not a buffer offset, and reading 7 bytes from
        // 0 moves the position to 7.
        stream.read(buffer, 0);
        assertEquals(7, stream.position());
        assertEquals(20, stream.size());
        // Reading from position 11 fills the buffer with bytes 11 to 17 of "minutes of the board",
        // which are "the boa".
        stream.read(buffer, 11);
        assertEquals("the boa", new String(buffer, StandardCharsets.UTF_8));
        // seek sets the position outright, whatever earlier reads left it at.
        stream.seek(3);
        assertEquals(3, stream.position());
    }

    @Test
    void unsupportedExtensionIsRefused() throws Exception {
        // The .exe name is refused with 102 for both a read job and a write job, although fileData
        // is a valid file.
        assertEquals(102, postJson("/v1/aip-api/stream/info",
                body("dispFileName", "a.exe", "fileData", PLAIN)).get("errorCode").asInt());
        assertEquals(102, postJson("/v1/aip-api/stream/set-label",
                body("dispFileName", "a.exe", "fileData", PLAIN, "aipGuid", PUBLIC)).get("errorCode").asInt());
    }
}
