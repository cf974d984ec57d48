/*
 * Defines the request attribute names, numeric API identifiers and result strings used across the
 * gateway, plus static helpers that read and write per-request attributes on the servlet request.
 * setAuthorization stores the caller's id and key and stamps a request GUID, and the getters read
 * these back, giving a default when an attribute was never set.
 */
package com.norvedex.gateway.api.repository;

import com.norvedex.gateway.api.model.request.RequestBase;

import jakarta.servlet.http.HttpServletRequest;

import java.util.UUID;

public class GlobalConstants {
    public static final String API_ENDPOINT = "/aip-api";

    /**
     * Names of the servlet request attributes that carry per-call data; setAuthorization fills
     * API_ID with one of the numeric identifiers below, and getApiId reads it back.
     */
    public static final String API_IP_ADDRESS = "api-ip-address";
    public static final String API_START_TM = "api-start-tm";
    public static final String API_START_MILLISECONDS = "api-start-milliseconds";
    public static final String API_GUID = "api-guid";
    public static final String API_ID = "api-id";
    public static final String API_KEY = "api-key";
    public static final String API_DECRYPT_KEY = "api-decrypt-key";
    public static final String API_JOB_OWNER = "api-job-owner";
    public static final String API_RESULT_CODE = "api-result-code";
    public static final String API_RESULT_MESSAGE = "api-result-message";
    public static final String API_REQUEST = "api-request";
    public static final String API_RESULT = "api-result";

    /***********************************************************************/
    // 기준 정보 API
    public static final int API_DB_RELOAD = 1;
    public static final int API_DB_LINKED_SYSTEMS = 3;
    public static final int API_DB_LINKED_SERVERS = 4;
    public static final int API_DB_LINKED_API_KEYS = 5;
    public static final int API_DB_LINKED_DECRYPT_KEYS = 6;

    public static final int API_AIP_DOWNLOAD = 10;
    public static final int API_AIP_LABELS = 11;
    public static final int API_AIP_POLICIES = 12;
    public static final int API_AIP_PROTECTIONS = 13;

    /***********************************************************************/
    // File
    public static final int API_FILE_INFO = 21;
    public static final int API_FILE_SET_LABEL = 22;
    public static final int API_FILE_DELETE_LABEL = 23;
    public static final int API_FILE_SET_PROTECTION = 24;
    public static final int API_FILE_DELETE_PROTECTION = 25;
    public static final int API_FILE_SET_LABEL_PROTECTION = 26;
    public static final int API_FILE_DELETE_LABEL_PROTECTION = 27;
    public static final int API_FILE_ENCRYPT = 28;
    public static final int API_FILE_DECRYPT = 29;

    /***********************************************************************/
    // Stream
    public static final int API_STREAM_INFO = 31;
    public static final int API_STREAM_SET_LABEL = 32;
    public static final int API_STREAM_DELETE_LABEL = 33;
    public static final int API_STREAM_SET_PROTECTION = 34;
    public static final int API_STREAM_DELETE_PROTECTION = 35;
    public static final int API_STREAM_SET_LABEL_PROTECTION = 36;
    public static final int API_STREAM_DELETE_LABEL_PROTECTION = 37;
    public static final int API_STREAM_ENCRYPT = 28;
    public static final int API_STREAM_DECRYPT = 29;

    public static final int API_DUMMY = 99;

    public static final int API_FILE_DATA = 13;

    /***********************************************************************/
    public static final String API_RESULT_SUCCESS = "성공";
    public static final String API_RESULT_FAIL = "실패";
    public static final String API_RESULT_ERROR = "오류";

    /**
     * Creates a random UUID on the first call and caches it on the request, so every later call
     * during the same request returns the same GUID.
     */
    public static String getApiGuid(HttpServletRequest request) {
        String apiGuid = (String) request.getAttribute(API_GUID);
        if (apiGuid == null) {
            apiGuid = UUID.randomUUID().toString();
            request.setAttribute(API_GUID, apiGuid);
        }

        return apiGuid;
    }

    /**
     * apiId is stored boxed as an Integer, which getApiId and getAttributeInt cast back. With a
     * null req only the id and key are set; otherwise the decrypt key and email are copied in too,
     * and req receives the request's GUID, which is created here if it does not exist yet.
     */
    public static void setAuthorization(HttpServletRequest request, int apiId, String apiKey, RequestBase req) {
        request.setAttribute(API_ID, apiId);
        request.setAttribute(API_KEY, apiKey);

        if (req != null) {
            request.setAttribute(API_DECRYPT_KEY, req.getDecryptKey());
            request.setAttribute(API_JOB_OWNER, req.getEmail());

            req.setApiGuid(getApiGuid(request));
        }
    }

    /**
     * Returns -1 when setAuthorization has not run for this request; an attribute stored as
     * another type throws ClassCastException.
     */
    public static int getApiId(HttpServletRequest request) {
        Integer apiId = (Integer) request.getAttribute(API_ID);
        if (apiId == null) {
            return -1;
        }

        return apiId;
    }

    /**
     * A missing attribute gives an empty string; the value must have been stored as a String or
     * the cast throws.
     */
    public static String getAttributeStr(HttpServletRequest request, String attribute) {
        String value = (String) request.getAttribute(attribute);
        if (value == null) {
            return "";
        }

        return value;
    }

    /**
     * A missing attribute gives 0, so the caller cannot tell a stored 0 from an absent attribute.
     */
    public static int getAttributeInt(HttpServletRequest request, String attribute) {
        Integer value = (Integer) request.getAttribute(attribute);
        if (value == null) {
            return 0;
        }

        return value;
    }

    /**
     * Needs a stored Long; an Integer under the same name throws ClassCastException instead of
     * widening.
     */
    public static long getAttributeLong(HttpServletRequest request, String attribute) {
        Long value = (Long) request.getAttribute(attribute);
        if (null == value) {
            return 0;
        }

        return value;
    }

    /**
     * Falls back to the literal x when no key was stored, so the result is never null.
     */
    public static String getApiKey(HttpServletRequest request) {
        String apiKey = (String) request.getAttribute(API_KEY);
        if (apiKey == null) {
            apiKey = "x";
        }

        return apiKey;
    }
}
