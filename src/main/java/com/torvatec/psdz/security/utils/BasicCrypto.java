package com.torvatec.psdz.security.utils;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.security.data.PdxKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Static helpers that map key type ids to JCE algorithms and build keys. They also encrypt,
 * decrypt, sign and hash, and wrap every failure in a PSdZ exception.
 */
public final class BasicCrypto {
	private static final Logger logger = LoggerFactory.create();
	/**
	 * Shared zero IVs for decrypt: 16 bytes for 16 byte block ciphers and 8 bytes for 8 byte ones.
	 */
	private static final IvParameterSpec zeroIv16 = new IvParameterSpec(
			new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
	private static final IvParameterSpec zeroIv8 = new IvParameterSpec(
			new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });

	/**
	 * Smallest key type constant for asymmetric keys; key types below this value
	 * are symmetric keys
	 */
	public static final int iMIN_ASYM_KEY = 20;
	/**
	 * Largest key type constant for asymmetric keys
	 */
	public static final int iMAX_ASYM_KEY = 23;

	/** This is the alias for a rsa algorithm to decrypt and sign data */
	public static final String ALGORITHM_NAME_RSA = "RSA";
	/** This is the alias for an aes algorithm */
	public static final String ALGORITHM_NAME_AES = "AES";
	/** This is an alias for a des algorithm */
	public static final String ALGORITHM_NAME_DES = "DES";
	/**
	 * This is an alias for 3xdes-algorithm
	 */
	public static final String ALGORITHM_NAME_DESede = "DESede";
	/**
	 * This is an alias for 3xdes-algorithm
	 */
	public static final String ALGORITHM_NAME_3DES = "3DES";
	/** This is the constant which represents the hash algorithm sha1 */
	public static final String pSHA1 = "SHA1";

	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private BasicCrypto() {
	}

	/**
	 * This method returns the algorithm name for the given key type
	 * (@link{ {@link PdxKey}). For key type 0 the algorithm is derived from the
	 * length of the key data.
	 *
	 * @param keyId key type id
	 * @param data  raw key data as byte array
	 * @return the appropriate name of the algorithm
	 */
	public static String getAlgorithmName(int keyId, byte[] data) {
		String algo = "";
		if (data == null || data.length == 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_CORRECT_KEY_TO_CHECK);
		}

