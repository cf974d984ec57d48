/*
 * Buffers database log records in a bounded in-memory queue and writes them from background
 * workers. Callers enqueue with add, which never blocks. run starts the workers, and each one
 * takes records off the queue and passes them through DbmsDataAsyncTask back to runJob and
 * process, which picks the mapper insert by record type. run must be called before queued records
 * are consumed.
 */
package com.norvedex.gateway.api.process;

import com.norvedex.gateway.api.app.AppUtils;
import com.norvedex.gateway.api.config.ThreadPoolInitializer;
import com.norvedex.gateway.api.dao.mapper.BaseDbMapper;
import com.norvedex.gateway.api.entity.TbAipCallLog;
import com.norvedex.gateway.api.entity.TbAipFileJobLog;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class DbmsDataProcess {
    private final BaseDbMapper mapper;
    /**
     * Holds at most 1000 records; once it is full, add rejects new ones rather than waiting.
     */
    private final LinkedBlockingQueue<DbmsData> dbmsDataBlockingQueue = new LinkedBlockingQueue<>(1000);
    private final ThreadPoolExecutor taskExecutor =
            (ThreadPoolExecutor) Executors.newCachedThreadPool();
    private final DbmsDataAsyncTask asyncTask;
    /**
     * run raises this to at least 8. The pool size is then the larger of this and the configured
     * work count: 4 processors and work 16 give 16 workers, while 12 processors and work 4 give
     * 12.
     */
    private int maxCore = Runtime.getRuntime().availableProcessors();

    public void run() {
        log.info("DbmsDataProcess.run: Start.");

        if (maxCore < 8) {
            maxCore = 8;
        }

        ThreadPoolInitializer poolInitializer = (ThreadPoolInitializer) AppUtils.getBean(ThreadPoolInitializer.class);
        int executePool = Math.max(maxCore, poolInitializer.getWork());

        // Each call to run starts this many more workers, and all of them share the one queue.
        for (int ii = 0; ii < executePool; ii++) {
            taskExecutor.execute(() -> {
                boolean isRunning = true;
                while (isRunning) {
                    try {
                        // Blocks until a record arrives. Any exception here or in the handoff,
                        // interruption included, is logged, sets the interrupt flag and ends this
                        // worker, and nothing here starts a replacement.
                        DbmsData data = dbmsDataBlockingQueue.take();
                        asyncTask.run(this, data);
                    } catch (Exception e) {
                        log.error("DbmsDataProcess.Task: Exception: {}", e.getMessage(), e);
                        Thread.currentThread().interrupt();
                        isRunning = false;
                    }
                }
            });
        }

        log.info("DbmsDataProcess.run: ..End.[OK], {} EA.", executePool);
    }

    public void runJob(DbmsData data) {
        process(data);
    }

    public void process(DbmsData data) {
        int cnt = 0;

        try {
            DbmsDataType type = data.getType();

            // A null record or a null type throws inside the try and is only logged, as is a data
            // object of the wrong class for its type; the record is then dropped.
            switch (type) {
                case DBMS_DATA_API_CALL_LOG:
                    TbAipCallLog callLog = (TbAipCallLog) data.getData();
                    cnt = mapper.insertAipCallLog(callLog);
                    log.info("DBMS_DATA_API_CALL_LOG: {} EA.", cnt);
                    break;
                case DBMS_DATA_AIP_FILE_JOB_LOG:
                    TbAipFileJobLog fileJobLog = (TbAipFileJobLog) data.getData();
                    cnt = mapper.insertAipFileJobLog(fileJobLog);
                    log.info("DBMS_DATA_AIP_FILE_JOB_LOG: {} EA.", cnt);
                    break;
                default:
                    log.error("DbmsJobProcess.process: Unknown Request {}.", type);
                    break;
            }

        } catch (Exception e) {
            log.error("DbmsJobProcess.process: Exception: {}", e.toString());
        }
    }

    public boolean add(DbmsData data) {
        boolean offer = false;

        try {
            // offer returns false at once when the queue is full, and a null record throws and is
            // caught, so both cases return false.
            offer = dbmsDataBlockingQueue.offer(data);
            if (!offer) {
                log.error(
                        "DbmsDataProcess.add: Queue Full Error, Size: {} EA",
                        dbmsDataBlockingQueue.size());
            }
        } catch (Exception e) {
            log.error("DbmsDataProcess.add: Exception: {}", e.getMessage(), e);
        }
        return offer;
    }
}
