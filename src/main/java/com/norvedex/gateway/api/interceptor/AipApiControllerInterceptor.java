/*
 * Records each API request handled by Spring MVC as database log records. preHandle stamps the
 * request with a random id and start times as request attributes. afterCompletion reads these
 * back, along with the status, result attributes and client details, builds a call log and hands
 * it to the shared DbmsDataProcess. For successful file or stream operations whose handler stored
 * a ResponseBase under API_RESULT, a second file job log is built from that result and handed over
 * the same way. The two hooks must run in that order on the same request, since afterCompletion
 * depends on the attributes set earlier.
 */
package com.norvedex.gateway.api.interceptor;

import com.norvedex.gateway.api.entity.TbAipCallLog;
import com.norvedex.gateway.api.entity.TbAipFileJobLog;
import com.norvedex.gateway.api.model.response.ResponseBase;
import com.norvedex.gateway.api.process.DbmsData;
import com.norvedex.gateway.api.process.DbmsDataProcess;
import com.norvedex.gateway.api.process.DbmsDataType;
import com.norvedex.gateway.api.repository.GlobalConstants;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.ContentCachingResponseWrapper;

@Slf4j
public class AipApiControllerInterceptor implements HandlerInterceptor {

    /**
     * Receives every record built in afterCompletion; this one instance serves all requests
     * passing through the interceptor.
     */
    private final DbmsDataProcess dbmsDataProcess;
    private final ObjectMapper objectMapper;

    public AipApiControllerInterceptor(final DbmsDataProcess dbmsDataProcess){
        this.dbmsDataProcess = dbmsDataProcess;
        this.objectMapper = new ObjectMapper();
    }

    /**
     * Decodes the bytes that ContentCachingResponseWrapper has buffered, using the response's
     * character encoding. The response passed in must be that wrapper, or the cast throws
     * ClassCastException. If the encoding name is unsupported, the error is logged and an empty
     * string is returned in place of the body.
     */
    private String getResponseBody(HttpServletResponse response){
        String payload = null;
        ContentCachingResponseWrapper responseWrapper = (ContentCachingResponseWrapper) response;
        byte[] contentAsByteArray = responseWrapper.getContentAsByteArray();

        try{
            payload = new String(contentAsByteArray, response.getCharacterEncoding());
        }
        catch(UnsupportedEncodingException e){
            log.error("getResponseBody UnsupportedEncodingException: {}", e.getMessage());
            payload = "";
        }

        return payload;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // A fresh random id per request ties the call log and the file job log to the same call;
        // afterCompletion passes it to both.
        String apiGuid = UUID.randomUUID().toString();
        // afterCompletion reads these three attributes back by the same keys for the duration and
        // request time in the call log.
        request.setAttribute(GlobalConstants.API_GUID, apiGuid);
        request.setAttribute(GlobalConstants.API_START_TM, LocalDateTime.now());
        request.setAttribute(GlobalConstants.API_START_MILLISECONDS, System.currentTimeMillis());
        // Returning true lets the handler run, and Spring then calls afterCompletion even if the
        // handler throws.
        return true;
    }

    /**
     * Nothing is done here; logging waits for afterCompletion so that the final status is known.
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // The duration is the end time minus the millisecond stamp from preHandle; for example,
        // 1250 - 1000 gives a responseTime of 250 ms.
        long endTime = System.currentTimeMillis();
        long startTime = GlobalConstants.getAttributeLong(request, GlobalConstants.API_START_MILLISECONDS);

        int errorCode = 0;
        String errorMessage = "";
        int responseStatusCode = response.getStatus();
        // Any status other than 200, including other 2xx codes such as 201, takes the error code
        // and message the handler stored; a 200 keeps 0 and an empty message.
        if(responseStatusCode != HttpStatus.OK.value()){
            errorCode = GlobalConstants.getAttributeInt(request, GlobalConstants.API_RESULT_CODE);
            errorMessage = GlobalConstants.getAttributeStr(request, GlobalConstants.API_RESULT_MESSAGE);
        }

        String apiGuid = GlobalConstants.getApiGuid(request);
        String apiKey = GlobalConstants.getApiKey(request);

        TbAipCallLog callLog = TbAipCallLog.builder()
                .apiEndPoint(request.getRequestURI())
                .apiGuid(apiGuid)
                .ipAddress(GlobalConstants.getAttributeStr(request, GlobalConstants.API_IP_ADDRESS))
                .requestAt((LocalDateTime) request.getAttribute(GlobalConstants.API_START_TM))
                .responseAt(LocalDateTime.now())
                .responseStatusCode(responseStatusCode)
                .errorCode(errorCode)
                .errorMessage(errorMessage)
                .responseTime((int) (endTime - startTime))
                .build();

        dbmsDataProcess.add(new DbmsData(DbmsDataType.DBMS_DATA_API_CALL_LOG, false, callLog));


        /* aip_file_job_log 데이터 생성 */
        if(responseStatusCode == HttpStatus.OK.value()){
            // apiId decides which operations get file job logging, and both ranges below include
            // their end values.
            int apiId = GlobalConstants.getApiId(request);
            // Only the file ids and the stream ids produce a file job log; 30 is excluded.
            if((apiId >= GlobalConstants.API_FILE_INFO && apiId <= GlobalConstants.API_FILE_DECRYPT)
                    || (apiId >= GlobalConstants.API_STREAM_INFO && apiId <= GlobalConstants.API_STREAM_DELETE_LABEL_PROTECTION)){
                ResponseBase res = (ResponseBase) request.getAttribute(GlobalConstants.API_RESULT);

                // If the handler stored no API_RESULT, only the call log is written.
                if(res != null){
                    // The IP address is taken from the built call log, so both records carry the
                    // same value.
                    TbAipFileJobLog fileJobLog = new TbAipFileJobLog(apiId, apiGuid, apiGuid, callLog.getIpAddress(), apiKey);
                    fileJobLog.setDecryptKey(GlobalConstants.getAttributeStr(request, GlobalConstants.API_DECRYPT_KEY));
                    fileJobLog.setJobOwner(GlobalConstants.getAttributeStr(request, GlobalConstants.API_JOB_OWNER));
                    // Result and file details come from the handler's ResponseBase rather than
                    // from request attributes, covering both the file fields and the new-file
                    // fields.
                    fileJobLog.setJobResult(res.getErrorCode());
                    fileJobLog.setJobMessage(res.getErrorMessage());
                    fileJobLog.setFileName(res.getDispFileName());
                    fileJobLog.setFileOwner(res.getFileOwner());
                    fileJobLog.setFileExt(res.getFileExt());
                    fileJobLog.setFileSize(res.getFileSize());
                    fileJobLog.setFileLabelGuid(res.getFileLabelGuid());
                    fileJobLog.setFileProtectionGuid(res.getFileProtectionGuid());
                    fileJobLog.setNewFileName(res.getNewFileName());
                    fileJobLog.setNewFileOwner(res.getNewFileOwner());
                    fileJobLog.setNewFileExt(res.getNewFileExt());
                    fileJobLog.setNewFileSize(res.getNewFileSize());
                    fileJobLog.setNewFileLabelGuid(res.getNewFileLabelGuid());
                    fileJobLog.setNewFileProtectionGuid(res.getNewFileProtectionGuid());
                    log.error("{}", fileJobLog);

                    // Handed to the same processor with the same false flag as the call log, and
                    // only after it.
                    dbmsDataProcess.add(new DbmsData(DbmsDataType.DBMS_DATA_AIP_FILE_JOB_LOG, false, fileJobLog));
                }

            }
        }

    }
}
