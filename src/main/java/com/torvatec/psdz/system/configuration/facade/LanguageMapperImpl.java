package com.torvatec.psdz.system.configuration.facade;

import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.system.configuration.spec.LanguageMapperBCI;

import java.util.Locale;

/**
 * Maps PSdZ message ids to their texts. The texts are those of the PSdZ codes, which are held in
 * one language only, so that language is the only one supported and also the default.
 */
public class LanguageMapperImpl implements LanguageMapperBCI {

	/**
	 * The language of the texts held by the PSdZ codes.
	 */
	private static final String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();

	/**
	 * Placeholders in code texts are this sign and the argument index, e.g. "%0".
	 */
	private static final String PLACEHOLDER_PREFIX = "%";

	public LanguageMapperImpl() {
	}

	/**
	 * Called as map(language code, message id, arguments, package name, class name) of the message
	 * source. Returns the text of the code with the arguments put in, or null for an unknown id.
	 * A language without texts of its own gets those of the default language.
	 */
	@Override
	public String map(String pLanguageCode, int pMessageId, Object[] pArgs, String pPackageName, String pClassName) {
		// The language, package and class are not used, so every language gets the same texts.
		PSdZCode code = PSdZCodes.getPSdZCode(pMessageId);
		return StringUtil.replaceSignWithArguments(code.getMessage(), pArgs, PLACEHOLDER_PREFIX);
	}

	@Override
	public String getLanguageCodeForIsoCode(Locale pLocale) {
		// Only the language part is compared, so English of any country, e.g. en_GB, maps to the
		// default. Every other locale, and null, gives null.
		if ((pLocale != null) && DEFAULT_LANGUAGE.equals(pLocale.getLanguage())) {
			return DEFAULT_LANGUAGE;
		}
		return null;
	}
}
