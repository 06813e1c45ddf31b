/*
 * Caches one Resource per key, creating it lazily through the subclass's createResource and
 * keeping it until the holder is discarded. The update method lets subclasses refresh each cached
 * resource in place.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.tasks.base.Resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class ResourceHolder<K> {
    private final ConcurrentMap<K, Resource> mResources;
    
    public ResourceHolder() {
        super();
        this.mResources = new ConcurrentHashMap<K, Resource>();
    }
    
    /**
     * Two threads may both create a resource for a new key; putIfAbsent keeps the first stored,
     * and the other thread's instance is dropped, so all callers see one resource per key.
     */
    public Resource getResource(final K pKey) {
        Resource resource = this.mResources.get(pKey);
        if (resource == null) {
            resource = this.createResource(pKey);
            final Resource existingResource = this.mResources.putIfAbsent(pKey, resource);
            if (existingResource != null) {
                resource = existingResource;
            }
        }
        return resource;
    }
    
    /**
     * Iterates the concurrent map's weakly consistent view, so keys added during the loop may or
     * may not be visited.
     */
    public void update() {
        for (final Map.Entry<K, Resource> entry : this.mResources.entrySet()) {
            this.update(entry.getKey(), this.mResources.get(entry.getKey()));
        }
    }
    
    protected abstract Resource createResource(final K p0);
    
    /**
     * The default does nothing, so holders that don't override it keep cached resources unchanged.
     */
    protected void update(final K pKey, final Resource pResource) {
    }
}