		// Key type 0 skips this check because checkKeyLength always returns false for it. Negative
		// ids also skip it and end in the default case.
		if (keyId > 0 && !BasicCrypto.checkKeyLength(keyId, data)) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.KEY_LENGTH__FOR_KEY_TYPE__IS_NOT_SUPPORTED,
					data.length, keyId);
		}

		switch (keyId) {
		// key type 0: the algorithm is guessed from the key length
		case 0:
			// Lengths 9 to 15 and 25 to 64 fit no guess. A 16 to 24 byte key of type 0 becomes
			// DESede, never AES.
			if (data.length > 64) {
				algo = ALGORITHM_NAME_RSA;
			} else if (data.length >= 16 && data.length <= 24) {
				algo = ALGORITHM_NAME_DESede;
			} else if (data.length == 8) {
				algo = ALGORITHM_NAME_DES;
			} else {
				throw new PSdZArgumentException(
						PSdZErrorCodes.KEY_LENGTH__FOR_KEY_TYPE__IS_NOT_SUPPORTED, data.length,
						keyId);
			}
		break;
		case 2:
			algo = ALGORITHM_NAME_DES;
		break;
		case 3:
		case 4:
			algo = ALGORITHM_NAME_DESede;
		break;
		case 20:
		case 21:
		case 22:
		case 23:
			algo = ALGORITHM_NAME_RSA;
		break;
		case 5:
		case 6:
		case 7:
			algo = ALGORITHM_NAME_AES;
		break;
		default:
			throw new PSdZArgumentException(
					PSdZErrorCodes.INVALID_KEY_TYPE__COULDN_T_RETURN_A_VALID_ALGORITHM_NAME,
					keyId);
		}
		return algo;
	}

	/**
	 * This function will check, if the given key is valid or not
	 *
	 * @param keyId key type id
	 * @param data
	 * @return <b>true</b>, if the key for the given keyId is valid<br>
	 *         <b>false</b>, if the key for the given keyId is invalid
	 */
	public static boolean checkKeyLength(int keyId, byte[] data) {
		boolean isKeyValid = false;
		// A null array throws NullPointerException here, before the empty check.
		final int keyLength = data.length;

		if (data.length == 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_CORRECT_KEY_TO_CHECK);
		}

		switch (keyId) {
		case 20:
		case 21:
		case 22:
		case 23:
			// RSA types accept 64 bytes here, while the type 0 guess in getAlgorithmName needs
			// more than 64.
			if (keyLength >= 64) {
				isKeyValid = true;
			}
		break;

		case 2:
			if (keyLength == 8) {
				isKeyValid = true;
			}
		break;

		case 3:
		case 4:
			if (keyLength >= 16 && keyLength <= 24) {
				isKeyValid = true;
			}
		break;

		case 5:
		case 6:
		case 7:
			if (keyLength >= 16 && keyLength <= 32) {
				isKeyValid = true;
			}
		break;
		// Type 0 is always reported as invalid, because no length rule exists for it.
		case 0:
			logger.info("For key type " + keyId
					+ " is no check possible; therefore return false!");
		break;
		default:
			logger.warn("Keylength for key id " + keyId + " doesn't compare "
					+ "to real key length " + keyLength);
		break;
		}

		return isKeyValid;
	}

	/**
	 * Encrypts a data block with a license (RSA) public key
	 *
	 * @param cryptData
	 *                    clear data which should be encrypted
	 * @return encrypted data
	 */
	public static byte[] encryptWithLicense(byte[] cryptData,
			PublicKey publicKey) {
		final String algorithm = ALGORITHM_NAME_RSA;
		byte[] clearData = null;
		Cipher cipher;
		if (cryptData == null || cryptData.length == 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED_NO_DATA_TO_ENCRYPT);
		}
		try {
			// PKCS#1 padding limits the input to the modulus length minus 11 bytes, for example
			// 117 bytes for a 1024 bit key. Longer input ends in a PSdZSecurityException.
			cipher = Cipher.getInstance(algorithm + "/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			clearData = cipher.doFinal(cryptData);
		} catch (NoSuchAlgorithmException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM__, e,
					algorithm);
		} catch (InvalidKeyException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF__DECRYPTION_OF_JCE_PROVIDER, e,
					algorithm);
		} catch (IllegalBlockSizeException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF__DECRYPTION_OF_JCE_PROVIDER, e,
					algorithm);
		} catch (NoSuchPaddingException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF__DECRYPTION_OF_JCE_PROVIDER, e,
					algorithm);
		} catch (BadPaddingException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF__DECRYPTION_OF_JCE_PROVIDER, e,
					algorithm);
		}
		return clearData;
	}

	/**
	 * Decrypts a data block with a license (RSA) private key
	 *
	 * @param cryptData
	 *                    Encrypted data stream which should be clear text after
	 *                    decryption
	 * @return decrypted data
	 */
	public static byte[] decryptWithLicense(byte[] cryptData,
			PrivateKey privateKey) {
		final String algorithm = ALGORITHM_NAME_RSA;
		byte[] clearData = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(algorithm + "/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			clearData = cipher.doFinal(cryptData);
		} catch (NoSuchAlgorithmException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM__, e,
					algorithm);
		} catch (InvalidKeyException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.KEY_MISMATCH_COULDN_T_DECRYPT_DATA_WITH_SELECTED_TESTER_KEY,
					e);
		} catch (IllegalBlockSizeException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, e);
		} catch (NoSuchPaddingException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM, e);
		} catch (BadPaddingException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_PADDING, e);
		}
		return clearData;
	}

	/**
	 * Decrypts a data block with a license (RSA) private key
	 *
	 * @param cryptHex
	 *                    Encrypted data stream (string as hex values) which should
	 *                    be clear text after decryption
	 * @return decrypted data
	 */
	public static byte[] decryptWithLicense(String cryptHex,
			PrivateKey privateKey) {
		// A null result from the hex conversion is rejected below with the hex text in the error.
		byte[] encryptedKey = BasicUtils.hex2Bytes(cryptHex);

		if (encryptedKey != null) {
			// decrypt Data
			return decryptWithLicense(encryptedKey, privateKey);
		} else {
			throw new PSdZArgumentException(
					PSdZErrorCodes.COULDN_T_CONVERT_STRING_HEX_INTO_BYTE_ARRAY_CHECK_HEX_STRIN__IF_REALLY_A_HEX_STRING,
					cryptHex);
		}
	}

	/**
	 * Decrypts the key data of the given key with the given session key
	 *
	 * @param pdxKey
	 *                       key whose hex key data is encrypted
	 * @param key
	 *                       raw session key (DES/AES/...)
	 * @return decrypted key
	 */
	public static Key decryptWithSessionKey(PdxKey pdxKey,
			Key key) {
		// variables needed
		Cipher cipher = null;
		IvParameterSpec ivSpec = null;
		String algo = "";
		byte[] decryptedKey = null;
		byte[] encryptedKey;

		// convert hex values in key to byte array
		encryptedKey = BasicUtils.hex2Bytes(pdxKey.getHexKeyData());
		// A key whose hex data cannot be converted is rejected before any cipher is created.
		if (encryptedKey == null) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.COULDN_T_CONVERT_STRING_HEX_INTO_BYTE_ARRAY_CHECK_HEX_STRIN__IF_REALLY_A_HEX_STRING,
					pdxKey.getHexKeyData());
		}

		// now decrypt with session key
		algo = key.getAlgorithm();
		try {
			if (algo.compareTo(BasicCrypto.ALGORITHM_NAME_RSA) != 0) {
				cipher = Cipher.getInstance(algo + "/CBC/PKCS5Padding");
			} else {
				// A RSA key is usually used with pkcs1-padding!
				cipher = Cipher.getInstance(algo + "/CBC/PKCS1Padding");
			}
		} catch (NoSuchAlgorithmException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM__, e, algo);
		} catch (NoSuchPaddingException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF__DECRYPTION_OF_JCE_PROVIDER, e,
					BasicCrypto.ALGORITHM_NAME_RSA);
		}
		try {
			// The IV is all zero and as long as the encoded key, so a 16 byte AES key gets a 16
			// byte IV.
			byte[] iv = new byte[key.getEncoded().length];
			for (int i = 0; i < iv.length; i++) {
				iv[i] = 0;
			}
			ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
		} catch (InvalidKeyException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF__DECRYPTION_OF_JCE_PROVIDER, e,
					BasicCrypto.ALGORITHM_NAME_RSA);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.COULD_NOT_INITIALIZE_CIPHER_OBJECT_WITH_GIVEN_ALGORITHM_ARAMETERS,
					e);
		}

		try {
			decryptedKey = cipher.doFinal(encryptedKey);
		} catch (IllegalBlockSizeException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, e);
		} catch (BadPaddingException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.WRONG_PADDING_FOR_THIS_CRYPTO_ALGORITHM, e);
		}

		// convert the decrypted data into a key of the given key type
		return toKey(decryptedKey, pdxKey.getKeyTypeId());
	}

	/**
	 * Decrypts data. On the data it is assumed: <br>
	 * <li>CBC mode
	 * <li>PKCS#5 padding
	 * <li>Initialization vector is 0
	 * <li>Length of key and iv has to be according to algorithm
	 *
	 * @param data
	 *                       The data to be decrypted
	 * @param sessionKey
	 *                       Secret key for decryption
	 * @return decrypted data
	 */
	public static byte[] decrypt(byte[] data, Key sessionKey) {
		try {
			Cipher cipher = Cipher
					.getInstance(sessionKey.getAlgorithm() + "/CBC/PKCS5Padding");
			// A key of 8 encoded bytes gets the 8 byte zero IV of the DES block size. Every other
			// key length gets the 16 byte zero IV.
			if (sessionKey.getEncoded().length == 8) {
				cipher.init(Cipher.DECRYPT_MODE, sessionKey, zeroIv8);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, sessionKey, zeroIv16);
			}
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.UNABLE_TO_DECRYPT_GIVEN_DATA, e);
		}
	}

	/**
	 * Converts a byte array into a symmetric or RSA key depending on the keyType
	 * parameter
	 *
	 * @param keyData
	 *                    raw key data
	 * @param keyType
	 *                    key type constant (@link{PdxKey})
	 * @return the key, or <b>null</b> if the key type doesn't fit the algorithm
	 * @throws PSdZArgumentException
	 *                             if the given data cannot be converted into a
	 *                             key
	 */
	public static Key toKey(byte[] keyData, int keyType) {
		String algo = "";
		Key key = null;
		if (keyData == null || keyData.length == 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_GIVE_AN_VALID_BYTE_ARRAY_TO_DECODE_A_KEY_OBJECT_FROM_THEM);
		}

		// get algo
		algo = getAlgorithmName(keyType, keyData);
		if (algo == null)
			throw new PSdZArgumentException(
					PSdZErrorCodes.INVALID_KEY_TYPE_COULDN_T_GET_KEY_ALGORITHM_NAME_FROM_KEY_TYPE__,
					keyType);
		// generate key
		try {
			// Types below iMIN_ASYM_KEY with a non RSA name give a raw secret key. RSA with types
			// 20 to 23 gives a PKCS#8 private key. RSA with type 0 gives a raw modulus and
			// exponent key.
			if (algo.compareToIgnoreCase(BasicCrypto.ALGORITHM_NAME_RSA) != 0
					&& keyType < BasicCrypto.iMIN_ASYM_KEY) {
				// format: raw
				key = new SecretKeySpec(keyData, algo);
			} else if (algo
					.compareToIgnoreCase(BasicCrypto.ALGORITHM_NAME_RSA) == 0
					&& (keyType >= BasicCrypto.iMIN_ASYM_KEY & keyType <= BasicCrypto.iMAX_ASYM_KEY)) {
				// format: pkcs#8
				final KeySpec ks = new PKCS8EncodedKeySpec(keyData);
				key = KeyFactory.getInstance(BasicCrypto.ALGORITHM_NAME_RSA)
						.generatePrivate(ks);
			} else if (algo
					.compareToIgnoreCase(BasicCrypto.ALGORITHM_NAME_RSA) == 0
					&& keyType == 0) {
				// format: raw modulus followed by private exponent (N/D)
				byte modulus[], privExp[], modulus2[], privExp2[];
				// The data must hold the modulus and then the private exponent, each half the
				// length. Each half is word swapped by byteOrderSwap32, so it must be a multiple
				// of 4 bytes, or the key build fails with INVALID_KEY_VALUE. An odd trailing byte
				// is dropped. For 128 bytes, each half is 64 bytes, or 65 with the sign byte.
				modulus2 = new byte[keyData.length / 2];
				privExp2 = new byte[keyData.length / 2];
				modulus = new byte[keyData.length / 2 + 1];
				privExp = new byte[keyData.length / 2 + 1];

				ByteArrayOutputStream outBuff = new ByteArrayOutputStream();
				// extract modulus and private exponent from given data
				for (int i = 0; i < keyData.length / 2; i++) {
					modulus2[i] = keyData[i];
					privExp2[i] = keyData[i + keyData.length / 2];
				}
				// big / little endian conversion
				modulus2 = BasicCrypto.byteOrderSwap32(modulus2);
				privExp2 = BasicCrypto.byteOrderSwap32(privExp2);
				// all values should be positive
				// so we should prepend the values with 0x00 byte
				outBuff.write(0);
				outBuff.write(modulus2);
				modulus = outBuff.toByteArray();
				outBuff.flush();
				outBuff.reset();
				outBuff.write(0);
				outBuff.write(privExp2);
				privExp = outBuff.toByteArray();
				outBuff.flush();
				outBuff.reset();
				try {
					outBuff.close();
				} catch (IOException e) {
					// closing a ByteArrayOutputStream has no effect
				}

				final BigInteger sig = new BigInteger(privExp);
				final BigInteger msig = new BigInteger(modulus);
				final RSAPrivateKeySpec ks = new RSAPrivateKeySpec(msig, sig);
				final KeyFactory keyFab = KeyFactory
						.getInstance(BasicCrypto.ALGORITHM_NAME_RSA);
				key = (RSAPrivateKey) keyFab.generatePrivate(ks);
			}
		} catch (final Exception ex) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.INVALID_KEY_VALUE_COULDN_T_GENERATE_A__KEY_OUT_OF_IT, ex,
					algo);
		}

		return key;
	}

	/**
	 * Encodes a key hexadecimal raw key data into a valid key object which could be
	 * used by the jce depending on the given key type. For more information see
	 * related method with the same name but with a byte array as parameter (
	 * {@link BasicCrypto#toKey(byte[], int)}).
	 *
	 * @param keyHex
	 * @param keyId
	 * @return
	 */
	public static Key toKey(String keyHex, int keyId) {
		// If the hex cannot be converted, the null array is rejected by the empty check in toKey.
		return toKey(BasicUtils.hex2Bytes(keyHex), keyId);
	}

	/**
	 * Signs data of given type and algorithm (HMAC/PKCS#1)
	 *
	 * @param keyType
	 * @param signKey
	 * @param signData
	 * @param hashAlgorithm
	 * @return signature
	 */
	public static byte[] signDataAuS(int keyType, Key signKey,
			byte[] signData, String hashAlgorithm) {
		byte[] bodyHashBuff;
		byte[] challenge = null;
		byte[] keyData;
		// get a hash algorithm object
		MessageDigest hashAlgorithmObj;
		try {
			hashAlgorithmObj = MessageDigest.getInstance(hashAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.HASH_ALGORITHM__NOT_SUPPORTED, e, hashAlgorithm);
		}

		// symmetric key: hash over key, data and key again
		if (keyType < BasicCrypto.iMIN_ASYM_KEY
				&& signKey.getAlgorithm().compareTo(
						BasicCrypto.ALGORITHM_NAME_RSA) != 0) {
			keyData = signKey.getEncoded();
			// A key with no encoded form cannot be mixed into the hash and is rejected.
			if (keyData != null) {
				// hash(key + request + key)
				challenge = new byte[keyData.length + signData.length
						+ keyData.length];
				// Start index of the trailing key copy. The bytes from keyData.length up to j hold
				// signData.
				int j = challenge.length - keyData.length;
				for (int i = 0; i < keyData.length; i++) {
					challenge[i] = keyData[i];
					challenge[j + i] = keyData[i];
				}
				for (int i = keyData.length; i < j; i++) {
					challenge[i] = signData[i - keyData.length];
				}
			} else {
				throw new PSdZSecurityException(
						PSdZErrorCodes.INVALID_SIGNATURE_KEY_GIVEN);
			}

			// hash the challenge
			bodyHashBuff = hashAlgorithmObj.digest(challenge);
		} else {
			// hash the challenge
			bodyHashBuff = hashAlgorithmObj.digest(signData);

			if (logger.isDebugEnabled()) {
				logger.debug(
						"challenge:             " + BasicUtils.toHexString(signData));
				logger.debug(hashAlgorithm + " hash of challenge: "
						+ BasicUtils.toHexString(bodyHashBuff));
			}

			// asymmetric key: raw RSA over the zero padded, byte swapped hash
			final RSAPrivateKey rsaSignKey = (RSAPrivateKey) signKey;
			// The block is the modulus length in whole bytes, so a 1024 bit modulus gives 128
			// bytes. The hash must not be longer than this block.
			int keyLength = rsaSignKey.getModulus().bitLength() / 8;
			byte[] aucHash = new byte[keyLength];

			// copy hash message digest (bodyHashBuff) into aucHash
			for (int j = 0; j < bodyHashBuff.length; j++) {
				aucHash[j] = bodyHashBuff[j];
			}

			// pad with zeros up to the key length
			for (int j = bodyHashBuff.length; j < keyLength; j++) {
				aucHash[j] = 0;
			}

			// sign hash
			try {
				final Cipher cipher = Cipher.getInstance("RSA/ECB/NOPADDING");
				cipher.init(Cipher.ENCRYPT_MODE, rsaSignKey);
				// Reversing the whole block moves the hash to the low order end with zero bytes in
				// front. For a 20 byte SHA1 hash in a 128 byte block, that is 108 zero bytes and
				// then the reversed hash.
				bodyHashBuff = cipher.doFinal(byteOrderSwap(aucHash));
			} catch (NoSuchAlgorithmException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM, e);
			} catch (InvalidKeyException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.KEY_MISMATCH_CHECK_IF_KEY_IS_SUITABLE, e);
			} catch (IllegalBlockSizeException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, e);
			} catch (NoSuchPaddingException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM, e);
			} catch (BadPaddingException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.UNSUFFICIENT_SUPPORT_PADDING, e);
			}
		}
		return bodyHashBuff;
	}

	/**
	 * Generates a signature of given type and algorithm.
	 *
	 * @param keyType
	 *                         key type constant
	 * @param inputKey
	 *                         signing key
	 * @param signMsg
	 *                         message data to be signed
	 * @param hashAlgorithm
	 *                         name of the hash algorithm
	 * @return signature
	 */
	public static byte[] signData(int keyType, Key inputKey, byte[] signMsg,
			String hashAlgorithm) {
		byte[] bodyHashBuff;

		if (signMsg == null || signMsg.length == 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
		}

		// get a hash algorithm object
		MessageDigest hashAlgorithmObj;
		try {
			hashAlgorithmObj = MessageDigest.getInstance(hashAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.HASH_ALGORITHM__NOT_SUPPORTED, e, hashAlgorithm);
		}

		// symmetric key: hash over key, message and key again
		if (keyType < BasicCrypto.iMIN_ASYM_KEY
				&& inputKey.getAlgorithm().compareTo(
						BasicCrypto.ALGORITHM_NAME_RSA) != 0) {
			// Gives the same digest as the key, data, key buffer in signDataAuS, but feeds the
			// digest in three parts without a combined copy.
			byte[] keyData = inputKey.getEncoded();
			if (keyData != null) {
				// hash(key + request + key)
				hashAlgorithmObj.update(keyData);
				hashAlgorithmObj.update(signMsg);
				hashAlgorithmObj.update(keyData);
				bodyHashBuff = hashAlgorithmObj.digest();
			} else {
				throw new PSdZSecurityException(
						PSdZErrorCodes.INVALID_SIGNATURE_KEY_GIVEN);
			}

		} else {
			// hash the message
			bodyHashBuff = hashAlgorithmObj.digest(signMsg);
			if (logger.isDebugEnabled()) {
				logger.debug("Hash value to be signed: "
						+ BasicUtils.toHexString(bodyHashBuff));
			}

			// asymmetric key: raw RSA over the zero padded, byte swapped hash
			final RSAPrivateKey rsaSignKey = (RSAPrivateKey) inputKey;
			// Same block as in signDataAuS: the modulus length in whole bytes, with the hash first
			// and zeros after it. The block is reversed before the RSA step.
			final int keyLength = rsaSignKey.getModulus().bitLength() / 8;
			final byte[] aucHash = new byte[keyLength];

			// copy hash message digest (bodyHashBuff) into aucHash
			for (int j = 0; j < bodyHashBuff.length; j++) {
				aucHash[j] = bodyHashBuff[j];
			}

			// pad with zeros up to the key length
			for (int j = bodyHashBuff.length; j < keyLength; j++) {
				aucHash[j] = 0;
			}

			Cipher cipher;
			try {
				cipher = Cipher.getInstance("RSA/ECB/NOPADDING");
				cipher.init(Cipher.ENCRYPT_MODE, rsaSignKey);
				bodyHashBuff = cipher.doFinal(byteOrderSwap(aucHash));
			} catch (NoSuchAlgorithmException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM, e);
			} catch (InvalidKeyException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.KEY_MISMATCH_CHECK_IF_KEY_IS_SUITABLE, e);
			} catch (IllegalBlockSizeException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, e);
			} catch (NoSuchPaddingException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM, e);
			} catch (BadPaddingException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.UNSUFFICIENT_SUPPORT_PADDING, e);
			}
		}
		return bodyHashBuff;
	}

	/**
	 * Generates a signature of given type and algorithm according to RFC2104.<br>
	 * The signature is generated using the signature algorithm and signature key
	 * provided.<br>
	 * <br>
	 * For a symmetric key HMAC is used.<br>
	 * For an asymmetric key a signature with the key's algorithm is used.<br>
	 *
	 * @param keyType
	 *                         key type constant
	 * @param inputKey
	 *                         signing key
	 * @param signMsg
	 *                         message data to be signed
	 * @param hashAlgorithm
	 *                         name of the hash algorithm
	 * @return signature
	 */
	public static synchronized byte[] signDataRFC2104(int keyType, Key inputKey,
			byte[] signMsg, String hashAlgorithm) {
		byte[] bodyHashBuff = null;
		String signingAlgorithm = "";
		Mac hmac;
		java.security.Signature sig;

		if (signMsg == null || signMsg.length == 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
		}

		// symmetric key: HMAC
		if (keyType < BasicCrypto.iMIN_ASYM_KEY
				&& inputKey.getAlgorithm().compareTo(
						BasicCrypto.ALGORITHM_NAME_RSA) != 0) {

			try {
				// The Mac name is built from the hash name, so "SHA1" gives "HmacSHA1".
				hmac = Mac.getInstance("Hmac" + hashAlgorithm);
				hmac.init(inputKey);
				bodyHashBuff = hmac.doFinal(signMsg);
			} catch (Exception e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.FAILURE_CALCULATING_GEN_HMAC_RFC2104, e);
			}

		} else {
			// Generate signature with non symmetric algorithm.
			final String algoSign = BasicCrypto.getAlgorithmName(keyType,
					inputKey.getEncoded());
			signingAlgorithm = hashAlgorithm + "with" + algoSign;

			try {
				sig = Signature.getInstance(signingAlgorithm);
			} catch (NoSuchAlgorithmException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.SIGNING_ALGORITHM__NOT_SUPPORTED, e, signingAlgorithm);
			}
			final PrivateKey rsaSignKey = (PrivateKey) inputKey;
			try {
				sig.initSign(rsaSignKey);
				sig.update(signMsg);
				bodyHashBuff = sig.sign();
			} catch (InvalidKeyException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.INVALID_SIGNING_KEY, e);
			} catch (SignatureException e) {
				throw new PSdZSecurityException(
						PSdZErrorCodes.ERROR_DURING_SIGN_PROCESS, e);
			}
		}
		return bodyHashBuff;
	}

	/**
	 * This method swaps the order of the given bytes
	 *
	 * @param byteValue
	 *                      bytes which should be swapped
	 * @return array with swapped bytes
	 */
	public static byte[] byteOrderSwap(byte[] byteValue) {
		byte[] bo_swap = null;
		int ai;

		bo_swap = new byte[byteValue.length];
		for (ai = 0; ai < byteValue.length; ai++) {
			// For {1,2,3} this gives {3,2,1}. The input itself is left unchanged.
			bo_swap[ai] = byteValue[byteValue.length - 1 - ai];
		}

		return bo_swap;
	}

	/**
	 * This method reverses the order of the 4 byte words of the given bytes
	 *
	 * @param byteValue
	 *                      bytes which should be swapped
	 * @return array with swapped bytes
	 */
	public static byte[] byteOrderSwap32(byte[] byteValue) {
		final int wordlength = 4;
		int ai;

		// The length must be a multiple of 4. A null or empty array is rejected here before any
		// output is built.
		if (byteValue == null || byteValue.length % wordlength != 0) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.ILLEGAL_PROCESSOR_WORD_LENGTH_WORD_LENGTH_MUST_BE_A_MULTIBLE_OF_8);
		}

		final ByteArrayOutputStream outBuff = new ByteArrayOutputStream();

		// start from the last word and step back one word each iteration until
		// the first word of the array has been processed
		for (ai = byteValue.length - wordlength; ai >= 0; ai -= wordlength) {
			outBuff.write(byteValue, ai, wordlength);
		}
		return outBuff.toByteArray();
	}

	/**
	 * This method hashes the given bytes with the sha1 algorithm and returns the
	 * hash value
	 *
	 * @param toHash
	 *                   bytes which should be hashed with the sha1 hash algorithm
	 * @return hash value for given input bytes
	 */
	public static byte[] hashSHA1(byte[] toHash) {
		return hash(toHash, pSHA1);
	}

	/**
	 * This method hashes the given bytes with the given algorithm and returns the
	 * hash value
	 *
	 * @param toHash
	 *                      bytes which should be hashed
	 * @param hashAlgorithm
	 *                      name of the hash algorithm which will be used to
	 *                      generate to hash value out of the given data
	 * @return hash value for given input bytes
	 */
	public static byte[] hash(byte[] toHash, String hashAlgorithm) {
		MessageDigest hashAlgObj;
		byte[] hash = null;

		// An empty array is accepted and gives the digest of empty input.
		if (toHash == null)
			throw new PSdZArgumentException(PSdZErrorCodes.NOTHING_TO_HASH);
		try {
			hashAlgObj = MessageDigest.getInstance(hashAlgorithm);
			hash = hashAlgObj.digest(toHash);
		} catch (Exception ex) {
			// The error message carries the input as hex together with the algorithm name.
			throw new PSdZSecurityException(
					PSdZErrorCodes.FAILD_TO_GENERATE_HASH_VALUE_FROM__WITH_ALGORTHM__, ex,
					BasicUtils.toHexString(toHash), hashAlgorithm);
		}
		return hash;
	}

	/**
	 * Creates a x509 certificate object from a byte array.
	 *
	 * @return certificate as X509Certificate object
	 */
	public static X509Certificate createX509cert(byte[] certData) {
		ByteArrayInputStream bains = null;
		X509Certificate cert = null;
		try {
			bains = new ByteArrayInputStream(certData);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) factory.generateCertificate(bains);
		} catch (Exception e) {
			throw new PSdZSecurityException(
					PSdZErrorCodes.ERROR_BUILDING_X509_CERTIFICATE_OF_BYTE_ARRAY);
		} finally {
			if (bains != null) {
				try {
					bains.close();
				} catch (IOException e) {
				}
			}
		}
		return cert;
	}
}
