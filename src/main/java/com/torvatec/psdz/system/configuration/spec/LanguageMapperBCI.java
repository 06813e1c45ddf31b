package com.torvatec.psdz.system.configuration.spec;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.system.configuration.facade.LanguageMapperImpl;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The registry hands out a single shared LanguageMapperImpl for this interface, so implementations
 * must tolerate calls from every caller of the registry.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = LanguageMapperImpl.class)
public interface LanguageMapperBCI {

	/**
	 * Returns the correct message for the given key, quantity and language.
	 * 
	 * @param pKey          The name of the resource.
	 * @param pQuantity     The quantity that indicates which plural form should be
	 *                      used ({@link MessageFormat}).
	 * @param pParameters   Message parameters or <code>null</code> ({@link MessageFormat}).
	 * @param pCountryLanguageCode The country and language code that specifies the language of the
	 *                             result. If null the default language will be used.
	 * @param pDefaultValue The default value that should be returned if there is no value for the
	 *                      specified key, quantity and country and language code
	 *                      respectively.
	 * @return The formatted message.
	 */
	String map(@Nullable String pKey, int pQuantity, @Nullable Object[] pParameters,
			@Nonnull String pCountryLanguageCode, @Nonnull String pDefaultValue);

	/**
	 * Returns the language ({@link java.util.Locale}) supported by PSdZ for a given ParFile language.
	 * E.g. for a ParFileLanguage iso code "en-US" the respective PSdZ language code would be "en",
	 * as it is defined via "Locale("en")".
	 *
	 * @param pLocale The ParFileLanguage as "ISO" code.
	 * @return String representing a PSdZ Locale or <code>null</code> if the Locale is not supported
	 *         by PSdZ.
	 */
	String getLanguageCodeForIsoCode(Locale pLocale);

}
