package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.ConnectionFactory;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.BaseList;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class represents the standard SVT.
 */
public class StandardSVT {
    /** The default version of this instance. */
    public static final int DEFAULT_VERSION = 5;
    /** The HO signature size. */
    public static final int HO_SIGNATURE_SIZE = 6;

    /** The maximum version for StandardSVT instance. */
    public static final int MAX_VERSION = 0xff;
    /** The minimum version for StandardSVT instance. */
    public static final int MIN_VERSION = 0;
    /**
     * At most 255 ECUs are held, checked both per element and for bulk additions against the
     * current size.
     */
    private static final int MAX_ECUS = 0xff;
    /**
     * Day, month and four-digit year with no separators; a date in mid-March of 2021 prints as
     * eight digits starting "1503".
     */
    private static final String HO_FORMAT = "ddMMyyyy";

    /** The internal ECU list to manage entries. */
    private static class ECUList extends BaseList<ECU> {

        /**
         * Runs before each single insertion, so the list never holds an invalid ECU, more than
         * MAX_ECUS entries, or two ECUs sharing a primary diag address offset.
         */
        @Override
        protected void checkElement(ECU pElement) {
            if (!isValidECU(pElement)) {
                throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_ECU, pElement);
            }

            // The size is checked before insertion, so with 254 entries one more is accepted and
            // the 256th is rejected.
            if (this.size() >= MAX_ECUS) {
                throw new PSdZArgumentException(PSdZErrorCodes.TO_MANY_ECU_S);
            }
            // check for duplicate DA's, not allowed
            final int diagAddress = pElement.getPrimaryDiagAddress().getOffsetAsInt();
            // Only the offset is compared, so two addresses whose offsets match count as
            // duplicates even if the DiagAddress objects differ in other ways.
            final int n = this.size();

            for (int i = 0; i < n; i++) {
                final ECU ecu = this.get(i);
                if (ecu.getPrimaryDiagAddress().getOffsetAsInt() == diagAddress) {
                    // The context carries the clashing offset and the base variant of the ECU
                    // already stored, not of the one being added.
                    throw new PSdZArgumentException(
                            PSdZErrorCodes.DUPLICATE_ECU_ENTRY_FOR_DIAG_ADDRESS__,
                            new ExecutionContext(diagAddress, ecu.getBaseVariant()),
                            diagAddress);
                }
            }
        }

