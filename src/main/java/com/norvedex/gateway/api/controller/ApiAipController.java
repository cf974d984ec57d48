/*
 * Serves four endpoints under /v1/aip-api/aip that return data from IApiAipService: a POST
 * download and GET lists of labels, policies and protections. Every handler first passes its own
 * API id to GlobalConstants.setAuthorization. It then asks AppRepository to validate the key
 * against the caller's IP from BaseController.getRemoteIP, and calls the service only when that
 * check returns zero. Replies are wrapped in ApiResponseModel, and exceptions caught by each
 * handler are logged and passed to BaseController.responseException.
 */
package com.norvedex.gateway.api.controller;

import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.model.AipTemplate;
import com.norvedex.gateway.api.model.response.ApiResponseModel;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.repository.GlobalConstants;
import com.norvedex.gateway.api.service.IApiAipService;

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

@Slf4j
@Tag(name = "ApiAip", description = "AIP API")
@RestController
@CrossOrigin
@Validated
@RequiredArgsConstructor
@RequestMapping(value = { "/v1/aip-api/aip" })
public class ApiAipController extends BaseController {
    // Validates each apiKey together with the caller's IP; the handlers treat a return of 0 as a
    // pass and hand any other value unchanged to responseApiKeyValidationError.
    private final AppRepository appRepo;
    // Supplies the data for every endpoint; this class adds only the key check and the response
    // envelope around its calls.
    private final IApiAipService service;

    @Operation(summary = "AIP Download", description = "AIP Download API.")
    @ApiResponse(responseCode = "200", description = "AIP Download Success.")
    @ApiOperation(value = "AIP Download", response = ApiResponseModel.class)
    @PostMapping(value = "download", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> downloadAipInfo(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            @RequestParam("apiKey") String apiKey,
            HttpServletRequest request) {
        // This runs before the try, unlike in the other three handlers, so an exception thrown
        // here is not logged or converted by the catch below. The apiKey is bound with
        // @RequestParam, which Spring treats as required, so a request without it is rejected
        // before this method runs.
        GlobalConstants.setAuthorization(request, GlobalConstants.API_AIP_DOWNLOAD, apiKey, null);

        try {
            // API KEY VALIDATION CHECK
            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            // Any non-zero code returns here, so the service is not called for a key that fails
            // the check.
            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            // BaseController.responseSuccess builds this envelope, while the GET handlers below
            // build theirs inline with success true, status 200 and message Success.
            return responseSuccess(request, service.downloadAipInfo());

        } catch (Exception e) {
            // Only the message is logged, not the stack trace, because getMessage is passed as a
            // format argument instead of the exception itself.
            log.error("exception: /v1/aip-api/aip/download, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    @Operation(summary = "AIP Label 조회", description = "AIP Label 조회.")
    @ApiResponse(responseCode = "200", description = "AIP Label query success.")
    @ApiOperation(value = "AIP Label 조회", response = ApiResponseModel.class, responseContainer = "ArrayList")
    @GetMapping(value = "labels", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getLabels(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            String apiKey, HttpServletRequest request) {
        // apiKey has no @RequestParam here, so Spring's default rule for a simple type reads the
        // request parameter of the same name without requiring it. A missing key therefore reaches
        // checkApiKeyValidation as null.
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_AIP_LABELS, apiKey, null);

            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            // The list goes straight into the result field; an empty list still returns success
            // true with status 200.
            List<AipLabel> response = service.getLabels();

            return ResponseEntity.ok().body(ApiResponseModel.builder()
                    .success(true)
                    .statusCode(HttpStatus.OK.value())
                    .message("Success")
                    .result(response)
                    .build());

        } catch (Exception e) {
            log.error("exception: /v1/aip-api/aip/labels, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    @Operation(summary = "AIP Policies 조회", description = "AIP Policies 조회.")
    @ApiResponse(responseCode = "200", description = "AIP Policies query success.")
    @ApiOperation(value = "AIP Policies 조회", response = ApiResponseModel.class, responseContainer = "ArrayList")
    @GetMapping(value = "policies", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getPolicies(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            String apiKey, HttpServletRequest request) {
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_AIP_POLICIES, apiKey, null);

            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            // The policy list uses AipLabel as its element type, the same as the labels endpoint.
            List<AipLabel> response = service.getPolicies();

            return ResponseEntity.ok().body(ApiResponseModel.builder()
                    .success(true)
                    .statusCode(HttpStatus.OK.value())
                    .message("Success")
                    .result(response)
                    .build());

        } catch (Exception e) {
            log.error("exception: /v1/aip-api/aip/policies, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    @Operation(summary = "AIP Protections 조회", description = "AIP Protections 조회.")
    @ApiResponse(responseCode = "200", description = "AIP Protections query success.")
    @ApiOperation(value = "AIP Protections 조회", response = ApiResponseModel.class, responseContainer = "ArrayList")
    @GetMapping(value = "protections", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getProtections(
            @Parameter(name="apiKey", description = "API Key", example = "24826125-188B-4875-A841-F9146DD267F0", required = true)
            String apiKey, HttpServletRequest request) {
        try {
            GlobalConstants.setAuthorization(request, GlobalConstants.API_AIP_PROTECTIONS, apiKey, null);

            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));

            if (authError != 0)
                return responseApiKeyValidationError(request, authError);

            // Protections are the one list here with a different element type, AipTemplate.
            List<AipTemplate> response = service.getProtections();

            return ResponseEntity.ok().body(ApiResponseModel.builder()
                    .success(true)
                    .statusCode(HttpStatus.OK.value())
                    .message("Success")
                    .result(response)
                    .build());

        } catch (Exception e) {
            log.error("exception: /v1/aip-api/aip/protections, {}", e.getMessage());
            return responseException(request, e);
        }
    }
}
