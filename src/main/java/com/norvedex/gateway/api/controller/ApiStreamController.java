/*
 * Exposes POST endpoints under /v1/aip-api/stream that query stream information, set or remove
 * labels and protection, and encrypt or decrypt uploaded files. Every handler follows the same
 * sequence. It registers the call on the request through GlobalConstants.setAuthorization with its
 * own API constant. It then validates the API key together with the caller IP through
 * AppRepository. Only on a zero result does it delegate to IApiStreamService. The BaseController
 * helpers wrap every reply: a nonzero validation code becomes a 400 reply, and an exception thrown
 * inside a handler becomes a 500 reply carrying its message. The two file endpoints read multipart
 * form fields and build a RequestBase themselves instead of receiving a JSON body.
 */
package com.norvedex.gateway.api.controller;

import com.norvedex.gateway.api.model.request.RequestBase;
import com.norvedex.gateway.api.model.request.RequestStream;
import com.norvedex.gateway.api.model.request.RequestStreamAllSet;
import com.norvedex.gateway.api.model.request.RequestStreamDel;
import com.norvedex.gateway.api.model.request.RequestStreamSet;
import com.norvedex.gateway.api.model.response.ApiResponseModel;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.repository.GlobalConstants;
import com.norvedex.gateway.api.service.IApiStreamService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Tag(name = "ApiStream", description = "STREAM AIP API")
@RestController
@CrossOrigin
@Validated
@RequestMapping("/v1/aip-api/stream")
public class ApiStreamController extends BaseController {

    /**
     * Only the catch blocks log, and they record just the exception message, not the stack trace.
     */
    private static final Logger log = LoggerFactory.getLogger(ApiStreamController.class);

    /**
     * Checks an API key against the caller's IP. A return of 0 means the key may be used, and any
     * other value is an error code handed to responseApiKeyValidationError.
     */
    private final AppRepository appRepo;
    /**
     * Performs the actual stream work and is reached only after key validation succeeds. Its
     * declared return type decides at compile time which responseSuccess overload each handler
     * calls.
     */
    private final IApiStreamService service;

