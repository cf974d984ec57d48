/*
 * Serves the file endpoints under /v1/aip-api/file, each as a POST that runs the same guarded
 * pipeline. A handler first registers the caller's authorization on the servlet request through
 * GlobalConstants.setAuthorization, tagged with an endpoint-specific API id. It then checks the
 * API key against the caller's remote IP through the repository, and hands the request to the file
 * service only when that check returns 0. The service result is wrapped by responseSuccess, while
 * a failed check or any thrown exception becomes an error response built by the BaseController
 * helpers. JSON endpoints receive a validated request body; the encrypt and decrypt endpoints
 * assemble a RequestBase from multipart form fields instead.
 */
package com.norvedex.gateway.api.controller;

import com.norvedex.gateway.api.model.request.RequestBase;
import com.norvedex.gateway.api.model.request.RequestFile;
import com.norvedex.gateway.api.model.request.RequestFileAllSet;
import com.norvedex.gateway.api.model.request.RequestFileDel;
import com.norvedex.gateway.api.model.request.RequestFileSet;
import com.norvedex.gateway.api.model.response.ApiResponseModel;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.repository.GlobalConstants;
import com.norvedex.gateway.api.service.IApiFileService;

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

/**
 * <pre>
 * 설명 : AIP File 관련 API
 * </pre>
 */
@Tag(name = "ApiFile", description = "FILE AIP API")
@RestController
@CrossOrigin
@Validated
@RequestMapping("/v1/aip-api/file")
public class ApiFileController extends BaseController {

	/**
	 * Used only inside the catch blocks, where it records the endpoint path and the exception
	 * message but not the stack trace.
	 */
	private static final Logger log = LoggerFactory.getLogger(ApiFileController.class);
	
	/**
	 * Supplies checkApiKeyValidation, whose integer result gates every endpoint: 0 lets the call
	 * proceed, and any other value is turned into an error response.
	 */
	private final AppRepository appRepo;
	/**
	 * Performs the actual file operations; each handler calls it only after the API key check has
	 * returned 0.
	 */
	private final IApiFileService service;

