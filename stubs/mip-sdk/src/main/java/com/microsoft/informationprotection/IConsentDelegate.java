// Stand-in for the Microsoft Information Protection SDK: asks the user for consent to reach a service.
package com.microsoft.informationprotection;

public interface IConsentDelegate {
    Consent getUserConsent(String url);
}
