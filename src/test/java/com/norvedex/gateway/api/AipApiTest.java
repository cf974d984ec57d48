/*
 * Checks three things: that the startup sync filled the label, policy and template tables; that
 * the download endpoint restores a deleted row and a renamed row; and that the labels, policies
 * and protections endpoints list the tenant's entries. The tests share the database prepared by
 * GatewayTestBase and read it directly through jdbc.
 */
package com.norvedex.gateway.api;

import com.norvedex.gateway.api.config.JasyptConfig;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Jobs 1 and 8-11: the start behind the licence, and the AIP API on the SDK stand-in. */
class AipApiTest extends GatewayTestBase {
    /**
     * Guids of three labels and two templates that the startup sync stores; the tests look rows up
     * by these values.
     */
    private static final String PUBLIC = "6f1c2a10-0000-4000-8000-000000000001";
    private static final String CONFIDENTIAL = "6f1c2a10-0000-4000-8000-000000000002";
    private static final String HIGHLY = "6f1c2a10-0000-4000-8000-000000000004";
    private static final String ALL_EMPLOYEES = "9b3e5d20-0000-4000-8000-00000000a001";
    private static final String OWNER_ONLY = "9b3e5d20-0000-4000-8000-00000000a002";

    @Autowired private JasyptConfig jasyptConfig;

    /**
     * Counts the rows whose guid column equals guid; the table and column names are concatenated
     * into the SQL, and only guid is bound.
     */
    private int rows(String table, String guidColumn, String guid) {
        return jdbc.queryForObject("SELECT count(*) FROM " + table + " WHERE " + guidColumn + " = ?", Integer.class, guid);
    }

    @Test
    void startSyncsTheTenantIntoTheDatabaseBehindTheLicence() {
        // validateLicense returning false shows that the rows checked below exist even without a
        // valid licence.
        assertFalse(LicenseManager.validateLicense());
        // The deployment's encryptor password is the one the encryptor uses.
        assertEquals(ENCRYPTOR_PASSWORD, jasyptConfig.getKey());
        // Each label is stored once as a label and once as a policy under the same guid.
        for (String label : new String[] {PUBLIC, CONFIDENTIAL, HIGHLY}) {
            assertEquals(1, rows("aip_label", "label_guid", label));
            assertEquals(1, rows("aip_policy", "policy_guid", label));
        }
        assertEquals(1, rows("aip_template", "template_guid", ALL_EMPLOYEES));
        assertEquals(1, rows("aip_template", "template_guid", OWNER_ONLY));
    }

    @Test
    void downloadInsertsNewAndUpdatesChangedRows() throws Exception {
        // One row is deleted and one renamed, so the download has both an insert and an update to
        // make; effectCount 8 equals the 3 labels, 3 policies and 2 templates of the tenant.
        jdbc.update("DELETE FROM aip_label WHERE label_guid = ?", PUBLIC);
        jdbc.update("UPDATE aip_template SET template_name = 'old' WHERE template_guid = ?", OWNER_ONLY);
        mvc.perform(post("/v1/aip-api/aip/download").param("apiKey", API_KEY))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.result.effectCount").value(8));
        assertEquals(1, rows("aip_label", "label_guid", PUBLIC));
        // The download puts the template's tenant name back.
        assertEquals("Owner Only", jdbc.queryForObject(
                "SELECT template_name FROM aip_template WHERE template_guid = ?", String.class, OWNER_ONLY));
    }

    @Test
    void labelsPoliciesAndProtectionsListTheTenant() throws Exception {
        // Labels come back as a tree: result[1] is expected to be the confidential label, whose
        // first child is its finance sub-label.
        mvc.perform(get("/v1/aip-api/aip/labels").param("apiKey", API_KEY))
                .andExpect(jsonPath("$.result[*].id", containsInAnyOrder(PUBLIC, CONFIDENTIAL, HIGHLY)))
                .andExpect(jsonPath("$.result[1].children[0].name").value("Confidential - Finance"));
        mvc.perform(get("/v1/aip-api/aip/policies").param("apiKey", API_KEY))
                .andExpect(jsonPath("$.result[*].id", containsInAnyOrder(PUBLIC, CONFIDENTIAL, HIGHLY)));
        mvc.perform(get("/v1/aip-api/aip/protections").param("apiKey", API_KEY))
                .andExpect(jsonPath("$.result[*].name", containsInAnyOrder("All Employees", "Owner Only")));
    }
}
