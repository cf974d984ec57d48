package com.norvedex.gateway.api.model.app;

import lombok.Data;

/************************************************
 * 멀티파트파일 체크 모델
 * @Method getErrorCode : 에러코드 겟터
 * @Method getErrorMessage : 에러 메시지 겟터
 * @Method getDispFileName : 전시파일명 겟터
 * @Method getSaveFileName : 저장파일명 겟터
 * @Method setErrorCode : 에러코드 셋터
 * @Method setErrorMessage : 에러 메시지 셋터
 * @Method setDispFileName : 전시파일명 셋터
 * @Method setSaveFileName : 저장파일명 셋터
 ***********************************************/
@Data
public class CheckMultipartFile {

    private int errorCode;
    private String errorMessage;
    private String dispFileName;
    private String saveFileName;

	/**
	 * Every string field starts as an empty string, so the getters return "" rather than null
	 * until a setter runs.
	 */
	public CheckMultipartFile(int errorCode) {
		this.errorCode		= errorCode;
		this.errorMessage	= "";
		this.dispFileName	= "";
		this.saveFileName	= "";
	}
}
