/*
 * Gathers the transaction data for one ECU and serializes it as one byte from the ECU's diagnostic
 * address offset, one byte for the entry count, then each entry's own bytes in the order they were
 * added. Before serializing, every coding entry is dropped when any L4 entry is present. The
 * removal changes the stored list, so later calls and toString see the shorter list.
 */
package com.torvatec.psdz.talexecutor;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.pdx.access.swemetadata.CodingTransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.L4TransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionData;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class EcuSweMetaData {

    private final ECUIdentifier mEcuIdentifier;
    /**
     * Insertion order here is the order in which entries are written out.
     */
    private final List<TransactionData> mTransactionDataList = new LinkedList<>();

    public EcuSweMetaData(ECUIdentifier pEcuIdentifier, TransactionData ... pTransactionDatas) {
        Precondition.notNull(pEcuIdentifier, "pEcuIdentifier");
        this.mEcuIdentifier = pEcuIdentifier;
        // A null varargs array leaves the list empty.
        if (pTransactionDatas != null) {
            this.mTransactionDataList.addAll(Arrays.asList(pTransactionDatas));
        }
    }

    /**
     * @return the ECUIdentifier
     */
    ECUIdentifier getEcuIdentifier() {
        return this.mEcuIdentifier;
    }

    public void addTransactionData(TransactionData pTransactionData) {
        Precondition.notNull(pTransactionData, "pTransactionData");
        this.mTransactionDataList.add(pTransactionData);
    }

    public byte[] getAsBytes() {
        {
            final Optional<TransactionData> L4TransactionData = Iterables.tryFind(this.mTransactionDataList, Predicates.instanceOf(L4TransactionData.class));
            // if we have a L4TransactionData, remove all CodingTransactionData
            if(L4TransactionData.isPresent()) {
                // Edits the field itself, not a copy.
                Iterables.removeIf(this.mTransactionDataList, Predicates.instanceOf(CodingTransactionData.class));
            }
        }
        try {
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // write(int) keeps only the low eight bits, so an offset or count above 255 wraps
            // around; 300 entries would be written as 44.
            byteStream.write(this.mEcuIdentifier.getDiagAddress().getOffsetAsInt());
            // The count is taken after the coding entries are removed, so it matches the entries
            // written below.
            byteStream.write(this.mTransactionDataList.size());
            for (final TransactionData technicalUnit : this.mTransactionDataList) {
                byteStream.write(technicalUnit.getAsBytes());
            }
            return byteStream.toByteArray();
        } catch (final IOException e) {
            // should never occur as it is a ByteArrayOutputStream
            throw new IllegalStateException("ByteArrayOutputStream shouldn't throw IOException",
                    e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("EcuSweMetaData [ecuIdentifier=").append(mEcuIdentifier)
                .append(", technicalUnitActionList=").append(mTransactionDataList).append("]")
                .toString();
    }
}
