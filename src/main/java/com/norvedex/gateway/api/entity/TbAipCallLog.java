/*
 * Holds one record of an API call: endpoint, API guid, caller IP address, request and response
 * times, status code, response time and error details. Instances come from the Lombok builder,
 * which leaves any field not given at null for objects and 0 for ints. The hand-written setters
 * can then change any field. Equality and hash code cover every field, so changing a field while
 * the object sits in a hash-based collection changes its hash.
 */
package com.norvedex.gateway.api.entity;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Builder
@EqualsAndHashCode
@ToString
public class TbAipCallLog {
    private String apiEndPoint;
    private String apiGuid;
    private String ipAddress;
    private LocalDateTime requestAt;
    /**
     * Null when the builder was not given a response time, so readers must handle a missing value.
     */
    private LocalDateTime responseAt;
    /**
     * These ints read as 0 when unset, which cannot be told apart from a real zero.
     */
    private int responseStatusCode;
    private int responseTime;
    private int errorCode;
    private String errorMessage;

    public String getApiEndPoint() {
        return apiEndPoint;
    }

    public String getApiGuid() {
        return apiGuid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public LocalDateTime getRequestAt() {
        return requestAt;
    }

    public LocalDateTime getResponseAt() {
        return responseAt;
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setApiEndPoint(String apiEndPoint) {
        this.apiEndPoint = apiEndPoint;
    }

    public void setApiGuid(String apiGuid) {
        this.apiGuid = apiGuid;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setRequestAt(LocalDateTime requestAt) {
        this.requestAt = requestAt;
    }

    public void setResponseAt(LocalDateTime responseAt) {
        this.responseAt = responseAt;
    }

    public void setResponseStatusCode(int responseStatusCode) {
        this.responseStatusCode = responseStatusCode;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