        /**
         * Bulk additions fail as a whole when the total would exceed MAX_ECUS, before any
         * per-element check runs; the error code differs from the single-add path.
         */
        @Override
        protected void checkElements(Collection<? extends ECU> pCollection) {
            // 250 stored plus 6 added gives 256, which is rejected, while 250 plus 5 passes this
            // test.
            if ((this.size() + pCollection.size()) > MAX_ECUS) {
                throw new PSdZArgumentException(PSdZErrorCodes.TO_MANY_DIAG_ADDRESSES);
            }

            // The element checks still run afterwards, so duplicates inside the collection itself
            // or invalid entries can still be rejected.
            super.checkElements(pCollection);
        }

    }

    /**
     * Checks the given object parameter and returns true if it is a valid
     * {@link ECU} object and contains valid values, otherwise false.
     * 
     * @param pElement
     *            the element to check
     * @return true if the object represents a valid {@link ECU} object and
     *         contains valid values, otherwise false.
     */
    private static boolean isValidECU(@Nullable Object pElement) {
        // A null argument fails this instanceof test, so null ECUs are rejected as invalid rather
        // than with a null-pointer error.
        if (!(pElement instanceof ECU)) {
            return false;
        }
        return ((ECU) pElement).isValid();
    }

    /** The available busses, as provided by the connection factory. */
    protected BusName[] mAvailableBusses;

    /**
     * Creates an empty standard SVT instance of default version
     * {@value #DEFAULT_VERSION}.
     */
    public StandardSVT() {
        this(null, null);
    }

    /**
     * Similar to {@link #StandardSVT(ECU[], TargetSelector)}, but initializes
     * an empty target selector field.
     * 
     * @param pECUs
     *            the ECU list, may be null (to indicate an empty list here).
     */
    public StandardSVT(@Nullable ECU[] pECUs) {
        this(pECUs, null);
    }

    /**
     * Similar to {@link #StandardSVT(ECU[], TargetSelector)}, but initializes
     * an empty ECU list.
     * 
     * @param pTargetSelector
     *            the target selector, may be null.
     */
    @SuppressWarnings("resource")
    public StandardSVT(@Nullable TargetSelector pTargetSelector) {
        this(null, pTargetSelector);
    }

    /**
     * Creates an instance of a standard SVT. The version is initialized with
     * {@value #DEFAULT_VERSION} as default value. The HO signature is
     * initialized with spaces. To fill the HO, please use
     * {@link #setHOSignature(byte[])}.
     * 
     * @param pECUs
     *            the ECU list, may be null (to indicate an empty list here).
     * @param pTargetSelector
     *            the target selector, may be null.
     */
    @SuppressWarnings("resource")
    public StandardSVT(@Nullable ECU[] pECUs, @Nullable TargetSelector pTargetSelector) {
        // initialize the hosignature with empty space.
        Arrays.fill(this.mHOSignature, (byte) ' ');
        // The date defaults to construction time, but it is only printed once mHOSet becomes true
        // through setHOSignature.
        this.mHOSignatureDate = new Date();
        this.mVersion = DEFAULT_VERSION;

        if (pECUs != null) {
            // Each array element passes through ECUList's checks, so an invalid, duplicate or
            // oversized array makes the constructor throw.
            this.mECUs.addAll(Arrays.asList(pECUs));
        }
        this.mTargetSelector = pTargetSelector;
        // The connection factory is looked up from the registry on every construction, so the
        // registry must already hold one, even for the no-argument constructor.
        this.mAvailableBusses = Registry.getInstance().get(ConnectionFactory.class)
                .getAvailableBusses(pTargetSelector);
    }

    /** The internal ECU list. */
    private final List<ECU> mECUs = new ECUList();

    /** The HO signature. */
    private byte[] mHOSignature = new byte[HO_SIGNATURE_SIZE];

    /** The HO signature date. */
    private Date mHOSignatureDate;

    /** Indicates whether the HO signature has been set. */
    protected boolean mHOSet;

    /** The target selector. */
    protected TargetSelector mTargetSelector;

    /** The version of the standard SVT. */
    private int mVersion;

    /**
     * Adds the given ECU to the ECU list. The given ECU must not be null and
     * contain valid values. The diag address of the ECU must not be equal to
     * the diag address of an already contained ECU.
     * 
     * @param pECU
     *            The ECU to be added; must not be null.
     */
    public void addECU(@Nonnull ECU pECU) {
        Precondition.notNull(pECU, "ECU");

        // Validity, capacity and duplicate checks happen inside ECUList.add and throw
        // PSdZArgumentException on failure.
        this.mECUs.add(pECU);
    }

    /**
     * Tests whether the {@link #getECUs() ECU list} contains any topology
     * information.
     * 
     * @return true if any topology information is set, otherwise false.
     */
    public boolean containsAnyTopologyInformation() {
        for (final ECU ecu : this.mECUs) {
            if (ecu.containsAnyTopologyInformation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the StandardSVT, ECUs and HO as string information.
     * 
     * @return the StandardSVT, ECUs and HO as string information.
     */
    public String getAsString() {
        final StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("SVT[ecus=").append(this.mECUs);
        if (this.mHOSet) {
            // The signature bytes are decoded with the platform default charset.
            strBuilder.append(",HO-Signature=").append(new String(this.mHOSignature));
            // A new formatter is created on every call because SimpleDateFormat is not
            // thread-safe.
            final DateFormat formatter = new SimpleDateFormat(HO_FORMAT);
            final String hoDate = formatter.format(this.mHOSignatureDate);
            strBuilder.append(",HO-Date=").append(hoDate);
        }
        strBuilder.append(']');
        return strBuilder.toString();
    }

    /**
     * Returns all bus information. This bus information is retrieved from the
     * {@link ConnectionFactory} during construction.
     * 
     * @return all {@link BusName bus information}, null if no information
     *         available
     */
    public BusName[] getAvailableBusses() {
        if (this.mAvailableBusses == null) {
            return null;
        }
        // A copy is returned so that callers cannot change the stored array.
        return this.mAvailableBusses.clone();
    }

    /**
     * Returns the {@link ECU} information which uses the given diag address
     * <code>da</code>. If no information can be found, null will be returned.
     * 
     * @param da
     *            The diag address to search for.
     * @return The {@link ECU} information of the diag address or null if the
     *         diagnostic address is not defined.
     */
    public ECU getEcu(int da) {
        // mECUs is final and initialized, so this branch cannot be taken.
        if (this.mECUs == null) {
            return null;
        }
        for (final ECU ecu : this.mECUs) {
            // These null checks exist only here; removeECU dereferences without checking.
            if (ecu == null) {
                continue;
            }
            final DiagAddress daObject = ecu.getPrimaryDiagAddress();
            if (daObject == null) {
                continue;
            }
            final int ecuDa = daObject.getOffsetAsInt();
            if (ecuDa == da) {
                return ecu;
            }
        }
        return null;
    }

    /**
     * Returns all of the stored ECUs.
     * 
     * @return all stored ECUs.
     */
    public List<ECU> getECUs() {
        // The live list is returned, so callers' changes still pass through ECUList's checks.
        return this.mECUs;
    }

    /**
     * Returns a copy of the HO signature.
     * 
     * @return the HO signature.
     */
    public byte[] getHOSignature() {
        if (this.mHOSignature == null) {
            return null;
        }
        return this.mHOSignature.clone();
    }

    /**
     * The HO signature date.
     * 
     * @return the HO signature date, may be null.
     */
    public Date getHOSignatureDate() {
        if (this.mHOSignatureDate == null) {
            return null;
        }
        return (Date) this.mHOSignatureDate.clone();
    }

    /**
     * Returns the {@link TargetSelector}. If not set, it may be null too.
     * 
     * @return the {@link TargetSelector} to be used.
     */
    public TargetSelector getTargetSelector() {
        return this.mTargetSelector;
    }

    /**
     * Returns the {@code StandardSVT}s version information.
     * 
     * @return the {@code StandardSVT}s version. Usually in the range between
     *         {@link #MIN_VERSION MIN} and {@link #MAX_VERSION}.
     */
    public int getVersion() {
        return this.mVersion;
    }

    /**
     * Returns true if and only if the HO signature has been set. Otherwise
     * false.
     * 
     * @return true if and only if the HO signature has been set.
     */
    public boolean isHOSet() {
        return this.mHOSet;
    }

    /**
     * Removes the {@link ECU} information which primary diag address is equal
     * to the given <code>pPrimaryDiagAddress</code> diag address. If no entry
     * was stored, nothing happens.
     * 
     * @param pPrimaryDiagAddress
     *            The primary diag address of the ECU information to be removed.
     * @return true if the entry has been removed, otherwise false.
     */
    public boolean removeECU(@Nullable DiagAddress pPrimaryDiagAddress) {
        final Iterator<ECU> iterator = this.mECUs.iterator();
        while (iterator.hasNext()) {
            final ECU ecu = iterator.next();
            // Only the first match is removed; the duplicate check keeps offsets unique, so at
            // most one entry can match.
            if (ecu.getPrimaryDiagAddress().equals(pPrimaryDiagAddress)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes any topology information from the ECUs. This of course will set
     * the <b>StandardSVT version to {@link StandardSVT#DEFAULT_VERSION}</b>.
     */
    public void removeTopologyInformation() {
        for (final ECU ecu : this.mECUs) {
            ecu.removeTopologyInformation();
        }
        // The version is reset even when no ECU held any topology information.
        setVersion(StandardSVT.DEFAULT_VERSION);
    }

    /**
     * The given list <code>pECUs</code> will be added to the standard svt.
     * All existing entries will be removed before.
     * 
     * @param pECUs
     *            the new list of ecus.
     */
    @SuppressWarnings("resource")
    public void setECUs(@Nonnull List<ECU> pECUs) {
        Precondition.notNull(pECUs, "pECUs");

        // When adding the new list fails, the old entries are already gone and the list stays
        // partly filled.
        this.mECUs.clear();
        this.mECUs.addAll(pECUs);
    }

    /**
     * Sets the given HO signature. The given HO signature <code>pHOSignature</code> must not be null and it's
     * length must meet the {@link #HO_SIGNATURE_SIZE}.
     * 
     * @param pHOSignature
     *            the HO signature. Must not be null.
     */
    @SuppressWarnings("resource")
    public void setHOSignature(@Nonnull byte[] pHOSignature) {
        Precondition.notNull(pHOSignature, "pHOSignature");

        if (pHOSignature.length != HO_SIGNATURE_SIZE) {
            throw new PSdZArgumentException(PSdZErrorCodes.HOSIGNATURE_SIZE__INVALID,
                    pHOSignature.length);
        }

        // The flag is set before the copy is stored; both happen only after the length has been
        // checked.
        this.mHOSet = true;
        this.mHOSignature = pHOSignature.clone();
    }

    /**
     * Sets the given HO signature date. The given date <code>pHOSignatureDate</code> must not be null.
     * 
     * @param pHOSignatureDate
     *            the HO signature date. Must not be null.
     */
    @SuppressWarnings("resource")
    public void setHOSignatureDate(@Nonnull Date pHOSignatureDate) {
        Precondition.notNull(pHOSignatureDate, "pHOSignatureDate");

        this.mHOSignatureDate = (Date) pHOSignatureDate.clone();
    }

    /**
     * Sets the version information for the {@code StandardSVT}.
     * 
     * @param pVersion
     *            the version of the {@code StandardSVT}. The version must be in
     *            the range of {@link #MIN_VERSION} and {@link #MAX_VERSION}.
     */
    public void setVersion(int pVersion) {
        // The bounds are inclusive, so 0 and 255 are both accepted.
        if (pVersion < MIN_VERSION || pVersion > MAX_VERSION) {
            throw new PSdZArgumentException(PSdZErrorCodes.VERSION__IS_OUT_OF_RANGE, pVersion);
        }

        this.mVersion = pVersion;
    }

    /**
     * Returns the string representation of these ECUs and the HO Signature.
     * 
     * @return the string representation of these ECUs and the HO Signature.
     */
    @Override
    public String toString() {
        return getAsString();
    }
}
