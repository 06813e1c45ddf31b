/*
 * Defines integer codes for MCD object kinds as public static final ints, one per object,
 * collection and exception kind, rather than as an enum. The codes are hexadecimal and fall into a
 * 0x4xx block, a 0xCxx block and a small 0xDxx block. They leave gaps and are declared out of
 * numeric order. Any code that maps a value back to a name must look it up explicitly, not compute
 * it from position or from a neighbouring code.
 */
package asam.d;

/**
 * The class is abstract and declares no constructor or method, so it only groups constants. Each
 * field is a compile-time constant, so Java copies its value into every class that reads it.
 * Changing a number here only takes effect in those classes once they are recompiled.
 */
public abstract class MCDObjectType {
    /**
     * 0x403 (1027 decimal) is the lowest code in the class and 0xDCD (3533) the highest. An array
     * indexed directly by code would therefore need 3534 slots, most of them unused, so a map
     * keyed by code fits better.
     */
    public static final int eMCDCOLLECTION = 0x403;
    public static final int eMCDCOMMUNICATIONEXCEPTION = 0x404;
    public static final int eMCDDATABASEEXCEPTION = 0x405;
    /**
     * Singular and plural kinds usually sit on neighbouring codes, as with eMCDDBLOCATION 0x406
     * and eMCDDBLOCATIONS 0x407, but not always. Check the request parameter, diag service and job
     * entries below before relying on that pattern.
     */
    public static final int eMCDDBLOCATION = 0x406;
    public static final int eMCDDBLOCATIONS = 0x407;
    public static final int eMCDDBLOGICALLINK = 0x408;
    public static final int eMCDDBLOGICALLINKS = 0x409;
    public static final int eMCDDBPHYSICALVEHICLELINKORINTERFACE = 0x40A;
    public static final int eMCDDBPHYSICALVEHICLELINKORINTERFACES = 0x40B;
    public static final int eMCDDBPROJECT = 0x40C;
    public static final int eMCDDBPROJECTDESCRIPTION = 0x40D;
    public static final int eMCDDBPROJECTDESCRIPTIONS = 0x40E;
    /**
     * No constant uses 0x40F: the codes jump from 0x40E to 0x410, and further holes follow at
     * 0x415–0x416, 0x419–0x41A and 0x426. A range check between the lowest and highest code
     * therefore does not prove a value is defined.
     */
    public static final int eMCDDBVEHICLEINFORMATION = 0x410;
    public static final int eMCDDBVEHICLEINFORMATIONS = 0x411;
    public static final int eMCDERROR = 0x412;
    public static final int eMCDEXCEPTION = 0x413;
    public static final int eMCDLOGICALLINK = 0x414;
    public static final int eMCDNAMEDCOLLECTION = 0x417;
    public static final int eMCDNAMEDOBJECT = 0x418;
    public static final int eMCDPARAMETERIZATIONEXCEPTION = 0x41B;
    public static final int eMCDPROGRAMVIOLATIONEXCEPTION = 0x41C;
    public static final int eMCDPROJECT = 0x41D;
    public static final int eMCDRESPONSE = 0x41E;
    public static final int eMCDRESPONSEPARAMETER = 0x41F;
    public static final int eMCDRESPONSEPARAMETERS = 0x420;
    public static final int eMCDRESPONSES = 0x421;
    public static final int eMCDRESULT = 0x422;
    public static final int eMCDRESULTS = 0x423;
    public static final int eMCDSHAREEXCEPTION = 0x424;
    public static final int eMCDSYSTEM = 0x425;
    public static final int eMCDSYSTEMEXCEPTION = 0x427;
    public static final int eMCDVALUE = 0x428;
    public static final int eMCDVALUES = 0x429;
    public static final int eMCDVERSION = 0x42A;
    /**
     * 0x42B, skipped between eMCDVERSION and eMCDOBJECT, is not free: it belongs to
     * eMCDDBPROJECTCONFIGURATION, declared much further down among the 0xCxx codes. Search the
     * whole class before picking a new value.
     */
    public static final int eMCDOBJECT = 0x42C;
    public static final int eMCDDBOBJECT = 0x42D;
    public static final int eMCDPARAMETER = 0x42E;
    public static final int eMCDCOLLECTEDOBJECT = 0x442;
    public static final int eMCDCOLLECTEDOBJECTS = 0x443;
    public static final int eMCDCOLLECTOR = 0x444;
    public static final int eMCDCOLLECTORDESCRIPTION = 0x445;
    public static final int eMCDCOLLECTORS = 0x447;
    public static final int eMCDSCALARCOLLECTORDESCRIPTION = 0x44D;
    public static final int eMCDSTORAGE = 0x44E;
    public static final int eMCDSTORAGEAUSY = 0x44F;
    public static final int eMCDSTORAGEFILE = 0x450;
    public static final int eMCDCURVECOLLECTORDESCRIPTION = 0x451;
    public static final int eMCDMAPCOLLECTORDESCRIPTION = 0x452;
    /**
     * eMCDBUFFER 0x440 and the two measurement codes 0x44A–0x44B come after 0x452 in declaration
     * order, so the source order is not sorted by value. A table built from it must be sorted by
     * code before any binary search.
     */
    public static final int eMCDBUFFER = 0x440;
    public static final int eMCDDBMEASUREMENT = 0x44A;
    public static final int eMCDDBMEASUREMENTS = 0x44B;
    /**
     * The characteristic codes span 0x460 to 0x475 but are interleaved. eMCDCURVECHARACTERISTIC
     * 0x463 sits among the database entries, eMCDDBMAPCHARACTERISTIC 0x46A is declared after
     * 0x46D, and 0x461, 0x465 and 0x469 have no constant.
     */
    public static final int eMCDCHARACTERISTIC = 0x460;
    public static final int eMCDCHARACTERISTICS = 0x462;
    public static final int eMCDDBAXISDESCRIPTION = 0x464;
    public static final int eMCDDBAXISPOINTS = 0x466;
    public static final int eMCDDBAXISPTS = 0x467;
    public static final int eMCDDBCHARACTERISTIC = 0x468;
    public static final int eMCDDBCHARACTERISTICS = 0x46B;
    public static final int eMCDDBCURVECHARACTERISTIC = 0x46D;
    public static final int eMCDDBMAPCHARACTERISTIC = 0x46A;
    public static final int eMCDDBSCALARCHARACTERISTIC = 0x46C;
    public static final int eMCDCURVECHARACTERISTIC = 0x463;
    public static final int eMCDMAPCHARACTERISTIC = 0x46E;
    public static final int eMCDMATRIXCHARACTERISTIC = 0x46F;
    public static final int eMCDSCALARCHARACTERISTIC = 0x470;
    public static final int eMCDVALUEARRAY = 0x472;
    public static final int eMCDVALUEMATRIX = 0x473;
    public static final int eMCDVALUECURVE = 0x474;
    public static final int eMCDVALUEMAP = 0x475;
    public static final int eMCDVECTORCHARACTERISTIC = 0x471;
    public static final int eMCDDBPARAMETERS = 0x480;
    public static final int eMCDDBECUVARIANT = 0x486;
    public static final int eMCDDBECUVARIANTS = 0x487;
    public static final int eMCDDBDIAGCOMPRIMITIVES = 0x482;
    public static final int eMCDDBECUBASEVARIANT = 0x484;
    public static final int eMCDDBECUBASEVARIANTS = 0x485;
    public static final int eMCDDBFUNCTIONALCLASS = 0x488;
    public static final int eMCDDBFUNCTIONALCLASSES = 0x489;
    public static final int eMCDDBFUNCTIONALGROUP = 0x48A;
    public static final int eMCDDBFUNCTIONALGROUPS = 0x48B;
    public static final int eMCDDBHEXSERVICE = 0x48F;
    /**
     * eMCDJOBAPI 0x4A7 is declared between 0x48F and 0x490, although its value belongs with the
     * 0x4A6–0x4AE entries further down.
     */
    public static final int eMCDJOBAPI = 0x4A7;
    public static final int eMCDDBMULTIPLEECUJOB = 0x490;
    public static final int eMCDDBPROTOCOLPARAMETER = 0x492;
    public static final int eMCDDBPROTOCOLPARAMETERSET = 0x493;
    public static final int eMCDPROTOCOLPARAMETERSET = 0x4A9;
    public static final int eMCDREQUESTPARAMETER = 0x4AA;
    public static final int eMCDDBREQUESTPARAMETER = 0x494;
    /**
     * The plural code does not follow the singular here. eMCDDBREQUESTPARAMETER is 0x494, and
     * 0x494 + 1 = 0x495 is eMCDDBRESPONSE, while eMCDDBREQUESTPARAMETERS lives in the 0xCxx block
     * at 0xC8E.
     */
    public static final int eMCDDBREQUESTPARAMETERS = 0xC8E;
    public static final int eMCDREQUESTPARAMETERS = 0x4AB;
    public static final int eMCDDBRESPONSE = 0x495;
    public static final int eMCDDBRESPONSEPARAMETER = 0x496;
    public static final int eMCDDBRESPONSEPARAMETERS = 0x497;
    public static final int eMCDDBRESPONSES = 0x498;
    public static final int eMCDDBSERVICE = 0x499;
    public static final int eMCDDBSERVICES = 0x49A;
    public static final int eMCDDBSINGLEECUJOB = 0x49B;
    public static final int eMCDDBSTARTCOMMUNICATION = 0x49C;
    public static final int eMCDDBSTOPCOMMUNICATION = 0x49D;
    public static final int eMCDDBVARIANTIDENTIFICATION = 0x49E;
    public static final int eMCDDBVARIANTIDENTIFICATIONANDSELECTION = 0x49F;
    public static final int eMCDFLASHJOB = 0x4AD;
    public static final int eMCDHEXSERVICE = 0x4A6;
    public static final int eMCDMULTIPLEECUJOB = 0x4A8;
    public static final int eMCDRESULTSTATE = 0x4AC;
    public static final int eMCDSERVICE = 0x4AE;
    public static final int eMCDSINGLEECUJOB = 0x4B0;
    public static final int eMCDSTARTCOMMUNICATION = 0x4B1;
    public static final int eMCDSTOPCOMMUNICATION = 0x4B2;
    public static final int eMCDTEXTTABLEELEMENT = 0x4B3;
    public static final int eMCDTEXTTABLEELEMENTS = 0x4B4;
    public static final int eMCDVARIANTIDENTIFICATION = 0x4B5;
    public static final int eMCDVARIANTIDENTIFICATIONANDSELECTION = 0x4B6;
    public static final int eMCDDBFLASHDATA = 0x4B9;
    public static final int eMCDDBFLASHCHECKSUM = 0x4B7;
    public static final int eMCDDBFLASHCHECKSUMS = 0x4B8;
    public static final int eMCDDBFLASHDATABLOCK = 0x4BA;
    public static final int eMCDDBFLASHDATABLOCKS = 0x4BB;
    public static final int eMCDDBFLASHFILTER = 0x4BC;
    public static final int eMCDDBFLASHFILTERS = 0x4BD;
    public static final int eMCDDBFLASHIDENT = 0x4BE;
    public static final int eMCDDBFLASHIDENTS = 0x4BF;
    public static final int eMCDDBFLASHJOB = 0x4C0;
    public static final int eMCDDBFLASHSECURITIES = 0x4C1;
    public static final int eMCDDBFLASHSECURITY = 0x4C2;
    public static final int eMCDDBFLASHSEGMENT = 0x4C3;
    public static final int eMCDDBFLASHSEGMENTS = 0x4C4;
    public static final int eMCDDBFLASHSESSION = 0x4C5;
    public static final int eMCDDBFLASHSESSIONCLASS = 0x4C6;
    public static final int eMCDDBFLASHSESSIONCLASSES = 0x4C7;
    public static final int eMCDDBFLASHSESSIONS = 0x4C8;
    /**
     * The vehicle connector codes 0x4A0–0x4A2 are declared after the flash entries. Their plural
     * eMCDDBVEHICLECONNECTORS, 0x4C9, is declared after the access key codes rather than next to
     * the pin codes.
     */
    public static final int eMCDDBVEHICLECONNECTOR = 0x4A0;
    public static final int eMCDDBVEHICLECONNECTORPIN = 0x4A1;
    public static final int eMCDDBVEHICLECONNECTORPINS = 0x4A2;
    public static final int eMCDACCESSKEY = 0x4CA;
    public static final int eMCDACCESSKEYS = 0x4CB;
    public static final int eMCDDBVEHICLECONNECTORS = 0x4C9;
    public static final int eMCDERRORS = 0x4CE;
    public static final int eMCDDBDIAGTROUBLECODE = 0x4CC;
    public static final int eMCDDBDIAGTROUBLECODES = 0x4CD;
    public static final int eMCDDBBINARIES = 0x4D0;
    public static final int eMCDDBBINARY = 0x4D1;
    public static final int eMCDDBCOMPUMETHOD = 0x4D2;
    public static final int eMCDDBCOMPUMETHODS = 0x4D3;
    public static final int eMCDDBCOMPUTAB = 0x4D4;
    /**
     * eMCDDBCOMPUTABBASE 0x4EF is declared between 0x4D4 and 0x4D5, yet it is the highest code in
     * the 0x4xx block.
     */
    public static final int eMCDDBCOMPUTABBASE = 0x4EF;
    public static final int eMCDDBCOMPUTABS = 0x4D5;
    public static final int eMCDDBCOMPUVTAB = 0x4D6;
    public static final int eMCDDBCOMPUVTABRANGE = 0x4D7;
    public static final int eMCDDBCOMPUVTABRANGES = 0x4D8;
    public static final int eMCDDBCOMPUVTABS = 0x4D9;
    public static final int eMCDDBFUNCTION = 0x4DA;
    public static final int eMCDDBFUNCTIONS = 0x4DB;
    public static final int eMCDDBGROUP = 0x4DC;
    public static final int eMCDDBGROUPS = 0x4DD;
    public static final int eMCDDBMODPAR = 0x4DE;
    public static final int eMCDRATEINFO = 0x4DF;
    public static final int eMCDRATEINFOS = 0x4E0;
    public static final int eMCDDBTAB = 0x4E1;
    public static final int eMCDDBTABS = 0x4E2;
    /**
     * eMCDDBDIAGVARIABLE takes 0xC86 from the upper block while its neighbours are 0x4E2 and
     * 0x4E3; its plural 0xC87 is declared later.
     */
    public static final int eMCDDBDIAGVARIABLE = 0xC86;
    public static final int eMCDDBUNIT = 0x4E3;
    public static final int eMCDDBUNITS = 0x4E4;
    public static final int eMCDDBVTAB = 0x4E5;
    public static final int eMCDDBVTABRANGE = 0x4E6;
    public static final int eMCDDBVTABRANGES = 0x4E7;
    public static final int eMCDDBVTABS = 0x4E8;
    public static final int eMCDLOGICALLINKS = 0x4EA;
    public static final int eMCDTIMEDELAY = 0x4EC;
    /**
     * From here most codes are in the 0xC80–0xCD0 block. The diag service pair is not adjacent:
     * eMCDDBDIAGSERVICE is 0xC83, eMCDDBDIAGSERVICES is 0xC94, and 0xC84 is eMCDCONTROLPRIMITIVE.
     */
    public static final int eMCDDIAGSERVICE = 0xC81;
    public static final int eMCDDIAGCOMPRIMITIVES = 0xC96;
    public static final int eMCDDBDIAGSERVICE = 0xC83;
    public static final int eMCDDBDIAGSERVICES = 0xC94;
    public static final int eMCDDBDIAGVARIABLES = 0xC87;
    public static final int eMCDCONTROLPRIMITIVE = 0xC84;
    public static final int eMCDDBCONTROLPRIMITIVE = 0xC85;
    public static final int eMCDDBDATAPRIMITIVE = 0xC82;
    public static final int eMCDDBDATAPRIMITIVES = 0xCA2;
    public static final int eMCDDBCONTROLPRIMITIVES = 0xC95;
    public static final int eMCDDBECUMEM = 0xC8B;
    public static final int eMCDDBECUMEMS = 0xC8C;
    public static final int eMCDDBACCESSLEVEL = 0xC8D;
    public static final int eMCDDBDYNIDDEFINECOMPRIMITIVE = 0xC8F;
    public static final int eMCDDBDYNIDREADCOMPRIMITIVE = 0xC90;
    public static final int eMCDDBPROJECTCONFIGURATION = 0x42B;
    public static final int eMCDDBREQUEST = 0xC89;
    public static final int eMCDREQUEST = 0xC8A;
    public static final int eMCDDIAGCOMPRIMITIVE = 0xCAC;
    public static final int eMCDDBDIAGCOMPRIMITIVE = 0xCAD;
    /**
     * eMCDGLOBAL 0xCD0 is the highest 0xCxx code, and no constant uses any value between 0xCAE and
     * 0xCD0.
     */
    public static final int eMCDGLOBAL = 0xCD0;
    public static final int eMCDDYNIDDEFINECOMPRIMITIVE = 0xC91;
    public static final int eMCDDYNIDREADCOMPRIMITIVE = 0xC92;
    public static final int eMCDDYNIDCLEARCOMPRIMITIVE = 0xCA6;
    public static final int eMCDINTERVAL = 0xC97;

