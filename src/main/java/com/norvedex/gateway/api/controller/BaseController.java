/*
 * Provides shared helpers for the controllers: they resolve the caller IP and build the
 * ApiResponseModel envelope for success, exception and key-validation replies. Besides returning a
 * ResponseEntity, most helpers record data as request attributes under GlobalConstants keys (IP,
 * result object, result code and message). Code reading those attributes later in the same request
 * therefore sees what was sent.
 */
package com.norvedex.gateway.api.controller;

import com.norvedex.gateway.api.model.response.ApiResponseModel;
import com.norvedex.gateway.api.model.response.GeneralResponse;
import com.norvedex.gateway.api.model.response.ResponseFile;
import com.norvedex.gateway.api.model.response.ResponseInfo;
import com.norvedex.gateway.api.model.response.ResponseStream;
import com.norvedex.gateway.api.repository.GlobalConstants;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class BaseController {

    protected String getRemoteIP(HttpServletRequest request) {
        if(request == null) {
            return "";
        }

        // 호출한 쪽이 보낸 프록시 헤더는 믿지 않고 getRemoteAddr() 로 설정해서 처리.
        // 신뢰하는 프록시의 X-Forwarded-For 는 server.forward-headers-strategy: native 로 반영됨
        String ipAddr = request.getRemoteAddr();

        if (ipAddr.equals("0:0:0:0:0:0:0:1")) {
            ipAddr = "127.0.0.1";
        }

        // The IP attribute is stored only as a side effect of this call, so it exists only for
        // requests that reached the key check in a handler.
        request.setAttribute(GlobalConstants.API_IP_ADDRESS, ipAddr);

        return ipAddr;
    }

    /**
     * Unlike the other overloads, this one does not store the result under API_RESULT on the
     * request.
     */
    protected ResponseEntity<ApiResponseModel> responseSuccess(HttpServletRequest request
            , GeneralResponse response) {

        return ResponseEntity.ok()
                .body(ApiResponseModel.builder()
                        .success(true)
                        .statusCode(HttpStatus.OK.value())
                        .message("Success")
                        .result(response)
                        .build());
    }

    /**
     * Stores the result under API_RESULT before building the same 200 envelope as the other
     * success overloads.
     */
    protected ResponseEntity<ApiResponseModel> responseSuccess(HttpServletRequest request
            , ResponseInfo response) {

        request.setAttribute(GlobalConstants.API_RESULT, response);
        return ResponseEntity.ok()
                .body(ApiResponseModel.builder()
                        .success(true)
                        .statusCode(HttpStatus.OK.value())
                        .message("Success")
                        .result(response)
                        .build());
    }

    protected ResponseEntity<ApiResponseModel> responseSuccess(HttpServletRequest request
            , ResponseFile response) {

        request.setAttribute(GlobalConstants.API_RESULT, response);
        return ResponseEntity.ok()
                .body(ApiResponseModel.builder()
                        .success(true)
                        .statusCode(HttpStatus.OK.value())
                        .message("Success")
                        .result(response)
                        .build());
    }

    protected ResponseEntity<ApiResponseModel> responseSuccess(HttpServletRequest request
            , ResponseStream response) {

        request.setAttribute(GlobalConstants.API_RESULT, response);
        return ResponseEntity.ok()
                .body(ApiResponseModel.builder()
                        .success(true)
                        .statusCode(HttpStatus.OK.value())
                        .message("Success")
                        .result(response)
                        .build());
    }


    /**
     * Always answers 500. The exception message, which may be null, goes into both the body and
     * the API_RESULT_MESSAGE attribute.
     */
    protected ResponseEntity<ApiResponseModel> responseException(HttpServletRequest request, Exception ex) {
        request.setAttribute(GlobalConstants.API_RESULT_CODE, HttpStatus.INTERNAL_SERVER_ERROR.value());
        request.setAttribute(GlobalConstants.API_RESULT_MESSAGE, ex.getMessage());

        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body(ApiResponseModel.builder()
                        .success(false)
                        .statusCode(HttpStatus.INTERNAL_SERVER_ERROR.value())
                        .message(ex.getMessage())
                        .result(null)
                        .build());
    }

    /**
     * Maps the code from checkApiKeyValidation to a message: 1 is an unregistered key, 2 an
     * expired key, 3 a call from an unregistered IP, and anything else an internal validation
     * error. The raw code is stored as API_RESULT_CODE, while the HTTP status and body statusCode
     * are always 400. For example, error 2 gives status 400, attribute code 2 and the expiry
     * message.
     */
    protected ResponseEntity<ApiResponseModel> responseApiKeyValidationError(HttpServletRequest request, int error) {
        String errorMessage = "";

        if(error == 1) {
            errorMessage = "등록되어 있지 않은 API KEY 입니다.";
        } else if(error == 2) {
            errorMessage = "API KEY 유효기간이 지났습니다.";
        } else if(error == 3) {
            errorMessage = "등록되어 있지 않은 IP Address 에서 호출된 API KEY 입니다.";
        } else {
            errorMessage = "API KEY 유효성 검사 중 시스템 내부 오류가 발생하였습니다.";
        }

        request.setAttribute(GlobalConstants.API_RESULT_CODE, error);
        request.setAttribute(GlobalConstants.API_RESULT_MESSAGE, errorMessage);

        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(ApiResponseModel.builder()
                        .success(false)
                        .statusCode(HttpStatus.BAD_REQUEST.value())
                        .message(errorMessage)
                        .result(null)
                        .build());
    }
}
