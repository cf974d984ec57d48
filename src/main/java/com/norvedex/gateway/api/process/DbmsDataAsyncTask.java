/*
 * Hands one queued record to DbmsDataProcess.runJob on the executor named dbmsDataExecutor, as the
 * @Async annotation requests.
 */
package com.norvedex.gateway.api.process;

import lombok.extern.slf4j.Slf4j;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DbmsDataAsyncTask {

    @Async("dbmsDataExecutor")
    public void run(DbmsDataProcess process, DbmsData data) {
        process.runJob(data);
    }
}
