/*
 * Maps GET /v1/aip-api/dummy to a handler that answers every call with HTTP 400 and the text "API
 * Call Failed.", without checking a key or calling either injected collaborator.
 */
package com.norvedex.gateway.api.controller;

import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.service.IApiDummyService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Tag(name = "ApiDummy", description = "Dummy API")
@RestController
@CrossOrigin
@Validated
@RequiredArgsConstructor
@RequestMapping(value = { "/v1/aip-api/dummy" })
public class ApiDummyController extends BaseController {
    private final AppRepository appRepo;
    private final IApiDummyService service;

    @Operation(summary = "API Dummy", description = "Dummy API.")
    @ApiResponse(responseCode = "200", description = "API Call Success.")
    @GetMapping(value = "", produces = "application/json; charset=utf8")
    public ResponseEntity<String> getDummy(HttpServletRequest request) {
        // The body is a plain String, not an ApiResponseModel, so clients receive no success flag
        // or status code field, only this text.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("API Call Failed.");
    }

}
