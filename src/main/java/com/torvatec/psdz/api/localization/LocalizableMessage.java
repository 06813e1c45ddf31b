/*
 * A message with a numeric id, renderable in a chosen or default language.
 */
package com.torvatec.psdz.api.localization;

import javax.annotation.Nullable;

public interface LocalizableMessage
{
  int getMessageId();

  String getLocalizedMessage( @Nullable String pPsdzLangCode );

  String getLocalizedMessageInDefaultLanguage();
}
