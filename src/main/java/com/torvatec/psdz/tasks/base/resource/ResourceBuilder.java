/*
 * Turns a ResourcePolicy into the Resource a task must acquire.
 */
package com.torvatec.psdz.tasks.base.resource;

import com.torvatec.psdz.tasks.base.Resource;

public interface ResourceBuilder {

	public Resource createResource(ResourcePolicy pResourcePolicy);
}
