/*
 * Decrypts and verifies signed XML documents, then returns them as a DOM. Each input becomes a
 * UTF-8 string. If that string carries isEncrypted="true", the Base64 text inside <encryptedData>
 * is decoded and unwrapped from a PKCS#7 EnvelopedData using a session key from the shared license
 * validator, and it is gunzipped when isCompressed="true". The resulting XML's enveloped signature
 * is then checked by slicing the text, and a DOM is built from the same bytes. init must run
 * first, because every decrypt path reads the static validator and refuses work while it is
 * missing or invalid.
 */
package com.torvatec.psdz.security.impl;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.api.XMLSecurity;
import com.torvatec.psdz.security.utils.BasicCrypto;
import com.torvatec.psdz.security.utils.BasicUtils;

import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.ContentInfo;
import iaik.pkcs.pkcs7.EncryptedContentInfo;
import iaik.pkcs.pkcs7.EnvelopedData;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.utils.Base64Exception;
import iaik.utils.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.SecretKey;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * All state is static, so a validator set by init on one instance serves every instance, and clear
 * on any instance resets it for all.
 */
public final class XMLCrypto implements XMLSecurity {
	/**
	 * Stays null until init runs. decryptVerifyXML(File) and verifyXmlString turn null into a
	 * state exception. decryptCaf and verifySignedXml dereference it without that check, so they
	 * depend on being reached through verifyXmlString.
	 */
	private static LicenseValidator licenseValidator = null;
	/**
	 * Filled once in the static block. A URI that is not in the table yields null, and that null
	 * is passed on as the algorithm name to the hash and signature calls.
	 */
	public static final Hashtable _signAlg = new Hashtable(4);
	private static final Logger logger;
	/**
	 * Assigned in the static block. It is the error code of the argument exception thrown when
	 * gunzipping fails.
	 */
	private static final PSdZErrorCode ioErrorCode;
	/**
	 * Assigned in the static block. It is the error code of the argument exception thrown for null
	 * or empty encrypted data.
	 */
	private static final PSdZErrorCode invalidInputErrorCode;

