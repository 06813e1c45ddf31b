/*
 * Converts a control unit's identification record between the API object ECUIdentBN2000 and a
 * fixed 51-byte block. The converting constructor copies both indices and wraps each reference in
 * its Bf counterpart. It rejects missing parts with PSdZArgumentException tagged with the unit's
 * diagnostic address and base variant. getFromByteField and setInByteField walk the same order:
 * ZBNr, HWNr, HWRef, ProgrammRef, DatenRef, Codier index, then a two-byte Aenderungs index.
 * getAsECUIdentBN2000 rebuilds the API object from the held parts.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.mvb.HWRef;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import org.apache.log4j.Logger;

class BfECUIdentBN2000
{
    private static final Logger S_LOGGER = LoggerFactory.create();
    
    /**
     * Held as an int but written as two bytes, so only the low 16 bits survive a write and read.
     */
    private int mAenderungsIndex;

    private byte mCodierIndex;

    private BfDatenRef mDatenRef;

    private BfSNR mHWNr;

    private BfHWRef mHWRef;

    private BfPrgRef mProgrammRef;

    private BfSNR mZBNr;

    public BfECUIdentBN2000()
    {
    }

    /**
     * Checks run in field order, so only the first problem is reported: DatenRef conversion first,
     * then HWNr, HWRef, ProgrammRef and ZBNr.
     */
    BfECUIdentBN2000(ECUIdentBN2000 pECUIdentBN2000, ECUIdentifier pECUId)
    {
        this.mAenderungsIndex = pECUIdentBN2000.getAenderungsIndex();
        // Narrowed to a byte, keeping only the low 8 bits.
        this.mCodierIndex = (byte)pECUIdentBN2000.getCodierIndex();
        try
        {
            this.mDatenRef = new BfDatenRef(pECUIdentBN2000.getDatenRef());
        }
        catch (PSdZArgumentException e)
        {
            // Errors from the DatenRef conversion carry no unit context, so it is added here
            // before rethrowing; -1 and an empty string are used when the identifier, its address
            // or its base variant is null.
            int da = ((pECUId != null && pECUId.getDiagAddress() != null) ? pECUId.getDiagAddress().getOffsetAsInt() : -1);
            String bv = ((pECUId != null && pECUId.getBaseVariant() != null) ? pECUId.getBaseVariant() : "");
            e.getExecutionContext().setDA(da);
            e.getExecutionContext().setBV(bv);
            throw e;
        }
        // Each later null check builds a new ExecutionContext with the same address and base
        // variant fallbacks.
        if (pECUIdentBN2000.getHWNr() == null)
        {
            int da = ((pECUId != null && pECUId.getDiagAddress() != null) ? pECUId.getDiagAddress().getOffsetAsInt() : -1);
            String bv = ((pECUId != null && pECUId.getBaseVariant() != null) ? pECUId.getBaseVariant() : "");
            throw new PSdZArgumentException(
                    PSdZErrorCodes.CANNOT_CONSTRUCT_STREAM_BECAUSE_HWNR_IS_NULL, new ExecutionContext(da, bv));
        }
        this.mHWNr = new BfSNR(pECUIdentBN2000.getHWNr());
        if (pECUIdentBN2000.getHWRef() == null)
        {
            int da = ((pECUId != null && pECUId.getDiagAddress() != null) ? pECUId.getDiagAddress().getOffsetAsInt() : -1);
            String bv = ((pECUId != null && pECUId.getBaseVariant() != null) ? pECUId.getBaseVariant() : "");
            throw new PSdZArgumentException(
                    PSdZErrorCodes.CANNOT_CONSTRUCT_STREAM_BECAUSE_HWREF_IS_NULL, new ExecutionContext(da, bv));
        }
        this.mHWRef = new BfHWRef(pECUIdentBN2000.getHWRef());
        if (pECUIdentBN2000.getProgrammRef() == null)
        {
            int da = ((pECUId != null && pECUId.getDiagAddress() != null) ? pECUId.getDiagAddress().getOffsetAsInt() : -1);
            String bv = ((pECUId != null && pECUId.getBaseVariant() != null) ? pECUId.getBaseVariant() : "");
            throw new PSdZArgumentException(
                    PSdZErrorCodes.CANNOT_CONSTRUCT_STREAM_BECAUSE_PROGRAMM_REFERENZ_IS_NULL, new ExecutionContext(
                            da, bv));
        }
        this.mProgrammRef = new BfPrgRef(pECUIdentBN2000.getProgrammRef());
        if (pECUIdentBN2000.getZBNr() == null)
        {
            int da = ((pECUId != null && pECUId.getDiagAddress() != null) ? pECUId.getDiagAddress().getOffsetAsInt() : -1);
            String bv = ((pECUId != null && pECUId.getBaseVariant() != null) ? pECUId.getBaseVariant() : "");
            throw new PSdZArgumentException(PSdZErrorCodes.CANNOT_CONSTRUCT_STREAM_BECAUSE_ZBNR_IS_NULL,
                    new ExecutionContext(da, bv));
        }
        this.mZBNr = new BfSNR(pECUIdentBN2000.getZBNr());
    }

    /**
     * Every part is dereferenced, so a default-constructed instance throws NullPointerException
     * here until getFromByteField or the setters fill it.
     */
    public ECUIdentBN2000 getAsECUIdentBN2000()
    {
        ECUIdentBN2000 res = new ECUIdentBN2000();
        res.setAenderungsIndex(mAenderungsIndex);
        res.setCodierIndex(mCodierIndex);
        res.setDatenRef(mDatenRef.getAsDatenRef());
        res.setHWNr(mHWNr.getAsSNR());
        res.setHWRef(mHWRef.getAsHWRef());
        res.setProgrammRef(mProgrammRef.getAsPrgRef());
        res.setZBNr(mZBNr.getAsSNR());

        return res;
    }

    /**
     * Reads at increasing offsets from pIndex. The two serial numbers advance by a literal 6,
     * while the references advance by the length their freshly read instance reports.
     */
    void getFromByteField(byte[] pBF, int pIndex)
    {
        int idx = 0;
        BfSNR bs = new BfSNR();
        bs.getFromByteField(pBF, pIndex + idx);
        idx += 6;
        mZBNr = bs;
        bs = new BfSNR();
        bs.getFromByteField(pBF, pIndex + idx);
        idx += 6;
        mHWNr = bs;
        // The seven HWRef bytes are read here as characters into one string and handed to the
        // single-argument HWRef constructor, not to BfHWRef.getFromByteField.
        String snr = "";
        for (int i = 0; i < 7; i++)
        {
            snr += (char) (pBF[pIndex + idx++] & 0xFF);
        }
        mHWRef = new BfHWRef(new HWRef(snr));
        mProgrammRef = new BfPrgRef();
        mProgrammRef.getFromByteField(pBF, pIndex + idx);
        idx += mProgrammRef.getByteFieldLength();
        mDatenRef = new BfDatenRef();
        mDatenRef.getFromByteField(pBF, pIndex + idx);
        idx += mDatenRef.getByteFieldLength();
        mCodierIndex = pBF[pIndex + idx++];
        {
            try
            {
                // Big-endian: bytes 0x01 and 0x2C give 1 * 256 + 44 = 300.
                this.mAenderungsIndex = 0 + ((pBF[pIndex + idx++] & 0xFF) * 0x100) + (pBF[pIndex + idx] & 0xFF);
            }
            catch (Exception e)
            {
                // Only these two bytes are guarded. A block that ends right after the Codier index
                // raises ArrayIndexOutOfBoundsException here and falls back to 0, while the
                // earlier reads in this method throw out of it.
                S_LOGGER.warn("could not parse AenderungsIndex from Bytefield; set to 0 as default", e);
                // If we don't have any value in mAenderungsIndex, set to 0 (not available)
                this.mAenderungsIndex = 0;
            }
        }
    }

    /**
     * A fixed length that does not depend on any instance; it is static so it can be read without
     * an instance.
     */
    public static int getByteFieldLength()
    {
        return 51;
    }

    /**
     * Writes in the same order that getFromByteField reads, and needs every part to be non-null.
     */
    void setInByteField(byte[] pBF, int pIndex)
    {
        int idx = 0;
        mZBNr.setInByteField(pBF, pIndex + idx);
        idx += BfSNR.getByteFieldLength();
        mHWNr.setInByteField(pBF, pIndex + idx);
        idx += BfSNR.getByteFieldLength();
        mHWRef.setInByteField(pBF, pIndex + idx);
        idx += mHWRef.getByteFieldLength();
        mProgrammRef.setInByteField(pBF, pIndex + idx);
        idx += mProgrammRef.getByteFieldLength();
        mDatenRef.setInByteField(pBF, pIndex + idx);
        idx += mDatenRef.getByteFieldLength();
        pBF[pIndex + idx++] = mCodierIndex;
        {
            // High byte first, matching the read: 300 gives 0x01 then 0x2C, and bits above 16 are
            // dropped.
            pBF[pIndex + idx++] = (byte)(this.mAenderungsIndex >> 8);
            pBF[pIndex + idx] = (byte)(this.mAenderungsIndex & 0xFF);
        }
    }

    public int getAenderungsIndex()
    {
        return mAenderungsIndex;
    }

    public void setAenderungsIndex(int pAenderungsIndex)
    {
        mAenderungsIndex = pAenderungsIndex;
    }

    public byte getCodierIndex()
    {
        return mCodierIndex;
    }

    public void setCodierIndex(byte pCodierIndex)
    {
        mCodierIndex = pCodierIndex;
    }

    /**
     * Getters and setters hand over the nested objects by reference; nothing is copied.
     */
    public BfDatenRef getDatenRef()
    {
        return mDatenRef;
    }

    public void setDatenRef(BfDatenRef pDatenRef)
    {
        mDatenRef = pDatenRef;
    }

    public BfSNR getHWNr()
    {
        return mHWNr;
    }

    public void setHWNr(BfSNR pHWNr)
    {
        mHWNr = pHWNr;
    }

    public BfHWRef getHWRef()
    {
        return mHWRef;
    }

    public void setHWRef(BfHWRef pHWRef)
    {
        mHWRef = pHWRef;
    }

    public BfPrgRef getProgrammRef()
    {
        return mProgrammRef;
    }

    public void setProgrammRef(BfPrgRef pProgrammRef)
    {
        mProgrammRef = pProgrammRef;
    }

    public BfSNR getZBNr()
    {
        return mZBNr;
    }

    public void setZBNr(BfSNR pZBNr)
    {
        mZBNr = pZBNr;
    }
}
