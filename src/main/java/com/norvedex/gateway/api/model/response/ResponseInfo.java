/*
 * Reply to an AIP info query: label and protection flags, creation time, and the ids and names of
 * the label and template; the constructor leaves dispFileName empty.
 */
package com.norvedex.gateway.api.model.response;

import io.swagger.annotations.ApiModel;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "ResponseInfo(AIP 정보 응답")
@EqualsAndHashCode(callSuper = true)
public class ResponseInfo extends ResponseBase {

	/**
	 * Lombok names these getters isLabeled() and isProtected(), so the JSON shows them as labeled
	 * and protected.
	 */
	private boolean isLabeled;
	private boolean isProtected;
	private Date creationTime;
	private String contentId = "";
	private String owner = "";
	private String labelId = "";
	private String labelName = "";
	private String templateId = "";
	private String templateName = "";

	public ResponseInfo(int errorCode, String errorMessage) {
		super(errorCode, errorMessage, "");
	}
}
