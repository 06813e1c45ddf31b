/*
 * Lists MSM versions with their byte codes; FsCSM.getBytes4TSL writes its extended layout only for
 * ELEVEN.
 */
package com.torvatec.psdz.security.api.data;

public enum MSMVersion {
    UNKNOWN {
        @Override
        public byte getVersionAsByte() {
            return 0x00;
        }

    },
    ELEVEN {
        @Override
        public byte getVersionAsByte() {
            return 0x0B;
        }

    };

    public abstract byte getVersionAsByte();

}