    public static final int eMCDDBDYNIDCLEARCOMPRIMITIVE = 0xCA5;
    public static final int eMCDDBPARAMETER = 0xCAE;
    /**
     * The table codes move to a third block, 0xD85–0xD88, and the row connector pair to
     * 0xDCC–0xDCD, the largest value in the class.
     */
    public static final int eMCDDBTABLE = 0xD87;
    public static final int eMCDDBTABLEPARAMETER = 0xD85;
    public static final int eMCDDBTABLEPARAMETERS = 0xD86;
    public static final int eMCDDBTABLES = 0xD88;
    public static final int eMCDDBTABLEROWCONNECTOR = 0xDCC;
    public static final int eMCDDBTABLEROWCONNECTORS = 0xDCD;

    public static final int eMCDDBECU = 0xCA3;
    public static final int eMCDDBIDENTDESCRIPTION = 0xC98;
    /**
     * Here the collection code is below the single one: eMCDDBJOBS 0xC9D < eMCDDBJOB 0xC9E.
     * Likewise eMCDDBSPECIALDATAGROUPS 0xCA7 < eMCDDBSPECIALDATAGROUP 0xCA8 and eMCDDBUNITGROUPS
     * 0xC9F < eMCDDBUNITGROUP 0xCA0, while physical memory goes the usual way, 0xC99 then 0xC9A.
     */
    public static final int eMCDDBJOB = 0xC9E;
    public static final int eMCDDBJOBS = 0xC9D;
    public static final int eMCDDBSPECIALDATAGROUP = 0xCA8;
    public static final int eMCDDBSPECIALDATAGROUPS = 0xCA7;
    public static final int eMCDDBSPECIALDATAGROUPCAPTION = 0xCAB;
    public static final int eMCDDBSPECIALDATAELEMENT = 0xCAA;

    public static final int eMCDDBSPECIALDATA = 0xCA9;
    public static final int eMCDDBPHYSICALMEMORIES = 0xC9A;
    public static final int eMCDDBPHYSICALMEMORY = 0xC99;
    public static final int eMCDDBPHYSICALSEGMENT = 0xC9B;
    public static final int eMCDDBPHYSICALSEGMENTS = 0xC9C;
    public static final int eMCDDBUNITGROUP = 0xCA0;
    public static final int eMCDDBUNITGROUPS = 0xC9F;
    public static final int eMCDJOB = 0xCA1;
    /**
     * eMCDDATAPRIMITIVE 0xC80 is the lowest code of the 0xCxx block, though it is declared near
     * the end.
     */
    public static final int eMCDDATAPRIMITIVE = 0xC80;
    /**
     * eA_ASCIISTRINGS breaks the eMCD naming prefix, but its value 0xCA4 sits inside the same
     * 0xCxx block as the others.
     */
    public static final int eA_ASCIISTRINGS = 0xCA4;
}
