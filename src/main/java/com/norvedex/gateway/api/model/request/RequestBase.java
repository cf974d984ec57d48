/*
 * Shared request fields for file and stream calls, built through a package-private all-argument
 * constructor that the same-package subclasses call first.
 */
package com.norvedex.gateway.api.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@ApiModel(value = "RequestBase(요청 베이스")
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class RequestBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String apiKey;
	private String email;
	/**
	 * Excluded from JSON in both directions, so it is filled only through setters or constructors.
	 */
	@JsonIgnore
	private String apiGuid;
	@JsonIgnore
	private String decryptKey;	
}
