/*
 * Spring service that implements IApiAipService by delegating straight to AipFileRepository.
 * downloadAipInfo passes the repository's response through unchanged, and the three list methods
 * read from the repository's manager.
 */
package com.norvedex.gateway.api.service.impl;

import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.model.AipTemplate;
import com.norvedex.gateway.api.model.response.GeneralResponse;
import com.norvedex.gateway.api.repository.AipFileRepository;
import com.norvedex.gateway.api.service.IApiAipService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ApiAipService implements IApiAipService {
    private static final Logger log = LoggerFactory.getLogger(ApiAipService.class);

    protected final AipFileRepository aipFile;

    @Override
    public GeneralResponse downloadAipInfo() {
        return aipFile.downloadAipInfo();
    }

    @Override
    public List<AipLabel> getLabels() {
        // The manager's list is returned as it is, so a null from the manager reaches the caller
        // here and in getPolicies.
        return aipFile.getManager().getSensitivityLabels();
    }

    @Override
    public List<AipLabel> getPolicies() {
        return aipFile.getManager().getPolicySensitivityLabels();
    }

    @Override
    public List<AipTemplate> getProtections() {
        // Unlike the label methods, a null template list is replaced by a new empty list, so
        // callers of getProtections never receive null.
        List<AipTemplate> result = aipFile.getManager().getTemplates();
        if(result == null) return new ArrayList<>();
        return result;
    }

    public ApiAipService(final AipFileRepository aipFile) {
        this.aipFile = aipFile;
    }
}