	/**
	 * Returns the plaintext of a DER-encoded PKCS#7 EnvelopedData, gunzipped when compressed is
	 * true. Any content type other than enveloped data ends in the no-content exception at the
	 * bottom. The result is either the decrypted bytes or an exception, because a run in which no
	 * recipient matches also throws.
	 */
	private byte[] decryptCaf(final byte[] encryptedData, final boolean compressed) {
		byte[] content = null;
		boolean decrypted = false;
		String tldAliasFor = null;
		EnvelopedData data = null;
		RecipientInfo[] recipientInfos = null;
		if (!XMLCrypto.licenseValidator.isValid()) {
			throw new PSdZSecurityException(PSdZErrorCodes.__, new Object[] {
					"Invalid call for XML decryption and signature validation. Please initialize"
							+ " LicenseValidator first!" });
		}
		if (encryptedData == null || encryptedData.length == 0) {
			throw new PSdZArgumentException(XMLCrypto.invalidInputErrorCode);
		}
		ContentInfo contentInfo;
		try {
			contentInfo = new ContentInfo(DerCoder.decode(encryptedData));
		} catch (CodingException cause) {
			throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_DECODE_ASN1_OBJECT_FROM_ENCRYPTED_DATA, cause);
		} catch (PKCSParsingException cause) {
			throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_PARSE_PKCS_7_STRUCTURE_FROM_DECODED_ASN1_OBJECT,
					cause);
		}
		// Only enveloped data is handled; signed or plain PKCS#7 content falls through to the
		// final throw.
		if (contentInfo.getContentType().equals(ObjectID.pkcs7_envelopedData)) {
			data = (EnvelopedData) contentInfo.getContent();
			recipientInfos = data.getRecipientInfos();
			// Decrypt with the first recipient this tester holds a key for
			int index = 0;
			// The validator maps each recipient's issuer and serial number to an alias, and an
			// empty alias means no matching key. For example, with aliases "", "k1", "k2" the loop
			// skips index 0, decrypts with "k1" and breaks. A failure while decrypting with a
			// matched recipient throws at once and never tries the later recipients.
			while (index < recipientInfos.length) {
				tldAliasFor = XMLCrypto.licenseValidator
						.getTldAliasFor(recipientInfos[index].getIssuerAndSerialNumber());
				if (tldAliasFor.length() <= 0) {
					++index;
					continue;
				}
				final EncryptedContentInfo encryptedContentInfo = (EncryptedContentInfo) data.getEncryptedContentInfo();
				try {
					final SecretKey decryptSessionKey = XMLCrypto.licenseValidator.decryptSessionKey(recipientInfos[index],
							tldAliasFor);
					// The cipher has to be set up with the unwrapped session key before
					// getContent, because getContent decrypts the content with that cipher.
					encryptedContentInfo.setupCipher(decryptSessionKey);
					content = encryptedContentInfo.getContent();
					decrypted = true;
				} catch (Exception cause) {
					throw new PSdZSecurityException(
							PSdZErrorCodes.GENERAL_PKCS_7_EXCEPTION_COULD_NOT_GET_DECRYPTION_KEY, cause);
				}
				break;
			}
			// Stays false when every alias was empty, and also when the recipient list is empty.
			if (!decrypted) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.TESTER_IS_NOT_IN_XML_RECEIVER_LIST_XML_DECRYPT_FAILED);
			}
			// Decompression happens only when the caller saw isCompressed="true"; uncompressed
			// content is returned as decrypted.
			if (content != null && compressed) {
				XMLCrypto.logger.info("Decompress CAF: start");
				final ByteArrayOutputStream output = new ByteArrayOutputStream();
				GZIPInputStream in = null;
				try {
					in = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(content)));
					// The whole decompressed stream is buffered in memory. A corrupt or non-gzip
					// payload raises IOException, which becomes an argument exception without the
					// cause.
					IOUtils.copy(in, output);
				} catch (IOException ex) {
					throw new PSdZArgumentException(XMLCrypto.ioErrorCode);
				} finally {
					// Closing in finally releases the stream on both the success and the failure
					// path; a failure to close is ignored.
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
				}
				content = output.toByteArray();
				XMLCrypto.logger.info("Decompress CAF: end");
			}
			return content;
		}
		throw new PSdZSecurityException(PSdZErrorCodes.THERE_WAS_NO_CONTENT_IN_THE_ENCRYPTED_XML_FILE);
	}

	/**
	 * Standard JCA verification through the provider named "IAIK", using the certificate's public
	 * key over the raw SignedInfo bytes. A mismatch returns false and only logs, so deciding to
	 * throw is left to the caller. Missing algorithms, a missing provider, unusable keys and
	 * signature engine errors each map to their own security exception.
	 */
	private boolean verifySignature(final byte[] data, final byte[] signature, final X509Certificate x509Certificate,
			final String algorithm) {
		try {
			final Signature instance = Signature.getInstance(algorithm, "IAIK");
			instance.initVerify(x509Certificate.getPublicKey());
			instance.update(data);
			final boolean verify = instance.verify(signature);
			if (verify) {
				XMLCrypto.logger.info("Valid signature.");
			} else {
				XMLCrypto.logger.warn("INVALID signature.");
				if (XMLCrypto.logger.isEnabledFor(Level.DEBUG)) {
					XMLCrypto.logger.debug("Signature (HEX): " + BasicUtils.toHexString(signature));
				}
			}
			return verify;
		} catch (NoSuchAlgorithmException cause) {
			throw new PSdZSecurityException(PSdZErrorCodes.CRYPTO_ALGORITHM_SHA1WITH_RSA_NOT_SUPPORTED, cause);
		} catch (NoSuchProviderException cause) {
			throw new PSdZSecurityException(PSdZErrorCodes.CRYPTO_PROVIDER_IAIK_NOT_SUPPORTED, cause);
		} catch (InvalidKeyException cause) {
			throw new PSdZSecurityException(PSdZErrorCodes.INVALID_KEY_ALGORITHM__NOT_SUPPORTED, cause,
					new Object[] { x509Certificate.getPublicKey().getAlgorithm() });
		} catch (SignatureException cause) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.COULD_NOT_INIT_SIGNATURE_VERIFICATION_SESSION_WITH_DATA_TO_BE_VERIFIED, cause);
		}
	}

	/**
	 * Returns true or throws; no path returns false. Normalized input is used as it is, apart from
	 * dropping a leading part before "<caf " when it contains a newline. Other input is first
	 * canonicalized with comments omitted. The digest and the signature are both checked on the
	 * resulting text, so they must have been computed over that same form.
	 */
	private boolean verifySignedXml(final byte[] xmlBytes, final boolean normalized) {
		final String notFoundPrefix = "Unable to find tag element ";
		if (!XMLCrypto.licenseValidator.isValid()) {
			throw new PSdZSecurityException(PSdZErrorCodes.__NO_VALID_LICENSE_GIVEN,
					new Object[] { "Invalid call for XML decryption and signature validation. " });
		}
		String xml = null;
		if (normalized) {
			try {
				xml = new String(xmlBytes, "UTF8");
			} catch (UnsupportedEncodingException cause) {
				throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
			}
			// Only a newline after the first character triggers this. For example, "<?xml
			// version=\"1.0\"?>\n<caf a=\"1\">..." continues from "<caf a=\"1\">".
			if (xml.indexOf("\n") > 0) {
				XMLCrypto.logger.warn("Found a CAF containing QC defect 3196; using workaround.");
				xml = xml.substring(xml.indexOf("<caf "));
			}
		} else {
			try {
				xml = new String(BasicUtils.doCN14XMLomitComments(new String(xmlBytes, "UTF8")), "UTF8");
			} catch (UnsupportedEncodingException cause) {
				throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
			}
		}
		// Strip the three-character namespace prefix of the signature elements
		final int prefixEnd = xml.indexOf(":Signature");
		if (prefixEnd > 0) {
			final String prefix = xml.substring(prefixEnd - 3, prefixEnd);
			xml = xml.replaceAll(prefix + ":", "").replaceAll(":" + prefix, "");
		}
		final int signatureStart = xml.indexOf("<Signature");
		// The signed content is the text before "<Signature" joined with the text after the first
		// "</Signature>". For example, "<caf><x/><Signature>..</Signature></caf>" yields
		// "<caf><x/></caf>".
		if (signatureStart >= 0) {
			// The signed content is the document without its <Signature> element
			final ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				output.write(xml.substring(0, signatureStart).getBytes("UTF8"));
			} catch (IOException cause) {
				throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
			}
			final int signatureEnd = xml.indexOf("</Signature>") + "</Signature>".length();
			if (signatureEnd >= 0) {
				// The first and last closing tags must end at the same index, so a second
				// </Signature> anywhere in the document is rejected.
				if (signatureEnd != xml.lastIndexOf("</Signature>") + "</Signature>".length()) {
					throw new PSdZSecurityException(
							PSdZErrorCodes.XML_IS_NOT_VALID_THERE_IS_MORE_THAN_ONE_SIGNATURE_ELEMENT_IN_XML);
				}
				final String signature = xml.substring(signatureStart, signatureEnd);
				final int tailStart = xml.indexOf("</Signature>") + "</Signature>".length();
				final int length = xml.length();
				if (tailStart >= 0 && length >= 0) {
					try {
						output.write(xml.substring(tailStart, length).getBytes("UTF8"));
					} catch (IOException cause) {
						throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
					}
					// Each value below is sliced between the first opening and closing marker
					// inside the signature element. The tags must appear exactly as written here,
					// with no extra attributes and no self-closing form.
					int start = signature.indexOf("<DigestValue>") + "<DigestValue>".length();
					int end = signature.indexOf("</DigestValue>");
					if (start >= 0 && end >= 0) {
						final String digestValue = signature.substring(start, end);
						final byte[] signedContent = output.toByteArray();
						start = signature.indexOf("<DigestMethod Algorithm=\"") + "<DigestMethod Algorithm=\"".length();
						// DigestMethod has to be written with a separate closing tag, since the
						// end marker is the quote followed by "></DigestMethod>".
						end = signature.indexOf("\"></DigestMethod>");
						if (start >= 0 && end >= 0) {
							final String digestAlgorithm = signature.substring(start, end);
							if (XMLCrypto.logger.isEnabledFor(Level.DEBUG)) {
								XMLCrypto.logger.debug("Digest Value in XML: " + digestValue);
							}
							final String calculatedDigest;
							try {
								// The digest uses the Java name mapped from the DigestMethod URI,
								// is Base64 encoded, and is compared to DigestValue as exact text,
								// so whitespace inside the stored value makes the comparison fail.
								calculatedDigest = new String(Util.Base64Encode(BasicCrypto.hash(signedContent,
										(String) XMLCrypto._signAlg.get(digestAlgorithm))), "UTF8");
							} catch (UnsupportedEncodingException cause) {
								throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
							}
							// On a mismatch, a second digest is computed after turning "&gt;" back
							// into ">" inside comment attributes. The exception is thrown only if
							// this second digest also differs.
							if (calculatedDigest.compareTo(digestValue) != 0) {
								XMLCrypto.logger.debug("Do an RueKo hash verifing check in case of using an old CAF with bug QC: Defekt 300060234; replace all '&gt;' with '>' in comment attributes");
								try {
									final String restoredContent = restoreCommentGt(new String(signedContent, "UTF8"));
									if (new String(Util.Base64Encode(BasicCrypto.hash(restoredContent.getBytes("UTF8"),
											(String) XMLCrypto._signAlg.get(digestAlgorithm))), "UTF8").compareTo(digestValue) != 0) {
										XMLCrypto.logger.warn("Invalid digest. Calculated digest=" + calculatedDigest);
										throw new PSdZSecurityException(
												PSdZErrorCodes.INVALID_DIGEST_CALCULATED_DIGEST__DIGEST_VALUE_IN_XML__,
												new Object[] { calculatedDigest, digestValue });
									}
								} catch (UnsupportedEncodingException cause) {
									throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
								}
							}
							// The certificate fingerprint is the text between the SignedInfo Id
							// prefix and the first "-SHA1". For example, Id="SHA1-AB12-SHA1" gives
							// "AB12". The validator must know a certificate for it.
							start = signature.indexOf("<SignedInfo Id=\"SHA1-") + "<SignedInfo Id=\"SHA1-".length();
							end = signature.indexOf("-SHA1");
							if (start >= 0 && end >= 0) {
								final String fingerprint = signature.substring(start, end);
								final X509Certificate certificateByFingerprint = XMLCrypto.licenseValidator
										.getCertificateByFingerprint(fingerprint);
								if (certificateByFingerprint == null) {
									throw new PSdZSecurityException(
											PSdZErrorCodes.INVALID_VERIFIER_CERTIFICATE_FINGERPRINT_FOUND__UNABLE_TO_VERIFY_SIGNATURE,
											new Object[] { fingerprint });
								}
								start = signature.indexOf("<SignatureMethod Algorithm=\"")
										+ "<SignatureMethod Algorithm=\"".length();
								end = signature.indexOf("\"></SignatureMethod>");
								if (start >= 0 && end >= 0) {
									final String signatureAlgorithm = signature.substring(start, end);
									// The exact text from "<SignedInfo" through "</SignedInfo>",
									// after prefix stripping and any canonicalization, is the byte
									// string the signature is verified over.
									start = signature.indexOf("<SignedInfo");
									end = signature.indexOf("</SignedInfo>") + "</SignedInfo>".length();
									if (start >= 0 && end >= 0) {
										final String signedInfo = signature.substring(start, end);
										final byte[] signedInfoBytes;
										try {
											signedInfoBytes = signedInfo.getBytes("UTF8");
										} catch (UnsupportedEncodingException cause) {
											throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY,
													cause);
										}
										start = signature.indexOf("<SignatureValue>") + "<SignatureValue>".length();
										end = signature.indexOf("</SignatureValue>");
										if (start >= 0 && end >= 0) {
											final String signatureValue = signature.substring(start, end);
											if (XMLCrypto.logger.isEnabledFor(Level.DEBUG)) {
												XMLCrypto.logger.debug("Signature Value in XML DOC (BASE64 encoded): " + signatureValue);
											}
											final byte[] signatureBytes;
											try {
												// Any Base64 failure other than the encoding error
												// is reported as a decode error for the signature.
												signatureBytes = Util.Base64Decode(signatureValue.getBytes("UTF8"));
											} catch (UnsupportedEncodingException cause) {
												throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY,
														cause);
											} catch (Exception cause) {
												throw new PSdZSecurityException(
														PSdZErrorCodes.COULD_NOT_DECODE_BASE64_ENCODED_SIGNATURE_WITH_DATA_TO_BE_VERIFIED,
														cause);
											}
											// The SignatureMethod URI selects the JCA algorithm,
											// for example rsa-sha1 gives SHA1withRSA.
											final boolean valid = verifySignature(signedInfoBytes, signatureBytes,
													certificateByFingerprint, (String) XMLCrypto._signAlg.get(signatureAlgorithm));
											if (!valid) {
												throw new PSdZSecurityException(PSdZErrorCodes.SIGNATURE_IS_NOT_VALID);
											}
											return valid;
										}
										throw new PSdZSecurityException(PSdZErrorCodes.__,
												new Object[] { notFoundPrefix + "<SignatureValue>" });
									}
									throw new PSdZSecurityException(PSdZErrorCodes.__,
											new Object[] { notFoundPrefix + "<SignedInfo" });
								}
								throw new PSdZSecurityException(PSdZErrorCodes.__,
										new Object[] { notFoundPrefix + "<SignatureMethod Algorithm=\"" });
							}
							throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_READ_FINGER_PRINT_OF_CERTIFICATE);
						}
						XMLCrypto.logger.warn("Could not find tag element <DigestMethod Algorithm=\" !");
						throw new PSdZSecurityException(PSdZErrorCodes.__,
								new Object[] { notFoundPrefix + "<DigestMethod Algorithm=\"" + " !" });
					}
					throw new PSdZSecurityException(PSdZErrorCodes.__,
							new Object[] { notFoundPrefix + "</Signature>" + " !" });
				}
				throw new PSdZSecurityException(PSdZErrorCodes.__,
						new Object[] { notFoundPrefix + "</Signature>" + " !" });
			}
			throw new PSdZSecurityException(PSdZErrorCodes.__,
					new Object[] { notFoundPrefix + "</Signature>" + " !" });
		}
		throw new PSdZSecurityException(PSdZErrorCodes.__,
				new Object[] { notFoundPrefix + "<Signature" + " !" });
	}

	/**
	 * Each comment="..." attribute holding "&gt;" with at least one non-quote character on both
	 * sides has every "&gt;" inside the match replaced. For example, comment="a &gt; b &gt; c"
	 * becomes comment="a > b > c". An attribute that starts or ends with "&gt;", such as
	 * comment="&gt;x", does not match and stays unchanged.
	 */
	private String restoreCommentGt(final String xml) {
		XMLCrypto.logger.warn("CAF ruecko must be done; huge time and memory consumption!");
		final String escapedGt = "&gt;";
		final StringBuffer sb = new StringBuffer();
		final Matcher matcher = Pattern.compile("(comment=\")([^\"]+)(" + escapedGt + ")([^\"]+)(\")").matcher(xml);
		final Pattern gtPattern = Pattern.compile(escapedGt);
		while (matcher.find()) {
			matcher.appendReplacement(sb, gtPattern.matcher(matcher.group()).replaceAll(">"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Applies the same newline rule as the normalized branch of verifySignedXml to the bytes that
	 * are later parsed. Once stripped, the text starts at "<caf ", so a second pass cuts nothing.
	 * Without a newline after the first character, the original array is returned.
	 */
	private byte[] stripBeforeRoot(final byte[] xmlBytes) {
		try {
			final String xml = new String(xmlBytes, "UTF8");
			if (xml.indexOf("\n") > 0) {
				return xml.substring(xml.indexOf("<caf ")).getBytes("UTF8");
			}
			return xmlBytes;
		} catch (UnsupportedEncodingException cause) {
			throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
		}
	}

	@Override
	public void clear() {
		XMLCrypto.logger.info("Try to clear all XML instance variables...");
		if (XMLCrypto.licenseValidator != null) {
			XMLCrypto.licenseValidator.reset();
		}
	}

	@Override
	public void init(final File file, final File file2) {
		XMLCrypto.licenseValidator = LicenseValidator.getInstance(file, file2);
		if (XMLCrypto.licenseValidator == null) {
			throw new PSdZStateException(
					PSdZErrorCodes.COULD_NOT_INSTANTIATE_CLASS_LICENSE_VALIDATOR_PLEASE_CHECK_IF_ALL_SECURITY_FILES_ARE_ACCESSIBLE);
		}
		if (!XMLCrypto.licenseValidator.isValid()) {
			throw new PSdZSecurityException(PSdZErrorCodes.LICENSE_IS_INVALID);
		}
	}

	@Override
	public Document decryptVerifyXML(final Document doc) {
		boolean normalized = false;
		final Element documentElement = doc.getDocumentElement();
		String nodeValue = null;
		if (documentElement != null) {
			final Node namedItem = documentElement.getAttributes().getNamedItem("isNormalized");
			if (namedItem != null) {
				nodeValue = namedItem.getNodeValue();
			}
			if (nodeValue != null && nodeValue.equalsIgnoreCase("true")) {
				normalized = true;
			}
		}
		if (normalized) {
			return verifyXmlString(BasicUtils.serialize2UTFString(doc));
		}
		return verifyXmlString(BasicUtils.serializeToUTFStringUseCn14(doc));
	}

	@Override
	public Document decryptVerifyXML(final File file) {
		if (XMLCrypto.licenseValidator == null) {
			throw new PSdZStateException(PSdZErrorCodes.INVALID_CALL_FOR_DECRYPT_VERIFY_XML_PLEASE_CALL_INIT_METHOD_OF__FIRST, new Object[] { this.getClass().getName() });
		}
		if (!XMLCrypto.licenseValidator.isValid()) {
			throw new PSdZStateException(PSdZErrorCodes.__NO_VALID_LICENSE_GIVEN);
		}
		try {
			if (XMLCrypto.logger.isEnabledFor(Level.DEBUG)) {
				XMLCrypto.logger.debug("Try to open XML file: " + file.getAbsolutePath());
			}
			return verifyXmlString(FileUtils.readFileToString(file, "UTF8"));
		} catch (FileNotFoundException cause) {
			throw new PSdZArgumentException(PSdZErrorCodes.XML_FILE__WAS_NOT_FOUND, cause,
					new Object[] { String.valueOf(file) });
		} catch (IOException cause) {
			throw new PSdZArgumentException(PSdZErrorCodes.COULD_NOT_READ_XML_FILE__, cause,
					new Object[] { String.valueOf(file) });
		}
	}

	/**
	 * The attributes are found by plain text search for the exact form name="true", so single
	 * quotes or spaces around "=" are not recognised. isNormalized and isCompressed are honoured
	 * only when isEncrypted is present; unencrypted input is always canonicalized before its
	 * signature is checked.
	 */
	private Document verifyXmlString(final String xmlString) {
		byte[] binary = null;
		final String trueValue = "\"true\"";
		final String encryptedAttribute = "isEncrypted" + "=" + trueValue;
		final String normalizedAttribute = "isNormalized" + "=" + trueValue;
		final String compressedAttribute = "isCompressed" + "=" + trueValue;
		if (XMLCrypto.licenseValidator == null) {
			throw new PSdZStateException(
					PSdZErrorCodes.INVALID_CALL_FOR_DECRYPT_VERIFY_XML_PLEASE_CALL_INIT_METHOD_OF__FIRST,
					new Object[] { this.getClass().getName() });
		}
		if (!XMLCrypto.licenseValidator.isValid()) {
			throw new PSdZSecurityException(PSdZErrorCodes.__NO_VALID_LICENSE_GIVEN,
					new Object[] { "Invalid call for XML decryption and signature validation. " });
		}
		final boolean normalized;
		if (xmlString.indexOf(encryptedAttribute) > 0) {
			normalized = xmlString.indexOf(normalizedAttribute) > 0;
			final boolean compressed = xmlString.indexOf(compressedAttribute) > 0;
			final String startTag = "<encryptedData>";
			final String endTag = "</encryptedData>";
			// The Base64 payload lies between the first <encryptedData> and the first
			// </encryptedData>.
			final int dataStart = xmlString.indexOf(startTag) + startTag.length();
			final int dataEnd = xmlString.indexOf(endTag);
			if (dataStart < 0 || dataEnd < 0) {
				throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_FIND_ELEMENT__,
						new Object[] { " " + startTag + " !" });
			}
			final String encoded = xmlString.substring(dataStart, dataEnd);
			try {
				final byte[] encodedBytes = encoded.getBytes("UTF8");
				binary = Util.Base64Decode(encodedBytes);
			} catch (UnsupportedEncodingException cause) {
				throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
			} catch (Base64Exception cause) {
				throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_DECODE_BASE64_ENCODEC_XML, cause);
			}
			// The decrypted bytes replace the outer wrapper. From here on, only the inner XML is
			// verified and parsed.
			binary = decryptCaf(binary, compressed);
		} else {
			try {
				binary = xmlString.getBytes("UTF8");
			} catch (UnsupportedEncodingException cause) {
				throw new PSdZSecurityException(PSdZErrorCodes.COULD_NOT_ENCODE_STRING_TO_BINARY, cause);
			}
			normalized = false;
			if (XMLCrypto.logger.isEnabledFor(Level.DEBUG)) {
				XMLCrypto.logger.debug("XML is not encrypted; so only XML Signatur validation with normalization is needed!");
			}
		}
		// Stripping has to happen before both verification and parsing, so that the DOM comes from
		// the same bytes that were verified.
		if (normalized) {
			binary = stripBeforeRoot(binary);
		}
		if (!verifySignedXml(binary, normalized)) {
			throw new PSdZSecurityException(PSdZErrorCodes.SIGNATURE_NOT_VALID);
		}
		// For unencrypted input, the DOM is built from the original UTF-8 bytes, not from the
		// canonical form used during verification.
		return BasicUtils.buildDOMfromByte(binary, null);
	}

	static {
		// XML-DSig algorithm URI -> Java algorithm name
		XMLCrypto._signAlg.put("http://www.w3.org/2000/09/xmldsig#dsa-sha1", "SHA1withDSA");
		// The ...with... entries serve SignatureMethod lookups, while the plain MD5 and SHA1
		// entries serve DigestMethod lookups.
		XMLCrypto._signAlg.put("http://www.w3.org/2000/09/xmldsig#rsa-sha1", "SHA1withRSA");
		XMLCrypto._signAlg.put("http://www.w3.org/2000/09/xmldsig#md5", "MD5");
		XMLCrypto._signAlg.put("http://www.w3.org/2000/09/xmldsig#sha1", "SHA1");
		// The logger is created here because the static final fields are assigned in this block.
		logger = LoggerFactory.create();
		ioErrorCode = null;
		invalidInputErrorCode = null;
	}
}
