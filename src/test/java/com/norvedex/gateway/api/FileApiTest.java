/*
 * Drives the file endpoints end to end: tests write plain files into SOURCE, call a job by name
 * and read the output the service writes into TARGET. Outputs are moved back into SOURCE, where
 * they can feed the next job or an info call, so set, info and delete steps chain on one file.
 * Error codes are checked against a missing file, an unsupported extension, a path that leaves the
 * folder, an unknown guid and a file without protection.
 */
package com.norvedex.gateway.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 12-20: the file API, input in SourceFileDir and output in TargetFileDir. */
@ExtendWith(OutputCaptureExtension.class)
class FileApiTest extends GatewayTestBase {
    /**
     * These guids are package-visible so DbApiTest can reuse OWNER_ONLY, and their values match
     * the ones AipApiTest checks.
     */
    static final String PUBLIC = "6f1c2a10-0000-4000-8000-000000000001";
    static final String CONFIDENTIAL = "6f1c2a10-0000-4000-8000-000000000002";
    static final String ALL_EMPLOYEES = "9b3e5d20-0000-4000-8000-00000000a001";
    static final String OWNER_ONLY = "9b3e5d20-0000-4000-8000-00000000a002";
    /**
     * Known plain bytes let a test tell protected output, which differs from them, from cleared
     * output, which equals them again.
     */
    private static final byte[] CONTENT = "quarterly figures".getBytes(StandardCharsets.UTF_8);

    /** Writes a new plain file into the source folder and answers its name. */
    private String plainFile(String ext) throws Exception {
        // A random name keeps files from different tests and runs apart.
        String name = UUID.randomUUID() + ext;
        Files.write(SOURCE.resolve(name), CONTENT);
        return name;
    }

    /** Runs one file job on a source file and moves its output into the source folder. */
    private String run(String job, String name, Object... pairs) throws Exception {
        // Puts dispFileName and realFileName, both set to name, ahead of the caller's pairs;
        // run("set-protection", f, "aipGuid", g) posts those four pairs plus the apiKey and email
        // that body() adds.
        Object[] all = new Object[pairs.length + 4];
        all[0] = "dispFileName";
        all[1] = name;
        all[2] = "realFileName";
        all[3] = name;
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        JsonNode result = postJson("/v1/aip-api/file/" + job, body(all));
        // Any non-zero code fails the test, with the whole result as the message.
        assertEquals(0, result.get("errorCode").asInt(), result.toString());
        String output = result.get("outputFileName").asText();
        // REPLACE_EXISTING overwrites any file of the same name already in SOURCE.
        Files.move(TARGET.resolve(output), SOURCE.resolve(output), StandardCopyOption.REPLACE_EXISTING);
        return output;
    }

    private JsonNode info(String name) throws Exception {
        return postJson("/v1/aip-api/file/info", body("dispFileName", name, "realFileName", name));
    }

    @Test
    void setLabelThenInfoShowsTheLabel(CapturedOutput output) throws Exception {
        String plain = plainFile(".txt");
        // A fresh plain file must report no label before the job runs.
        assertFalse(info(plain).get("labeled").asBoolean());
        JsonNode result = postJson("/v1/aip-api/file/set-label",
                body("dispFileName", plain, "realFileName", plain, "aipGuid", PUBLIC));
        // A label without protection leaves the new file without a template.
        assertEquals("", result.get("newFileProtectionGuid").asText());
        // This move has no REPLACE_EXISTING, so it throws if SOURCE already holds a file with that
        // name.
        String labeled = result.get("outputFileName").asText();
        Files.move(TARGET.resolve(labeled), SOURCE.resolve(labeled));
        JsonNode info = info(labeled);
        assertEquals(PUBLIC, info.get("labelId").asText());
        assertEquals("Public", info.get("labelName").asText());
        assertFalse(info.get("protected").asBoolean());
        // The job log row is written later, so await polls for exactly one row that names the
        // original input file as new_file_name and the public label as its guid.
        await(() -> jdbc.queryForObject("SELECT count(*) FROM aip_file_job_log WHERE api_id = 22"
                + " AND new_file_name = ? AND new_file_label_guid = ?", Integer.class, plain, PUBLIC) == 1);
        // The job log row is written to the application log without the caller's key.
        assertTrue(output.getOut().contains("newFileName=" + plain));
        assertFalse(output.getOut().contains(API_KEY));

        // delete-label on the labeled copy must give a file whose info shows no label.
        assertFalse(info(run("delete-label", labeled)).get("labeled").asBoolean());
    }

