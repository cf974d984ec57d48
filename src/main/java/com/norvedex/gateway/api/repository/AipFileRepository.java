/*
 * Sets up the AIP file manager and copies its labels, policies and templates into both the
 * database and the shared AppRepository maps. initialize builds the manager from AppRepository
 * settings, runs its setup steps in order and then syncs once; downloadAipInfo can be called again
 * later to refresh. Each sync reads the current database rows, inserts reported entries that are
 * missing, updates changed names and descriptions, and then swaps a freshly built map into
 * AppRepository, so readers only ever see a complete map.
 */
package com.norvedex.gateway.api.repository;

import com.norvedex.gateway.api.aip.manager.AipFileManager;
import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.model.AipTemplate;
import com.norvedex.gateway.api.dao.mapper.BaseDbMapper;
import com.norvedex.gateway.api.entity.TbAipLabel;
import com.norvedex.gateway.api.entity.TbAipPolicy;
import com.norvedex.gateway.api.entity.TbAipTemplate;
import com.norvedex.gateway.api.model.response.GeneralResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@RequiredArgsConstructor
public class AipFileRepository {
    @Getter private final AppRepository repo;
    @Getter private final BaseDbMapper mapper;
    /**
     * Set only by initialize and null before it runs, so the download methods must not be called
     * first.
     */
    @Getter private AipFileManager manager;

    public boolean initialize() {
        log.info("AipFileManager Initialize And Create: Start.");

        // A new manager is created on every call and replaces any earlier one, even when a setup
        // step below then fails.
        manager = new AipFileManager(repo.getSettings().getConfig());
        // The steps run in this order and stop at the first failure, which logs the manager's last
        // error code and message and returns false without syncing.
        if (!manager.initialize()) {
            log.error(
                    "AipFileManager.initialize Failed, {}, {}",
                    manager.getLastErrNo(),
                    manager.getLastErrMsg());
            return false;
        }

        if (!manager.createProfile()) {
            log.error(
                    "AipFileManager.createProfile Failed, {}, {}",
                    manager.getLastErrNo(),
                    manager.getLastErrMsg());
            return false;
        }

        if (!manager.createEngine()) {
            log.error(
                    "AipFileManager.createEngine Failed, {}, {}",
                    manager.getLastErrNo(),
                    manager.getLastErrMsg());
            return false;
        }

        log.info("AipFileManager Initialize And Create: ..End.[OK]");

        // The sync result is not checked; a failed row is logged inside the sync and does not make
        // initialize fail.
        downloadAipInfo();

        return true;
    }

    /**
     * Returns the number of labels the manager reported, not the number written: 7 labels of which
     * 2 are new gives 7. A null list counts as empty, so the shared map is replaced with an empty
     * one.
     */
    private int downloadAipLabel() {
        List<AipLabel> labels = manager.getSensitivityLabels();
        if (labels == null) labels = new ArrayList<>();

        ConcurrentHashMap<String, TbAipLabel> aipLabelMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, AipLabel> labelMap = new ConcurrentHashMap<>();

        List<TbAipLabel> aipLabels = mapper.selectAipLabels();
        // Database rows are keyed by label GUID. This snapshot is taken once, so every lookup
        // below compares against the table as it was before the loop began.
        aipLabels.forEach(obj -> aipLabelMap.put(obj.getLabelGuid(), obj));

        labels.forEach(
                obj -> {
                    // Every reported label goes into the new map, whether or not its database
                    // write succeeds.
                    labelMap.put(obj.getId(), obj);

                    TbAipLabel dbObj = aipLabelMap.get(obj.getId());
                    // When the label is missing from the table, a new active row is inserted; an
                    // exception is logged and the loop moves on to the next label.
                    if (dbObj == null) {
                        try {
                            mapper.insertAipLabel(
                                    TbAipLabel.builder()
                                            .labelId(1)
                                            .labelGuid(obj.getId())
                                            .labelName(obj.getName())
                                            .labelDesc(obj.getDescription())
                                            .useYn(true)
                                            .build());

                            log.info(
                                    "downloadAipLabel.AipLabel Insert: {}, {}, {}",
                                    obj.getId(),
                                    obj.getName(),
                                    obj.getDescription());
                        } catch (Exception e) {
                            log.error("downloadAipLabel.AipLabel Insert failed: {}", e.getMessage());
                        }
                    } else if (dbObj.isChanged(obj)) {
                        try {
                            dbObj.setLabelName(obj.getName());
                            dbObj.setLabelDesc(obj.getDescription());

                            mapper.updateAipLabel(dbObj);

                            log.info(
                                    "downloadAipLabel.AipLabel Update: {}, {}, {}",
                                    obj.getId(),
                                    obj.getName(),
                                    obj.getDescription());
                        } catch (Exception e) {
                            log.error("downloadAipLabel.AipLabel Update failed: {}", e.getMessage());
                        }
                    }
                });

        // Replaces the whole map in one assignment instead of editing the old map in place.
        repo.setLabelMap(labelMap);

        return labels.size();
    }

