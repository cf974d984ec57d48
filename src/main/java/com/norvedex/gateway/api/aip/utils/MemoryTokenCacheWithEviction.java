/*
 * Feeds MSAL a token cache kept outside it: beforeCacheAccess loads the saved copy into the
 * context's cache, and afterCacheAccess saves it back with a timestamp, but only when MSAL reports
 * a change.
 */
package com.norvedex.gateway.api.aip.utils;

import com.microsoft.aad.msal4j.ITokenCacheAccessAspect;
import com.microsoft.aad.msal4j.ITokenCacheAccessContext;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps MSAL's serialized token cache in memory under one key, and evicts it once it is older
 * than EVICTION_MILLISECONDS, so the next token request starts from an empty cache.
 */
public class MemoryTokenCacheWithEviction implements ITokenCacheAccessAspect {
    private static final long EVICTION_MILLISECONDS = 60 * 60 * 1000L;
    /**
     * These maps are static, so instances built with the same cacheKey share one entry.
     */
    private static final ConcurrentHashMap<String, String> cacheData = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Long> cacheTime = new ConcurrentHashMap<>();

    private final String cacheKey;

    public MemoryTokenCacheWithEviction(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void beforeCacheAccess(ITokenCacheAccessContext context) {
        Long savedAt = cacheTime.get(cacheKey);
        // Age is checked only here, on read; an entry strictly older than 3,600,000 ms is removed
        // from both maps, which leaves nothing to deserialize.
        if (savedAt != null && System.currentTimeMillis() - savedAt > EVICTION_MILLISECONDS) {
            cacheData.remove(cacheKey);
            cacheTime.remove(cacheKey);
        }
        String data = cacheData.get(cacheKey);
        if (data != null) {
            context.tokenCache().deserialize(data);
        }
    }

    @Override
    public void afterCacheAccess(ITokenCacheAccessContext context) {
        // Reads never refresh the timestamp, so the hour counts from the last change.
        if (context.hasCacheChanged()) {
            cacheData.put(cacheKey, context.tokenCache().serialize());
            cacheTime.put(cacheKey, System.currentTimeMillis());
        }
    }
}
