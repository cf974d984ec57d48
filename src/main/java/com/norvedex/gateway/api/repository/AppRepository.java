/*
 * Holds the in-memory state shared across requests: AIP settings, file extension tables, linked
 * API and decrypt keys, and the label, policy and template maps that AipFileRepository fills. Each
 * map is a ConcurrentHashMap that its setter replaces whole, so a caller holding an old reference
 * keeps seeing the old contents.
 */
package com.norvedex.gateway.api.repository;

import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.model.AipTemplate;
import com.norvedex.gateway.api.aip.utils.AipFileUtils;
import com.norvedex.gateway.api.dto.LinkedApiKeyDto;
import com.norvedex.gateway.api.dto.LinkedDecryptKeyDto;
import com.norvedex.gateway.api.model.app.AipSettings;

import java.time.LocalDateTime;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class AppRepository {
    @Getter @Setter private AipSettings settings = new AipSettings();
    @Getter @Setter
    private ConcurrentHashMap<String, String> supportedFileExtMap = new ConcurrentHashMap<>();
    @Getter @Setter
    private ConcurrentHashMap<String, String> protectedFileExtMap = new ConcurrentHashMap<>();
    @Getter @Setter
    private ConcurrentHashMap<String, String> supportedDelFileExtMap = new ConcurrentHashMap<>();
    @Getter @Setter
    private ConcurrentHashMap<String, String> protectedDelFileExtMap = new ConcurrentHashMap<>();

    /**
     * Keyed by API key string; each entry carries a per-IP server map, and each server entry has
     * its own expiry.
     */
    @Getter @Setter private ConcurrentHashMap<String, LinkedApiKeyDto> apiKeyMap = new ConcurrentHashMap<>();
    @Getter @Setter private ConcurrentHashMap<String, LinkedDecryptKeyDto> decryptKeyMap = new ConcurrentHashMap<>();

    @Getter @Setter
    private ConcurrentHashMap<String, AipLabel> labelMap = new ConcurrentHashMap<>();
    @Getter @Setter
    private ConcurrentHashMap<String, AipLabel> policyMap = new ConcurrentHashMap<>();
    @Getter @Setter private ConcurrentHashMap<String, AipTemplate> templateMap = new ConcurrentHashMap<>();

    /**
     * Returns 0 when valid, 1 for an unknown key, 2 when expired, and 3 for an IP not registered
     * under the key, the codes that BaseController.responseApiKeyValidationError reads. A null
     * apiKey throws, since ConcurrentHashMap rejects null keys.
     */
    public int checkApiKeyValidation(String apiKey, String ipAddr) {
        LinkedApiKeyDto key = apiKeyMap.get(apiKey);
        if (key == null) {
            return 1;
        }

        // The checks run in this order, so an expired key used from an unregistered address
        // reports 3, not 2. Expiry is read from the per-address entry, not from the key.
        LinkedApiKeyDto server = key.getServerMap().get(ipAddr);
        if (server == null) {
            return 3;
        }

        LocalDateTime curr = LocalDateTime.now();
        // isAfter is strict, so a key is still valid at the exact expiry instant.
        if (curr.isAfter(server.getExpiredAt())) {
            return 2;
        }

        return 0;
    }

    /**
     * Looks up the value registered for the file name's extension; an extension not in the table
     * yields null.
     */
    public String getSupportedFileType(String fileName) {
        String fileExt = AipFileUtils.getExtension(fileName);

        return supportedFileExtMap.get(fileExt);
    }
}
