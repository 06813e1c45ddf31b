/*
 * Reads a binary FSC record from a byte array in one pass, skipping every field except the final
 * 8-byte serial number, which the constructor stores for getFscsSerialNumber. Field widths depend
 * on two type bytes and on a list of length-prefixed groups, so each read must happen in the order
 * shown. Any failure ends as a PSdZArgumentException with UNABLE_TO_PARSE_FSC, including the
 * format checks below and running out of bytes.
 */
package com.torvatec.psdz.security.parsers;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class FscParser {

	/**
	 * Stays -1 only until the constructor reaches the final read; a failed parse throws, so no
	 * instance is returned holding -1.
	 */
	private long fscSerialNumber = -1L;
	
	/**
	 * Create the parser object and parse given FSC data.
	 * @param fscDataInbytes binary FSC data.
	 */
	public FscParser(final byte[] fscDataInbytes) {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(fscDataInbytes);
			dis = new DataInputStream(bais);
			/* leading header fields, skipped */
			dis.readUnsignedByte();
			dis.readUnsignedByte();
			dis.readUnsignedShort();
			dis.readUnsignedShort();
			/* Lieferentennummer */
			final byte[] liefnoBuffer = new byte[8];
			int length = dis.read(liefnoBuffer);
			if (length != 8) {
				throw new PSdZArgumentException(PSdZErrorCodes.WRONG_LIEFERANTEN_NR_LENGTH__PARSING_FSC_CLASSIG_NOT_POSSIBLE, length);
			}
			/* register type */
			final int registerType = dis.readUnsignedByte();
			/* register id */
			final byte[] registerIdBuffer = new byte[8];
			length = dis.read(registerIdBuffer);
			if (length != 8) {
				throw new PSdZArgumentException(PSdZErrorCodes.WRONG_REGISTER_ID_LENGTH__, length);
			}
			/* skip the register type specific data */
			if (registerType == 0) {
				dis.readInt();
			} else if (registerType == 1) {
				dis.readUnsignedShort();
			} else if (registerType == 2) {
				dis.read(new byte[5]);
			} else if (registerType == 3) {
				dis.read(new byte[4]);
			} else {
				throw new PSdZArgumentException(PSdZErrorCodes.WRONG_REGISTER_ID__, registerType);
			}
			/* Index Merkmal type */
			final int iMrkIdxTyp = dis.readUnsignedByte();
			if (iMrkIdxTyp != 0 && iMrkIdxTyp != 1 && iMrkIdxTyp != 2) {
				throw new PSdZArgumentException(PSdZErrorCodes.WRONG_INDIV_MERKM_TYPE__, iMrkIdxTyp);
			}
			if (iMrkIdxTyp == 1) {
				dis.read(new byte[7]);
			} else if (iMrkIdxTyp == 2) {
				dis.read(new byte[17]);
			}
			// Group list: a nonzero byte starts a group made of one length byte plus that many
			// data bytes. A zero right after a group only separates it from the next, while a zero
			// at the start or a second zero in a row ends the list. Example: 01 02 AA BB 00 00
			// reads one two-byte group, then stops.
			boolean isNextLast = true;
			while (true) {
				final int isLast = dis.readUnsignedByte();
				if (isLast == 0) {
					if (!isNextLast) {
						isNextLast = true;
						continue;
					}
					break;
				} else {
					isNextLast = false;
					/* now read gueltigkeitsgruppen */
					int gueltigkeitsgruppenlength = dis.readUnsignedByte();
					final byte[] gueltigkeitsgruppendata = new byte[gueltigkeitsgruppenlength];
					if (gueltigkeitsgruppenlength > 0) {
						length = dis.read(gueltigkeitsgruppendata);
						if (length != gueltigkeitsgruppenlength) {
							throw new PSdZArgumentException(PSdZErrorCodes.ERROR_READING_GUELTIGKEITSGRUPPE);
						}
					}
				}
			}
			/* read fsc id */
			this.fscSerialNumber = dis.readLong();
		} catch (final Exception e) {
			throw new PSdZArgumentException(PSdZErrorCodes.UNABLE_TO_PARSE_FSC, e);
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (IOException e) {
			}
		}
		
	}

	/**
     * Access assigned FSC-ID (serial) number.
     * @return FSC-ID of this specific FSC.
     */
    public long getFscsSerialNumber() {
        return this.fscSerialNumber;
    }
	
}
