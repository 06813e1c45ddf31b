package com.torvatec.psdz.api.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Version of the installed KIS rule engine (Auswertelogik, AL) with the versions of its installed
 * knowledge bases.
 */
@Immutable
public final class KISVersion {

    private final int mALHauptversion;
    private final int mALUnterversion;
    private final int mALPatchversion;
    private final Date mALDatum;
    private final List<KISWBVersion> mWBVersions;

    /**
     * Creates a version without knowledge bases.
     * 
     * @param pALHauptversion
     *            the main version of the rule engine.
     * @param pALUnterversion
     *            the sub version of the rule engine.
     * @param pALPatchversion
     *            the patch version of the rule engine.
     * @param pALDatum
     *            the date of the rule engine.
     */
    public KISVersion(int pALHauptversion, int pALUnterversion, int pALPatchversion, @Nullable Date pALDatum) {
        // A null knowledge base list gives an empty list, never null.
        this(pALHauptversion, pALUnterversion, pALPatchversion, pALDatum, null);
    }

    /**
     * Like {@link #KISVersion(int, int, int, Date)}, with the versions of the installed knowledge
     * bases; the list is copied, null counts as empty.
     */
    public KISVersion(int pALHauptversion, int pALUnterversion, int pALPatchversion, @Nullable Date pALDatum,
            @Nullable List<KISWBVersion> pWBVersions) {
        this.mALHauptversion = pALHauptversion;
        this.mALUnterversion = pALUnterversion;
        this.mALPatchversion = pALPatchversion;
        // Date is mutable; copying it keeps later changes by the caller out of this immutable
        // object.
        this.mALDatum = pALDatum == null ? null : (Date) pALDatum.clone();
        // The list is copied and wrapped, so neither the caller's list nor callers of
        // getWBVersions can change it.
        this.mWBVersions = pWBVersions == null ? Collections.<KISWBVersion> emptyList()
                : Collections.unmodifiableList(new ArrayList<KISWBVersion>(pWBVersions));
    }

    public int getALHauptversion() {
        return this.mALHauptversion;
    }

    public int getALUnterversion() {
        return this.mALUnterversion;
    }

    public int getALPatchversion() {
        return this.mALPatchversion;
    }

    /**
     * @return the versions of the installed knowledge bases, unmodifiable, empty if none.
     */
    @Nonnull
    public List<KISWBVersion> getWBVersions() {
        return this.mWBVersions;
    }

    /**
     * Gives the rule engine version and date, e.g. "4.11.1 (2020-01-31)", followed by the knowledge
     * bases when there are any.
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(this.mALHauptversion).append('.').append(this.mALUnterversion).append('.')
                .append(this.mALPatchversion);
        if (this.mALDatum != null) {
            // A new SimpleDateFormat is made per call, because one instance must not be shared
            // across threads. It formats in the default time zone, so the day shown depends on
            // that zone.
            buf.append(" (").append(new SimpleDateFormat("yyyy-MM-dd").format(this.mALDatum)).append(')');
        }
        if (!this.mWBVersions.isEmpty()) {
            // The list prints each knowledge base through KISWBVersion.toString, inside brackets.
            buf.append(' ').append(this.mWBVersions);
        }
        return buf.toString();
    }
}
