package com.norvedex.gateway.api.dao.mapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public abstract class BatchDaoService {
    private static final Logger log    = LoggerFactory.getLogger(BatchDaoService.class);

    /**
     * Rows are flushed to the driver in chunks of this many statements. For example, 2500 rows are
     * flushed at 1000, 2000 and 2500, and committed once at the end.
     */
    protected final int         MAX_BATCH_SIZE = 1000;
    protected final SqlSessionFactory sqlSessionFactory;
    protected String serviceName;
    protected int count;
    
    /**
     * constructor
     * @param sqlSessionFactory
     */
    public BatchDaoService(SqlSessionFactory sqlSessionFactory){
        this.sqlSessionFactory = sqlSessionFactory;
    }

    /**
     * <pre>
     * 개별등록 + COMMIT
     * @param key : mapper ID
     * @return
     */
    public int execute(String key) {
        // Runs the mapper statement with no parameter and returns the affected row count reported
        // by the session.
        int count = 0;
        SqlSession sqlSession = null;
        try{
            // => 개별입력 Insert & 입력 Commit
            sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE, false);
            count = sqlSession.update(key);
        }finally{
            if(sqlSession != null){
                // The session is opened with autoCommit false, so changes persist only through
                // this commit.
                sqlSession.commit();
                sqlSession.close();
            }
        }
        return count;
    }
    
    /**
     * <pre>
     * 대용량 입력 - MAX_BATCH_SIZE 1000 gap Commit
     * @param key : mapper ID
     * @param list
     * @return
     */
    public int insertBatch(String key, List<HashMap<String, Object>> list) {
        int totalCount = list.size();
        // An empty list returns 0 without opening a session and leaves count unchanged.
        if (totalCount == 0) {
            log.info("[BATCH--DAO] {}:insertBatch: {}: No Data.", this.serviceName, key);
            return 0;
        }
        int jobCnt = 0;
        SqlSession sqlSession = null;
        try{
            //=>> BATCH Insert
            sqlSession = this.sqlSessionFactory.openSession(ExecutorType.BATCH, false);
            for (Map<String, Object> map : list) {
                sqlSession.insert(key, map);
                jobCnt++;
                // The second condition flushes the last partial chunk, which would otherwise stay
                // pending when the size is not a multiple of 1000.
                if ((jobCnt % MAX_BATCH_SIZE == 0) || (jobCnt == totalCount)) {
                    // Jdbc Batch 기능을 위해 Commit 대신 Flush()를 호출,
                    // Batch Execute 순서:1)sqlSession.insert 2)sqlSession.flushStatements() 3)clearCache() 4)commit()
                    sqlSession.flushStatements();
                    // Discards the session's local cache after each chunk so it does not grow over
                    // the whole list.
                    sqlSession.clearCache();
                }
            }
            sqlSession.commit();
        }finally{
            if(sqlSession != null){
                // Closing without the commit above rolls back the flushed chunks, unless the
                // connection auto-commits.
                sqlSession.close();
            }
        }
        // Reports the list size, not the row counts returned by the driver.
        this.count = totalCount;
        return this.count;
    }
    
    /**
     * <pre>
     * 대용량 업데이트-BATCH 기능 사용,
     * Batch Execute 순서:1)sqlSession.update 2)sqlSession.flushStatements() 3)clearCache() 4)commit()
     * @param key
     * @param list
     * @return
     */
    public int updateBatch(String key, List<HashMap<String, Object>> list) {
        int totalCount = list.size();
        if (totalCount == 0) {
            log.info("[BATCH--DAO] {}:updateBatch: {}: No Data.", this.serviceName, key);
            return 0;
        }

        int jobCnt = 0;
        SqlSession sqlSession = null;
        try{
            sqlSession = this.sqlSessionFactory.openSession(ExecutorType.BATCH, false);
            for (Map<String, Object> map : list) {
                sqlSession.update(key, map);
                // Pre-increment makes the first row count as 1, giving the same flush points as
                // insertBatch.
                if (((++jobCnt) % MAX_BATCH_SIZE == 0) || (jobCnt == totalCount)) {
                    sqlSession.flushStatements();
                    sqlSession.clearCache();
                }
            }
            sqlSession.commit();
        }finally{
            if(sqlSession != null){
                // Closing without the commit above rolls back the flushed chunks, unless the
                // connection auto-commits.
                sqlSession.close();
            }
        }
        this.count = totalCount;
        return this.count;
    }
}