	/**
	 * <pre>
	 * 설명 : AIP 파일정보 조회 API
	 * @param req RequestFile
	 * </pre>
	 */
	@Operation(summary = "File Info", description = "AIP File Information Query.")
	@ApiResponse(responseCode = "200", description = "AIP File Information query Success.")
	@ApiOperation(value = "File Info",  response=ApiResponseModel.class)
	@PostMapping(value = "info", produces = "application/json; charset=utf8")
	public ResponseEntity<ApiResponseModel> getInfo(
			@Parameter(name="req", description="File 정보 요청 데이터", required=true) @Valid @RequestBody final RequestFile req,
			HttpServletRequest request) {

		// The try covers the authorization setup, the key check and the service call, so an
		// exception from any of them is answered by responseException instead of propagating. Bean
		// validation from @Valid runs before the method body, so its failures never reach this
		// catch.
		try {
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_INFO,  req.getApiKey(), req);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
			// The non-zero code is handed to responseApiKeyValidationError unchanged, and
			// service.getInfo is skipped entirely.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}
			// Whatever the service returns becomes the payload of the success response.
			return responseSuccess(request, service.getInfo(req));
		} catch (final Exception e) {
			// Only the message is concatenated, so an exception with a null message is logged as
			// "null" after the path.
			log.error("exception: /v1/aip-api/file/info" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : AIP 파일 보안라벨 설정 API
	 * @param req RequestFileSet
	 * </pre>
	 */
	@Operation(summary = "File AIP Label 설정", description = "File AIP Label Set.")
	@ApiResponse(responseCode = "200", description = "File AIP Label set success.")
	@ApiOperation(value = "File AIP Label 설정", response = ApiResponseModel.class, responseContainer = "ArrayList")
	@PostMapping(value = "set-label", produces = "application/json; charset=utf8")
	public ResponseEntity<ApiResponseModel> setLabel(
			@Parameter(name="req", description="File AIP Label 설정 요청 데이터", required=true) @Valid @RequestBody final RequestFileSet req,
			HttpServletRequest request) {

		// Same sequence as getInfo, but with API_FILE_SET_LABEL. Each endpoint in this class
		// passes a different API id, from API_FILE_INFO to API_FILE_DECRYPT.
		try {
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_SET_LABEL,  req.getApiKey(), req);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
			// A rejected key returns here before service.setLabel runs, so no label change is
			// attempted.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}

			// 요청
			return responseSuccess(request, service.setLabel(req));
		} catch (final Exception e) {
			// The logged path matches the mapping value, so log lines can be traced back to the
			// endpoint.
			log.error("exception: /v1/aip-api/file/set-label" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : AIP 파일 보안라벨 해제 API
	 * @param req RequestFileDel
	 * </pre>
	 */
	@Operation(summary = "File AIP Label Delete", description = "File AIP Label Delete.")
	@ApiResponse(responseCode = "200", description = "File AIP Label delete success.")
	@ApiOperation(value = "File AIP Label 해제", response = ApiResponseModel.class, responseContainer = "ArrayList")
	@PostMapping(value = "delete-label", produces = "application/json; charset=utf8")
	public ResponseEntity<ApiResponseModel> delLabel(
			@Parameter(name="req", description="File AIP Label 해제 요청 데이터", required=true) @Valid @RequestBody final RequestFileDel req,
			HttpServletRequest request) {

		// Runs the same guarded sequence with API_FILE_DELETE_LABEL and a RequestFileDel body.
		try {
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_DELETE_LABEL,  req.getApiKey(), req);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
			// Any non-zero code stops the call before the label is removed.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}

			// The service call happens only after both authorization setup and key validation have
			// completed.
			return responseSuccess(request, service.delLabel(req));
		} catch (final Exception e) {
			log.error("exception: /v1/aip-api/file/delete-label" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : AIP 파일 보호 정책 설정 API
	 * @param req RequestFileSet
	 * </pre>
	 */
	@Operation(summary = "File AIP Protection 설정", description = "File AIP Protection AIP.")
	@ApiResponse(responseCode = "200", description = "File AIP Protection set success.")
	@ApiOperation(value = "File AIP Protection 설정", response = ApiResponseModel.class, responseContainer = "ArrayList")
	@PostMapping(value = "set-protection", produces = "application/json; charset=utf8")
	public ResponseEntity<ApiResponseModel> setProtection(
			@Parameter(name="req", description="File AIP Protection 설정 요청 데이터", required=true) @Valid @RequestBody final RequestFileSet req,
			HttpServletRequest request) {

		// Accepts the same RequestFileSet type as setLabel; only the API id passed to
		// setAuthorization and the service method called are different.
		try {
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_SET_PROTECTION,  req.getApiKey(), req);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
			// A failed key check returns the validation error and leaves the protection setting
			// untouched.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}
			return responseSuccess(request, service.setProtection(req));
		} catch (final Exception e) {
			log.error("exception: /v1/aip-api/file/set-protection" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : AIP 파일 보호 정책 해제 API
	 * @param req RequestFileDel
	 * </pre>
	 */
	@Operation(summary = "File AIP Protection Delete", description = "File AIP Protection Delete.")
	@ApiResponse(responseCode = "200", description = "File AIP Protection delete success.")
	@ApiOperation(value = "File AIP Protection 해제", response = ApiResponseModel.class, responseContainer = "ArrayList")
	@PostMapping(value = "delete-protection", produces = "application/json; charset=utf8")
	public ResponseEntity<ApiResponseModel> delProtection(
			@Parameter(name="req", description="File AIP Protection 해제 요청 데이터", required=true) @Valid @RequestBody final RequestFileDel req,
			HttpServletRequest request) {

		// Uses API_FILE_DELETE_PROTECTION and the same RequestFileDel body type as the other
		// delete endpoints.
		try {
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_DELETE_PROTECTION,  req.getApiKey(), req);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
			// A non-zero result returns before service.delProtection is called.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}
			return responseSuccess(request, service.delProtection(req));
		} catch (final Exception e) {
			log.error("exception: /v1/aip-api/file/delete-protection" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : AIP 파일 보안라벨, 보호 정책 설정 API
	 * @param req RequestFileAllSet
	 * </pre>
	 */
	@Operation(summary = "File AIP Label Or Protection 설정", description = "File AIP Label Or Protection AIP.")
	@ApiResponse(responseCode = "200", description = "File AIP Label Or Protection set success.")
	@ApiOperation(value = "File AIP Label Or Protection 설정", response = ApiResponseModel.class, responseContainer = "ArrayList") 
	@PostMapping(value = "set-label-protection", produces = "application/json; charset=utf8")
	public ResponseEntity<ApiResponseModel> setLabelProtection(
			@Parameter(name="req", description="File AIP Label Or Protection 설정 요청 데이터", required=true) @Valid @RequestBody final RequestFileAllSet req,
			HttpServletRequest request) {

		// The only endpoint that takes a RequestFileAllSet body; it is tagged with
		// API_FILE_SET_LABEL_PROTECTION.
		try {
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_SET_LABEL_PROTECTION,  req.getApiKey(), req);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
			// The key check must pass before the combined label and protection update is sent to
			// the service.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}
			return responseSuccess(request, service.setLabelProtection(req));
		} catch (final Exception e) {
			log.error("exception: /v1/aip-api/file/set-label-protection" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : AIP 파일 보안라벨, 보호 정책 해제 API
	 * @param req RequestFileDel
	 * </pre>
	 */
	@Operation(summary = "File AIP Label Or Protection Delete", description = "File AIP Label Or Protection Delete.")
	@ApiResponse(responseCode = "200", description = "File AIP Label Or Protection delete success.")
	@ApiOperation(value = "File AIP Label Or Protection 해제", response = ApiResponseModel.class, responseContainer = "ArrayList")
	@PostMapping(value = "delete-label-protection", produces = "application/json; charset=utf8")
	public ResponseEntity<ApiResponseModel> delLabelProtection(
			@Parameter(name="req", description="File AIP Label Or Protection 해제 요청 데이터", required=true) @Valid @RequestBody final RequestFileDel req,
			HttpServletRequest request) {

		// Reuses RequestFileDel for the combined removal, so this endpoint is told apart from
		// delLabel and delProtection only by its API id and service method.
		try {
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_DELETE_LABEL_PROTECTION,  req.getApiKey(), req);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(req.getApiKey(), getRemoteIP(request));
			// A failed validation returns here, and the service is not called.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}
			return responseSuccess(request, service.delLabelProtection(req));
		} catch (final Exception e) {
			log.error("exception: /v1/aip-api/file/delete-label-protection" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : 파일 암호화 API
	 * @param file MultipartFile
	 * @param apiKey String
	 * @param email String
	 * </pre>
	 */
	@Operation(summary = "Encrypt File", description = "Encrypt File.")
	@ApiResponse(responseCode = "200", description = "Encrypt File set success.")
	@ApiOperation(value = "Encrypt File", response = ApiResponseModel.class, responseContainer = "ArrayList")
	@PostMapping(value = "encrypt", consumes = "multipart/form-data", produces = "application/json")
	public ResponseEntity<ApiResponseModel> encryptFile(
			@Parameter(description = "multipart/form-data 형식의 파일을 input 으로 받습니다. 이때 key 값은 multipartFile 입니다.") @RequestParam("file") MultipartFile file,
			@RequestParam("apiKey") String apiKey,
			@RequestParam("email") String email,
			HttpServletRequest request) {

        // This endpoint has no @Valid request body. Its three @RequestParam values are required by
        // default, so Spring rejects a request that lacks file, apiKey or email before this method
        // runs.
        try {
        	// Builds a RequestBase so that setAuthorization and the service get the same request
        	// shape the JSON endpoints pass. Only apiKey and email come from the form; decryptKey
        	// and apiGuid are given empty strings.
        	RequestBase baseReq = RequestBase.builder()
        							.apiKey(apiKey)
        							.decryptKey("")
        							.email(email)
        							.apiGuid("").build();
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_ENCRYPT,  apiKey, baseReq);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));
			// The key is checked against the form's apiKey value and the caller's IP, exactly as
			// the body-based endpoints check req.getApiKey().
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}
			// The uploaded file is passed alongside baseReq rather than inside it, because
			// RequestBase holds no file content.
			return responseSuccess(request, service.encryptFile(file, baseReq));
		} catch (final Exception e) {
			// Logged under the encrypt path; the response itself is still built by
			// responseException.
			log.error("exception: /v1/aip-api/file/encrypt" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}

	/**
	 * <pre>
	 * 설명 : 파일 복호화 API
	 * @param file MultipartFile
	 * @param apiKey String
	 * @param email String
	 * </pre>
	 */
	@Operation(summary = "Decrypt File", description = "Decrypt File.")
	@ApiResponse(responseCode = "200", description = "Decrypt File set success.")
	@ApiOperation(value = "Decrypt File", response = ApiResponseModel.class, responseContainer = "ArrayList")
	@PostMapping(value = "decrypt", consumes = "multipart/form-data", produces = "application/json")
	public ResponseEntity<ApiResponseModel> decryptFile(
			@Parameter(description = "multipart/form-data 형식의 파일을 input 으로 받습니다. 이때 key 값은 multipartFile 입니다.") @RequestParam("file") MultipartFile file,
			@RequestParam("apiKey") String apiKey,
			@RequestParam("email") String email,
			HttpServletRequest request) {

		// Mirrors encryptFile, including the required multipart parameters, but tags the request
		// with API_FILE_DECRYPT.
		try {
        	// Built with the same fields as in encryptFile; decryptKey is set to an empty string
        	// here as well.
        	RequestBase baseReq = RequestBase.builder()
        							.apiKey(apiKey)
        							.decryptKey("")
        							.email(email)
        							.apiGuid("").build();
			// 권한 셋팅
			GlobalConstants.setAuthorization(request, GlobalConstants.API_FILE_DECRYPT,  apiKey, baseReq);
			
			// API 공통 인증 처리
			int ret = appRepo.checkApiKeyValidation(apiKey, getRemoteIP(request));
			// A non-zero result returns before any decryption is attempted.
			if (ret != 0) {
				return responseApiKeyValidationError(request, ret);
			}
			// The service receives the raw multipart file together with the assembled RequestBase.
			return responseSuccess(request, service.decryptFile(file, baseReq));
		} catch (final Exception e) {
			// Failures in authorization setup, key validation or decryption all end up here.
			log.error("exception: /v1/aip-api/file/decrypt" + ", " + e.getMessage());
			return responseException(request, e);
		}
	}
	
	/**
	 * <pre>
	 * 설명 : AIP API Controller 생성자
	 * @param appRepo AppRepository
	 * @param service IApiFileService
	 * </pre>
	 */
	public ApiFileController(final AppRepository appRepo, final IApiFileService service) {
		// Both dependencies are supplied through the constructor and stored in final fields, so
		// each handler uses the same repository and service instances for the controller's whole
		// lifetime.
		this.appRepo = appRepo;
		this.service = service;
	}
}
