/*
 * Wraps a policy profile and one policy engine from the Microsoft Information Protection SDK, so
 * that callers can read the sensitivity labels the engine knows. createProfile must succeed before
 * createEngine, because createEngine adds the engine to the stored profile, and
 * getPolicySensitivityLabels needs a successful createEngine. Both create methods block on the
 * SDK's Future and turn each failure into a false result, recording codes 1 to 3 through setError.
 * dispose drops both references together.
 */
package com.norvedex.gateway.api.aip.manager;

import com.norvedex.gateway.api.aip.AuthDelegateImpl;
import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.Identity;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.MIP;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.policy.IPolicyEngine;
import com.microsoft.informationprotection.policy.IPolicyProfile;
import com.microsoft.informationprotection.policy.PolicyEngineSettings;
import com.microsoft.informationprotection.policy.PolicyProfileSettings;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyManager extends AbstractManager
{
    private static final Logger log = LoggerFactory.getLogger(PolicyManager.class);

    private IPolicyProfile _profile = null;
    private IPolicyEngine _engine = null;

    @Override
    public void dispose()
    {
        dispose(true);
    }

    /**
     * Clears both references under a lock on this instance; after it runs,
     * getPolicySensitivityLabels throws until createProfile and createEngine succeed again.
     */
    void dispose(boolean disposing)
    {
        synchronized(this)
        {
            _engine = null;
            _profile = null;
        }
    }


    @Override
    public boolean createProfile(MipContext mipContext)
    {
        try
        {
            // Asks the SDK to keep the profile's cache on disk in encrypted form.
            PolicyProfileSettings profileSettings = new PolicyProfileSettings(
                    mipContext, CacheStorageType.ON_DISK_ENCRYPTED);
            Future<IPolicyProfile> policyProfile = MIP.loadPolicyProfileAsync(profileSettings);
            // get blocks this thread until the load finishes; a failure inside the load arrives as
            // ExecutionException and is reported as code 2.
            _profile = policyProfile.get();
        }
        catch(java.lang.InterruptedException ie) {
            setError(1, "PolicyManager::createProfile InterruptedException Exception.", ie.getMessage());
            return false;
        }
        catch(ExecutionException eex) {
            setError(2, "PolicyManager::createProfile ExecutionException Exception.", eex.getMessage());
            return false;
        }
        catch(Exception e) {
            setError(3, "PolicyManager::createProfile Exception.", e.getMessage());
            return false;
        }
        return(_profile != null);
    }

    @Override
    public boolean createEngine(Identity identity, AuthDelegateImpl authDelegate)
    {
        try
        {
            authDelegate.resetError();
            // The engine is keyed by the identity's email and uses the en-US locale; the same
            // delegate receives the SDK's authentication requests.
            PolicyEngineSettings engineSettings = new PolicyEngineSettings(
                    identity.getEmail(), authDelegate/*AuthDelegateImpl*/, "", "en-US");
            engineSettings.setIdentity(identity);

            // If createProfile has not succeeded, _profile is null here, and the
            // NullPointerException is caught below and reported as code 3.
            Future<IPolicyEngine> engineFuture = _profile.addEngineAsync(engineSettings);
            _engine = engineFuture.get();
        }
        catch(java.lang.InterruptedException ie) {
            setError(1, "FileManager::createEngine InterruptedException Exception.", ie.getMessage());
            return false;
        }
        catch(ExecutionException eex) {
            setError(2, "FileManager::createEngine ExecutionException Exception.", eex.getMessage());
            return false;
        }
        catch(Exception e) {
            setError(3, "FileManager::createEngine Exception.", e.getMessage());
            return false;
        }
        return(_engine != null);
    }

    /**
     * Needs a successful createEngine first; with _engine null this throws NullPointerException
     * rather than returning an empty list.
     */
    public List<Label> getPolicySensitivityLabels()
    {
        return _engine.getSensitivityLabels();
    }

}
