/*
 * Service contract over database-backed gateway settings: it reloads the database and lists linked
 * systems, servers, API keys and decrypt keys. The get methods return DTO lists, while the load
 * methods return entity lists (TbAipConfig, TbLinkedApiKey, TbLinkedDecryptKey), and
 * reloadDatabase reports its outcome through a GeneralResponse.
 */
package com.norvedex.gateway.api.service;

import com.norvedex.gateway.api.dto.LinkedApiKeyDto;
import com.norvedex.gateway.api.dto.LinkedDecryptKeyDto;
import com.norvedex.gateway.api.dto.LinkedServerDto;
import com.norvedex.gateway.api.dto.LinkedSystemDto;
import com.norvedex.gateway.api.entity.TbAipConfig;
import com.norvedex.gateway.api.entity.TbLinkedApiKey;
import com.norvedex.gateway.api.entity.TbLinkedDecryptKey;
import com.norvedex.gateway.api.model.response.GeneralResponse;

import java.util.List;

public interface IApiDbService {
    GeneralResponse reloadDatabase();

    List<LinkedSystemDto> getLinkedSystems();

    List<LinkedServerDto> getLinkedServers();

    List<LinkedApiKeyDto> getLinkedApiKeys();

    List<LinkedDecryptKeyDto> getLinkedDecryptKeys();

    List<TbAipConfig> loadAipConfig();

    List<TbLinkedApiKey> loadLinkedApiKeys();

    List<TbLinkedDecryptKey> loadLinkedDecryptKeys();
}
