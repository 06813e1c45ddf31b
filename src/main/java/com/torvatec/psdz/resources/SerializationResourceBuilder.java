/*
 * Returns one CountingResource of capacity 1 for every policy, so tasks holding it run one at a
 * time.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.resource.CountingResource;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;

public class SerializationResourceBuilder implements ResourceBuilder {
	private final Resource mSequentialResource = new CountingResource(1, "SequentialResource");

	public Resource createResource(final ResourcePolicy pResourcePolicy) {
		return this.mSequentialResource;
	}
}