    @Operation(summary = "Stream Info",
            description = "AIP Stream Information Query.")
    @ApiResponse(responseCode = "200", description = "AIP Stream Information query Success.")
    @ApiOperation(value = "Stream Info", response = ApiResponseModel.class)
    @PostMapping(value = "info", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> getInfo(@Parameter(name="req",
            description = "Stream 정보 요청 데이터", required = true) @RequestBody @Valid final RequestStream req
                                                                  , HttpServletRequest request) {

        // Registration runs before validation, so it also happens for calls whose key is later
        // rejected. An exception from registration, validation or the service is turned into a 500
        // reply below.
        try {
            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_INFO, req.getApiKey(), req);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
            // Any nonzero code stops the request here without touching the service. For example, a
            // code of 3 yields HTTP 400 with the unregistered-IP message.
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.getInfo(req));
        } catch(Exception e) {
            // The same message that is logged here is also sent back to the client in the 500
            // body.
            log.error("exception: /v1/aip-api/stream/info, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Sets a label on a stream. Its body type RequestStreamSet is shared with set-protection, and
     * the two handlers differ only in the API constant they register and the service method they
     * call.
     */
    @Operation(summary = "Stream AIP Label 설정",
            description = "Stream AIP Label Set.")
    @ApiResponse(responseCode = "200", description = "Stream AIP Label set success.")
    @ApiOperation(value = "Stream AIP Label 설정", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value = "set-label", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> setLabel(@Parameter(name="req",
            description = "Stream AIP Label 설정 요청 데이터", required = true) @RequestBody @Valid final RequestStreamSet req
                                                                  , HttpServletRequest request) {

        // Same order as getInfo: registration under API_STREAM_SET_LABEL, then key and IP
        // validation, then the service call.
        try {
            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_SET_LABEL, req.getApiKey(), req);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
            // A rejected key returns before service.setLabel, so no label change is attempted.
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }
            //info: 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.setLabel(req));
        } catch(Exception e) {
            // The route in the log text is written out by hand, not taken from the mapping
            // annotation.
            log.error("exception: /v1/aip-api/stream/set-label, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Removes a label from a stream. RequestStreamDel is the body type for all three delete
     * endpoints: label, protection, and both together.
     */
    @Operation(summary = "Stream AIP Label Delete",
            description = "Stream AIP Label Delete.")
    @ApiResponse(responseCode = "200", description = "Stream AIP Label delete success.")
    @ApiOperation(value = "Stream AIP Label 해제", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value = "delete-label", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> delLabel(@Parameter(name="req",
            description = "Stream AIP Label 해제 요청 데이터", required = true) @RequestBody @Valid final RequestStreamDel req
                                                   , HttpServletRequest request) {

        // At this step, the API constant is the only thing that differs from the other two delete
        // handlers sharing this body type.
        try {
            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_DELETE_LABEL, req.getApiKey(), req);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.delLabel(req));
        } catch(Exception e) {
            log.error("exception: /v1/aip-api/stream/delete-label, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Applies protection using the same RequestStreamSet body as set-label. The service method
     * setProtection decides how the fields are used.
     */
    @Operation(summary = "Stream AIP Protection 설정",
            description = "Stream AIP Protection AIP.")
    @ApiResponse(responseCode = "200", description = "Stream AIP Protection set success.")
    @ApiOperation(value = "Stream AIP Protection 설정", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value = "set-protection", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> setProtection(@Parameter(name="req",
            description = "Stream AIP Protection 설정 요청 데이터", required = true) @RequestBody @Valid final RequestStreamSet req
                                                  , HttpServletRequest request) {

        // Registered under API_STREAM_SET_PROTECTION. Apart from this constant and the service
        // call, the flow matches setLabel.
        try {
            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_SET_PROTECTION, req.getApiKey(), req);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.setProtection(req));
        } catch(Exception e) {
            log.error("exception: /v1/aip-api/stream/set-protection, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Removes protection, reusing the RequestStreamDel body of the other delete endpoints.
     */
    @Operation(summary = "Stream AIP Protection Delete",
            description = "Stream AIP Protection Delete.")
    @ApiResponse(responseCode = "200", description = "Stream AIP Protection delete success.")
    @ApiOperation(value = "Stream AIP Protection 해제", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value = "delete-protection", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> delProtection(@Parameter(name="req",
            description = "Stream AIP Protection 해제 요청 데이터", required = true) @RequestBody @Valid final RequestStreamDel req
                                                  , HttpServletRequest request) {

        // Registered under API_STREAM_DELETE_PROTECTION, followed by the same key and IP check as
        // the other handlers.
        try {
            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_DELETE_PROTECTION, req.getApiKey(), req);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.delProtection(req));
        } catch(Exception e) {
            log.error("exception: /v1/aip-api/stream/delete-protection, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Sets label and protection in one call. It is the only endpoint that takes a
     * RequestStreamAllSet body.
     */
    @Operation(summary = "Stream AIP Label Or Protection 설정",
            description = "Stream AIP Label Or Protection AIP.")
    @ApiResponse(responseCode = "200", description = "Stream AIP Label Or Protection set success.")
    @ApiOperation(value = "Stream AIP Label Or Protection 설정", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value = "set-label-protection", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> setLabelProtection(@Parameter(name="req",
            description = "Stream AIP Label Or Protection 설정 요청 데이터", required = true) @RequestBody @Valid final RequestStreamAllSet req
                                                  , HttpServletRequest request) {

        // Registration uses API_STREAM_SET_LABEL_PROTECTION, which is distinct from the separate
        // label and protection constants.
        try {
            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_SET_LABEL_PROTECTION, req.getApiKey(), req);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.setLabelProtection(req));
        } catch(Exception e) {
            log.error("exception: /v1/aip-api/stream/set-label-protection, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Removes label and protection together, again with the shared RequestStreamDel body.
     */
    @Operation(summary = "Stream AIP Label Or Protection Delete",
            description = "Stream AIP Label Or Protection Delete.")
    @ApiResponse(responseCode = "200", description = "Stream AIP Label Or Protection delete success.")
    @ApiOperation(value = "Stream AIP Label Or Protection 해제", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value = "delete-label-protection", produces = "application/json; charset=utf8")
    public ResponseEntity<ApiResponseModel> delLabelProtection(@Parameter(name="req",
            description = "Stream AIP Label Or Protection 해제 요청 데이터", required = true) @RequestBody @Valid final RequestStreamDel req
                                                  , HttpServletRequest request) {

        // Registered under API_STREAM_DELETE_LABEL_PROTECTION, then validated exactly like the
        // single delete calls.
        try {
            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_DELETE_LABEL_PROTECTION, req.getApiKey(), req);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.delLabelProtection(req));
        } catch(Exception e) {
            log.error("exception: /v1/aip-api/stream/delete-label-protection, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    @Operation(summary = "Encrypt Stream",
            description = "Encrypt Stream.")
    @ApiResponse(responseCode = "200", description = "Encrypt Stream set success.")
    @ApiOperation(value = "Encrypt Stream", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value="encrypt", consumes = {"multipart/form-data"}, produces = "application/json")
    public ResponseEntity<ApiResponseModel> encryptFile(@Parameter(description = "multipart/form-data 형식의 파일을 input 으로 받습니다. 이때 key 값은 multipartFile 입니다."
                                                                        ) @RequestParam("file") MultipartFile file
                                                        , @RequestParam("apiKey") String apiKey
                                                        , @RequestParam("email") String email
                                                        , HttpServletRequest request) {
        // The try block starts before the RequestBase is built, so a failure while building it
        // also becomes a 500 reply.
        try {
            // Builds the base request that the JSON endpoints receive already filled. decryptKey
            // and apiGuid are set to empty strings since the form carries no such fields. The same
            // object goes to both registration and the service.
            RequestBase baseReq = RequestBase.builder()
                    .apiKey(apiKey)
                    .decryptKey("")
                    .email(email)
                    .apiGuid("")
                    .build();

            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_ENCRYPT, apiKey, baseReq);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));
            // As in the JSON handlers, the uploaded file is never passed to the service when the
            // key is rejected.
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.encryptFile(file, baseReq));
        } catch(Exception e) {
            // Logged under the encrypt route; the reply is the generic 500 envelope from
            // BaseController.
            log.error("exception: /v1/aip-api/stream/encrypt, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Decrypts an uploaded file. The form fields and the RequestBase built from them match
     * encrypt; only the API constant and the service method differ.
     */
    @Operation(summary = "Decrypt Stream",
            description = "Decrypt Stream.")
    @ApiResponse(responseCode = "200", description = "Decrypt Stream set success.")
    @ApiOperation(value = "Decrypt Stream", response = ApiResponseModel.class
            , responseContainer = "ArrayList")
    @PostMapping(value="decrypt", consumes = {"multipart/form-data"}, produces = "application/json")
    public ResponseEntity<ApiResponseModel> decryptFile(@Parameter(description = "multipart/form-data 형식의 파일을 input 으로 받습니다. 이때 key 값은 multipartFile 입니다."
                                                                        ) @RequestParam("file") MultipartFile file
                                                        , @RequestParam("apiKey") String apiKey
                                                        , @RequestParam("email") String email
                                                        , HttpServletRequest request) {
        try {
            // Same empty decryptKey and apiGuid as encrypt, so no decryption key is read from the
            // form here.
            RequestBase baseReq = RequestBase.builder()
                    .apiKey(apiKey)
                    .decryptKey("")
                    .email(email)
                    .apiGuid("")
                    .build();

            // API KEY 확인.
            GlobalConstants.setAuthorization(request, GlobalConstants.API_STREAM_DECRYPT, apiKey, baseReq);

            // REST API에서 API KEY 는 유효한지를 검사하는 부분 (IP Address 도 검사함)
            int authError = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));
            // A nonzero code returns 400 before the file is handed to service.decryptFile.
            if (authError != 0) {
                return responseApiKeyValidationError(request, authError);
            }

            // 정상적으로 API KEY 를 사용하면 서비스를 이용한다.
            return responseSuccess(request, service.decryptFile(file, baseReq));
        } catch(Exception e) {
            log.error("exception: /v1/aip-api/stream/decrypt, {}", e.getMessage());
            return responseException(request, e);
        }
    }

    /**
     * Spring supplies both collaborators through this constructor. Because they are held in final
     * fields, every handler uses the same instances for the controller's lifetime.
     */
    public ApiStreamController(final AppRepository appRepo, final IApiStreamService service) {
        this.appRepo = appRepo;
        this.service = service;
    }
}
