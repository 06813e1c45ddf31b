/*
 * Holds per-ECU values read for a programming context: an identifier, counters, byte arrays, flash
 * timing parameters and two dates. The no-argument and short constructors use -1 for integers
 * without a value, and byte arrays are never null because every constructor and setter turns null
 * into an empty array. Dates are cloned on the way in and out so callers cannot change the stored
 * instants, while byte arrays are stored and returned as the same array objects.
 */
package com.torvatec.psdz.api.data.ecu;

import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;

import java.util.Date;

import javax.annotation.Nullable;

public class ECUContextInfo
{
    private ECUIdentifier mECUID;
    private int mProgrammingCounter;
    private byte[] mSGBDID;
    private byte[] mSerialNumber;
    private FlashTimingParameters mFlashTimingParams;
    private int mSupplierId;
    private java.util.Date mManufacturingDate;
    private java.util.Date mLastProgrammingDate;
    private int mPerformedFlashCycles;
    private int mRemainingFlashCycles;
    private byte[] mFingerPrint;

    /**
     * Leaves the identifier, flash timing parameters and dates null; integers start at -1 and
     * arrays empty.
     */
    public ECUContextInfo()
    {
        mProgrammingCounter = -1;
        mSGBDID = new byte[0];
        mSerialNumber = new byte[0];
        mSupplierId = -1;
        mPerformedFlashCycles = -1;
        mRemainingFlashCycles = -1;
        mFingerPrint = new byte[0];
    }

    /**
     * Delegates with the same defaults the no-argument constructor uses for supplier, dates, flash
     * cycles and fingerprint.
     */
    public ECUContextInfo(ECUIdentifier pECUID, int pProgrammingCounter,
                          byte[] pSGBDID, byte[] pSerialNumber, FlashTimingParameters pFlashTimingParams)
    {
        this(pECUID, pProgrammingCounter, pSGBDID, pSerialNumber,
             pFlashTimingParams, -1, null, null, -1, -1, new byte[0]);
    }

    /**
     * Null arrays become empty arrays and non-null dates are cloned; the arrays given are kept by
     * reference.
     */
    public ECUContextInfo(@Nullable ECUIdentifier pECUID, int pProgrammingCounter,
                          @Nullable byte[] pSGBDID, @Nullable byte[] pSerialNumber,
                          @Nullable FlashTimingParameters pFlashTimingParams, int pSupplierId,
                          @Nullable java.util.Date pManufacturingDate,
                          @Nullable java.util.Date pLastProgrammingDate,
                          int pPerformedFlashCycles, int pRemainingFlashCycles,
                          @Nullable byte[] pFingerPrint)
    {
        mECUID = pECUID;
        mProgrammingCounter = pProgrammingCounter;
        mSGBDID = pSGBDID != null ? pSGBDID : new byte[0];
        mSerialNumber = pSerialNumber != null ? pSerialNumber : new byte[0];
        mFlashTimingParams = pFlashTimingParams;
        mSupplierId = pSupplierId;
        mManufacturingDate = pManufacturingDate == null ?
                             null : (java.util.Date)pManufacturingDate.clone();
        mLastProgrammingDate = pLastProgrammingDate == null ?
                               null : (java.util.Date)pLastProgrammingDate.clone();
        mPerformedFlashCycles = pPerformedFlashCycles;
        mRemainingFlashCycles = pRemainingFlashCycles;
        mFingerPrint = pFingerPrint != null ? pFingerPrint : new byte[0];
    }

    public ECUIdentifier getECUID()
    {
        return mECUID;
    }

    public int getProgCounter()
    {
        return mProgrammingCounter;
    }

    /**
     * Returns the stored array itself, so changes by the caller show up here; it is empty, not
     * null, when unset, and the other array getters behave the same.
     */
    public byte[] getSerialNumber()
    {
        return mSerialNumber;
    }

    public byte[] getSGBDID()
    {
        return mSGBDID;
    }

    public FlashTimingParameters getFTParams()
    {
        return mFlashTimingParams;
    }

    public int getSupplierId()
    {
        return mSupplierId;
    }

    /**
     * Returns a clone, so changing the returned Date leaves this object unchanged; null when no
     * date is set.
     */
    public java.util.Date getManufacturingDate()
    {
        if ( mManufacturingDate == null )
        {
            return null;
        }
        return (java.util.Date)mManufacturingDate.clone();
    }

    public java.util.Date getLastProgrammingDate()
    {
        if ( mLastProgrammingDate == null )
        {
            return null;
        }
        return (java.util.Date)mLastProgrammingDate.clone();
    }

    public int getPerformedFlashCycles()
    {
        return mPerformedFlashCycles;
    }

    public int getRemainingFlashCycles()
    {
        return mRemainingFlashCycles;
    }

    public byte[] getFingerPrint()
    {
        return mFingerPrint;
    }

    public void setECUID(@Nullable ECUIdentifier pECUID)
    {
        mECUID = pECUID;
    }

    public void setProgCounter(int pProgCounter)
    {
        mProgrammingCounter = pProgCounter;
    }

    /**
     * Null is stored as an empty array so getSerialNumber never returns null.
     */
    public void setSerialNumber(@Nullable byte[] pSerialNumber)
    {
        mSerialNumber = pSerialNumber != null ? pSerialNumber : new byte[0];
    }

    public void setSGBDID(@Nullable byte[] pSGBDID)
    {
        mSGBDID = pSGBDID != null ? pSGBDID : new byte[0];
    }

    public void setFTParams(@Nullable FlashTimingParameters pFTParams)
    {
        mFlashTimingParams = pFTParams;
    }

    public void setSupplierId(int pSupplierId)
    {
        mSupplierId = pSupplierId;
    }

    /**
     * Stores a copy so later changes to the caller's Date do not reach this object.
     */
    public void setManufacturingDate(@Nullable java.util.Date pManufacturingDate)
    {
        if ( pManufacturingDate == null )
        {
            mManufacturingDate = null;
        }
        else
        {
            mManufacturingDate = (java.util.Date)pManufacturingDate.clone();
        }
    }

    public void setLastProgrammingDate(@Nullable java.util.Date pLastProgrammingDate)
    {
        if ( pLastProgrammingDate == null )
        {
            mLastProgrammingDate = null;
        }
        else
        {
            mLastProgrammingDate = (java.util.Date)pLastProgrammingDate.clone();
        }
    }

    public void setPerformedFlashCycles(int pPerformedFlashCycles)
    {
        mPerformedFlashCycles = pPerformedFlashCycles;
    }

    public void setRemainingFlashCycles(int pRemainingFlashCycles)
    {
        mRemainingFlashCycles = pRemainingFlashCycles;
    }

    public void setFingerPrint(@Nullable byte[] pFingerPrint)
    {
        mFingerPrint = pFingerPrint != null ? pFingerPrint : new byte[0];
    }

    /**
     * Shows only the identifier; the other values are left out.
     */
    @Override
    public String toString()
    {
        return "ECUContextInfo: " + mECUID;
    }
}
