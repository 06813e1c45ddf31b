/*
 * Names five kinds of data root folder as a package-private enum.
 */
package com.torvatec.psdz.system.pdximport.pdximporter;

enum RootType {
    CODINGROOT, FLASHROOT, KISROOT, ODXROOT, PSDZROOT
}
