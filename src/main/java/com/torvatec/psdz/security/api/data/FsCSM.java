/*
 * Holds one immutable FsCSM entry made of a diagnostic address, a Btld SGBM ID, a version, an
 * integrity check function and two flags. getBytes4TSL turns the entry into bytes for a transport
 * key list, together with a key the caller supplies. equals and hashCode cover all six fields, so
 * equal entries collapse to one in sets and maps.
 */
package com.torvatec.psdz.security.api.data;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class FsCSM {

    private final DiagAddress mDiagAddress;

    private final SGBMID mBtldSgbmID;

    private final FsCSMVersion mVersion;

    private final IntegrityCheckFunction mIntegrityCheckFunction;

    private final boolean mF30;

    private final boolean mF50;

    public FsCSM(DiagAddress pDiagAddress, SGBMID pBtldSgbmID, FsCSMVersion pVersion, IntegrityCheckFunction pIntegrityCheckFunction, boolean pF30, boolean pF50) {
        super();
        this.mDiagAddress = pDiagAddress;
        this.mBtldSgbmID = pBtldSgbmID;
        this.mVersion = pVersion;
        this.mIntegrityCheckFunction = pIntegrityCheckFunction;
        this.mF30 = pF30;
        this.mF50 = pF50;
    }

    public DiagAddress getDiagAddress() {
        return mDiagAddress;
    }

    public SGBMID getBtldSgbmID() {
        return mBtldSgbmID;
    }

    public FsCSMVersion getVersion() {
        return mVersion;
    }

    public IntegrityCheckFunction getIntegrityCheckFunction() {
        return mIntegrityCheckFunction;
    }

    public boolean isF30() {
        return mF30;
    }

    public boolean isF50() {
        return mF50;
    }

    /**
     * Writes the low byte of the diagnostic address offset, then every byte of bTransportKey, so
     * the base record is 1 + key length bytes. pMSMVersion must be non-null because equals is
     * called on it.
     */
    public byte[] getBytes4TSL(final MSMVersion pMSMVersion, byte[] bTransportKey) throws IOException {
        final ByteArrayOutputStream byteRepresentation4TLS = new ByteArrayOutputStream();

        byteRepresentation4TLS.write((byte) getDiagAddress().getOffsetAsInt());
        byteRepresentation4TLS.write(bTransportKey);

        // Only MSM version ELEVEN adds three more bytes: the FsCSM version byte, the configuration
        // byte built below, and a zero. With UNKNOWN the record ends after the key. For example, a
        // 16-byte key gives 17 bytes, or 20 with ELEVEN.
        if (pMSMVersion.equals(MSMVersion.ELEVEN)) {
            byteRepresentation4TLS.write(getVersion().getVersionAsByte());

            byte bConfByteTwo = 0x00;

            // Bits 0-1 hold the check function (None 0, F70 1, F71 2), bit 2 the F30 flag and bit
            // 3 the F50 flag. For example, F71 with F30 set and F50 clear gives 0x06.
            // mIntegrityCheckFunction must be non-null here.
            bConfByteTwo |= mIntegrityCheckFunction.getCheckFunctionAsByte();
            if (isF30()) {
                bConfByteTwo |= 0x04;
            }
            if (isF50()) {
                bConfByteTwo |= 0x08;
            }

            byteRepresentation4TLS.write(bConfByteTwo);
            byteRepresentation4TLS.write(0x00);
        }
        byteRepresentation4TLS.flush();

        return byteRepresentation4TLS.toByteArray();
    }

    @Override
    public String toString() {
        return "FsCSM [mDiagAddress=" + mDiagAddress + ", mBtldSgbmID=" + mBtldSgbmID + ", mVersion=" + mVersion + ", mIntegrityCheckFunction=" + mIntegrityCheckFunction
                + ", mF30=" + mF30 + ", mF50=" + mF50 + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBtldSgbmID == null) ? 0 : mBtldSgbmID.hashCode());
        result = prime * result + ((mDiagAddress == null) ? 0 : mDiagAddress.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mF30 ? 1231 : 1237);
        result = prime * result + (mF50 ? 1231 : 1237);
        result = prime * result + ((mIntegrityCheckFunction == null) ? 0 : mIntegrityCheckFunction.hashCode());
        result = prime * result + ((mVersion == null) ? 0 : mVersion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FsCSM other = (FsCSM) obj;
        if (mBtldSgbmID == null) {
            if (other.mBtldSgbmID != null)
                return false;
        } else if (!mBtldSgbmID.equals(other.mBtldSgbmID))
            return false;
        if (mDiagAddress == null) {
            if (other.mDiagAddress != null)
                return false;
        } else if (!mDiagAddress.equals(other.mDiagAddress))
            return false;
        if (mF30 != other.mF30)
            return false;
        if (mF50 != other.mF50)
            return false;
        // Enum constants are singletons, so comparing identities is enough here, and it also
        // handles null on both sides.
        if (mIntegrityCheckFunction != other.mIntegrityCheckFunction)
            return false;
        if (mVersion == null) {
            if (other.mVersion != null)
                return false;
        } else if (!mVersion.equals(other.mVersion))
            return false;
        return true;
    }

}
