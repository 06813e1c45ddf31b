/*
 * Builds one ResourceBundle per policy by asking every builder registered for each category the
 * policy requires. Builders are grouped by category in a concurrent map of copy-on-write lists, so
 * registration and bundle creation can run on different threads.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceBundleBuilder implements ResourceBuilder {
    private final ConcurrentMap<ResourcePolicy.ResourceCategory, Collection<ResourceBuilder>> mResourceBuilders;
    
    public ResourceBundleBuilder() {
        super();
        this.mResourceBuilders = new ConcurrentHashMap<ResourcePolicy.ResourceCategory, Collection<ResourceBuilder>>();
    }
    
    /**
     * If another thread inserts a list for the category first, putIfAbsent returns it and the
     * builder joins that list, so no registration is lost.
     */
    public void addResourceBuilder(final ResourcePolicy.ResourceCategory pResourceCategory, final ResourceBuilder pResourceBuilder) {
        Collection<ResourceBuilder> resourceBuilders = this.mResourceBuilders.get(pResourceCategory);
        if (resourceBuilders == null) {
            resourceBuilders = new CopyOnWriteArrayList<ResourceBuilder>();
            final Collection<ResourceBuilder> existingProviders = this.mResourceBuilders.putIfAbsent(pResourceCategory, resourceBuilders);
            if (existingProviders != null) {
                resourceBuilders = existingProviders;
            }
        }
        resourceBuilders.add(pResourceBuilder);
    }
    
    /**
     * Categories are visited in enum order and builders in registration order. The bundle's set
     * keeps insertion order, so members are acquired in that order, and a resource returned twice
     * is kept once.
     */
    public ResourceBundle createResource(final ResourcePolicy pResourcePolicy) {
        final ResourceBundle resourceBundle = new ResourceBundle("ResourceBundle");
        for (final ResourcePolicy.ResourceCategory resourceCategory : ResourcePolicy.ResourceCategory.values()) {
            if (pResourcePolicy.requiresResource(resourceCategory)) {
                for (final ResourceBuilder resourceBuilder : this.getResourceBuilders(resourceCategory)) {
                    resourceBundle.add(resourceBuilder.createResource(pResourcePolicy));
                }
            }
        }
        return resourceBundle;
    }
    
    private Collection<ResourceBuilder> getResourceBuilders(final ResourcePolicy.ResourceCategory pResourceCategory) {
        final Collection<ResourceBuilder> resourceBuilders = this.mResourceBuilders.get(pResourceCategory);
        if (resourceBuilders != null) {
            return resourceBuilders;
        }
        // A required category with no registered builders adds nothing to the bundle.
        return Collections.emptyList();
    }
}
