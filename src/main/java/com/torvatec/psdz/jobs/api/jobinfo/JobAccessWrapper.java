/*
 * Exposes a diagnostic primitive, fills its request parameters and reads results from an
 * MCDResponse; each step may throw MCDException.
 */
package com.torvatec.psdz.jobs.api.jobinfo;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDException;
import asam.d.MCDResponse;

public interface JobAccessWrapper {

	public MCDDiagComPrimitive getDiagComPrimitive();
	
	public void setRequestParameterValues() throws MCDException;

	public void fetchResponseParameterValues(MCDResponse dpResponse) throws MCDException;
	
}
