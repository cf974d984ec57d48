package com.norvedex.gateway.api.dao.mapper;

import com.norvedex.gateway.api.entity.TbAipCallLog;
import com.norvedex.gateway.api.entity.TbAipConfig;
import com.norvedex.gateway.api.entity.TbAipFileJobLog;
import com.norvedex.gateway.api.entity.TbAipLabel;
import com.norvedex.gateway.api.entity.TbAipPolicy;
import com.norvedex.gateway.api.entity.TbAipTemplate;
import com.norvedex.gateway.api.entity.TbLinkedApiKey;
import com.norvedex.gateway.api.entity.TbLinkedDecryptKey;
import com.norvedex.gateway.api.entity.TbLinkedServer;
import com.norvedex.gateway.api.entity.TbLinkedSystem;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <pre>
 * AIP(API POLICY) 공통 DB Service
 */
@Mapper
public interface BaseDbMapper {
    /**
     * 연계 API KEY 조회
     * @return
     */
    List<TbLinkedApiKey> selectLinkedApiKeys();

    /**
     * 복호화 API KEY 목록
     * @return
     */
    List<TbLinkedDecryptKey> selectLinkedDecryptKeys();

    /**
     * 연계 시스템 조회
     * @return
     */
    List<TbLinkedSystem> selectLinkedSystems();

    /**
     * 연계 서버 조회
     * @return
     */
    List<TbLinkedServer> selectLinkedServers();

    /**
     * AIP CONFIG 조회
     * @param param
     * @return
     */
    List<TbAipConfig> selectAipConfig(Map<String, Integer> param);

    /**
     * AIP 라벨 정책 조회
     * @return
     */
    List<TbAipLabel> selectAipLabels();

    /**
     * AIP 분류 정책 조회
     * @return
     */
    List<TbAipPolicy> selectAipPolicies();

    /**
     * AIP 암호화 정책 조회
     * @return
     */
    List<TbAipTemplate> selectAipTemplates();

    /**
     * AIP 라벨 정책 등록
     * @param param
     * @return
     */
    int insertAipLabel(@Param("obj") TbAipLabel param) ;

    /**
     * AIP 분류 정책 등록
     * @param param
     * @return
     */
    int insertAipPolicy(@Param("obj") TbAipPolicy param);

    /**
     * AIP 암호화 정책 등록
     * @param param
     * @return
     */
    int insertAipTemplate(@Param("obj") TbAipTemplate param);

    /**
     * AIP 라벨 정책 갱신
     * @param param
     * @return
     */
    int updateAipLabel(@Param("obj") TbAipLabel param);

    /**
     * AIP 분류 정책 갱신
     * @param param
     * @return
     */
    int updateAipPolicy(@Param("obj") TbAipPolicy param);

    /**
     * AIP 암호화 정책 갱신
     * @param param
     * @return
     */
    int updateAipTemplate(@Param("obj") TbAipTemplate param);

    /**
     * AIP 요청/응답 로그
     * @param param
     * @return
     */
    int insertAipCallLog(@Param("obj") TbAipCallLog param);

    /**
     * AIP 작업 로그
     * @param param
     * @return
     */
    int insertAipFileJobLog(@Param("obj") TbAipFileJobLog param);

}
