/*
 * Service contract for refreshing AIP info and listing sensitivity labels, policy labels and
 * protection templates.
 */
package com.norvedex.gateway.api.service;

import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.model.AipTemplate;
import com.norvedex.gateway.api.model.response.GeneralResponse;

import java.util.List;

public interface IApiAipService {
    GeneralResponse downloadAipInfo();

    List<AipLabel> getLabels();

    List<AipLabel> getPolicies();

    List<AipTemplate> getProtections();
}
