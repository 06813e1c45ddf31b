/*
 * Declares a singleton registry service for turning a message key, language type and arguments
 * into text for a language code, and for finding the language code that matches a Locale.
 */
package com.torvatec.psdz.api.localization;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@RegistryTypeAPI( scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.LanguageMapperBF" )
public interface LanguageMapper
{
  String map( @Nullable String msgKey, int gltLangType, @Nullable Object[] msgArgs,
      @Nonnull String pPsdzLangCode, @Nonnull String pMsgId );

  String getLanguageCodeForIsoCode( Locale isoCode );
}