    @Test
    void setProtectionShowsTemplateAndOwnerAndDeleteRemovesIt() throws Exception {
        // The protected output must differ from CONTENT, and info must name the template and, as
        // owner, the caller's email.
        String protectedFile = run("set-protection", plainFile(".txt"), "aipGuid", OWNER_ONLY);
        assertFalse(java.util.Arrays.equals(CONTENT, Files.readAllBytes(SOURCE.resolve(protectedFile))));
        JsonNode info = info(protectedFile);
        assertTrue(info.get("protected").asBoolean());
        assertEquals(OWNER_ONLY, info.get("templateId").asText());
        assertEquals(EMAIL, info.get("owner").asText());

        // Removing protection must give back exactly the original bytes.
        String clear = run("delete-protection", protectedFile);
        assertFalse(info(clear).get("protected").asBoolean());
        assertArrayEquals(CONTENT, Files.readAllBytes(SOURCE.resolve(clear)));
    }

    @Test
    void labelAndProtectionAreSetAndDeletedTogether() throws Exception {
        // This job takes labelGuid and templateGuid instead of the aipGuid that the single jobs
        // use.
        String both = run("set-label-protection", plainFile(".txt"),
                "labelGuid", PUBLIC, "templateGuid", ALL_EMPLOYEES);
        JsonNode info = info(both);
        assertEquals(PUBLIC, info.get("labelId").asText());
        assertEquals(ALL_EMPLOYEES, info.get("templateId").asText());

        String none = run("delete-label-protection", both);
        info = info(none);
        assertFalse(info.get("labeled").asBoolean());
        assertFalse(info.get("protected").asBoolean());
        assertArrayEquals(CONTENT, Files.readAllBytes(SOURCE.resolve(none)));
    }

    @Test
    void encryptThenDecryptGivesBackTheUpload() throws Exception {
        // Encrypt takes an upload instead of a file name, and its output carries the confidential
        // label and the all-employees template without the caller naming either.
        JsonNode encrypted = upload("/v1/aip-api/file/encrypt", "report.txt", CONTENT);
        assertEquals(0, encrypted.get("errorCode").asInt(), encrypted.toString());
        assertEquals("report.txt", encrypted.get("dispFileName").asText());
        assertEquals(CONFIDENTIAL, encrypted.get("newFileLabelGuid").asText());
        assertEquals(ALL_EMPLOYEES, encrypted.get("newFileProtectionGuid").asText());
        byte[] sealed = Files.readAllBytes(TARGET.resolve(encrypted.get("outputFileName").asText()));
        assertFalse(java.util.Arrays.equals(CONTENT, sealed));

        // The sealed bytes are uploaded under the same name, and decrypt must give CONTENT back.
        JsonNode decrypted = upload("/v1/aip-api/file/decrypt", "report.txt", sealed);
        assertEquals(0, decrypted.get("errorCode").asInt(), decrypted.toString());
        assertArrayEquals(CONTENT, Files.readAllBytes(TARGET.resolve(decrypted.get("outputFileName").asText())));
    }

    @Test
    void errorPathsAnswerTheirOwnCodes() throws Exception {
        // Expected codes: 101 for a missing file, 102 for a .bin file, 82 for a realFileName that
        // climbs out of SOURCE, 202 for an unknown guid and 209 for removing protection from an
        // unprotected file.
        String plain = plainFile(".txt");
        String binary = plainFile(".bin");
        assertEquals(101, postJson("/v1/aip-api/file/set-label", body("dispFileName", "missing.txt",
                "realFileName", "missing.txt", "aipGuid", PUBLIC)).get("errorCode").asInt());
        assertEquals(101, info("missing.txt").get("errorCode").asInt());
        assertEquals(102, postJson("/v1/aip-api/file/set-label", body("dispFileName", binary,
                "realFileName", binary, "aipGuid", PUBLIC)).get("errorCode").asInt());
        assertEquals(102, info(binary).get("errorCode").asInt());
        // Only realFileName points outside, two folders up; dispFileName is an ordinary name.
        assertEquals(82, postJson("/v1/aip-api/file/set-label", body("dispFileName", "a.txt",
                "realFileName", "../../pom.xml", "aipGuid", PUBLIC)).get("errorCode").asInt());
        assertEquals(202, postJson("/v1/aip-api/file/set-label", body("dispFileName", plain,
                "realFileName", plain, "aipGuid", UUID.randomUUID().toString())).get("errorCode").asInt());
        assertEquals(209, postJson("/v1/aip-api/file/delete-protection", body("dispFileName", plain,
                "realFileName", plain)).get("errorCode").asInt());
    }
}
