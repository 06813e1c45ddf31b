/*
 * Lists the integrity check functions an FsCSM can carry; each gives the value that
 * FsCSM.getBytes4TSL ORs into the low two bits of its configuration byte.
 */
package com.torvatec.psdz.security.api.data;

public enum IntegrityCheckFunction {

    None {
        @Override
        public byte getCheckFunctionAsByte() {
            return 0x00;
        }
    },
    F70 {
        @Override
        public byte getCheckFunctionAsByte() {
            return 0x01;
        }
    },
    F71 {
        @Override
        public byte getCheckFunctionAsByte() {
            return 0x02;
        }
    };

    public abstract byte getCheckFunctionAsByte();

}
