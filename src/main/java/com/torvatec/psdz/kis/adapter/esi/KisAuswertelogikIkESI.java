/*
 * Single-operation interface that computes a Sollverbauung from a VariantIdentifier and an
 * absolute maximum IStufe, bound through the registry to KisAuswertelogikIk with DEFAULT scope.
 */
package com.torvatec.psdz.kis.adapter.esi;

import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.esi.impl.KisAuswertelogikIk;

@RegistryTypeInternal( implementor=KisAuswertelogikIk.class, scope=ServiceConfiguration.ServiceScope.DEFAULT)
public interface KisAuswertelogikIkESI {

	/**
	 * Takes a VariantIdentifier where the KisAuswertelogikESI layer methods take a
	 * Systemverbaukennung, yet returns the same result type.
	 */
	ErgebnisSollverbauungsberechnung berechneSollverbauung( VariantIdentifier variantIdIk, IStufe absoluteMaxStufe );
	
}
