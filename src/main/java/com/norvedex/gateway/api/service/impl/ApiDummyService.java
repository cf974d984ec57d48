/*
 * Serves a fixed JSON greeting string on every call; it holds no state and reads no request input.
 */
package com.norvedex.gateway.api.service.impl;

import com.norvedex.gateway.api.service.IApiDummyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ApiDummyService implements IApiDummyService {
	
	private static final Logger log = LoggerFactory.getLogger(ApiDummyService.class);

	@Override
	public String getDummy() {
		return "{ \"result\": \"Hello World!!!\" }";
	}

}
