/*
 * Answers every consent request from the information protection SDK with ACCEPT_ALWAYS, without
 * prompting anyone.
 */
package com.norvedex.gateway.api.aip;

import com.microsoft.informationprotection.Consent;
import com.microsoft.informationprotection.IConsentDelegate;

public class ConsentDelegateImpl implements IConsentDelegate {

    public Consent getUserConsent(String url) {
        return Consent.ACCEPT_ALWAYS;
    }

}
