/*
 * Immutable holder of one identifier string, the input LogicIk.generateSollverbauung takes to pick
 * a variant.
 */
package com.torvatec.psdz.api.ik.data;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

@Immutable
public class VariantIdentifier 
{
	private final String mIdentifier;
	
	public VariantIdentifier(@Nonnull String identifier)
	{
		mIdentifier = identifier;
	}
	
	public String getIdentifier()
	{
		return mIdentifier;
	}
}
