/*
 * Final pair of ECU identifiers, one named the prerequisite and one the dependent, stored exactly
 * as given with no null checks and returned unchanged by the getters.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

public class ECUPrerequisite {

    private final ECUIdentifier mPrerequisite;
    private final ECUIdentifier mDependent;

    public ECUPrerequisite(ECUIdentifier pPrerequisite, ECUIdentifier pDependant) {
        mPrerequisite = pPrerequisite;
        mDependent = pDependant;
    }

    public ECUIdentifier getPrerequisite() {
        return mPrerequisite;
    }

    public ECUIdentifier getDependent() {
        return mDependent;
    }

    @Override
    public String toString() {
        return "ECUPrerequisite{" + "Prerequisite=" + mPrerequisite + ", Dependant=" + mDependent + '}';
    }

}
