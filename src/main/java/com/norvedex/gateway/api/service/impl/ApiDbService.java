/*
 * Loads gateway settings and key tables from the database through BaseDbMapper and publishes them
 * into the shared AppRepository as lookup maps. At startup, init builds the AipSettings and four
 * file-extension maps from this server's aip_config rows, then groups the api-key and decrypt-key
 * rows by key. reloadDatabase repeats only the two key loads, so aip_config changes are not picked
 * up by it. Each loader fills new local maps and then hands each one to AppRepository in a single
 * setter call. The public get methods read the tables directly and return one DTO per row,
 * ungrouped and not taken from those maps.
 */
package com.norvedex.gateway.api.service.impl;

import com.norvedex.gateway.api.config.ApplicationConfig;
import com.norvedex.gateway.api.dao.mapper.BaseDbMapper;
import com.norvedex.gateway.api.dto.LinkedApiKeyDto;
import com.norvedex.gateway.api.dto.LinkedDecryptKeyDto;
import com.norvedex.gateway.api.dto.LinkedServerDto;
import com.norvedex.gateway.api.dto.LinkedSystemDto;
import com.norvedex.gateway.api.entity.TbAipConfig;
import com.norvedex.gateway.api.entity.TbLinkedApiKey;
import com.norvedex.gateway.api.entity.TbLinkedDecryptKey;
import com.norvedex.gateway.api.entity.TbLinkedServer;
import com.norvedex.gateway.api.entity.TbLinkedSystem;
import com.norvedex.gateway.api.model.app.AipSettings;
import com.norvedex.gateway.api.model.response.GeneralResponse;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.service.IApiDbService;
import com.norvedex.gateway.api.utils.StringUtils;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ApiDbService implements IApiDbService {

	private static final Logger log = LoggerFactory.getLogger(ApiDbService.class);

	private final ApplicationConfig config;
	private final AppRepository appRepo;

	private final BaseDbMapper mapper;

	/**
	 * Spring calls this once after constructor injection, before the bean is handed out, so
	 * AppRepository holds settings and key maps from startup on.
	 */
	@PostConstruct
	private void init() {

		initAipConfig();

		initLinkedApiKeys();
		initLinkedDecryptKeys();
	}

	/**
	 * Builds two kinds of extension maps: supported maps send an extension to itself, protected
	 * maps send it to its protected counterpart, and the delete maps run the protected pairs
	 * backwards. Example: supported "docx;pdf" and protected "pdf-ppdf" give protectedFileExtMap
	 * {docx=docx, pdf=ppdf} and protectedDelFileExtMap {docx=docx, ppdf=pdf}.
	 */
	private void initAipConfig() {

		// 1. Load aip_config settings from database
		final AipSettings settings = new AipSettings();
		final ConcurrentHashMap<String, String> supportedFileExtMap = new ConcurrentHashMap<String, String>();
		final ConcurrentHashMap<String, String> protectedFileExtMap = new ConcurrentHashMap<String, String>();
		final ConcurrentHashMap<String, String> supportedDelFileExtMap = new ConcurrentHashMap<String, String>();
		final ConcurrentHashMap<String, String> protectedDelFileExtMap = new ConcurrentHashMap<String, String>();
		// Only rows for the configured AIP_SERVER_ID arrive here, as loadAipConfig filters on it.
		final List<TbAipConfig> lists = loadAipConfig();
		lists.forEach(obj -> {
			settings.setValue(obj.getConfigKey(), obj.getConfigValue());
		});

		// 2. save AipSettings to instance repository
		appRepo.setSettings(settings);

		// 3. convert file extension list to map
		final List<String> supportedLists = StringUtils.split(settings.getSupportedFileExt().trim(), ";");
		// Every supported extension starts out mapped to itself in all four maps, and blank
		// entries are skipped, so step 4 only overrides entries or adds new ones.
		supportedLists.forEach(ext -> {
			if (ext.trim().isEmpty()) {
				return;
			}
			supportedFileExtMap.put(ext.trim(), ext.trim());
			protectedFileExtMap.put(ext.trim(), ext.trim());
			supportedDelFileExtMap.put(ext.trim(), ext.trim());
			protectedDelFileExtMap.put(ext.trim(), ext.trim());
		});

		// 4. update protected map
		final List<String> protectedLists = StringUtils.split(settings.getProtectedFileExt().trim(), ";");
		protectedLists.forEach(protectedExt -> {
			if (protectedExt.trim().isEmpty()) {
				return;
			}
			// A protected entry must split on "-" into exactly two parts, source then protected
			// extension; any other shape is skipped without an error.
			final List<String> extLists = StringUtils.split(protectedExt.trim(), "-");
			if (extLists.size() != 2) {
				return;
			}
			protectedFileExtMap.put(extLists.get(0), extLists.get(1));
			// Removing the source key and adding the reverse pair turns the delete map into a
			// lookup from a protected extension back to its plain one.
			protectedDelFileExtMap.remove(extLists.get(0));
			protectedDelFileExtMap.put(extLists.get(1), extLists.get(0));
		});

		// The maps are handed over only after they are fully built, so the repository never
		// receives a half-filled map.
		appRepo.setSupportedFileExtMap(supportedFileExtMap);
		appRepo.setProtectedFileExtMap(protectedFileExtMap);
		appRepo.setSupportedDelFileExtMap(supportedDelFileExtMap);
		appRepo.setProtectedDelFileExtMap(protectedDelFileExtMap);
	}

	/**
	 * Groups rows by api key: the first row for a key becomes the map entry, and every row,
	 * including that first one, is put into its server map under its server IP. Example: rows (K1,
	 * ipA), (K1, ipB), (K2, ipA) give two entries, with K1's server map holding ipA and ipB.
	 */
	private void initLinkedApiKeys() {

		// 1. Load aip_linked_api_key from database
		final ConcurrentHashMap<String, LinkedApiKeyDto> keyMap = new ConcurrentHashMap<String, LinkedApiKeyDto>();
		final List<TbLinkedApiKey> lists = loadLinkedApiKeys();
		lists.forEach(obj -> {
			LinkedApiKeyDto key = keyMap.get(obj.getApiKey());
			if (key == null) {
				final LinkedApiKeyDto newKey = obj.toDto();
				keyMap.put(obj.getApiKey(), newKey);
				// Without this self-entry, the first row's server would be missing from its own
				// server map.
				newKey.getServerMap().put(newKey.getServerIpAddr(), newKey);
			} else {
				final LinkedApiKeyDto newKey = obj.toDto();
				// A second row with the same key and server IP replaces the earlier one in the
				// server map; the top-level entry keeps the first row's fields.
				key.getServerMap().put(newKey.getServerIpAddr(), newKey);
			}
		});

		// 2. save LinkedApiKeyDto to instance repository
		appRepo.setApiKeyMap(keyMap);
	}

	/**
	 * Same grouping as initLinkedApiKeys, keyed by decrypt key instead of api key.
	 */
	private void initLinkedDecryptKeys() {

		// 1. Load aip_linked_decrypt_key from database
		final ConcurrentHashMap<String, LinkedDecryptKeyDto> keyMap = new ConcurrentHashMap<String, LinkedDecryptKeyDto>();
		final List<TbLinkedDecryptKey> lists = loadLinkedDecryptKeys();
		lists.forEach(obj -> {
			LinkedDecryptKeyDto key = keyMap.get(obj.getDecryptKey());
			if (key == null) {
				final LinkedDecryptKeyDto newKey = obj.toDto();
				keyMap.put(obj.getDecryptKey(), newKey);
				newKey.getServerMap().put(newKey.getServerIpAddr(), newKey);
			} else {
				final LinkedDecryptKeyDto newKey = obj.toDto();
				key.getServerMap().put(newKey.getServerIpAddr(), newKey);
			}
		});

		// 2. save LinkedDecryptKeyDto to instance repository
		appRepo.setDecryptKeyMap(keyMap);
	}

	/**
	 * effectCount counts distinct keys, not rows: three api-key rows over two keys plus one
	 * decrypt-key row report 3.
	 */
	@Override
	public GeneralResponse reloadDatabase() {
		// 1. aip_linked_api_key, linked_decrypt_key 상태 업데이트
		initLinkedApiKeys();
		initLinkedDecryptKeys();

		// 2. 결과 응답
		return GeneralResponse.builder().errorCode(0).errorMessage("Success")
				.effectCount(appRepo.getApiKeyMap().size() + appRepo.getDecryptKeyMap().size()).build();
	}

	/**
	 * 연계 시스템 정보 조회
	 * 
	 * @return LinkedSystemDto 객체 리스트
	 */
	@Override
	public List<LinkedSystemDto> getLinkedSystems() {
		final List<LinkedSystemDto> result = new ArrayList<LinkedSystemDto>();
		final List<TbLinkedSystem> lists = mapper.selectLinkedSystems();
		lists.forEach(obj -> {
			result.add(obj.toDto());
		});
		return result;
	}

	/**
	 * 연계 서버 정보 조회
	 * 
	 * @return LinkedServerDto 객체 리스트
	 */
	@Override
	public List<LinkedServerDto> getLinkedServers() {
		final List<LinkedServerDto> result = new ArrayList<LinkedServerDto>();
		final List<TbLinkedServer> lists = mapper.selectLinkedServers();
		lists.forEach(obj -> {
			result.add(obj.toDto());
		});
		return result;
	}

	/**
	 * aip_linked_api_key 테이블 정보 조회
	 * 
	 * @return LinkedApiKeyDto 객체 리스트
	 */
	@Override
	public List<LinkedApiKeyDto> getLinkedApiKeys() {
		// Returns one DTO per row, so a key linked to several servers appears several times,
		// unlike the grouped map in AppRepository.
		final List<LinkedApiKeyDto> result = new ArrayList<LinkedApiKeyDto>();
		final List<TbLinkedApiKey> lists = mapper.selectLinkedApiKeys();
		lists.forEach(obj -> {
			result.add(obj.toDto());
		});
		return result;
	}

	/**
	 * aip_linked_decrypt_key 테이블 정보 조회
	 * 
	 * @return LinkedDecryptKeyDto 객체 리스트
	 */
	@Override
	public List<LinkedDecryptKeyDto> getLinkedDecryptKeys() {
		final List<LinkedDecryptKeyDto> result = new ArrayList<LinkedDecryptKeyDto>();
		final List<TbLinkedDecryptKey> lists = mapper.selectLinkedDecryptKeys();
		lists.forEach(obj -> {
			result.add(obj.toDto());
		});
		return result;
	}

	/**
	 * aip_config 테이블 정보 조회
	 * 
	 * @return TbAipConfig 객체 리스트
	 */
	@Override
	public List<TbAipConfig> loadAipConfig() {
		// The mapper receives the server id under the name AIP_SERVER_ID, so only this server's
		// configuration rows come back.
		final Map<String, Integer> param = new HashMap<String, Integer>();
		param.put("AIP_SERVER_ID", config.getAipServerId());
		return mapper.selectAipConfig(param);
	}

	/**
	 * aip_linked_api_key 테이블 정보 조회
	 * 
	 * @return TbLinkedApiKey 객체 리스트
	 */
	@Override
	public List<TbLinkedApiKey> loadLinkedApiKeys() {
		return mapper.selectLinkedApiKeys();
	}

	/**
	 * aip_linked_decrypt_key 테이블 정보 조회
	 * 
	 * @return TbLinkedDecryptKey 객체 리스트
	 */
	@Override
	public List<TbLinkedDecryptKey> loadLinkedDecryptKeys() {
		return mapper.selectLinkedDecryptKeys();
	}

	/**
	 * All three dependencies come in through the constructor, so they can stay final and are set
	 * before init runs.
	 */
	public ApiDbService(final ApplicationConfig config, final AppRepository appRepo, final BaseDbMapper mapper) {
		this.config = config;
		this.appRepo = appRepo;
		this.mapper = mapper;
	}

}
