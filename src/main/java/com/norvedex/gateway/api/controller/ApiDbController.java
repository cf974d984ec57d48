/*
 * Exposes database operations under /v1/aip-api/db: a POST that asks IApiDbService to reload the
 * database, and four GETs that return linked systems, servers, API keys and decrypt keys as lists
 * of DTOs. The controller keeps no state of its own between calls, only its two injected
 * collaborators. BaseController.responseSuccess builds the reload reply. Each list reply is built
 * inline as an ApiResponseModel with success true, status 200, message Success and the list as its
 * result.
 */
package com.norvedex.gateway.api.controller;

import com.norvedex.gateway.api.dto.LinkedApiKeyDto;
import com.norvedex.gateway.api.dto.LinkedDecryptKeyDto;
import com.norvedex.gateway.api.dto.LinkedServerDto;
import com.norvedex.gateway.api.dto.LinkedSystemDto;
import com.norvedex.gateway.api.model.response.ApiResponseModel;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.repository.GlobalConstants;
import com.norvedex.gateway.api.service.IApiDbService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints under /v1/aip-api/db. Each one follows the same order: record the call with its own
 * API id (the API_DB_* ids here), check the key against the caller's IP, then call the service. Any
 * exception is logged and turned into a responseException reply.
 */
@Slf4j
@Tag(name = "ApiDb", description = "DB API")
@RestController
@CrossOrigin
@Validated
@RequiredArgsConstructor
@RequestMapping(value = { "/v1/aip-api/db" })
public class ApiDbController extends BaseController {
    // The handlers treat a return of 0 as a pass and send any other value, unchanged, to
    // responseApiKeyValidationError.
    private final AppRepository appRepo;
    // Provides the reload and the four lookups; each call to it comes after the key check has
    // passed.
    private final IApiDbService service;

    // This POST binds apiKey with @RequestParam, which Spring treats as required, so a request
    // without it is rejected before the method runs and never reaches the key check.
    @Operation(summary = "Db Reload", description = "Db Reload API.")
    @ApiResponse(responseCode = "200", description = "DB Re Loading Success.")
    @ApiOperation(value = "Db Reload", response = ApiResponseModel.class)
    @PostMapping(value = "reload", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> reloadDatabase(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            @RequestParam("apiKey") String apiKey,
            HttpServletRequest request) {
        // setAuthorization sits inside the try here, so an exception while recording the call is
        // logged and returned through responseException like any other error.
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_DB_RELOAD, apiKey, null);

            // API KEY VALIDATION CHECK
            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            // A non-zero code returns at once, so reloadDatabase does not run for a rejected key.
            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            // Whatever reloadDatabase returns is passed as is to responseSuccess, which builds the
            // envelope for this endpoint.
            return responseSuccess(request, service.reloadDatabase());

        } catch (Exception e) {
            log.error("exception: /v1/aip-api/db/reload, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    // Unlike reload, apiKey has no @RequestParam. Spring's default binding for a simple type reads
    // the same-named request parameter without requiring it, so an absent key arrives as null and
    // is left to checkApiKeyValidation.
    @Operation(summary = "연계 시스템 조회", description = "연계 시스템 조회.")
    @ApiResponse(responseCode = "200", description = "Linked System query success.")
    @ApiOperation(value = "연계 시스템 조회", response = ApiResponseModel.class, responseContainer = "ArrayList")
    @GetMapping(value = "linked-systems", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getLinkedSystems(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            String apiKey, HttpServletRequest request) {
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_DB_LINKED_SYSTEMS, apiKey, null);

            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            List<LinkedSystemDto> response = service.getLinkedSystems();

            // An empty list still gives status 200 and success true; the only non-success replies
            // come from the key check and the catch.
            return ResponseEntity.ok().body(ApiResponseModel.builder()
                    .success(true)
                    .statusCode(HttpStatus.OK.value())
                    .message("Success")
                    .result(response)
                    .build());

        } catch (Exception e) {
            // Logs only the message, with no stack trace, then hands the exception to
            // responseException to build the reply.
            log.error("exception: /v1/aip-api/db/linked-systems, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    // Follows the same flow as linked-systems, but passes its own API id to setAuthorization so
    // the call is tagged separately.
    @Operation(summary = "연계 서버 조회", description = "연계 서버 조회.")
    @ApiResponse(responseCode = "200", description = "Linked Server query success.")
    @ApiOperation(value = "연계 서버 조회", response = ApiResponseModel.class, responseContainer = "ArrayList")
    @GetMapping(value = "linked-servers", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getLinkedServers(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            String apiKey, HttpServletRequest request) {
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_DB_LINKED_SERVERS, apiKey, null);

            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            List<LinkedServerDto> response = service.getLinkedServers();

            return ResponseEntity.ok().body(ApiResponseModel.builder()
                    .success(true)
                    .statusCode(HttpStatus.OK.value())
                    .message("Success")
                    .result(response)
                    .build());

        } catch (Exception e) {
            log.error("exception: /v1/aip-api/db/linked-servers, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    @Operation(summary = "연계 서버 API KEY 조회", description = "연계 서버 API KEY 조회.")
    @ApiResponse(responseCode = "200", description = "Linked Server API KEY query success.")
    @ApiOperation(value = "연계 서버 API KEY 조회", response = ApiResponseModel.class, responseContainer = "ArrayList")
    @GetMapping(value = "linked-api-keys", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getLinkedApiKeys(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            String apiKey, HttpServletRequest request) {
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_DB_LINKED_API_KEYS, apiKey, null);

            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            // Returns the linked servers' API keys in the result list; access depends only on the
            // caller's own key passing the check above.
            List<LinkedApiKeyDto> response = service.getLinkedApiKeys();

            return ResponseEntity.ok().body(ApiResponseModel.builder()
                    .success(true)
                    .statusCode(HttpStatus.OK.value())
                    .message("Success")
                    .result(response)
                    .build());

        } catch (Exception e) {
            log.error("exception: /v1/aip-api/db/linked-api-keys, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    @Operation(summary = "연계 서버 Decrypt KEY 조회", description = "연계 서버 Decrypt KEY 조회.")
    @ApiResponse(responseCode = "200", description = "Linked Server Decrypt KEY query success.")
    @ApiOperation(value = "연계 서버 Decrypt KEY 조회", response = ApiResponseModel.class, responseContainer = "ArrayList")
    @GetMapping(value = "linked-decrypt-keys", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getLinkedDecryptKeys(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            String apiKey, HttpServletRequest request) {
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_DB_LINKED_DECRYPT_KEYS, apiKey, null);

            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            // Decrypt keys go into the result exactly as the service returns them; this controller
            // does not filter or change the entries.
            List<LinkedDecryptKeyDto> response = service.getLinkedDecryptKeys();

            return ResponseEntity.ok().body(ApiResponseModel.builder()
                    .success(true)
                    .statusCode(HttpStatus.OK.value())
                    .message("Success")
                    .result(response)
                    .build());

        } catch (Exception e) {
            log.error("exception: /v1/aip-api/db/linked-decrypt-keys, {}", e.getMessage());
            return responseException(request, e);
        }
    }
}