    /**
     * Follows the same steps as downloadAipLabel, using the manager's policy sensitivity labels
     * and the policy table; it returns the number of policies reported.
     */
    private int downloadAipPolicy() {
        List<AipLabel> policies = getManager().getPolicySensitivityLabels();
        if (policies == null) policies = new ArrayList<>();

        ConcurrentHashMap<String, TbAipPolicy> aipPolicyMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, AipLabel> policyMap = new ConcurrentHashMap<>();

        List<TbAipPolicy> aipPolicies = mapper.selectAipPolicies();
        // Keyed by policy GUID and matched against each reported label's id.
        aipPolicies.forEach(obj -> aipPolicyMap.put(obj.getPolicyGuid(), obj));

        policies.forEach(
                obj -> {
                    policyMap.put(obj.getId(), obj);

                    TbAipPolicy dbObj = aipPolicyMap.get(obj.getId());
                    if (dbObj == null) {
                        try {
                            mapper.insertAipPolicy(
                                    TbAipPolicy.builder()
                                            .policyId(1)
                                            .policyGuid(obj.getId())
                                            .policyName(obj.getName())
                                            .policyDesc(obj.getDescription())
                                            .useYn(true)
                                            .build());

                            log.info(
                                    "downloadAipPolicy.AipPolicy Insert: {}, {}, {}",
                                    obj.getId(),
                                    obj.getName(),
                                    obj.getDescription());
                        } catch (Exception e) {
                            log.error("downloadAipPolicy.AipPolicy Insert failed: {}", e.getMessage());
                        }
                    } else if (dbObj.isChanged(obj)) {
                        try {
                            dbObj.setPolicyName(obj.getName());
                            dbObj.setPolicyDesc(obj.getDescription());

                            mapper.updateAipPolicy(dbObj);

                            log.info(
                                    "downloadAipPolicy.AipPolicy Update: {}, {}, {}",
                                    obj.getId(),
                                    obj.getName(),
                                    obj.getDescription());
                        } catch (Exception e) {
                            log.error("downloadAipPolicy.AipPolicy Update failed: {}", e.getMessage());
                        }
                    }
                });

        repo.setPolicyMap(policyMap);

        return policies.size();
    }

    /**
     * Follows the same steps again for templates, keyed by template GUID; it returns the number of
     * templates the manager reported.
     */
    private int downloadAipTemplate() {
        List<AipTemplate> templates = getManager().getTemplates();
        if (templates == null) templates = new ArrayList<>();

        ConcurrentHashMap<String, TbAipTemplate> aipTemplateMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, AipTemplate> templateMap = new ConcurrentHashMap<>();

        List<TbAipTemplate> aipTemplates = mapper.selectAipTemplates();
        aipTemplates.forEach(obj -> aipTemplateMap.put(obj.getTemplateGuid(), obj));

        templates.forEach(
                obj -> {
                    templateMap.put(obj.getId(), obj);

                    TbAipTemplate dbObj = aipTemplateMap.get(obj.getId());
                    if (dbObj == null) {
                        try {
                            mapper.insertAipTemplate(
                                    TbAipTemplate.builder()
                                            .templateId(1)
                                            .templateGuid(obj.getId())
                                            .templateName(obj.getName())
                                            .templateDesc(obj.getDescription())
                                            .useYn(true)
                                            .build());

                            log.info(
                                    "downloadAipTemplate.AipTemplate Insert: {}, {}, {}",
                                    obj.getId(),
                                    obj.getName(),
                                    obj.getDescription());
                        } catch (Exception e) {
                            log.error("downloadAipTemplate.AipTemplate Insert failed: {}", e.getMessage());
                        }
                    } else if (dbObj.isChanged(obj)) {
                        try {
                            dbObj.setTemplateName(obj.getName());
                            dbObj.setTemplateDesc(obj.getDescription());

                            mapper.updateAipTemplate(dbObj);

                            log.info(
                                    "downloadAipTemplate.AipTemplate Update: {}, {}, {}",
                                    obj.getId(),
                                    obj.getName(),
                                    obj.getDescription());
                        } catch (Exception e) {
                            log.error("downloadAipTemplate.AipTemplate Update failed: {}", e.getMessage());
                        }
                    }
                });

        repo.setTemplateMap(templateMap);

        return templates.size();
    }

    /**
     * Runs the three syncs in sequence and sums their reported counts: 5 labels, 3 policies and 2
     * templates give an effectCount of 10. The error code is 0 in every case, because row failures
     * are logged inside the syncs and not returned.
     */
    public GeneralResponse downloadAipInfo() {
        int labels = downloadAipLabel();
        int policies = downloadAipPolicy();
        int templates = downloadAipTemplate();

        return GeneralResponse.builder()
                .errorCode(0)
                .effectCount(labels + policies + templates)
                .errorMessage("Success")
                .build();
    }
}
