/*
 * Callback contract that reads request parameters and receives MCDResponseParameters, with MCD
 * failures surfacing as MCDException.
 */
package com.torvatec.psdz.jobs.api.jobimpl;

import asam.d.MCDException;
import asam.d.MCDResponseParameters;

public interface JobImplWrapper {

	public void fetchRequestParameterValues() throws MCDException;

	public void setResponseParameterValues(MCDResponseParameters responseParams) throws MCDException;

}
