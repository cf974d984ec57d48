/*
 * Selects which insert DbmsDataProcess.process performs for a queued record.
 */
package com.norvedex.gateway.api.process;

public enum DbmsDataType {
    DBMS_DATA_API_CALL_LOG,
    DBMS_DATA_AIP_FILE_JOB_LOG
}
