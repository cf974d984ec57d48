/*
 * Holds a protection profile and one protection engine from the Microsoft Information Protection
 * SDK, and exposes the engine's protection templates. Calls must go createProfile, then
 * createEngine, then getTemplates, since each step reads what the previous one stored. Each create
 * method waits on the SDK's Future, and it returns false after recording error code 1 for
 * interruption, 2 for a failure inside the async work and 3 for any other exception. dispose
 * clears both references under the instance lock.
 */
package com.norvedex.gateway.api.aip.manager;

import com.norvedex.gateway.api.aip.AuthDelegateImpl;
import com.norvedex.gateway.api.aip.ConsentDelegateImpl;
import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.Identity;
import com.microsoft.informationprotection.MIP;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.internal.protection.ProtectionEngineSettings;
import com.microsoft.informationprotection.internal.protection.ProtectionProfileSettings;
import com.microsoft.informationprotection.internal.protection.TemplateDescriptor;
import com.microsoft.informationprotection.protection.IProtectionEngine;
import com.microsoft.informationprotection.protection.IProtectionProfile;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtectionManager extends AbstractManager
{
    private static final Logger log = LoggerFactory.getLogger(ProtectionManager.class);


    private IProtectionProfile _profile = null;
    private IProtectionEngine _engine = null;

    @Override
    public void dispose()
    {
        dispose(true);
    }

    void dispose(boolean disposing)
    {
        // Both fields are cleared inside one lock on this instance, so code that locks the same
        // object sees them cleared together.
        synchronized(this)
        {
            _profile = null;
            _engine = null;
        }
    }

    @Override
    public boolean createProfile(MipContext mipContext)
    {
        try
        {
            // A new consent delegate is built on every profile load; the SDK calls it when consent
            // is needed during protection operations.
            ConsentDelegateImpl consentDelegate = new ConsentDelegateImpl();
            ProtectionProfileSettings profileSettings = new ProtectionProfileSettings(
                    mipContext, CacheStorageType.ON_DISK_ENCRYPTED, consentDelegate);
            Future<IProtectionProfile> profileFuture = MIP.loadProtectionProfileAsync(profileSettings);
            // Blocks until the profile is loaded; a null result makes the method return false
            // without setting any error.
            _profile = profileFuture.get();
        }
        catch(java.lang.InterruptedException ie) {
            setError(1, "ProtectionManager::createProfile InterruptedException Exception.", ie.getMessage());
            return false;
        }
        catch(ExecutionException eex) {
            setError(2, "ProtectionManager::createProfile ExecutionException Exception.", eex.getMessage());
            return false;
        }
        catch(Exception e) {
            setError(3, "ProtectionManager::createProfile Exception.", e.getMessage());
            return false;
        }
        return(_profile != null);
    }


    @Override
    public boolean createEngine(Identity identity, AuthDelegateImpl authDelegate)
    {
        try
        {
            // Resets the delegate before the engine request, so that any error state it holds
            // comes from this attempt.
            authDelegate.resetError();
            ProtectionEngineSettings engineSettings = new ProtectionEngineSettings(
                    identity.getEmail(), authDelegate/*AuthDelegateImpl*/, "", "en-US");
            engineSettings.setIdentity(identity);
            // Depends on createProfile having stored a profile; a null _profile throws
            // NullPointerException, which the generic catch reports as code 3.
            Future<IProtectionEngine> engineFuture = _profile.addEngineAsync(engineSettings);
            _engine = engineFuture.get();
        }
        catch(java.lang.InterruptedException ie) {
            setError(1, "ProtectionManager::createEngine InterruptedException Exception.", ie.getMessage());
            return false;
        }
        catch(ExecutionException eex) {
            setError(2, "ProtectionManager::createEngine ExecutionException Exception.", eex.getMessage());
            return false;
        }
        catch(Exception e) {
            setError(3, "ProtectionManager::createEngine Exception.", e.getMessage());
            return false;
        }
        return(_engine != null);
    }

    /**
     * Throws NullPointerException if createEngine has not succeeded or dispose has run since.
     */
    public List<TemplateDescriptor> getTemplates()
    {
        return _engine.getTemplates();
    }


}
