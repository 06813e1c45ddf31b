/*
 * Maps each failure condition to a numeric id and a message template whose %n slots hold runtime
 * values. Most constants pass their text explicitly. The few that pass only an id get text that
 * their constructor builds from the constant's own name through the static createMessage, which
 * therefore runs while the constants are still being created. getId and getMessage return the two
 * stored values, valueOf(int) turns an id back into a constant by scanning every constant, and
 * getNumArgs counts the slots by reading the name rather than the stored text.
 */
package com.torvatec.psdz.common.base.codes;

/**
 * Enumerates all used ErrorCodes of PSdZ.
 * Name: an underscore in the name of an enum element denotes a 'space' in the message.
 * So for example NO_HTTP_CONNECTION would be interpreted as message `no http connection`.
 * A double underscore is interpreted as a placeholder and shall be replaced by the data which shall
 * be included in the errormessage. The number of double underscores in the Name of the enum element
 * is also the number of the placeholders (<placeholder> = %<ordinal>).
 * So for example the name `EXPECTED__BUT_WAS__` would be interpreted as message
 * `expected %0 but was %1`.
 */
public enum PSdZErrorCodes implements PSdZErrorCode {

    /**
     * Carries a null message, so getMessage returns null for it. valueOf(int) returns it for any
     * id that no other constant holds, and also for -1 itself, because it is the first constant
     * the scan meets. Its name contains no double underscore, so getNumArgs returns 0.
     */
    UNKNOWN_PSDZ_CODE(-1, null), //
    /**
     * Ids are not contiguous: this constant has 6 and the next has 7, but 11 is absent between 10
     * and 12. valueOf(int) compares exact values only, so asking for 11 walks the whole list and
     * falls back to UNKNOWN_PSDZ_CODE.
     */
    NCD_OBJECT_IS_INVALID(6, "NCD object is invalid"), //
    INVALID_CHECKSUM_IN_MOTOROLA_S_FORMAT(7, "Invalid checksum in Motorola S format."), //
    /**
     * The two-argument constructor stores the given text unchanged, so mixed case, punctuation and
     * the trailing period used by entries like this one never pass through createMessage. The name
     * only has to stay a legal identifier and keep its double underscores in line with the slots
     * of the text.
     */
    INVALID_CHARACTER_PAIR_COUNT_IN_MOTOROLA_S_FORMAT(8,
            "Invalid character pair count in Motorola S format"), //
    INVALID_LINE_COUNT_IN_S5_RECORD_IN_MOTOROLA_FORMAT(9,
            "Invalid line count in S5 record in Motorola format"), //
    /**
     * No double underscore appears in this name, so getNumArgs returns 0 and the message has no
     * slot to fill. The same holds for every constant whose name uses single underscores only.
     */
    INVALID_MOTOROLA_S_RECORD_TYPE(10, "Invalid Motorola S record type."), //
    ATTEMPT_TO_WRITE_TO_INVALID_ADDRESS_IN_NCDENTRY(12,
            "Attempt to write to invalid address in NCDEntry"), //
    ATTEMPT_TO_READ_FROM_INVALID_ADDRESS_IN_NCDENTRY(13,
            "Attempt to read from invalid address in NCDEntry"), //
    UNKNOWN_MEMORY_LAYOUT(14, "Unknown memory layout"), //
    EMPTY_START_NODE_IN_STORAGE_INFO(15, "Empty START node in StorageInfo"), //
    EMPTY_END_NODE_IN_STORAGE_INFO(16, "Empty END node in StorageInfo"), //
    EMPTY_SIZE_NODE_IN_STORAGE_INFO(17, "Empty SIZE node in StorageInfo"), //
    EMPTY_MASK_NODE_IN_STORAGE_INFO(18, "Empty MASK node in StorageInfo"), //
    /**
     * A trailing double underscore marks one slot, so getNumArgs returns 1 and the text ends in
     * %0. Through createMessage the same name would give 'INVALID_OFFSET_IN_MEMORY_AREA' plus ' %0
     * ', then lowercase and trimmed: 'invalid offset in memory area %0', without the colon the
     * explicit text adds.
     */
    INVALID_OFFSET_IN_MEMORY_AREA__(21, "Invalid offset in memory area: %0"), //
    /**
     * A leading double underscore counts as well: getNumArgs finds it at offset 0 and returns 1,
     * and the text opens with %0. The single underscores that follow the pair are only word
     * separators.
     */
    __IS_NOT_A_VALUE_THAT_CAN_BE_INTERPRETED_AS_MASK(26,
            "%0 is not a value that can be interpreted as mask."), //
    INVALID_BIT_MASK__(27, "Invalid bit mask: %0"), //
    /**
     * Texts are stored with whatever case they are given. The lowercase form here matches what
     * createMessage would produce, but it comes from the literal, not from the name.
     */
    NO_DIAGNOSTIC_OFFSET_WAS_SET(31, "no diagnostic offset was set"), //
    OFFSET__IS_OUT_OF_RANGE(33, "offset %0 is out of range"), //
    TOO_MANY_DIAG_ADDRESSES(42, "too many DiagAddresses"), //
    __IS_NOT_A_VALID_DIAG_ADDRESS(43, "%0 is not a valid DiagAddress"), //
    TOO_MANY_BUS_TYPES(44, "too many BusTypes"), //
    __IS_NOT_A_VALID_BUS_NAME(45, "%0 is not a valid BusName"), //
    /**
     * The camelCase words in these three texts (blocksize, startAddress, noOfSegments) cannot be
     * rebuilt from the upper-case names, because createMessage lowercases everything. That is one
     * reason texts like these are passed explicitly.
     */
    BLOCKSIZE_MUST_BE_POSITIVE(49, "blocksize must be positive"), //
    START_ADDRESS_MUST_NOT_BE_NEGATIVE(50, "startAddress must not be negative"), //
    NO_OF_SEGMENTS_MUST_BE_POSITIVE(51, "noOfSegments must be positive"), //
    NO_VALID_FA(54, "no valid FA"), //
    /**
     * One pair, so getNumArgs returns 1. In the text, the supplied value sits between the fixed
     * word before it and 'is invalid' after it.
     */
    BAUREIHENVERBUND__IS_INVALID(61, "Baureihenverbund %0 is invalid"), //
    INVALID_KIND__(63, "invalid kind %0"), //
    CATEGORY_ID__OUT_OF_RANGE(65, "categoryId %0 out of range"), //
    CRITERIA_VALUE__OUT_OF_RANGE(66, "CriteriaValue %0 out of range"), //
    NO_VALID_FP(68, "no valid FP"), //
    /**
     * The pair at the end of the name becomes the %0 after the colon in the text. getNumArgs
     * counts 1 whatever punctuation the text puts around the slot.
     */
    NOT_ALL_ELEMENTS_OF_THE_FA_WERE_FOUND_IN_THE_FA2FP__(72,
            "Not all elements of the FA were found in the FA2FP: %0"), //
    ENTWICKLUNGSBAUREIHE__IS_INVALID(73, "Entwicklungsbaureihe %0 is invalid"), //
    /**
     * INVALID_VIN__ (75) and VIN__NOT_VALID (77) both take one argument but are separate
     * constants. valueOf(int) tells them apart by id only, so a caller must choose one explicitly.
     */
    INVALID_VIN__(75, "invalid VIN %0"), //
    VIN__NOT_VALID(77, "VIN %0 not valid"), //
    LENGTH_OF_CHARACTER_ARRAY_IS_INCORRECT(82, "Length of character array is incorrect"), //
    BF_SNR_REPRESENTATION_HAS_INCORRECT_LENGTH(84,
            "BfSNR representation has incorrect length"), //
    NO_CORRESPONDING_ENTRY_FOUND_IN_MAPPING(85,
            "No corresponding entry found in mapping."), //
    /**
     * Only the leading pair counts, so getNumArgs returns 1. The single underscores in
     * HWREF_MUST_BE_7 are separators. The text quotes %0 and adds an exclamation mark, which a
     * name-derived message could not contain.
     */
    __IS_NOT_A_VALID_HWREF_HWREF_MUST_BE_7_CHARACTERS_LONG(86,
            "'%0' is not a valid HWRef! HWRef must be 7 characters long"), //
    /**
     * The digits here are literal text in both the name and the message. A digit next to a single
     * underscore never becomes a slot, so getNumArgs returns 0.
     */
    HWLIEFERANT_MUST_BE_3_CHARACTERS_LONG(87, "HWLieferant must be 3 characters long"), //
    VERSION_MUST_BE_4_CHARACTERS_LONG(88, "Version must be 4 characters long"), //
    /**
     * The slot sits in the middle of the name, so the one argument is placed inside the
     * parentheses of the text. getNumArgs returns 1.
     */
    NOT_EXACTLY_ONE_BOOTLOADER__BOOTLOADERS_FOUND(91,
            "Not exactly one bootloader (%0 bootloaders found)"), //
    COULD_NOT_ACCESS_FILE(92, "Could not access file"), //
    NOT_EXACTLY_ONE_HWEL_ITEM_IN_SVK(94, "Not exactly one HWEL item in SVK."), //
    COULD_NOT_ACCESS_BTLD_MAPPING_FILE(95, "Could not access BTLD mapping file"), //
    ECU_MUST_HAVE_DETAIL_INFO_IN_ORDER_TO_BE_MAPPED(97,
            "ECU must have detail info in order to be mapped."), //
    NO_VALID_SWFL(100, "No valid SWFL."), //

    /**
     * Two pairs give getNumArgs a result of 2. %0 takes the first quoted value and %1 the second,
     * so arguments must follow the order of the pairs in the name.
     */
    NO_MAPPING_POSSIBLE_WITH_THIS_DATA_ZBNR__PROG_REF__(104,
            "No mapping possible with this data (ZBNR='%0', ProgRef='%1')"), //
    /**
     * The pairs of ids 105 and 106 differ by one letter after P_, and neither name has a double
     * underscore, so both have 0 slots. The text puts the lowercase p back directly before the
     * letters.
     */
    LENGTH_OF_P_PPP_MUST_BE_3(105, "Length of pPPP must be 3"), //
    LENGTH_OF_P_ZZZ_MUST_BE_3(106, "Length of pZZZ must be 3"), //
    NO_VALID_SVT(108, "no valid SVT"), //
    ABSTRACT_METHOD_CALL(113, "Abstract method call."), //
    NO_VALID_SGBMID(121, "no valid SGBMID"), //
    SGBM_ID_BYTE_STREAM_TO_SHORT(123, "SGBM-ID byte stream to short"), //
    /**
     * SGBM_ID__TOO_SMALL (125) and SGBM_ID__HAS_WRONG_SIZE (126) each take one argument, the
     * identifier in question. The pair follows ID in both names, matching where %0 sits in each
     * text.
     */
    SGBM_ID__TOO_SMALL(125, "SGBM-ID %0 too small"), //
    SGBM_ID__HAS_WRONG_SIZE(126, "SGBM-ID %0 has wrong size"), //
    /**
     * The bounds are literal text in both the name and the message, not slots. getNumArgs
     * therefore returns 1, and only the rejected id is supplied.
     */
    INVALID_ID__MUST_BE_BETWEEN_0_AND_0X_FFFFFFFF(130,
            "Invalid ID: %0, must be between 0 and 0xFFFFFFFF"), //
    /**
     * The three version entries share one layout: one pair before MUST, so one argument, with the
     * range 0 to 255 fixed in the text. getNumArgs returns 1 for each.
     */
    INVALID_MAIN_VERSION__MUST_BE_BETWEEN_0_AND_255(131,
            "Invalid Main Version: %0, must be between 0 and 255"), //
    INVALID_SUB_VERSION__MUST_BE_BETWEEN_0_AND_255(132,
            "Invalid Sub Version: %0, must be between 0 and 255"), //
    INVALID_PATCH_VERSION__MUST_BE_BETWEEN_0_AND_255(133,
            "Invalid Patch Version: %0, must be between 0 and 255"), //
    /**
     * The name has no pair, so the count is 0. Wording in the text is returned exactly as given.
     */
    FA_STRING_TO_SHORT(137, "FA string to short"), //
    TYPE__IS_INVALID(140, "Type %0 is invalid"), //
    ZEITKRITERIUM__IS_INVALID(141, "Zeitkriterium %0 is invalid"), //
    LACKCODE__IS_INVALID(142, "Lackcode %0 is invalid"), //
    POLSTERCODE__IS_INVALID(143, "Polstercode %0 is invalid"), //
    /**
     * The single underscore inside E_WORD, and inside HO_WORD on the next line, is shown as a
     * hyphen in the text. createMessage would have turned it into a space, which shows how
     * explicit texts can differ from name-derived ones.
     */
    __IS_NOT_A_VALID_E_WORD(147, "%0 is not a valid E-Word"), //
    __IS_NOT_A_VALID_HO_WORD(148, "%0 is not a valid HO-Word"), //
    __IS_NOT_A_VALID_SALAPA(149, "%0 is not a valid SALAPA"), //
    STANDARD_FA_MUST_BE_VALID(152, "StandardFA must be valid"), //
    FP_TOO_SMALL(155, "FP too small"), //
    INVALID_CRITERIA__(156, "invalid criteria %0"), //
    /**
     * One slot for the version. Compare VERSION__IS_NO_SUPPORTED and VERSION__IS_NOT_SUPPORTED
     * further down, which also take one argument each but carry different ids.
     */
    VERSION__IS_OUT_OF_RANGE(160, "version %0 is out of range"), //
    /**
     * The wording is close to TOO_MANY_DIAG_ADDRESSES (42), but this is a separate constant with
     * id 162. valueOf(int) keeps the two apart.
     */
    TO_MANY_DIAG_ADDRESSES(162, "to many DiagAddresses"), //
    __IS_NOT_A_VALID_ECU(163, "%0 is not a valid ECU"), //
    TO_MANY_ECU_S(164, "to many ECU's"), //
    /**
     * One trailing pair, one argument after the fixed phrase. getNumArgs returns 1.
     */
    DUPLICATE_ECU_ENTRY_FOR_DIAG_ADDRESS__(165, "duplicate ECU entry for diag address %0"), //
    SVK_TOO_SMALL_FOR_OFFSET_AND_LENGTH(168, "SVK too small for offset and length"), //
    /**
     * SVK_TOO_SMALL has no slot, while SVK_TOO_SMALL_FOR__SGBMIDS on the next line has one, for
     * the number placed before SGBMIDs. Ids 169 and 170 keep them distinct.
     */
    SVK_TOO_SMALL(169, "SVK too small"), //
    SVK_TOO_SMALL_FOR__SGBMIDS(170, "SVK too small for %0 SGBMIDs"), //
    __IS_NOT_A_VALID_SGBM_ID(172, "%0 is not a valid SGBM-ID"), //
    SVT_TOO_SMALL(175, "SVT too small"), //
    /**
     * Two pairs, two arguments: the text puts the first after ECU and the second after the colon.
     * getNumArgs returns 2.
     */
    ECU__OFFSET_TOO_LARGE__(176, "ECU %0 offset too large: %1"), //
    INVALID_DATE(177, "invalid date"), //
    /**
     * One argument, placed between 'size' and 'invalid' in the text. getNumArgs returns 1.
     */
    HOSIGNATURE_SIZE__INVALID(181, "HOSignature size %0 invalid"), //
    ECU_IS_NEITHER_IN_INST_NOR_SOLL(198, "ECU is neither in inst nor soll"), //
    INVALID_XML_REPRESENTATION_OF_SWTAPPLICATION_OBJECT(212,
            "invalid XML representation of SWTApplication object"), //
    /**
     * Each of the transaction-type checks from here to id 243 starts its name with a pair or has
     * one after SGBMID, so each takes exactly one argument, shown at the start of the text or
     * after the word SGBMID.
     */
    __IS_NOT_A_BLFLASH_TA(220, "%0 is not a BLFlashTA"), //
    SGBMID__IS_NOT_A_BOOTLOADER_OR_UPDATER(223, "SGBMID %0 is not a Bootloader or Updater"), //
    __IS_NOT_A_CDDEPLOY_TA(224, "%0 is not a CDDeployTA"), //
    SGBMID__IS_NOT_A_CAFD(227, "SGBMID %0 is not a CAFD"), //
    __IS_NOT_AN_FSCBACKUP_TA(228, "%0 is not an FSCBackupTA"), //
    __IS_NOT_AN_FSCDEPLOY_TA(229, "%0 is not an FSCDeployTA"), //
    __IS_NOT_A_HDDUPDATE_TA(230, "%0 is not a HDDUpdateTA"), //
    __IS_NOT_A_HWDEINSTALL_TA(231, "%0 is not a HWDeinstallTA"), //
    SGBMID__IS_NOT_A_HWAP_OR_HWEL(233, "SGBMID %0 is not a HWAP or HWEL"), //
    __IS_NOT_A_HWINSTALL_TA(234, "%0 is not a HWInstallTA"), //
    __IS_NOT_A_IBADEPLOY_TA(237, "%0 is not a IBADeployTA"), //
    /**
     * Although the name mentions two types, it has only one pair, the leading one, so getNumArgs
     * returns 1 and the text uses only %0.
     */
    __IS_NEITHER_AN_IDBACKUP_TA_NOR_AN_IDBACKUP_LIGHT_TA(238,
            "%0 is neither an IDBackupTA nor an IDBackupLightTA"), //
    __IS_NOT_A_IDDELETE_TA(240, "%0 is not a IDDeleteTA"), //
    __IS_NEITHER_AN_IDRESTORE_TA_NOR_AN_IDRESTORE_LIGHT_TA(241,
            "%0 is neither an IDRestoreTA nor an IDRestoreLightTA"), //
    __IS_NOT_A_SWDEPLOY_TA(243, "%0 is not a SWDeployTA"), //
    SGBMID__IS_NOT_A_SOFTWARE(245, "SGBMID %0 is not a Software"), //
    /**
     * Symbols such as >= and < cannot appear in an identifier, so this name and the next leave
     * them out while their explicit texts keep them. Through createMessage,
     * START_ADDRESS_MUST_BE_0 would read only 'start address must be 0'.
     */
    START_ADDRESS_MUST_BE_0(246, "start address must be >= 0"), //
    START_ADDRESS_MUST_BE_END_ADDRESS(247, "start address must be < end address"), //
    ERROR_CREATING_TACATEGORY(253, "Error creating TACategory"), //
    /**
     * One pair, so one argument, the id placed after 'ID' in the text.
     */
    TALLINE_WITH_ID__IS_ALRADY_IN_THE_A_TAL(269, "TALLine with ID %0 is alrady in the a TAL"), //
    UNKNOWN_EXECUTION_STATUS__(270, "unknown ExecutionStatus %0"), //
    PROJECT_NAME_IS_EMPTY(275, "Project name is empty"), //
    UNKNOWN_VIN_SYNC_STATUS__(280, "unknown VIN sync status %0"), //
    /**
     * The pair sits between TRANSFORMATION and IN, and the text places %0 at the same spot, so the
     * argument is embedded mid-sentence. getNumArgs returns 1.
     */
    COULD_NOT_FIND_ORDER_XML_TRANSFORMATION__IN_CLASS_PATH(282,
            "could not find order xml transformation %0 in class path"), //
    ERROR_IN_CASTING_SAXTRANSFORMER_FACTORY(286, "error in casting SAXTransformerFactory"), //
    MDA_NOT_FOUND(296, "MDA not found"), //
    VIN_NOT_FOUND(297, "VIN not found"), //
    EMPTY_BOOL_EXPRESSION_IN_ACTIVATING_CONDITION(299,
            "Empty BOOL expression in ActivatingCondition"), //
    /**
     * The text is worded differently from the name but keeps the same two slots, %0 after 'CAF'
     * and %1 after the colon. getNumArgs, which reads only the name, still agrees with it at 2.
     */
    NCD_GENERATION_FOR_CAF__FAILED_WITH_ERRORS__(303,
            "Errors during NCD generation for CAF %0: %1"), //
    /**
     * Two pairs, so getNumArgs returns 2. The first argument goes after CAF and the second after
     * 'main series'.
     */
    CAF__DOES_NOT_SUPPORT_MAIN_SERIES__(304, "CAF %0 does not support main series %1"), //
    NO_DATE_IN_CAF(307, "No date in CAF "), //
    EMPTY_MEMORYLAYOUT_ATTRIBUTE_IN_SWEHEADER(308,
            "Empty MEMORYLAYOUT attribute in SWEHeader"), //
    EMPTY_DEF_VAL_ATTRIBUTE_IN_SWEHEADER(309, "Empty DefVal attribute in SWEHEader"), //
    EMPTY_NCDSIGNATURE_ADDRESS_IN_SWEHEADER(310,
            "Empty NCDSignatureAddress in SWEHeader"), //
    /**
     * Two arguments: %0 after 'CAF' and %1 after 'filename', matching the order of the pairs.
     */
    ID_OF_CAF__DOES_NOT_MATCH_WITH_FILENAME__(311,
            "ID of CAF %0 does not match with filename %1"), //
    VALUES_ELEMENT_IN_CONDITION_PARAMETER_HAS_NO_CHILD_NODES(317,
            "VALUES element in ConditionParameter has no child nodes."), //
    PARAM_NAME_IS_EMPTY(319, "ParamName is empty."), //
    BOOL_NODE_HAS_NO_CHILD_NODES(320, "BOOL node has no child nodes."), //
    ERROR_DURING_XSLT_PROCESSING__(325, "Error during XSLT processing: %0"), //
    INVALID_HEX_STRING__(328, "Invalid hex string: %0"), //
    INVALID_DEFAULT_VALUE__(329, "Invalid Default Value: %0"), //
    EMPTY_ACTIVATING_CONDITION_NODE(333, "Empty ActivatingCondition node."), //
    EMPTY_FUNCTION_NODE(334, "Empty Function node."), //
    /**
     * One leading pair, so the argument opens the text and getNumArgs returns 1. The single
     * underscore in SGBM_ID shows as a hyphen in the text.
     */
    BLOCK_ADDRESS__IS_INVALID_SHOULD_BE_BETWEEN_0X3000_AND_0X37FD(337,
            "Block address %0 is invalid, should be between 0x3000 and 0x37FD"), //
    INVALID_NUMBER_OF_UNITS__(340, "Invalid number of units: %0"), //
    /**
     * Two pairs give two arguments: the expression goes in %0 and the value in %1.
     */
    EXPRESSION__EVALUATED_TO_A_WRONG_SIZED_VALUE__(344,
            "Expression %0 evaluated to a wrong sized value %1"), //
    MORE_THAN_ONE_CONDITION_PARAMETER_IS_ACTIVE__(345,
            "More than one condition parameter is active: %0"), //
    THERE_IS_NO_ACTIVE_CONDITION_PARAMETER(346,
            "There is no active condition parameter"), //
    INVALID_NCD_GENERATION_MODE__(347, "Invalid NCD generation mode %0."), //
    /**
     * Three pairs give getNumArgs 3. The text uses %0 for the mask, %1 for the value and %2 inside
     * the parentheses.
     */
    MISMATCH_BETWEEN_MASK__AND_VALUE__MAX_VALUE__(348,
            "Mismatch between mask %0 and value %1 (max value=%2)"), //
    /**
     * DON_T holds no pair; the text shows it as "don't". The two pairs after MASK and VALUE give 2
     * arguments.
     */
    MASK__AND_VALUE__DON_T_FIT(350, "Mask %0 and value %1 don't fit"), //
    /**
     * The text shows FUNCTION_S as "function's". Only the two double pairs count, so getNumArgs
     * returns 2, one for each number in the parentheses.
     */
    NOT_ENOUGH_SPECIFIC_VALUES_FOR_THE_FUNCTION_S_MEMORY_AREA_GOT__BUT_EXPECTED__(351,
            "Not enough specific values for the function's memory area (got %0 but expected %1)"), //
    EMPTY_COND_PARAM_NODE(352, "Empty CondParam node."), //
    UNIT_VAL_NODE_HAS_NO_CHILD_NODES(353, "UnitVal node has no child nodes."), //
    /**
     * One pair, so one argument, placed at the end of the text.
     */
    COULD_NOT_FIND_BTLD_ID_FOR_BNTN__(362, "could not find BTLD-ID for BNTN %0"), //
    COULD_NOT_MAP__TO_BASE_VARIANT(363, "could not map %0 to base variant"), //
    /**
     * The name is a single pair and nothing else, so getNumArgs returns 1 and the whole message is
     * the one argument. Through createMessage the same name would give ' %0 ' trimmed to '%0',
     * matching the explicit text.
     */
    __(370, "%0"), //
    /**
     * EXCEPTION_OCCURRED (372) has no slot, while EXCEPTION_OCCURRED__ (813) further down takes
     * one after a colon. Both exist, so a caller picks one by whether it has a value to show.
     */
    EXCEPTION_OCCURRED(372, "exception occurred"), //
    RECEIVED_INVALID_VCM_DATA(373, "Received invalid VCM data"), //
    /**
     * One pair, one argument, shown after the equals sign in the text.
     */
    INVALID_P_SVTVERSION__(374, "invalid pSVTVersion = %0"), //
    INCOMPATIBLE_SVT_STRUCTURES_IN_SVTSOLL_AND_VCM(375,
            "incompatible SVT structures in SVTSoll and VCM"), //
    PREPARE_TALEXECUTION_FAILED(376, "prepareTALExecution failed"), //
    CANCEL_PREPARE_VEHICLE_FOR_FLASH(377, "cancel prepare vehicle for flash"), //
    TESTER_ID_FROM_AU_SSECURITY_IS_NULL(379, "testerID from AuSSecurity is null"), //
    NO_BOOTLOADER_FOUND_IN_SVK(380, "No Bootloader found in SVK"), //
    SIGNATURE_FROM_AU_SSECURITY_IS_NULL(381, "signature from AuSSecurity is null"), //
    SVK_COULD_NOT_BE_READ_FROM_ECU(385, "SVK could not be read from ECU"), //
    /**
     * The argument is a count placed inside the parentheses. getNumArgs returns 1.
     */
    NOT_EXACTLY_ONE_BOOTLOADER_IN_ECU__BOOTLOADERS_FOUND(387,
            "Not exactly one bootloader in ECU (%0 bootloaders found)"), //
    APPLICATION_ID_FROM_TAL_TRANSACTION_NOT_FOUND_IN_ECU_SWT_STATUS(414,
            "ApplicationID from TAL-Transaction not found in ECU SWT status."), //
    FSCSCERT_NEEDED_BUT_NOT_SUPPLIED(415, "FSCSCert needed but not supplied"), //
    WRONG_SW_SIGNATURE_STATUS__(416, "wrong SW signature status: %0"), //
    NO_DISABLEABLE_FSC_AVAILABLE(417, "no disableable FSC available"), //
    THE_PROGRAMMING_TARGET_IS_LOCKED(418, "the programming target is locked"), //
    PROGRAMMING_TARGET_IS_NOT_SELECTED(420, "programming target is not selected"), //
    /**
     * Three pairs, three arguments in text order: the block address, then the first address, then
     * the last address.
     */
    NCDENTRY_BLOCK_ADDRESS__INVALID_FOR_FIRST_ADDRESS__LAST_ADDRESS__(421,
            "NCDEntry (BlockAddress=%0) invalid for FirstAddress=%1, LastAddress=%2"), //
    VALUE_FOR_TESTER_SERVICE_IDENTIFIER_IS_OUT_OF_RANGE(423,
            "value for testerServiceIdentifier is out of range!"), //
    VALUE_FOR_PROGRAMMIER_GERAETE_SERIENNUMMER_IS_OUT_OF_RANGE(425,
            "value for ProgrammierGeraeteSeriennummer is out of range!"), //
    /**
     * One argument after 'but got'. getNumArgs returns 1.
     */
    EXPECTED_EXACTLY_ONE_BOOTLOADER_ID_IN_SVK_BUT_GOT__(427,
            "expected exactly one bootloader ID in SVK but got %0"), //
    IP_ADDRESS_STRING__HAS_INVALID_FORMAT(429, "IP-Address string %0 has invalid format"), //
    IP_ADDRESS_STRING__DOES_NOT_CONSIST_OF_PARSABLE_NUMBERS(430,
            "IP-Address string %0 does not consist of parsable numbers."), //
    /**
     * Two pairs give 2 arguments: the address string in %0 and the offending value in %1.
     */
    IP_ADDRESS_STRING__OUT_OF_RANGE_A_BYTE_HAS_VALUE__(431,
            "IP-Address string %0 out of range, a byte has value %1"), //
    JOB_FAILED_WITH__(433, "job failed with %0"), //
    /**
     * NOT_EXACTLY_ONE_BOOTLOADER__ (435) shares its opening words with ids 91, 387 and 1038. Each
     * takes one argument but uses a different text, so they are not interchangeable under
     * valueOf(int).
     */
    NOT_EXACTLY_ONE_BOOTLOADER__(435, "Not exactly one bootloader: %0"), //
    POLLING_TIMEOUT_REACHED_SERVICE_WASN_T_ANSWERED(436,
            "polling timeout reached; service wasn't answered"), //
    INPUT_PARAMETER_CAN_T_BE_NEGATIVE(437, "input parameter can't be negative"), //
    P_NUMBER_OF_BYTES_IS_TOO_LOW(438, "pNumberOfBytes is too low"), //
    UPLOAD_OF_ID_BACKUP_DATA_FAILED(439, "Upload of ID backup data failed"), //
    IOERROR_IN_ID_BACKUP(440, "IOError in ID backup"), //
    ERROR_IN_ROUTINE_CONTROL_REQUEST_LIST_ENTRY(441,
            "error in routine control request list entry"), //
    DOWNLOAD_OF_ID_BACKUP_DATA_FAILED(442, "Download of ID backup data failed"), //
    IOERROR_IN_ID_RESTORE(443, "IOError in ID restore"), //
    ERROR_WHILE_SWITCHING_TO_EXTENDED_DIAGNOSTIC_SESSION(444,
            "error while switching to extended diagnostic session"), //
    ERROR_WHILE_READING_LIST_ENTRY_AT_INDEX__(445,
            "error while reading list entry at index %0"), //
    ERROR_WHILE_SWITCHING_TO_DEFAULT_SESSION(446,
            "error while switching to default session"), //
    VERIFICATION_OF_CERTIFICATE_FAILED(448, "verification of certificate failed"), //
    EXECUTE_TALASYNC_FINISHED_WITH_EXCEPTION(456,
            "executeTALAsync finished with exception"), //
    WAIT_MILLIS_MUST_NOT_BE_NEGATIVE(458, "WaitMillis must not be negative"), //
    /**
     * One argument, placed after 'ID=' in the text.
     */
    NO_INFO_ABOUT_TAL_WITH_ID__AVAILABLE(459,
            "no info about TAL with ID=%0 available"), //
    NEW_TALEXECUTION_ID_COULD_NOT_BE_GENERATED(461,
            "new TALExecutionId could not be generated"), //
    NO_TAL_WITH_ID__FOUND(462, "no TAL with ID=%0 found"), //
    FA_AND_FP_MUST_EITHER_BOTH_BE_NULL_OR_BOTH_BE_UNEQUAL_TO_NULL(463,
            "FA and FP must either both be null or both be unequal to null"), //
    FA_IS_INVALID(469, "FA is invalid"), //
    FP_IS_INVALID(470, "FP is invalid"), //
    /**
     * One argument after 'TAMaxRepeat='. The literal 1 in the name and the text is not a slot.
     */
    TAMAX_REPEAT__IS_NOT_ALLOWED_MUST_BE_1_AT_LEAST(471,
            "TAMaxRepeat=%0 is not allowed - must be 1 at least"), //
    COULD_NOT_WRITE_INDIVIDUALDATEN_BACKUP(472, "could not write Individualdaten backup"), //
    COULD_NOT_WRITE_FSC_BACKUP(473, "could not write FSC backup"), //
    ERROR_DURING_COPYING_FILE__(474, "error during copying file %0"), //
    CAF_SGBMID_MISSING(475, "CAF SGBMID missing"), //
    FINALIZE_VEHICLE_CODING_TASK_DO_TASK_FAILED_WITH_EXCEPTION__(477,
            "FinalizeVehicleCodingTask.doTask failed with exception %0"), //
    CIRCULAR_DEPENDENCIES_BETWEEN_SWES(478, "Circular dependencies between SWEs"), //
    NO_FSCDEPLOY_TASK_FOR_FSCBACKUP_TASK_FOUND(479,
            "no FSCDeployTask for FSCBackupTask found"), //
    CORRUPT_TASK_OBJECT(480, "corrupt task object"), //
    PREVIOUS_EXECUTION_IS_NOT_YET_FINISHED(481,
            "Previous execution is not yet finished."), //
    PREVIOUS_EXECUTION_HAS_BEEN_SUSPENDED(482,
            "Previous execution has been suspended."), //
    EXECUTION_CANNOT_BE_RESUMED_WITHOUT_PREVIOUS_SUSPENSION(483,
            "Execution cannot be resumed without previous suspension."), //
    UNABLE_TO_GET_KIS_CERTIFICATE(569, "Unable to get KIS Certificate!"), //
    /**
     * Long names are kept exactly as declared. getNumArgs scans the whole name on every call,
     * finds no pair here and returns 0.
     */
    KIS_WAS_NOT_SUCCESSFULLY_INITIALISED_BE_SHURE_YOU_CALLED_INIT_METHODE_FIRST_OR_YOU_USE_A_CORRECT_ZD_FILE_CONTAININGA_KIS_CERTIFICATE(570,
            "KIS was not successfully initialised; be shure you called init() methode first or you use a correct ZD file containinga KIS certificate."), //
    AMOUNT_OF_MANIFEST_OF_JAR_TO_BE_VERIFIED_ISN_T_CORRECT(573,
            "Amount of Manifest of jar to be verified isn't correct!"), //
    UNABLE_TO_VERIFY_SIGNATURE_FROM_KIS_JAR_OR_ZIP_FILE(574,
            "Unable to verify signature from KIS JAR or ZIP file"), //
    SIGNATURE_OF_KIS_JAR_FILE_ISN_T_CORRECT(576,
            "Signature of KIS jar file isn't correct!"), //
    ARGUMENTS_CONTAINING_NULL_AREN_T_ALLOWED_PLEASE_GIVE_A_FOLDER_TO_UNPACK_KIS_CONTEND(577,
            "Arguments containing NULL aren't allowed! Please give a folder to unpack KIS contend."), //
    UNABLE_TO_GENERATE_UNZIP_FOLDER__(578,
            "Unable to generate unzip folder %0!"), //
    UNABLE_TO_UNZIP_KIS_FILE_TO_FOLDER__(579,
            "Unable to unzip KIS file to folder %0"), //
    /**
     * Two pairs, so 2 arguments: %0 is the required length and %1 the one found, matching the
     * order of the pairs.
     */
    WRONG_LENGTH_OF_KIS_CERTIFICATE_CHAIN_LENGTH_LENGTH_MUST_BE__FOUND_ARE__(581,
            "Wrong length of KIS Certificate chain length. Length must be %0; found are %1"), //
    COULDN_T_PARSE_X509CERTIFICATE_OF_KIS_SIGNATURE_BLOCK_FILE(582,
            "Couldn't parse X509Certificate of KIS Signature Block File."), //
    WRONG_SUBJECT_DN_FOUND__MUST_BE__(583,
            "Wrong SUBJECT DN! Found: %0; must be: %1"), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CHECK_PATH_TO_SECURITY_FILESAND_PASSPHRASE_PARAMETERS(584,
            "NULL Arguments aren't allowed. Please check Path to security filesand passphrase parameters!"), //
    NO_CRYPTOGRAPHIC_KEYS_FOUND_WITHIN_TLD_INVALID_TLD_FILE(596,
            "No cryptographic keys found within TLD! Invalid TLD file?"), //
    TLD_RSA_KEY_WAS_NOT_FOUND_WITHIN_THE_TLD_INVALID_TLD_FILE(597,
            "TLD RSA key was not found within the TLD! Invalid TLD file?"), //
    /**
     * One pair, so one argument, the subject placed after 'Certificate subject'.
     */
    CERTIFICATE_SUBJECT__IS_NOT_A_WELL_DEFINED_TLD_SUBJECT(613,
            "Certificate subject %0 is not a well defined TLD subject!"), //
    LICENSE_IS_INVALID(667, "License is invalid."), //
    ARGUMENTS_CONTAINING_NULL_AREN_T_ALLOWED(719,
            "Arguments containing NULL aren't allowed! "), //
    I_O_PROBLEM_WHILE_UNZIPPING_FILE__(733,
            "I/O problem while unzipping file %0"), //
    KISWB_SIGNATURE_INVALID(735, "KISWB signature invalid."), //
    COULD_NOT_EXTRACT_KIS_WISSENSBASIS__(736,
            "Could not extract KIS Wissensbasis %0."), //
    BINARY_SWE_CONTAINS_MORE_THAN_TWO_FILES(737,
            "binary SWE contains more than two files"), //

    COULD_NOT_EXTRACT_OR_DELETE_BINARY_SWE__(738,
            "could not extract or delete binary SWE %0"), //
    I_O_ERROR(742, "I/O error"), //
    COULD_NOT_CREATE_MARKER_FILE(743, "Could not create marker file"), //
    NOT_EXACTLY_ONE_CURRENT_JAR_VERSION(748,
            "Not exactly one current jar version."), //
    TARGET_JAR_FILE_NOT_AVAILABLE(749, "Target jar file not available."), //
    ERROR_DURING_FILE_COPYING(750, "error during file copying"), //
    /**
     * One argument, the file name. NON_VERSIONED_FILE__FOUND_... on the next line also takes one,
     * the file.
     */
    FILE_NAME__TOO_SHORT(752, "file name %0 too short"), //
    NON_VERSIONED_FILE__FOUND_ALTHOUGH_VERSION_INFO_IS_MANDATORY(753,
            "non-versioned file %0 found although version info is mandatory"), //
    FSCECU_IN_FSCTABLE_IS_NOT_PART_OF_SVTSOLL(755,
            "FSCECU in FSCTable is not part of SVTSoll."), //
    NEITHER_BACKUP_NOR_BESTELL_INFO_AVAILABLE(756,
            "Neither backup nor bestellInfo available."), //
    LIST_SIZES_MUST_BE_IDENTICAL(760, "List sizes must be identical"), //
    NO_FSC_FOUND(761, "No FSC found."), //
    BLACK_OR_WHITELIST_HAVE_TO_BE_SUPPLIED_EXCLUSIVELY(763,
            "Black- or whitelist have to be supplied exclusively."), //
    IO_ERROR_DURING_BACKUP_READ(764, "IO Error during backup read"), //
    /**
     * The pair after BOOTLOADER gives one argument, placed directly after the word Bootloader in
     * the text.
     */
    BOOTLOADER__NOT_FOUND_IN_BASE_VARIANT_MAPPER(782,
            "Bootloader %0 not found in BaseVariantMapper"), //
    __IS_NOT_A_DIRECTORY(785, "%0 is not a directory"), //
    CAN_T_READ_DIRECTORY__(786, "can't read directory %0"), //
    DSERVER_CONFIGURATION_FAILED(787, "DServer configuration failed"), //
    DSERVER_CONFIGURATION_ADD_PROJECT_ROOT_FAILED(788,
            "DServer configuration: addProjectRoot failed"), //
    DSERVER_CONFIGURATION_ADD_PROJECT_FAILED(789,
            "DServer configuration: addProject failed"), //
    DSERVER_CONFIGURATION_INILIALIZE_FAILED(790,
            "DServer configuration: inilialize failed"), //
    COULD_NOT_READ_BASE_VARIANT_MAPPING(791, "could not read base variant mapping"), //
    COULD_NOT_READ_FA2FP_MAPPING(795, "could not read FA2FP mapping"), //
    /**
     * Three pairs, so getNumArgs returns 3: %0 is the id, and %1 and %2 are the two paths joined
     * by 'or'.
     */
    NO_SGBMID_FOUND_FOR_FA2FP_ID__IN_PATH__OR__(796,
            "no SGBMID found for FA2FP Id %0 in path %1 or %2"), //
    COULD_NOT_READ_CSEQ_FILE__(797, "could not read cseq file %0"), //
    COULD_NOT_READ_FSEQ_FILE__(798, "could not read fseq file %0"), //
    COULD_NOT_READ_SWESEQ_FILE__(799, "could not read sweseq file %0"), //
    COULD_NOT_READ_CVN_POS_FILE__(800,
            "could not read CVN position mapping file %0"), //
    /**
     * KEY_MUST_BE_A_STRING_NOT__ and the next line each end in a pair, so each takes one argument,
     * shown after 'not'.
     */
    KEY_MUST_BE_A_STRING_NOT__(801, "key must be a String, not %0"), //
    VALUE_MUST_BE_A_STRING_NOT__(802, "value must be a String, not %0"), //

    DEALER_ID_NOT_SET(803, "Dealer ID not set"), //
    PLANT_ID_NOT_SET(804, "Plant ID not set"), //
    WRONG_NUMBER_FORMAT_FOR_DEALER_ID(805, "wrong number format for dealerID"), //
    WRONG_NUMBER_FORMAT_FOR_PLANT_ID(806, "wrong number format for plantID"), //
    /**
     * These two dealer and plant conditions carry no slot. Their ids 807 and 808 are adjacent, but
     * valueOf(int) does not depend on that.
     */
    DEALER_ID_AND_PLANT_ID_MUST_NOT_BOTH_BE_0(807, "Dealer ID and plant ID must not both be 0"), //
    EXACTLY_ONE_OF_DEALER_ID_AND_PLANT_ID_MUST_BE_0(808,
            "Exactly one of Dealer ID and Plant ID must be 0"), //
    /**
     * One argument, placed after 'VIN' in the text.
     */
    COULD_NOT_CREATE_TEMPORARY_FILE_FOR_VEHICLE_WITH_VIN__(809,
            "Could not create temporary file for vehicle with VIN %0."), //
    COULD_NOT_OPEN_FILE__(810, "Could not open file %0"), //
    /**
     * One argument after the colon; the slot-free EXCEPTION_OCCURRED with id 372 is a separate
     * constant.
     */
    EXCEPTION_OCCURRED__(813, "Exception occurred: %0"), //
    BUS_NAME_MUST_NOT_BE_ETHERNET_SINCE_GATEWAY_URL_IS_UNDEFINED_USE_OPEN_TARGET_SELECTOR_TARGET_STRING_GATEWAY_URL_INSTEAD_TO_ACCESS_VIA_ETHERNET(816,
            "BusName must not be Ethernet, since GatewayURL is undefined - use open(TargetSelector target, String gatewayURL) instead to access via Ethernet"), //
    CAF_FILE_FOR_SGBMID__NOT_FOUND(839, "CAF file for SGBMID %0 not found"), //
    COULD_NOT_GENERATE_SOLLVERBAUUNG(841,
            "Could not generate sollverbauung."), //
    ECU_NOT_FOUND_IN_SVT(846, "ECU not found in SVT"), //
    /**
     * One pair, so getNumArgs returns 1. The upper-case NOT_OK is literal text in the message, not
     * a slot.
     */
    KIS_ERGEBNIS_NOT_OK__(847, "KIS Ergebnis NOT_OK %0"), //
    COULD_NOT_ACCESS_CAF_FOR_SGBMID__(850, "could not access CAF for SGBMID %0"), //

    FA_IS_NOT_VALID(857, "FA is not valid."), //
    NO_FA2FP_KNOWN_FOR_ENTWICKLUNGSBAUREIHE__(858,
            "no FA2FP known for Entwicklungsbaureihe %0"), //
    FA2FP_FILE_FOR_SGBMID__NOT_FOUND(859, "FA2FP file for SGBMID %0 not found"), //
    COULD_NOT_READ_FA2FP_FILE_FOR_SGBMID__(860,
            "could not read FA2FP file for SGBMID %0"), //
    /**
     * Two pairs, two arguments, each shown in its own parentheses: %0 for the SGBMID in the file
     * name and %1 for the one inside the file.
     */
    DETECTED_MISMATCH_BETWEEN_SGBMID_IN_FA2FP_FILE_NAME__AND_SGBMID__IN_THAT_FILE(861,
            "detected mismatch between SGBMID in FA2FP file name (%0) and SGBMID in that file (%1)"), //

    INVALID_FA(862, "Invalid FA."), //
    /**
     * KIS_ACCESS_FAILED_ERROR_CODE__ takes one argument after 'error code='.
     * KIS_RETURNED_AN_ERROR_... further down takes two, code and text.
     */
    KIS_ACCESS_FAILED_ERROR_CODE__(863,
            "KIS access failed, error code= %0"), //
    FASOLL_IS_NOT_VALID(866, "FASoll is not valid."), //
    /**
     * Two arguments: %0 after 'error code=' and %1 after 'error text='. getNumArgs returns 2.
     */
    KIS_RETURNED_AN_ERROR_ERROR_CODE__ERROR_TEXT__(868,
            "KIS returned an error, error code= %0, error text= %1"), //
    COULD_NOT_OPEN_LOG_FILE(874, "could not open log file"), //

    THRESHOLD__OUT_OF_RANGE(875, "threshold %0 out of range"), //

    READING_FP_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM(897,
            "reading FP not supported for BN2000 without onboard VCM"), //
    WRITING_FP_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM(899,
            "writing FP not supported for BN2000 without onboard VCM"), //
    INVALID_ISTUFE_VERSION(902, "invalid IStufe version"), //
    ISTUFE_MUST_NOT_BE_NULL(903, "IStufe must not be null"), //
    /**
     * No slot here; the letters abcd-ef-gh-ijk are literal text in the message, not arguments.
     */
    FORMAT_OF_THE_ISTUFE_MUST_BE_ABCD_EF_GH_IJK(904,
            "format of the IStufe must be abcd-ef-gh-ijk"), //

    MVT_MUST_NOT_BE_NULL(907, "MVT must not be null"), //
    WRITING_SVT_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM(908,
            "writing SVT not supported for BN2000 without onboard VCM"), //
    NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM(912,
            "not supported for BN2000 without onboard VCM"), //
    LOG_WRITING_FAILED(917, "log writing failed"), //
    FOUND_HOLE_IN_INT2INT_MAP(920, "Found hole in int2int map."), //
    WRONG_NUMBER_OF_TOKENS(930, "Wrong number of tokens"), //
    /**
     * One argument, placed after 'number'.
     */
    NUMBER__INVALID(931, "number %0 invalid"), //
    NOT_A_VALID_SGBMID_FILE_NAME__(940, "Not a valid SGBMID file name: %0"), //
    FDL_MUST_NOT_BE_NULL_IN_CODING_MODE_FDL(953,
            "FDL must not be null in coding mode FDL"), //
    ONLY_CODING_TRANSACTIONS_ALLOWED_IN_CODING_MODE_FDL(954,
            "Only coding transactions allowed in coding mode FDL"), //
    /**
     * Five pairs give getNumArgs 5, and the text uses %0 to %4 in order: the ECU, the expected
     * list, the actual list, the missing ones and the surplus ones.
     */
    SVK_IST_DOES_NOT_MATCH_EXPECTED_SGBMIDS__FOR__ECU__EXCPECTED__ACTUAL__(964,
            "SVK-Ist does not match expected SGBMIDs for ecu %0. Excpected (relevant process classes only): %1, Actual (relevant process classes only): %2, Missing SGBMID(s): %3, Surplus SGBMID(s): %4"), //
    INVALID_RETURN_CODE_OF_TASK__(1008, "Invalid return code of task: %0"), //
    /**
     * One argument in the middle of the text, between 'contains' and the semicolon.
     */
    HDDUPDATE_TAL_CONTAINS__IT_MAY_ONLY_CONTAIN_HDDUPDATE_CDDEPLOY_AND_FSCDEPLOY(1018,
            "HDDUpdate TAL contains %0; it may only contain HDDUpdate, CDDeploy and FSCDeploy"), //
    HDDUPDATE_TAL_CANNOT_BE_EXECUTED_WITH_EXECUTE_SYNC_ASYNC_USE_EXECUTE_HDDUPDATE_INSTEAD(1019,
            "HDDUpdate TAL cannot be executed with executeSync/Async. Use executeHDDUpdate instead"), //
    DATA_REQUIRED_FOR_MAPPING_COULD_NOT_BE_FOUND_RESULTING_IN_A_NULL_POINTER_EXCEPTION(1022,
            "Data required for mapping could not be found, resulting in a NullPointerException"), //
    PRG_REF_IS_EXPECTED_TO_HAVE_AT_LEAST_12_DIGITS(1023,
            "PrgRef is expected to have at least 12 digits"), //
    SNR_IS_EXPECTED_TO_HAVE_AT_LEAST_7_DIGITS(1024,
            "SNR is expected to have at least 7 digits"), //
    /**
     * VERSION__IS_NO_SUPPORTED (1025) and VERSION__IS_NOT_SUPPORTED (1181) each take one argument
     * but are distinct constants with distinct ids.
     */
    VERSION__IS_NO_SUPPORTED(1025, "version %0 is no supported"), //
    /**
     * Three arguments: %0 is the number, and %1 and %2 are the lower and upper ends shown inside
     * the brackets.
     */
    NUMBER__OUT_OF_RANGE_FROM__TO__(1026,
            "number %0 out of range [%1..%2]"), //
    __ATTRIBUTE_IN_AIFCONTENTS_IS_MANDATORY(1027,
            "%0 attribute in AIFContents is mandatory"), //
    VCM_CANCELED_SVTIST_GENERATION_AFTER_DEACTIVATION_OF_CLAMP_15(1032,
            "VCM canceled SVTIst generation after deactivation of clamp 15"), //
    VCM_CANCELED_SVTIST_GENERATION_AFTER_GENERAL_REJECT_FROM_TAS(1033,
            "VCM canceled SVTIst generation after general reject from TAS"), //
    DEVELOPMENT_INFO_NOT_READABLE_FOR_BN2000_ECUS(1034,
            "DevelopmentInfo not readable for BN2000 ECUs"), //
    /**
     * One argument after 'found'. getNumArgs returns 1.
     */
    NOT_EXACTLY_ONE_BOOTLOADER_IN_ECU_FOUND__(1038,
            "Not exactly one bootloader in ECU; found %0"), //
    ONLY_ONE_CAF_ALLOWED_FOR_BN2000_ECU(1039, "only one CAF allowed for BN2000 ECU"), //
    /**
     * Only the id is passed, so the message is built from the name. The pieces are
     * 'NO_MATCHING_CAF_FOUND_FOR_CODING_INDEX', ' %0 ', '_CAF_MAIN_VERSION', ' %1 ', '_AND_ECU', '
     * %2 '. After underscores become spaces and the string is lowercased and trimmed, it reads 'no
     * matching caf found for coding index %0  caf main version %1  and ecu %2', with two spaces
     * after each of the first two slots. getNumArgs returns 3.
     */
    NO_MATCHING_CAF_FOUND_FOR_CODING_INDEX__CAF_MAIN_VERSION__AND_ECU__(1040), //
    CYCLIC_DEPENDENCY_BETWEEN_TASKS_DETECTED_CYCLIC_PATH__(1043,
            "Cyclic dependency between tasks. Detected cyclic path: %0"), //

    COULD_NOT_FIND_FA2FP_FILE(1047, "Could not find fa2fp file"), //
    SGBMID__IN_FA2FP_NOT_EQUAL_TO_EXPECTED_SGBMID__POSSIBLY_MANIPULATED(1048,
            "sgbmid %0 in FA2FP not equal to expected SGBMID %1 - possibly manipulated"), //
    TRYING_TO_GENERATE_NCD_FROM_FDL_BUT_INTERPRETATION_OF_FUNCTION_IS_NOT_PRESENT_IN_CAF(1068,
            "Trying to generate NCD from FDL, but interpretation of function is not present in CAF."), //
    /**
     * One argument, the parameter, placed between 'Parameter' and 'cannot'.
     */
    GET_PARAM_VALUE_FAILED_PARAMETER__CANNOT_BE_ASSIGNED(1071,
            "getParamValue failed: Parameter %0 cannot be assigned"), //
    PROGRAMMING_PRE_CONDITIONS_NOT_READABLE_FOR_BN2000_ECUS(1074,
            "programming pre-conditions not readable for BN2000 ECUs"), //
    STATUS_CHECK_DELIVERED_WRONG_STATUS__(1102,
            "status check delivered wrong status %0"), //
    NO_MANIFEST_CONTAINED_WITHIN_KIS_FILE_THEREFORE_NO_SIGNATURE_CHECK_POSSIBLE(1111,
            "No manifest contained within KIS file;therefore no signature check possible!!"), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_GIVE_A_CORRECT_PATHTO_A_KIS_WB_ZIP_FILE(1112,
            "NULL Arguments aren't allowed. Please give a correct pathto a KIS WB zip file!"), //
    GIVEN_UNZIP_DESTINATION_FOLDER__IS_NOT_A_DIRECTORY_PLEASE_GIVE_A_CORECT_PATH_TO_A_FOLDER_TO_UNPACK_KIS_CONTEND(1116,
            "Given unzip destination folder %0 is not a directory! Please give a corect path to a folder to unpack KIS contend."), //

    APPLICATION_NUMBER__NOT_FOUND_IN_FCFN_MAPPING(1165,
            "Application number %0 not found in FCFN mapping"), //
    DECRYPTION_FAILED(1168, "Decryption failed."), //
    COULD_NOT_WRITE_FDL_TO_FILE(1170, "Could not write FDL to file."), //

    MUST_PROVIDE_COMPLETE_I_STUFE_FOR_TARGET_SELECTOR_CREATION_IF_NO_IDENT_PROJECT_IS_REQUESTED(1175,
            "Must provide complete I-Stufe for target selector creation if no IDENT project is requested"), //
    MUST_PROVIDE_VALID_I_STUFE_OR_BRV(1176, "Must provide valid I-Stufe or BRV"), //
    HWINSTALL_DE_INSTALL_NOT_ALLOWED_IN_FILTER_BUT_NECESSARY_AS_ECU_NEEDS_TO_BE_EXCHANGED_AS_PROGRAMMING_COUNTER_IS_EXHAUSTED(1177,
            "HWInstall/DeInstall not allowed in filter, but necessary as ECU needs to be exchanged as programming counter is exhausted."), //
    /**
     * One argument after the colon. getNumArgs returns 1.
     */
    FSC_NOT_OK__(1180, "FSC not OK: %0"), //
    VERSION__IS_NOT_SUPPORTED(1181, "version %0 is not supported"), //
    NO_ERROR_CODE_FOUND_IN_EXCEPTION_STRING(1182, "no error code found in exception string"), //
    NO_VENDOR_CODE_FOUND_IN_EXCEPTION_STRING(1183, "no vendor code found in exception string"), //
    GENERATION_CANCELLED_WITHOUT_RESULT_AFTER_DEACTIVATION_OF_CLAMP_15(1184,
            "Generation cancelled without result after deactivation of clamp 15"), //
    GENERATION_CANCELLED_WITHOUT_RESULT_AFTER_GENERAL_REJECT_FROM_TAS(1185,
            "Generation cancelled without result after general reject from TAS"), //
    /**
     * Three pairs, three arguments: %0 and %1 are the allowed bus names and %2 is the one that was
     * given.
     */
    BUS_NAME_IN_CHANNEL_CONFIG_MUST_EITHER_BE__OR__BUT_NOT__(1186,
            "bus name in channel config must either be %0 or %1 but not %2"), //
    /**
     * The 0X before the pair is literal, and the text puts a fixed 0x directly in front of %0, so
     * the supplied value is printed right after that prefix. getNumArgs returns 1.
     */
    NO_BTLD_MAPPING_AVAILABLE_FOR_ECU_WITH_DIAGNOSTIC_ADDRESS_0X__(1187,
            "No BTLD mapping available for ECU with diagnostic address 0x%0."), //
    CODING_TYPE_FA_AND_FP_ARE_COMPULSORY_SINCE_THE_TAL_CONTAINS_CODING_TASKS(1192,
            "CodingType, FA and FP are compulsory since the TAL contains coding tasks"), //
    BLFLASH_TA_WITH_WRONG_PROCESS_CLASS__(1193,
            "BLFlashTA with wrong process class %0"), //
    /**
     * Two arguments: %0 is the container and %1 the list of missing files after the colon.
     */
    PDX_CONTAINER__IS_INCONSISTENT_THE_FOLLOWING_FILES_ARE_MISSING__(1243,
            "PDX container %0 is inconsistent. The following files are missing: %1"), //
    SVTIST_GENERATION_FAILED_BECAUSE_OF_MISSING_EXECUTION_STATUS(1250,
            "SVTIst generation failed because of missing execution status"), //
    CANNOT_CONSTRUCT_STREAM_BECAUSE_HWNR_IS_NULL(1254,
            "cannot construct stream because HWNr is null"), //
    CANNOT_CONSTRUCT_STREAM_BECAUSE_HWREF_IS_NULL(1255,
            "cannot construct stream because HWRef is null"), //
    CANNOT_CONSTRUCT_STREAM_BECAUSE_PROGRAMM_REFERENZ_IS_NULL(1256,
            "cannot construct stream because Programm-Referenz is null"), //
    CANNOT_CONSTRUCT_STREAM_BECAUSE_ZBNR_IS_NULL(1257,
            "cannot construct stream because ZBNr is null"), //
    CANNOT_CREATE_STREAM_BECAUSE_MECU_HAS_NO_BN2000_DATA(1258,
            "cannot create stream because mecu has no BN2000 data"), //
    TRIED_TO_SET_BR_PRG_REF_FROM_NULL_PRG_REF(1259,
            "Tried to set BrPrgRef from null PrgRef."), //

    COULD_NOT_CREATE_JOB_BECAUSE_JOB_NAME_IS_NULL(1270,
            "could not create job because job name is null"), //
    COULD_NOT_CREATE_JOB__LOGICAL_LINK_IS_NOT_READY_FOR_COMMUNICATION(1271,
            "could not create job %0 logical link is not ready for communication"), //
    COULD_NOT_CREATE_JOB__SINCE_LOGICAL_LINK_IS_NULL(1272,
            "could not create job %0 since logical link is null"), //
    NOT_ENOUGH_POWER_FOR_PROGRAMMING(1273, "not enough power for programming"), //
    INTERNAL_PROGRAMMING_ERROR_TRIED_TO_ACCESS_BLID_WITHOUT_INITIALIZING_IT(1274,
            "internal programming error: tried to access BLID without initializing it "), //
    NO_KIS_AVAILABLE(1282, "No KIS available."), //
    KIS_ERROR__(1283, "KIS error: %0"), //

    FSC_IS_NULL_AND_CANNOT_BE_BACKUPED(1292, "FSC is null and cannot be backuped"), //

    BF_SNR_MUST_NOT_BE_NULL(1293, "BfSNR must not be null"), //
    INVALID_BYTE_FIELD_SIZE_OR_POSITION_FOR_BF_SNR(1294,
            "invalid byte field size or position for BfSNR"), //

    MORE_THAN_1_ZGB_VEHICLEINFORMATION_FOUND(1296,
            "more than 1 ZGB vehicleinformation found"), //
    NO_ZGB_VEHICLEINFORMATION_FOUND(1297, "No ZGB vehicleinformation found"), //
    UNABLE_TO_PARSE_CERTIFICATE_SERIAL_NUMBER_WITHIN_FSC_CLASSIC(1303,
            "Unable to parse certificate serial number within FSC classic"), //
    NO_MAPPING_FOUND_FOR_SERIES(1310, "No mapping found for series"), //
    THERE_MUST_BE_AT_LEAST_1_INSTALLED_I_STUFE_TO_PERFORM_IDENTIFICATION(1312,
            "There must be at least 1 installed I-Stufe to perform identification"), //
    /**
     * One argument, placed after 'brv'.
     */
    NO_INSTALLED_I_STUFE_FOUND_FOR_BRV__(1313,
            "No installed I-Stufe found for brv %0"), //
    INTERNAL_ERROR_BUS_CONNECTIONS_UNKNOWN(1314,
            "internal error: bus connections unknown"), //
    INTERNAL_ERROR_BUS_NAME_UNKNOWN(1315,
            "internal error: bus name unknown"), //

    ERROR_DURING_MVT_CONVERSION_INVALID_FORMAT(1318,
            "Error during MVT conversion - invalid format."), //
    VALUE_FOR_PLANT_ID_OR_DEALER_ID_IS_OUT_OF_RANGE(1323,
            "value for PlantID or DealerID is out of range!"), //
    FINALIZE_VEHICLE_FOR_HDDUPDATE_EXECUTED_WITH_ERRORS(1326,
            "finalizeVehicleForHDDUpdate executed with errors"), //
    /**
     * One argument at the end, the value that was found.
     */
    MILEAGE_FOR_FINGERPRINT_MUST_BE_GREATER_THAN_0_BUT_IS__(1327,
            "mileage for fingerprint must be greater than 0 but is %0"), //
    FINALIZE_VEHICLE_FLASH_FAILED(1328, "finalizeVehicleFlash failed"), //
    CANNOT_CONSTRUCT_STREAM_BECAUSE_NO_DATENSATZBEZ_WAS_FOUND_IN_DATENREF(1333,
            "cannot construct stream because no datensatzbez was found in datenref"), //
    CANNOT_CONSTRUCT_STREAM_BECAUSE_DATENSATZBEZ_HAS_INVALID_LENGTH(1334,
            "cannot construct stream because datensatzbez has invalid length"), //
    CAUGHT_EXCEPTION_WHILE_OPENING_READING_ZIP_FILE(1340,
            "Caught exception while opening/reading zip file."), //
    PDX_INFO_NICHT_GEFUNDEN(1341, "PDX-Info nicht gefunden"), //
    CAUGHT_EXCEPTION(1342, "Caught exception."), //
    ELEMENT_FILES_FILE_NOT_FOUND_IN_ABLOCK(1343,
            "Element FILES/FILE not found in ABlock"), //
    ABLOCK_NOT_FOUND(1344, "ABlock not found"), //
    ERROR_WHILE_PARSING_XML(1345, "error while parsing XML"), //
    CATALOG_DOES_NOT_CONTAIN_FILE__(1346,
            "catalog does not contain file %0"), //
    /**
     * Two arguments: %0 is the file and %1 appears in the parentheses.
     */
    INCONSISTENT_CATALOG_FILE__IS_CONTAINED_SEVERAL_TIMES__(1347,
            "inconsistent catalog; file %0 is contained several times (%1)"), //
    ERROR_WHILE_SERIALIZING_CONTAINER_CATALOG(1349,
            "error while serializing container catalog"), //
    /**
     * One argument after the colon; the fixed part of the text is only the word Errors.
     */
    ERRORS__(1352, "Errors: %0"), //
    KEY_EXCHANGE_FAILED_DUE_TO_EXCEPTION(1353,
            "key exchange failed due to exception"), //
    FINGERPRINT_EXCHANGE_FAILED_DUE_TO_EXCEPTION(1354,
            "fingerprint exchange failed due to exception"), //
    /**
     * Four pairs, so getNumArgs returns 4, matching %0 to %3. The text says FA2FP where the name
     * says FP, and getMessage returns the text.
     */
    CAF__DOES_NOT_SUPPORT_FP_VERSION__OF__MININUM_REQUIRED_IS__(1357,
            "CAF %0 does not support FA2FP version %1 for %2. Minimum required version is %3. Please use current PDX template!"), //
    FA_MUST_NOT_BE_NULL_WHEN_TRYING_TO_EXECUTE_A_TAL_CONTAINING_CODING_TRANSACTIONS(1358,
            "FA must not be null when trying to execute a TAL containing coding transactions"), //
    /**
     * The init-first checks here and at ids 1363, 1404, 1417, 1422, 1437, 1441 and 1545 each have
     * one pair, for the component named in the text, so each takes one argument.
     */
    INVALID_CALL_FOR_READ_AUTH_KEY_LIST_PLEASE_CALL_INIT_METHOD_OF__FIRST(1359,
            "Invalid call for readAuthKeyList. Please call init() method of %0 first."), //
    INVALID_CALL_FOR_READ_AUTH_KEY_LIST_PLEASE_AUTHENTICATE_TESTER_FIRST(1360,
            "Invalid call for readAuthKeyList. Please authenticate Tester first."), //
    ERROR_ANALYSING__(1361, "Error analysing %0. "), //
    UNSOLVED_ENC_KEY_REF__GIVEN_IN_AUTHENTICATION_KEY_FILE(1362,
            "Unsolved encKeyRef=%0 given in AuthenticationKeyFile."), //
    INVALID_CALL_FOR_READ_NCDKEY_LIST_PLEASE_CALL_INIT_METHOD_OF__FIRST(1363,
            "Invalid call for readNCDKeyList. Please call init() method of %0 first."), //
    INVALID_CALL_FOR_READ_NCDKEY_LIST_PLEASE_AUTHENTICATE_TESTER_FIRST(1364,
            "Invalid call for readNCDKeyList. Please authenticate Tester first."), //

    /**
     * One argument after 'encKeyRef='. UNSOLVED_ENC_KEY_REF__GIVEN_IN_AUTHENTICATION_KEY_FILE
     * above has the same layout under id 1362.
     */
    UNSOLVED_ENC_KEY_REF__GIVEN_IN_NCD_KEY_FILE(1366,
            "Unsolved encKeyRef=%0 given in NCD Key File."), //
    FAILED_TO_CONCATENATE_LENGTH_OF_SIGNATURE_SIGNATURE(1367,
            "Failed to concatenate length of signature|signature! "), //
    /**
     * One argument, the length placed in the text right after the quoted field name.
     */
    WRONG_LIEFERANTEN_NR_LENGTH__PARSING_FSC_CLASSIG_NOT_POSSIBLE(1368,
            "Wrong 'Lieferanten Nr length' %0; parsing FSC classig not possible."), //
    WRONG_REGISTER_ID_LENGTH__(1369, "Wrong 'Register ID' length %0"), //
    WRONG_REGISTER_ID__(1370, "Wrong 'Register ID' %0"), //
    WRONG_INDIV_MERKM_TYPE__(1371, "Wrong 'Indiv.-Merkm.' type %0"), //
    ERROR_READING_GUELTIGKEITSGRUPPE(1372,
            "Error reading 'Gueltigkeitsgruppe'"), //
    UNABLE_TO_PARSE_FSC(1373, "Unable to parse FSC."), //
    COULD_NOT_INSTANTIATE_CLASS_LICENSE_VALIDATOR_PLEASE_CHECK_IF_ALL_SECURITY_FILES_ARE_ACCESSIBLE(1374,
            "Could not instantiate class LicenseValidator! Please check, if all security files are accessible!"), //
    /**
     * One argument, the call that was refused, placed after 'Invalid call for'.
     */
    INVALID_CALL_FOR__PLEASE_AUTHENTICATE_TESTER_FIRST(1375,
            "Invalid call for %0. Please authenticate Tester first."), //
    WRONG_TESTER_ID_LENGTH_LENGTH_MUST_BE__(1376,
            "Wrong Tester ID length! Length must be %0"), //
    THERE_ARE_NO_VALID_PARAMETERS_GIVEN_ONE_OF_THE_PARAMETERS_IS_A_NULL_POINTER_OR_CONTAINS_NO_CONTENT(1377,
            "There are no valid parameters given; one of the parameters is a null pointer or contains no content!"), //
    THE_FSC_CONTAINED_AS_PARAMETER_SEEMS_TO_BE_AN_FSC_SHORT_THERE_ARE_NO_SERIAL_NUMBER_INFORMATIONS_CONTAINED_THEREFORE_NO_SERIAL_NUMBERCHECK_WILL_BE_POSSIBLE(1378,
            "The FSC contained as parameter seems to be an FSC short; there are no serial number informations contained; therefore no serial numbercheck will be possible."), //
    ERROR_BUILDING_X509_CERTIFICATE_OF_BYTE_ARRAY(1379,
            "Error building X509 certificate of byte array."), //
    PLEASE_CALL_INIT_METHOD_OF__FIRST(1380,
            "Please call init() method of  %0 first."), //
    FSC_BYTE_ARRAY_OBJECT_IS_NULL_PLEASE_CALL_THIS_METHOD_WITH_AN_CORRECT_FSC_BYTE_ARRAY_OBJECT(1381,
            "FSC byte array object is NULL! Please call this method with an correct FSC byte array object."), //
    THE_FSC_CONTAINED_AS_PARAMETER_SEEMS_TO_BE_AN_FSC_SHORT_THERE_ARE_NO_SERIAL_NUMBER_INFORMATIONS_CONTAINED_THEREFORE_NO_SERIAL_NUMBERPARSING_WILL_BE_POSSIBLE(1382,
            "The FSC contained as parameter seems to be an FSC short; there are no serial number informations contained; therefore no serial numberparsing will be possible."), //
    UNABLE_TO_GET_CERTIFICATE_FOR_SERIAL_NUMBER__PLEASE_CHECK_IF_INITIALIZATION_OF_THIS_CLASS_WAS_DONE(1383,
            "Unable to get certificate for serial number %0. Please check, if initialization of this class was done."), //
    A_M_FSCS_CERTIFICATE_FOUND_BUT_ENCODING_FAILED(1384,
            "A M-FSCS certificate found, but encoding failed."), //
    SGBM_ID_OBJECT_IS_NULL_PLEASE_CALL_THIS_METHOD_WITH_AN_CORRECT_SGBM_ID_OBJECT(1385,
            "SGBM-ID object is NULL! Please call this method with an correct SGBM-ID object."), //
    /**
     * Two arguments: %0 is the level that was selected and %1 the maximum level the text says is
     * supported.
     */
    SELECTED_AUTHENTICATION_LEVEL__IS_NOTSUPPORTED_AUTHENTICATION_FILE_NOT_IN_PDX_TEMPLATE_ONLY_MAXIMUM_AUTHENTICATION_LEVEL__IS_SUPPORTED(1386,
            "Selected authentication level %0 is notsupported; authentication file not in PDX template!Only maximum authentication level %1 is supported"), //
    /**
     * The 0 in ZERO_0 is literal text. Only the pair before BYTE counts, so getNumArgs returns 1,
     * for the byte length the text asks for.
     */
    SEED_IS_NULL_OR_LENGTH_IS_ZERO_0_BYTES_PLEASE_SEND_SEED_WITH__BYTE_LENGTH(1387,
            "SEED is NULL or length is zero (0 bytes). Please send SEED with %0 byte length!"), //
    /**
     * Two arguments: %0 is the length received and %1 the length required. Both appear before the
     * word bytes.
     */
    WRONG_LENGTH_OF_SEED__BYTES_LENGTH_OF_SEED_HAS_TO_BE__BYTES(1388,
            "Wrong length of SEED (%0 bytes). Length of SEED has to be %1 bytes!"), //
    EXTENDED_AUTHENTICATION_VALUE_IS_NULL_OR_LENGTH_IS_ZERO_0_BYTES_PLEASE_SEND_EXTENDED_AUTHENTICATION_WITH__BYTE_LENGTH(1389,
            "Extended Authentication value is NULL or length is zero (0 bytes). Please send extended authentication with %0 Byte length!"), //
    WRONG_LENGTH_OF_EXTENDED_AUTHENTICATION_VALUE__BYTES_LENGTH_OF_EXTENDED_AUTHENTICATON_VALUE_MUSTO_BE__BYTES(1390,
            "Wrong length of extended authentication value (%0 bytes). Length of extended authenticaton value musto be %1 bytes!"), //
    INTERNAL_ERROR_COULDN_T_GET_DOCUMENT_FOR_AUTHENTICATION_LEVEL__(1391,
            "Internal error. Couldn't get Document for authentication level = %0."), //
    NO_ENTRY_IN_AUTHENTICATION_KEY_FILE_IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__(1392,
            "No entry in AuthenticationKeyFile is valid for given Bootloader-Id. ID=%0"), //
    INTERNEL_ERROR_ERROR_READING_KEY_TYPE_FROM_STORED_STRUCTURE(1393,
            "Internel error. Error reading key-type from stored structure."), //
    FAILED_TO_CONCATENATE_TESTER_ID_SSECUSN_SEED_FOR_SEND_KEY(1394,
            "Failed to concatenate TesterID|SSECUSN|Seed for sendKey! "), //

    INVALID_CALL_FOR_SIGN_CHALLENGE_ECU_PLEASE_AUTHENTICATE_TESTER_FIRST(1396,
            "Invalid call for signChallengeECU. Please authenticate Tester first."), //
    INVALID_NCDENTRY_OBJECT_NOTHING_TO_SIGN_PLEASE_SEND_A_VALID_NCD_ARRAY(1397,
            "Invalid NCDEntry-Object. Nothing to sign. Please send a valid NCD Array!"), //
    INVALID_CONTENT_IN_NCD_ARRAY_PLEASE_SEND_A_NCD_ARRAY_WITH_NOT_NULL_CONTENT(1398,
            "Invalid content in NCD Array. Please send a NCD Array with not null content!"), //
    INTERNAL_ERROR_COULDN_T_GET_NCD_SIGN_KEY_ENCRYPTED_FROM__(1399,
            "Internal error. Couldn't get NCD sign key encrypted from %0 ."), //
    /**
     * Two arguments: %0 is the file named after 'No entry in' and %1 the id after 'ID='.
     */
    NO_ENTRY_IN__IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__(1400,
            "No entry in %0 is valid for given Bootloader-Id. ID=%1"), //
    INTERNEL_ERROR_ERROR_READING_KEY_TYPE_FROM_GIVEN_XML_STRUCTURE(1401,
            "Internel error. Error reading key-type from given xml structure."), //
    FAILED_TO_CONCATENATE_NCD_ENTRIES_FOR_SIGNING(1402,
            "Failed to concatenate NCD Entries for signing. "), //
    INVALID_CALL_FOR_GET_TESTER_ID_PLEASE_INSTANTIATE__AND_CALL_INIT_METHOD_FIRST(1403,
            "Invalid call for getTesterID. Please instantiate %0 and call init() method first."), //
    INVALID_CALL_FOR_READ_TRANS_KEY_LIST_PLEASE_CALL_INIT_METHOD_OF__FIRST(1404,
            "Invalid call for readTransKeyList. Please call init() method of %0 first."), //
    INVALID_CALL_FOR_READING_TRANSPORT_KEYS_NO_VALID_LICENSE_GIVEN(1405,
            "Invalid call for reading Transport Keys. No valid license given."), //
    INVALID_CONTENT_OF_TRANSPORT_KEY_FILES(1406,
            "Invalid content of Transport Key Files. "), //
    UNSOLVED_ENC_KEY_REF_GIVEN_IN_TRANSPORT_KEY_FILES(1407,
            "Unsolved encKeyRef given in Transport Key Files."), //

    INVALID_CALL_FOR_INIT_PLEASE_AUTHENTICATE_TESTER_FIRST(1409,
            "Invalid call for init. Please authenticate Tester first."), //
    INVALID_PARAMETER_SEED_GET_FIRST_SEED_FROM_MSM(1410,
            "Invalid parameter SEED. Get first seed from MSM!"), //
    INVALID_PARAMETER_SEED_INVALID_LENGTH_OF_MSM_SEED__(1411,
            "Invalid parameter SEED. Invalid length of MSM seed (%0)!"), //
    INVALID_CALL_SIGNING_MSM_CHALLENGE_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST(1412,
            "Invalid call signing MSM Challenge. Please check Tester license validity first."), //
    LICENSE_KEY_IS_NOT_INITIALISED_OR_NOT_VALID(1413,
            "License Key is not initialised or not valid!"), //
    ERROR_BUILDING_RESPONSE_FOR_MSM(1414,
            "Error building response for MSM!"), //
    ERROR_ENCODING_TESTER_LICENSE_CERTIFICATE(1415,
            "Error encoding Tester License certificate!"), //
    NO_DATA_TO_BE_SIGNED_PLEASE_SEND_VCM_DATA_TO_BE_SIGNED(1416,
            "No Data to be signed. Please send VCM Data, to be signed!"), //
    INVALID_CALL_FOR_SIGN_VCMDATA_PLEASE_CALL_INIT_METHOD_OF__FIRST(1417,
            "Invalid call for signVCMData. Please call init() method of %0 first."), //
    INVALID_CALL_SIGNING_VCM_DATA_PLEASE_INITIALIZE_THIS_OBJECT_FIRST(1418,
            "Invalid call signing VCM data. Please initialize this object first."), //
    INTERNAL_ERROR_COULDN_T_NOT_GET_TRANSPORT_KEY_LIST__IS_PATH_TO_PDX_DATA_CORRECT(1419,
            "Internal error. Couldn't not get Transport key list %0. Is path to PDX data correct?"), //
    /**
     * Two arguments, the same layout as NO_ENTRY_IN__IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__: the
     * key file in %0 and the id in %1.
     */
    NO_ENTRY_IN_TRANSPORT_KEY_FILE__IS_VALID_FOR_GIVEN_BOOTLOADER_ID_ID__(1420,
            "No entry in transport key file %0 is valid for given Bootloader-Id. ID=%1"), //
    INTERNAL_ERROR_ERROR_READING_KEY_TYPE_FROM_STORED_STRUCTURE(1421,
            "Internal error. Error reading key-type from stored structure."), //

    INVALID_CALL_FOR_UPDATE_TRANSPORT_KEY_LIST_PLEASE_CALL_INIT_METHOD_OF__FIRST(1422,
            "Invalid call for updateTransportKeyList. Please call init() method of %0 first."), //
    INVALID_CALL_UPDATE_TRANSPORT_KEY_LIST_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST(1423,
            "Invalid call updateTransportKeyList. Please check Tester license validity first."), //
    GIVEN_CERTIFICATE_IS_NULL_OR_CONTAIN_NO_DATA(1424,
            "Given Certificate is NULL or contain no data!"), //
    LIST_OF_ECU_ELEMENTS_IS_NULL_PLEASE_GENERATE_ECULIST_TO_BE_UPDATED_FIRST(1425,
            "List of ECU elements is null! Please generate ECUList to be updated first!"), //
    /**
     * Two arguments: %0 is the maximum number of entries and %1 the actual number.
     */
    ECU_LIST_HAS_TO_MANY_ENTRIES_MAX_ENTRIES_ARE__YOUR_ECU_LIST_HAS__ENTRIES(1426,
            "ECU List has to many entries. Max entries are %0! Your ECU List has %1 entries."), //
    MSM_CERTIFICATE_IS_NOT_VALID_PLEASE_CHECK_IF_YOU_HAVE_CHOOSEN_THE_CORRECT_CERTIFICATE_OR_IF_IS_REALLY_VALID(1427,
            "MSM Certificate is not valid! Please check, if you have choosen the correct certificate or if is really valid!"), //
    UNABLE_TO_USE_CERTIFICATE_INVALID_FORMAT(1428,
            "Unable to use Certificate. Invalid format?"), //

    INVALID_LENGTH_OF_DIAGNOSE_ADDRESS(1429,
            "Invalid length of diagnose address!"), //
    INTERNAL_ERROR_COULDN_T_GET_TRANSPORT_KEYS(1430,
            "Internal error. Couldn't get transport keys."), //

    WRONG_KEY_LENGTH_FOR_TRANSPORT_KEY(1432,
            "Wrong Key length for transport key"), //
    COULD_NOT_BUILD_DIAGNOSE_ADDRESS_TRANSPORT_KEY_BYTE_STREAM_TO_SIGN(1433,
            "Could not build [diagnose address | transport key] byte stream to sign!"), //
    COULD_NOT_ADD_KEY_ENTRIES_TO_DIAGNOSE_ADDRESS_TRANSPORT_KEY_BYTE_STREAM(1434,
            "Could not add key entries to [diagnose address | transport key] byte stream."), //
    SIGNING_OF_DIAGNOSE_ADDRESS_TRANSPORT_KEY_BYTE_STREAM_FAILED(1435,
            "Signing of [diagnose address | transport key] byte stream failed."), //
    BUILDING_RESPONSE_BYTE_STREAM_FAILD(1436,
            "Building response byte stream faild!"), //

    INVALID_CALL_FOR_VERIFY_CERTIFICATE_PLEASE_CALL_INIT_METHOD_OF__FIRST(1437,
            "Invalid call for verifyCertificate. Please call init() method of %0 first."), //
    INVALID_CALL_FOR_TESTING_CERTIFICATES_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST(1438,
            "Invalid call for testing certificates. Please check Tester license validity first."), //
    NO_DATA_TO_WORK_WITH_PLEASE_SEND_A_CERTIFICATE_TO_CHECK(1439,
            "No Data to work with! Please send a certificate to check!"), //
    UNABLE_TO_CHECK_CERTIFICATE_INVALID_FORMAT(1440,
            "Unable to check Certificate. Invalid format?"), //

    INVALID_CALL_FOR_VERIFY_VCMDATA_PLEASE_CALL_INIT_METHOD_OF__FIRST(1441,
            "Invalid call for verifyVCMData. Please call init() method of %0 first."), //
    INVALID_CALL_FOR_VERIFING_VCM_DATA_PLEASE_CALL_INIT_METHOD_FIRST(1442,
            "Invalid call for verifing VCM Data. Please call init method first."), //
    NO_DATA_TO_WORK_WITH_PLEASE_SEND_A_VCM_DATA_AND_OR_A_SIGNATURE_TO_VERIFY(1443,
            "No Data to work with! Please send a VCM Data and / or a signature to verify!"), //

    KIS_WAS_NOT_SUCCESSFULLY_INITIALISED_BE_SHURE_YOU_CALLED_INIT_METHODE_FIRST_AND_USING_A_CORRECT_ZD_FILE_CONTAININGA_VALID_KIS_CERTIFICATE(1446,
            "KIS was not successfully initialised; be shure you called init() methode first and using a correct ZD file containinga valid KIS certificate."), //
    INVALID_CALL_IF_VERIFING_KIS_DATA_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST(1447,
            "Invalid call if verifing KIS data. Please check Tester license validity first."), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_ENTER_A_CORRECT_FILE(1448,
            "NULL Arguments aren't allowed. Please enter a correct file!"), //
    /**
     * One argument inside the parentheses. getNumArgs returns 1.
     */
    FILE_OBJECTS_POINTS_NOT_TO_A_CORRECT_FILE__PLEASE_ENTER_A_CORRECT_FILE(1449,
            "File objects points not to a correct file (%0). Please enter a correct file!"), //
    DIGEST_ALGORITHM__NOT_SUPPORTED(1450,
            "Digest algorithm %0 not supported"), //
    KIS_WB_ZIP_FILE_WASN_T_FOUND_IN_PATH__PLEASE_GIVE_A_CORRECT_PATH_TO_A_KIS_WB_ZIP_FILE(1451,
            "KIS WB zip file wasn't found in path %0. Please give a correct path to a KIS WB zip file!"), //
    PATH_TO_KIS_WB__IS_A_DIRECTORY_PLEASE_GIVE_A_CORRECT_PATH_TO_A_KIS_WB_ZIP_FILE(1452,
            "Path to KIS WB %0 is a directory. Please give a correct path to a KIS WB zip file!"), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_AT_LEAST_ONE_CERTIFICATE_MUST_BE_GIVEN_TO_VERIFY_JAR_FILE(1453,
            "NULL arguments aren't allowed. At least one certificate must be given to verify JAR file."), //

    /**
     * The three 'Invalid call' entries at ids 1454, 1455 and 1457 each end in a pair, so each
     * takes one argument, appended after a period and space in the text.
     */
    INVALID_CALL_FOR_CRYPTO_ROUTINES_FOR_MSM__(1454,
            "Invalid call for crypto routines for MSM. %0"), //

    INVALID_CALL_XML_CRYPTO_OPERATIONEN__(1455,
            "Invalid call XML crypto operationen. %0"), //
    NULL_ARGUMENT_ISN_T_ALLOWED(1456, "NULL argument isn't allowed"), //
    INVALID_CALL_FOR_DECRYPT_WITH_SESSION_KEY__(1457,
            "Invalid call for decrypt with session key. %0"), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_CORRECT_PARAMETERS(1458,
            "NULL arguments aren't allowed, please call with correct parameters!"), //

    UNABLE_TO_FIND_A_SUITABLE_M_FSCS_CERTIFICATE_FOR_GIVEN_SERIAL_NUMBER__(1459,
            "Unable to find a suitable M-FSCS certificate for given serial number %0"), //
    PSD_Z_SEC_LIB_NOT_CORRECT_INITIALIZED_PLEASE_CALL_INIT_FIRST(1460,
            "PSdZ secLib not correct initialized. Please call init() first."), //

    DEVELOPER_SIGNED_CAF_SIGNED_WITH_PERSONAL_EST_FILE_CANNOT_BE_PROCESSED_NO_EST_OR_EST_CM_FOUND(1461,
            "Developer signed CAF (signed with personal EST file) cannot be processed - no EST or EST-CM found."), //
    /**
     * One argument, the fingerprint. getNumArgs returns 1.
     */
    CERTIFICATE_FOR_FINGERPRINT__NOT_FOUND(1462,
            "Certificate for Fingerprint %0 not found!"), //

    INVALID_CALL_VALIDATE_SESSION_KEY_REFERENCE__(1463,
            "Invalid call validate session key reference. %0"), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_NOT_NULL_ARGUMENT(1464,
            "NULL arguments aren't allowed, please call with a not NULL argument!"), //
    SESSION_KEY_LIST_IS_NULL_OR_CONTAINS_NO_SESSION_KEYS(1465,
            "Session key list is null or contains no session keys!"), //

    INVALID_CALL_FOR_KEY_REFERENCE_KEYS__(1466,
            "Invalid call for KeyReference-Keys. %0"), //
    NULL_ARGUMENTS_AREN_T_ALLOWED(1467, "NULL arguments aren't allowed!"), //
    UNABLE_TO_GET_SESSION_KEY_WITH_NAME__(1468,
            "Unable to get session key with name=%0"), //

    NO_VALID_XML_DOC_PLEASE_USE_A_VALID_DOM_DOCUMENT(1469,
            "No valid XML DOC! Please use a valid DOM Document."), //
    NO_PARAMETER_TO_LOOK_IN_DOM_DOC(1470, "No parameter to look in DOM doc."), //
    UNABLE_TO_GET_XML_ROOT_INVALID_STRUCTURE(1471,
            "Unable to get XML-Root. Invalid structure ?"), //
    /**
     * MISSING_XML_TAG__ takes the tag name as an argument. The next two constants name their tags
     * in fixed text and take none.
     */
    MISSING_XML_TAG__(1472, "Missing XML-Tag %0."), //
    MISSING_XML_TAG_BL_ID(1473, "Missing XML-Tag BL_ID."), //
    MISSING_XML_TAG_KEY_DATA(1474, "Missing XML-Tag keyData."), //
    INVALID_BOOTLOADER_ID_FORMAT(1475, "Invalid Bootloader-ID Format!"), //
    INVALID_BOOTLOADER_ID_FOUND(1476, "Invalid Bootloader-ID found!"), //
    EMPTY_BOOTLOADER_LIST_IS_NOT_SUPPORTED(1477,
            "Empty Bootloader list is not supported."), //
    EMPTY_KEY_ENTRY_LIST_IS_NOT_SUPPORTED(1478,
            "Empty keyEntry list is not supported."), //
    /**
     * Two arguments: the subject in %0 and the issuer in %1, each in its own parentheses.
     */
    SUBJECT__AND_ISSUER__FROM_ROOT_CERTIFICATE_DOESN_T_MATCH(1480,
            "Subject (%0) and Issuer (%1) from root certificate doesn't match."), //
    SUBJECT_OF_PARENT_CERTIFICATE__DOESN_T_MATCH_TO_ISSUER_OF_CLIENT_CERTIFICATE__(1481,
            "Subject of parent certificate (%0) doesn't match to Issuer of client certificate (%1)."), //
    COULDN_T_VERIFY_CLIENT_SIGNATURE_OF_CERTIFICATE__(1482,
            "Couldn't verify client signature of certificate %0"), //
    COULDN_T_USE_JCE_PROVIDER_TO_VERIFY_CERTIFICATE_SIGNATURE(1483,
            "Couldn't use JCE provider to verify certificate signature."), //
    COULDN_T_CHECK_CERTIFICATE_CHAIN(1484,
            "Couldn't check certificate chain."), //
    INVALID_KEY_USED_TO_CHECK_CERTIFICATE_SIGNATURE(1485,
            "Invalid key used to check certificate signature."), //
    UNABLE_TO_OPTAIN_CRYPTOGRAPHIKAL_ALGORITHM_TO_CHECK_CERTIFICATE_SIGNATURE(1486,
            "Unable to optain cryptographikal algorithm to check certificate signature."), //
    COULDN_T_GET_RFC2253_CONFORM_NAMING_FROM_SUBJECTOF_THE_X509_CERTIFICTE__(1488,
            "Couldn't get RFC2253 conform naming from Subjectof the X509 Certificte %0"), //
    NO_CERTIFICATES_FOUND_IN_TLD(1489, "No certificates found in TLD."), //
    /**
     * One argument, the count shown in parentheses.
     */
    WRONG_AMOUNT_OF_CERTIFICATES_IN_TLD__(1490,
            "Wrong amount of Certificates in TLD (%0)."), //
    IT_WAS_NOT_POSSIBLE_TO_READ_COMPLETE_CERTIFICATE_CHAIN_FROM__(1491,
            "It was not possible to read complete certificate chain from %0."), //
    /**
     * ZD_FILE_NOT_FOUND__ and the next constant each take the file as one argument after a fixed
     * sentence.
     */
    ZD_FILE_NOT_FOUND__(1492, "ZD file not found. %0"), //
    ZD_FILE_IS_NOT_A_REAL_FILE__(1493, "ZD file is not a real file. %0"), //
    PEM_FILE__WAS_NOT_FOUND(1494, "PEM File %0 was not found! "), //
    COULD_NOT_READ_PEM_FILE__(1495, "Could not read PEM File %0!"), //
    ERROR_GENERATING_A_NEW_X509_CERTIFICATES(1496,
            "Error generating a new X509 Certificates. "), //
    ERROR_GENERATING_X509_CERTIFICATE_FROM_BYTE_ARRAY(1497,
            "Error generating X509 certificate from byte Array."), //
    ROOT_CERTIFICATE_IS_NOT_SELF_SIGNED_ISSUER_IS__SUBJECT_IS__(1498,
            "Root certificate is not self signed! Issuer is: %0 Subject is: %1"), //
    ERROR_CHECKING_CERTIFICATE_CHAIN_NO_CLIENT_CERTIFICATES_WERE_READ(1499,
            "Error checking Certificate chain. No client certificates were read"), //
    KEYREFERENCE_FILE_NOT_FOUND_AT__(1500,
            "Keyreference file not found at %0"), //
    ERROR_ANALYSING_KEYREFERENCE_FILE(1501,
            "Error analysing KeyreferenceFile."), //
    NO_SESSION_KEY_FOUND_FOR_TLD_ACCESS_TO_AUTH_AND_NCD_KEYS_AREN_T_ALLOWED(1502,
            "No session key found for TLD; access to auth and ncd keys aren't allowed"), //
    /**
     * The three tester-license entries at ids 1503 to 1505 each take one argument, the file. In
     * the third, the slot follows a colon.
     */
    TESTER_LICENSE_FILE_NOT_FOUND__(1503, "Tester license file not found. %0"), //
    TESTER_LICENSE_FILE_IS_NOT_A_REAL_FILE__(1504,
            "Tester license file is not a real file. %0"), //
    TESTER_LICENSE_FILE__NOT_FOUND(1505,
            "Tester License file: %0 not found! "), //
    COULDN_T_READ__(1506, "Couldn't read %0! "), //
    COULDN_T_PARSE_PKCS_12_FORMAT_OF_TLD__(1507,
            "Couldn't parse PKCS#12 format of TLD %0."), //
    UNABLE_TO_DECRYPT_TLD__(1508,
            "Unable to decrypt TLD %0."), //
    ARGUMENT_IS_NULL_NOTHING_TO_DECRYPT(1515,
            "Argument is null; nothing to decrypt!"), //

    COULD_NOT_FIND_ELEMENT__(1516, "Could not find element %0 !"), //
    COULD_NOT_DECODE_ASN1_OBJECT_FROM_ENCRYPTED_DATA(1517,
            "Could not decode ASN1 Object from encrypted data. "), //
    COULD_NOT_PARSE_PKCS_7_STRUCTURE_FROM_DECODED_ASN1_OBJECT(1518,
            "Could not parse PKCS#7 structure from decoded ASN1 object. "), //
    COULD_NOT_DECODE_BASE64_ENCODEC_XML(1519,
            "Could not decode base64 encodec XML. "), //
    /**
     * One argument, the key, placed between 'Key' and 'not valid'.
     */
    DECRYPTION_KEY__NOT_VALID(1520,
            "Decryption Key %0 not valid!"), //
    GENERAL_PKCS_7_EXCEPTION_COULD_NOT_GET_DECRYPTION_KEY(1521,
            "General PKCS#7 exception! Could not get decryption key!"), //
    CRYPTO_ALGORITHM__NOT_SUPPORTED(1522,
            "Crypto Algorithm %0 not supported!"), //
    TESTER_IS_NOT_IN_XML_RECEIVER_LIST_XML_DECRYPT_FAILED(1523,
            "Tester is not in XML receiver list. XML decrypt failed!"), //
    THERE_WAS_NO_CONTENT_IN_THE_ENCRYPTED_XML_FILE(1524,
            "There was no content in the encrypted XML file!"), //
    CRYPTO_ALGORITHM_SHA1WITH_RSA_NOT_SUPPORTED(1525,
            "Crypto Algorithm SHA1withRSA not supported!"), //
    CRYPTO_PROVIDER_IAIK_NOT_SUPPORTED(1526,
            "Crypto Provider IAIK not supported!"), //
    INVALID_KEY_ALGORITHM__NOT_SUPPORTED(1527,
            "Invalid Key (Algorithm: %0) not supported!"), //
    COULD_NOT_INIT_SIGNATURE_VERIFICATION_SESSION_WITH_DATA_TO_BE_VERIFIED(1528,
            "Could not init Signature Verification Session with data to be verified! "), //
    COULD_NOT_VERIFY_SIGNATURE_WITH_DATA_TO_BE_VERIFIED(1529,
            "Could not verify Signature with data to be verified! "), //
    XML_IS_NOT_VALID_THERE_IS_MORE_THAN_ONE_SIGNATURE_ELEMENT_IN_XML(1533,
            "XML is not valid! There is more than one signature element in XML!"), //
    /**
     * Two arguments: the calculated digest in %0 and the value from the XML in %1.
     */
    INVALID_DIGEST_CALCULATED_DIGEST__DIGEST_VALUE_IN_XML__(1535,
            "Invalid digest. Calculated digest=%0, digest value in XML=%1"), //
    COULD_NOT_READ_FINGER_PRINT_OF_CERTIFICATE(1536,
            "Could not read finger print of certificate !"), //
    BUILDING_X509_CERTIFICATE_FOR_XML_VALIDATING_FAILED(1537,
            "Building X509 Certificate for XML Validating failed. "), //
    INVALID_VERIFIER_CERTIFICATE_FINGERPRINT_FOUND__UNABLE_TO_VERIFY_SIGNATURE(1538,
            "Invalid verifier certificate fingerprint found: %0; unable to verify signature"), //
    COULD_NOT_DECODE_BASE64_ENCODED_SIGNATURE_WITH_DATA_TO_BE_VERIFIED(1542,
            "Could not decode BASE64 encoded Signature with data to be verified! "), //
    SIGNATURE_IS_NOT_VALID(1543, "Signature is not valid!"), //
    INVALID_CALL_FOR_DECRYPT_VERIFY_XML_PLEASE_CALL_INIT_METHOD_OF__FIRST(1545,
            "Invalid call for decryptVerifyXML. Please call init() method of %0 first."), //
    /**
     * The text puts %0 directly against 'No' with no space, so the argument is printed immediately
     * before it. getNumArgs returns 1 from the leading pair.
     */
    __NO_VALID_LICENSE_GIVEN(1546, "%0No valid license given."), //
    XML_FILE__WAS_NOT_FOUND(1547, "XML File %0 was not found!"), //
    COULD_NOT_READ_XML_FILE__(1548, "Could not read XML File %0! "), //
    SIGNATURE_NOT_VALID(1551, "Signature not valid!!"), //
    UNABLE_TO_SET_JCE_IAIK_AS_PRIO_ONE_PROVIDER(1552,
            "Unable to set JCE IAIK as prio one provider."), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_CORRECT_KEY_TO_CHECK(1553,
            "NULL arguments aren't allowed; please call with a correct key to check."), //
    /**
     * Two arguments: %0 is the key length and %1 the key type.
     */
    KEY_LENGTH__FOR_KEY_TYPE__IS_NOT_SUPPORTED(1554,
            "Key length %0 for key type %1 is not supported"), //
    INVALID_KEY_TYPE__COULDN_T_RETURN_A_VALID_ALGORITHM_NAME(1555,
            "Invalid key type %0! Couldn't return a valid algorithm name."), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_NO_DATA_TO_ENCRYPT(1556,
            "NULL Arguments aren't allowed! No Data to encrypt!"), //
    /**
     * UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM__ (1557) takes one argument, while
     * UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM (1575) further down takes none. The names differ
     * only by the trailing pair.
     */
    UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM__(1557,
            "Unsufficient support of CryptoAlgorithm %0"), //
    /**
     * One argument, joined by a hyphen to '-Provider' in the text. The next constant does the same
     * with '-Decryption'.
     */
    UNSUFFICIENT_SUPPORT_OF__PROVIDER(1558,
            "Unsufficient support of %0-Provider."), //
    UNSUFFICIENT_SUPPORT_OF__DECRYPTION_OF_JCE_PROVIDER(1559,
            "Unsufficient support of %0-Decryption of JCE-Provider."), //
    KEY_MISMATCH_COULDN_T_DECRYPT_DATA_WITH_SELECTED_TESTER_KEY(1560,
            "Key mismatch. Couldn't decrypt data with selected tester key."), //
    ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION(1561,
            "Illegal block size for en- and decryption."), //
    PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM(1562,
            "Padding is not supported by this crypto algorithm."), //
    UNSUFFICIENT_SUPPORT_PADDING(1563,
            "Unsufficient support Padding."), //
    /**
     * One argument inside the quoted 'HexStrin = %0'. The pair after STRIN is the only one in the
     * name.
     */
    COULDN_T_CONVERT_STRING_HEX_INTO_BYTE_ARRAY_CHECK_HEX_STRIN__IF_REALLY_A_HEX_STRING(1564,
            "Couldn't convert String-HEX into byte-Array.Check 'HexStrin = %0', if really a hex string!"), //

    COULD_NOT_INITIALIZE_CIPHER_OBJECT_WITH_GIVEN_ALGORITHM_ARAMETERS(1566,
            "Could not initialize Cipher Object with given algorithm arameters."), //
    WRONG_PADDING_FOR_THIS_CRYPTO_ALGORITHM(1567,
            "Wrong Padding for this crypto algorithm."), //
    INVALID_KEY_TYPE_COULDN_T_GENERATE_A_KEY_OUT_OF_IT(1568,
            "Invalid key type ! Couldn't generate a key out of it."), //
    NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_GIVE_AN_VALID_BYTE_ARRAY_TO_DECODE_A_KEY_OBJECT_FROM_THEM(1569,
            "Null arguments aren't allowed;please give an valid byte array to decode a key object from them "), //
    INVALID_KEY_TYPE_COULDN_T_GET_KEY_ALGORITHM_NAME_FROM_KEY_TYPE__(1570,
            "Invalid key type ! Couldn't get Key Algorithm Name from key type %0."), //
    /**
     * One argument, joined by a hyphen to '-Key' in the text.
     */
    INVALID_KEY_VALUE_COULDN_T_GENERATE_A__KEY_OUT_OF_IT(1571,
            "Invalid key value ! Couldn't generate a %0-Key out of it."), //
    HASH_ALGORITHM__NOT_SUPPORTED(1572,
            "Hash Algorithm %0 not supported! "), //
    PROVIDER__NOT_SUPPORTED(1573, "Provider %0 not supported! "), //
    INVALID_SIGNATURE_KEY_GIVEN(1574, "Invalid signature key given."), //
    UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM(1575,
            "Unsufficient support of CryptoAlgorithm. "), //
    KEY_MISMATCH_CHECK_IF_KEY_IS_SUITABLE(1577,
            "Key mismatch. Check, if key is suitable. "), //

    THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED(1580,
            "There is no data to sign. Only a data array with content can be signed!"), //

    FAILURE_CALCULATING_GEN_HMAC_RFC2104(1585,
            "Failure calculating genHMAC_RFC2104"), //
    /**
     * One argument inside the parentheses.
     */
    SIGNING_ALGORITHM__NOT_SUPPORTED(1586,
            "Signing algorithm (%0) not supported. "), //
    CONFIGURATION_ERROR__MISSING(1587,
            "Configuration error. %0 missing."), //
    INVALID_SIGNING_KEY(1588, "Invalid signing key."), //
    ERROR_DURING_SIGN_PROCESS(1589, "Error during sign-process."), //
    ILLEGAL_PROCESSOR_WORD_LENGTH_WORD_LENGTH_MUST_BE_A_MULTIBLE_OF_8(1590,
            "Illegal processor word length; word length must be a multible of 8!"), //
    NOTHING_TO_HASH(1591, "Nothing to hash!"), //
    /**
     * Two arguments: %0 is the input and %1 the algorithm.
     */
    FAILD_TO_GENERATE_HASH_VALUE_FROM__WITH_ALGORTHM__(1592,
            "Faild to generate hash value from %0 with algorthm %1. "), //
    PARSER_NOT_CONFIGURED(1593, "Parser not configured!"), //
    COULD_NOT_TRANSFORM_XML_STRING_INTO_BYTE_ARRAY(1594,
            "Could not transform XML String into byte array!"), //
    FAILED_SERIALIZE_XML_TO_OUTPUT_STREAM__(1595,
            "Failed serialize XML to output stream %0"), //
    /**
     * One argument inside the parentheses after 'Length'.
     */
    LENGTH__OF_RESULT_TO_LONG(1597, "Length (%0) of Result to long!"), //
    NULL_ARGUMENT_FOR_DOM_OBJECT_ISN_T_ALLOWED(1598,
            "NULL Argument for dom object isn't allowed!"), //
    FAILED_TO_SERIALIZE_XML_DOM_DOCUMENT_TO_BYTE_ARRAY(1599,
            "Failed to serialize XML dom document to byte array!"), //
    NULL_ARGUMENTS_ARE_NOT_ALLOWED(1600,
            "NULL arguments are not allowed!"), //
    INPUT_DOCUMENT__NOT_FOUND(1601, "Input document %0 not found."), //
    KEY_REFERENCE_FILE__WAS_NOT_FOUND(1602,
            "Key Reference File %0 was not found! "), //
    COULD_NOT_READ_KEY_REFERENCE_FILE__(1603,
            "Could not read Key Reference File %0! "), //
    /**
     * One argument between 'parse' and 'file'.
     */
    COULD_NOT_PARSE__FILE(1604, "Could not parse %0 file! "), //
    GETTING_DOCUMENT_BUILDER_FAILD(1605,
            "Getting Document Builder faild."), //
    SAX_ERROR_PARSING_XML_DOCUMENT(1606,
            "SAX Error parsing XML document."), //
    I_O_ERROR_PARSING_XML_DOCUMENT(1607,
            "I/O Error parsing XML document."), //
    /**
     * One argument, the ECU, at the end of the text.
     */
    DETAIL_INFO_MUST_NOT_BE_NULL_FOR_ECU__(1608,
            "DetailInfo must not be null for ECU %0"), //
    NO_CONNECTION_TO_SLAVE(1615, "no connection to slave"), //
    /**
     * Three pairs, three arguments: %0 is the call, %1 the expected status and %2 the actual one.
     */
    UNEXPECTED_STATUS_AFTER_CALL_TO__EXPECTED__BUT_WAS__(1616,
            "unexpected status after call to %0. Expected %1 but was %2"), //
    NO_CONNECTION_TO_MASTER(1620, "no connection to master"), //
    COULD_NOT_ESTABLISH_MAIN_SERIES_NO_VALID_MAINSERIES_FOUND_IN_RESULT_OF_PERFORM_MAIN_SERIES_IDENTIFICATION(
            1623,
            "Could not establish main series -  no valid mainseries found in result of performMainSeriesIdentification"), //
    OLD_JOB_FILE_USED_COULD_NOT_PASS_CODING_SUCCESSFULL_FLAG(1627,
            "old job file used; could not pass CODING_SUCCESSFULL flag"), //
    ERROR_IN_PRE_POST_PROCESSOR(1634, "error in PrePostProcessor"), //
    ERROR_DURING_XML_PARSING_OF_TASK_EXTENSION_REGISTRY(1635,
            "error during XML parsing of TaskExtensionRegistry"), //
    /**
     * One argument after the colon.
     */
    PROGRAMMING_COUNTER_EXHAUSTED__(1636,
            "ProgrammingCounter exhausted: %0"), //
    ERROR_IN_PREPROCESSOR(1650, "error in preprocessor"), //
    NO_FLASHZIEL_ENTRY_FOUND_FOR__(1651, "no Flashziel entry found for %0"), //
    /**
     * Three arguments: %0 is the list of numbers, %1 the target and %2 the mappings it holds.
     * MORE_THAN_ONE_OF_... below has the same three-slot layout.
     */
    NONE_OF_THE_SGBMNUMBERS_IST__IS_CONTAINED_IN_THE_MAPPING_FOR_FLASHZIEL__THIS_FLASHZIEL_CONTAINS_MAPPINGS_ONLY_FOR__(
            1652,
            "none of the SGBMNumbers-Ist %0 is contained in the mapping for flashziel %1. This Flashziel contains Mappings only for %2"), //
    MORE_THAN_ONE_OF_THE_SGBMNUMBERS_IST__IS_CONTAINED_IN_THE_MAPPING_FOR_FLASHZIEL__THIS_FLASHZIEL_CONTAINS_MAPPINGS_FOR__(
            1653,
            "more than one of the SGBMNumbers-Ist %0 is contained in the mapping for flashziel %1. This Flashziel contains Mappings for %2"), //
    NO_UPDATER_FOUND_THIS_SHOULD_REALLY_NEVER_HAPPEN(1654,
            "No Updater found. This should really never happen."), //
    NO_UPDATER_FOUND_FOR_SGBMID_IST__(1655,
            "no Updater found for SGBMID-Ist %0"), //

    COULD_NOT_FIND_CERTIFICATE_FOR_APP__(1659,
            "could not find certificate for app id %0"), //
    ERROR_PROCESSING_XML_DATA(1660, "Error processing XML data"), //
    /**
     * Two arguments: %0 is the first id and %1 the ECU's id.
     */
    BTLD_ID__DIFFERS_FROM_ECU_BTLD_ID__(1664,
            "BTLD-ID %0 differs from ECU BTLD-ID %1"), //

    REQUEST_ECUVARIANT_NAME_FAILED_SINCE_VARIANT_IDENTIFICATION_DID_NOT_WORK_FOR__(1686,
            "requestECUVariantName failed since variant identification did not work for %0"), //
    KIS_START_FAILED__(1689, "KIS start failed: %0"), //
    PROGRAMMING_TARGET_IS_ALREADY_SELECTED(1691,
            "programming target is already selected"), //
    /**
     * The MCD-error entries at ids 1692 to 1697 take two arguments, target or link followed by the
     * error, except 1695, whose single pair gives only the error.
     */
    SELECT_PROGRAMMING_TARGET_FOR__FAILED_WITH_MCDERROR__(1692,
            "selectProgrammingTarget for %0 failed with MCDError %1"), //
    DESELECT_PROGRAMMING_TARGET_FOR__FAILED_WITH_MCDERROR__(1693,
            "deselectProgrammingTarget for %0 failed with MCDError %1"), //
    OPEN_ECUCONNECTION_FOR_LINK__FAILED_WITH_ERROR__(1694,
            "openECUConnection for link %0 failed with error %1"), //
    CLOSE_ECUCONNECTION_FAILED_WITH_MCDERROR__(1695,
            "closeECUConnection failed with MCDError %0"), //
    CLOSE_ECUCONNECTION_FAILED_FOR_LINK__WITH_MCDERROR__(1696,
            "closeECUConnection failed for link %0 with MCDError %1"), //
    IDENTIFY_AND_SELECT_ECUVARIANT_FAILED_FOR_LOGICAL_LINK__WITH_MCDERROR__(1697,
            "identifyAndSelectECUVariant failed for LogicalLink %0 with MCDError %1"), //
    CHECK_EXPECTED_CODING_DATA_LENGTH_FAILED_FOR_CODING_DATA_BLOCK_0X__EXPECTED__BYTES_GOT__BYTES(
            1698,
            "checkExpectedCodingDataLength failed for coding data block 0x%0 : expected %1 bytes, got %2 bytes"), //
    SET_TCPCOMMUNICATION_PARAMETERS_FAILED_WITH__(1700,
            "setTCPCommunicationParameters failed with %0"), //
    /**
     * The parameter-setting entries at ids 1704 to 1707 alternate: 'cannot be assigned' variants
     * take one argument, the parameter, and 'invalid data type' variants take two, the parameter
     * and the type.
     */
    SET_JOB_REQUEST_PARAMETER_FAILED_PARAMETER__CANNOT_BE_ASSIGNED(1704,
            "setJobRequestParameter failed: Parameter %0 cannot be assigned"), //
    SET_JOB_REQUEST_PARAMETER_FAILED_PARAMETER__HAS_INVALID_DATA_TYPE__(1705,
            "setJobRequestParameter failed: Parameter %0 has invalid data type %1"), //
    SET_JOB_STRUCT_PARAMETER_FAILED_PARAMETER__CANNOT_BE_ASSIGNED(1706,
            "setJobStructParameter failed: Parameter %0 cannot be assigned"), //
    SET_JOB_STRUCT_PARAMETER_FAILED_PARAMETER__HAS_INVALID_DATA_TYPE__(1707,
            "setJobStructParameter failed: Parameter %0 has invalid data type %1"), //
    RETRIEVING_TCPCOMMUNICATION_PARAMETERS_FAILED_WITH_ERROR(1710,
            "Retrieving TCPCommunicationParameters failed with error"), //
    /**
     * SERVICE__RETURNED_A_NEGATIVE_RESPONSE_WITH_RESPONSE_CODE__ takes two arguments, service and
     * code. The next constant takes only the service.
     */
    SERVICE__RETURNED_A_NEGATIVE_RESPONSE_WITH_RESPONSE_CODE__(1712,
            "Service %0 returned a negative response with response code %1"), //
    SERVICE__RETURNED_A_NEGATIVE_RESPONSE(1713,
            "Service %0 returned a negative response"), //
    CREATE_FINGERPRINT_FAILED_AS_NEITHER_PLANT_ID_NOR_DEALER_ID_IS_SET_IN_PROPERTIES(1718,
            "createFingerprint failed as neither 'PlantID' nor 'DealerID' is set in properties"), //
    CREATE_FINGERPRINT_FAILED_AS_PROGRAMMIER_GERAETE_SERIENNUMMER_IS_NOT_SET_IN_PROPERTIES(1719,
            "createFingerprint failed as 'ProgrammierGeraeteSeriennummer' is not set in properties"), //
    PROGRAMMING_STATE_NOT_READABLE_FOR_NON_BN2000_ECUS(1725,
            "ProgrammingState not readable for Non-BN2000 ECUs"), //

    CREATE_FINGERPRINT_FAILED_AS_TESTEREINSATZKENNUNG_IS_NOT_SET_IN_PROPERTIES(1731,
            "createFingerprint failed as 'Testereinsatzkennung' is not set in properties"), //
    /**
     * Two arguments: %0 is the series and %1 the parent BRV.
     */
    ERROR_WHILE_PARSING_BRREF_XML_THERE_IS_NO_FA2FP_SGBMID_GIVEN_FOR_SERIES__NEITHER_AT_THE_SERIES_NOR_AT_THE_PARENT_BRV__(
            1734,
            "error while parsing brref.xml. There is no FA2FP-SGBMID given for series %0. Neither at the series nor at the parent BRV %1"), //
    COULD_NOT_CLOSE_THE_ZIP_FILE(1735, "could not close the ZipFile"), //
    COULD_NOT_EXTRACT_KIS_WISSENSBASIS__COULD_NOT_GET_EXCLUSIVE_ACCESS_TO_WB_FILES_IN__(
            1736,
            "Could not extract KIS Wissensbasis %0. Could not get exclusive access to WB-files in %1"), //
    /**
     * Two arguments, source then destination, matching the order of the pairs around TO.
     */
    IO_ERROR_ON_COPYING__TO__(1740, "IO-Error on copying %0 to %1"), //
    NO_MAPPING_FILES_FOUND(1741, "no mapping files found"), //
    UNEXPECTED_EXCEPTION_CATCHED_FOR_KIS_SIGNATURE_VERIFICATION(1742,
            "Unexpected exception catched for KIS signature verification."), //
    /**
     * One argument, the processor, placed before 'resulted'.
     */
    PRE_POST_PROCESSOR__RESULTED_IN_TASK_RETURN_CODE_STOP_EXEC(1743,
            "PrePostProcessor %0 resulted in TaskReturnCode.STOP_EXEC"), //
    COULD_NOT_PARSE_SGBMNUMBER_FROM_FILENAME__(1744,
            "could not parse SGBMNumber from filename %0"), //
    SVK_WITH_PROGRAMMING_DEPENDENCIES_CHECKED_SUCCESS_FOUND(1747,
            "svk with ProgrammingDependenciesChecked != success found"), //
    AN_ECU_OF_THE_SVT_IS_NULL(1749, "An ECU of the SVT is NULL."), //
    AN_ECU_OF_THE_SVT_HAS_NO_PRIMARY_DA(1750,
            "An ECU of the SVT has no primary DA."), //
    AN_ECU_OF_THE_SVT_HAS_NULL_AS_THE_PRIMARY_DA(1751,
            "An ECU of the SVT has NULL as the primary DA."), //
    TWO_ECUS_OF_THE_SVT_HAVE_THE_SAME_DA(1752,
            "Two ECUs of the SVT have the same DA."), //
    /**
     * One argument, the ECU, in the middle of the text. The companion at id 1755 has the same
     * layout.
     */
    PREPARE_ECU_FOR_FLASH_RETURNED_EMTPY_SEED_THIS_WILL_PREVENT_THE_ECU__FROM_BEEING_AUTHENTICATED_BY_PSD_Z(
            1753,
            "PREPARE_ECU_FOR_FLASH returned emtpy seed. This will prevent the ECU %0 from beeing authenticated by PSdZ"), //
    PREPARE_ECU_FOR_FLASH_RETURNED_EMTPY_EXTENDED_AUTH_VALUE_THIS_WILL_PREVENT_THE_ECU__FROM_BEEING_AUTHENTICATED_BY_PSD_Z(
            1755,
            "PREPARE_ECU_FOR_FLASH returned emtpy ExtendedAuthValue. This will prevent the ECU %0 from beeing authenticated by PSdZ"), //
    WRONG_ROOT_CERTIFICATE_STATUS__(1757,
            "wrong root certificate status: %0"), //
    COULD_NOT_CREATE_FILE__(1760, "could not create file %0"), //
    REQUIRED_REPETITION_NOT_SUPPORTED_FOR_PARALLEL_MOST_FLASH_TASK_ON__(1762,
            "required repetition not supported for parallel MOST FlashTask on %0"), //

    /**
     * One argument, the id, placed between 'id' and 'is already released'.
     */
    COULD_NO_SAVE_BACKUP_DATA_BECAUSE_TAL_FOR_ID__IS_ALREADY_RELEASED(1763,
            "could no save backup data because TAL for id %0 is already released"), //

    CREATE_FINGERPRINT_FAILED_AS_PLANT_ID_OR_DEALER_ID_IS_INVALID_IN_PROPERTIES(1766,
            "createFingerprint failed as 'PlantID' or 'DealerID' is invalid in properties"), //
    /**
     * Two arguments: the item being added in %0 and the item already held in %1.
     */
    TYPE_MISMATCH_ADDING__WHEN_LIST_ALREADY_CONTAINED__(1768,
            "Type mismatch: adding %0 when list already contained %1"), //
    TASK_COMPARISON_FAILED_DUE_TO_INVALID_OBJECTS(1772,
            "Task comparison failed due to invalid objects."), //
    THE_DSERVER_CONFIGURATION_SECTION__IS_NOT_ACTIVATED_FOR_CONFIGURATION_VIA_THE_PSDZ_API(1783,
            "The dserver configuration section %0; is not activated for configuration via the psdz-api "), //
    /**
     * Two arguments: the ECU in the parentheses and the missing list after the colon.
     */
    NOT_ALL_PREVIOUSLY_INSTALLED_FLSLS_ARE_CONTAIND_IN_THE_ECUS__SVK_MISSING_FLSLS__(1784,
            "not all previously installed FLSLs are containd in the ECUs (%0) SVK. Missing FLSLs: %1"), //
    /**
     * Two arguments: the type in %0 and the other side of the comparison in %1.
     */
    OBJECT_OF_TYPE__IS_NOT_COMPARABLE_TO__(1785,
            "object of type %0 is not comparable to %1."), //
    SIMULATED_RESOURCE_OF_RECEIVER_RESOURCE_IS_NOT_OF_TYPE_SIMULATED_RECEIVER_RESOURCE(1786,
            "SimulatedResource of ReceiverResource is not of type SimulatedReceiverResource"), //
    ERROR_IN_ROUTINE_CONTROL_PROCESSING_APPLICATION_DATA_IDR(1787,
            "error in routine control Processing Application Data IDR"), //
    COULD_NOT_REQUEST_AVAILABLE_VEHICLES(1790,
            "could not request available vehicles"), //
    UNABLE_TO_LOAD__FROM_CLASSLOADER(1792,
            "Unable to load %0 from classloader"), //
    INVALID_RESOURCE_FILE__(1793, "Invalid resource file %0"), //
    INVALID_META_DATA_STRUCTUR(1794, "Invalid Meta Data structur?"), //
    INVALID_POSITION_ID(1796, "Invalid position id!"), //
    UNABLE_TO_LOAD_IMAGE_FROM_INPUT_STREAM_GIVEN_IMAGE_FORMAT_ISN_T_SUPPORTED_BY_JRE(
            1797,
            "Unable to load image from input stream; given image format isn't supported by jre!"), //
    ERROR_CONVERTING_RESOURCE_INPUT_STREAM_TO_AN_IMAGE(1798,
            "Error converting resource input stream to an image."), //
    INVALID_TLD_STRUCTUR(1799, "Invalid TLD structur?"), //
    ERROR_DURING_ENCODING_TLD_BASE64(1800,
            "Error during encoding tld base64."), //
    UNABLE_TO_DECRYPT_GIVEN_DATA(1801,
            "Unable to decrypt given data."), //
    COULD_NOT_INITIALIZE_SENDER_ADDRESS(1803,
            "could not initialize sender address"), //
    COULD_NOT_INSTANTIATE_CLASS__DUE_TO_SECURITY_EXCEPTION(1807,
            "could not instantiate class %0 due to SecurityException"), //

    /**
     * Both overview parsers take one argument. Id 1811 fixes its reason in the text, while
     * COULD_NOT_PARSE_DATA_WITH_CAUSE_AND_PARSED_OVERVIEW____ at 1977 takes the reason as %0 and
     * the overview as %1.
     */
    COULD_NOT_PARSE_OVERVIEW_OF_VCM_DATA__(1810,
            "could not parse overview of VCM data: %0"), //

    COULD_NOT_PARSE_DATA_PARSED_OVERVIEW__(1811,
            "could not parse data. Reason: Not identifiable. Parsed overview: %0"), //

    REQUEST_ACCESS_GATEWAYS_FROM_ODX_FAILED_WITH_ERROR__(1820,
            "requestAccessGatewaysFromODX failed with error %0"), //

    TASK_PRIORITY_COMPARISON_FAILED_DUE_TO_INVALID_OBJECTS(1822,
            "Task priority comparison failed due to invalid objects."), //

    IP_GATEWAY__NOT_FOUND_IN_ODX(1824, "ip gateway %0 not found in odx"), //
    /**
     * The text reverses the order of the slots: %1 fills the mode slot early on and %0 the gateway
     * slot at the end. The first argument is therefore the master gateway, even though the mode
     * pair comes first in the name. getNumArgs still returns 2.
     */
    LIST_OF_IP_GATEWAYS_TO_SWITCH_TO__MODE_MUST_CONTAIN_THE_MASTER_GATEWAY__(1825,
            "list of ip gateways to switch to %1 mode must contain the master gateway %0"), //
    COULD_NOT_PARSE_MANUFACTURING_DATE__(1826,
            "Could not parse manufacturing date: %0"), //
    COULD_NOT_PARSE_LAST_PROGRAMMING_DATE__(1827,
            "Could not parse last programming date: %0"), //
    THE_ARGUMENT__DOES_NOT_MATCH_THE_PATTERN_FOR_I_STUFE(1832,
            "the argument %0 does not match the pattern for I-Stufe"), //
    TRIED_TO_LOAD_DEFAULT_INTERFACE_CHANNEL_CONFIG_BUT_FAILED(1833,
            "tried to load default interface channel config, but failed"), //
    WRITING_SVT_NOT_SUPPORTED_WITHOUT_ONBOARD_VCM(1836,
            "writing SVT not supported without onboard VCM"), //
    FSC_NEEDED_BUT_NOT_SUPPLIED(1837, "FSC needed but not supplied"), //
    UNDEFINED_PORT_MAPPING_ALGORITHM__(1838,
            "undefined port mapping algorithm: %0"), //
    COULD_NOT_RETRIEVE_DIAG_ADDRESS_FOR_LOGICAL_LINK__FROM_ODX(1846,
            "could not retrieve DiagAddress for LogicalLink %0 from ODX"), //
    TRANSACTION_TYPE_NOT_ALLOWED_IN_IDBACKUP__(1847,
            "TransactionType not allowed in IDBackup %0"), //
    TRANSACTION_TYPE_NOT_ALLOWED_IN_IDRESTORE__(1848,
            "Transaction type not allowed in IDRestore %0"), //
    UNEXPECTED_TASK_RETURN_CODE__(1849,
            "Unexpected TaskReturnCode %0"), //
    NO_FA2FP_MAPPING_FOUND_FOR_SERIES__(1851,
            "No FA2FP mapping found for series %0"), //
    XPATH_EXPRESSION_IS_NOT_VALID__(1852,
            "XPath expression is not valid: %0"), //
    /**
     * Two arguments: the ECU in %0 and the candidates inside the parentheses.
     */
    COULD_NOT_DETERMINE_GATEWAY_FOR_ECU__CANDIDATES_ARE__(1859,
            "Could not determine gateway for ecu %0 (candidates are %1)"), //
    NO_MODE_CHANGE_PRIORITY_DEFINED_FOR_MODE__(1860,
            "no mode change priority defined for mode %0"), //
    /**
     * Two arguments: the mode being left and the mode being entered.
     */
    MODE_CHANGE_FROM__TO__NOT_SUPPORTED(1861,
            "Mode change from %0 to %1 not supported"), //
    NUMBER_OF_CHANNELS_NOT_DEFINIED_FOR_MODE__(1862,
            "number of channels not definied for mode %0"), //
    /**
     * Two arguments, each quoted in the text: %0 is the value and %1 the key.
     */
    CONFIGURATION_VALUE__FOR_KEY__IS_NOT_AN_INTEGER(1863,
            "configuration value '%0' for key '%1' is not an integer"), //
    UNSUPPORTED_CODING_TYPE__(1865, "Unsupported CodingType %0"), //
    /**
     * Two arguments: the expected type in %0 and the actual one in %1.
     */
    FDL_HAS_WRONG_IMPLEMENTATION_TYPE_EXPECTED_INSTANCE_OF__BUT_GOT__(1867,
            "FDL has wrong implementation type. Expected instance of %0 but got %1"), //
    EXPECTED_INPUT_OF_TYPE_JAVA_UTIL_MAP(1869,
            "Expected input of type java.util.Map"), //
    /**
     * Two arguments: the expression in %0 and the resulting value in %1.
     */
    EXPRESSION__EVALUATED_TO_NON_HEX_VALUE__(1871,
            "Expression %0 evaluated to non hex value %1"), //
    COULD_NOT_EVALUATE_CAF_VALUE_FOR_EXPRESSION__HAS_NOT_BEEN_PRE_COMPUTED(1872,
            "Could not evaluate CAF. Value for expression %0 has not been pre computed."), //
    UNSUPPORTED_UNIT_SIZE__(1873, "Unsupported UnitSize %0"), //
    REQUEST_NCD_FAILED_WITHOUT_CONNECTION(1874,
            "requestNcd() failed without connection"), //
    EXECUTE_ASAM_JOB_FAILED_WITHOUT_CONNECTION(1875,
            "executeAsamJob() failed without connection"), //
    UNKNOWN_FACTORY_TYPE__(1878, "unknown factory type %0"), //
    CAF_FOR_SGBMID__NOT_FOUND(1879, "CAF for SGBMID %0 not found"), //
    /**
     * Two pairs, the leading one and the one after IN, so two arguments: the attribute and its
     * container.
     */
    __ATTRIBUTE_IN__IS_MANDATORY_IF_THE_PROCESSCLASS_OF_THE_BOOTLOADER_IS_BLUP_OR_FLUP(1882,
            "%0 attribute in %1 is mandatory if the processclass of the bootloader is BLUP or FLUP"), //
    ONLY_ONE_USED_CATEGORY_PER_TALLINE_ALLOWED(1883, "Only one used category per TALLine allowed"), //
    METHOD_INVOCATION_FAILED(1887, "method invocation failed"), //

    /**
     * One argument at the end after the colon.
     */
    CORRUPT_PDX_CONTAINER_THERES_MORE_THAN_ONE_MAINSERIES_BUT_THE_FILENAME_OF_FSEQ_AND_CSEQ_EQUATES_ONLY_TO_THE_OLD_NORM__(1888,
            "Corrupt PDX-Container: theres more than one mainseries, but the filename of fseq and cseq equates only to the old norm: %0"), //

    CANNOT_PERFORM_CODING_WITHOUT_VALID_NCD(1889, "cannot perform coding without valid ncd"), //
    THERE_IS_MORE_THAN_ONE_MAINSERIES_IN_AN_ISTUFEN_CONTAINER(1890,
            "There is more than one mainseries in an istufen container"), //
    UNSUPPORTED_SWT_SERVICE__(1900, "unsupported swt service: %0"), //
    /**
     * The text uses different words from the name, 'task factory defined', yet keeps the single
     * slot. getNumArgs returns 1.
     */
    NO_FACTORY_CONFIGURED_FOR_TYPE__CHECK_THE_TAL(1901, "No task factory defined for Type %0. Check the TAL"), //
    COULD_NOT_DETERMINE_MASTER_GATEWAY__(1902, "Could not determine master gateway: %0"), //
    INVALID_TASK_EXTENSION_CONFIGURATION(1905, "Invalid task extension configuration"), //
    TASK_EXTENSION_CONFIGURATION_MISSING_IN_CONTAINER(1906, "task extension configuration missing in container - maybe the template is too old"), //
    CREATING_FILE_APPENDER_FAILED(1907, "creating file appender failed - maybe the file is not accessible"), //
    /**
     * Three arguments: %0 is the project, %1 the version found and %2 the minimum version. The
     * container variant below has the same three slots.
     */
    FOUND_PROJECT__WITH_INCOMPATIBLE_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__(1908,
            "Found project %0 with incompatible psdz job version %1 - minimum required version is %2. Please update PDX container to the latest template version and re-import!"), //

    FOUND_CONTAINER__WITH_INCOMPATIBLE_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__(1909,
            "Found container %0 with incompatible psdz job version %1 - minimum required version is %2. Please update PDX container to the latest template version and re-import!"), //
    /**
     * One argument each here and on the next line, the host or address, placed in the middle of
     * the text.
     */
    HOST__OF_IP_GATEWAY_UNKNOWN(1910, "Host %0 unknown, cannot connect to gateway"), //
    IP_VERSION_OF_IP_GATEWAY__NOT_SUPPORTED(1911, "ip version of address %0 not support, only ipv4 addresses are supported when connecting to a vehicle"), //
    NO_ETHERNET_BUS_DEFINED_FOR_DIAG_ADDRESS__(1912, "no ethernet bus known for diag address %0"), //
    VEHICLE_RETURNED_INVALID_ISTUFE__(1913, "vehicle returned an invalid istufe %0"), //
    /**
     * Only the id is passed, so the message comes from the name. With no pair present,
     * createMessage copies the whole name, turns underscores into spaces and lowercases it:
     * 'failed finalize vehicle gateway table deploy'. getNumArgs returns 0.
     */
    FAILED_FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY(1921), //
    /**
     * Built from the name the same way: 'requested operation is not support by kis'. No slot.
     */
    REQUESTED_OPERATION_IS_NOT_SUPPORT_BY_KIS(1922), //
    /**
     * Built from the name: 'multiple gateway tables deployment'. No slot.
     */
    MULTIPLE_GATEWAY_TABLES_DEPLOYMENT(1923), //
    COULD_NOT_ENCODE_STRING_TO_BINARY(1924, "Could not encode given String in its binary format. "), //
    /**
     * Built from the name. The loop copies 'COULD_NOT_READ_GWTB_SEQ_FILE', adds ' %0 ', and leaves
     * no tail, so the result after replacing, lowercasing and trimming is 'could not read gwtb seq
     * file %0'. getNumArgs returns 1.
     */
    COULD_NOT_READ_GWTB_SEQ_FILE__(1925),

    /**
     * Built from the name: 'PROPERTIES_FOR_ECU', then ' %0 ', then '_NOT_FOUND' become 'properties
     * for ecu %0  not found'. The space added after the slot and the following underscore both end
     * up as spaces, giving two spaces. getNumArgs returns 1.
     */
    PROPERTIES_FOR_ECU__NOT_FOUND(1927), //
    INVALID_MAP2BASENAME_CONFIGURATION(1928, "Could not parse map2basename file."), //

    /**
     * One argument, the system function, placed at the end.
     */
    COULD_NOT_RETRIEVE_ECUID_FOR_SYSTEM_FUNCTION__(1929, "could not retrieve ECUIdentifier for SystemFunction %0"), //

    COULD_NOT_READ_BRREF_MAPPING(1930, "could not read brref.xml"), //

    /**
     * One leading pair; the text starts with the argument.
     */
    __IS_NOT_A_SWDELETE_TA(1931, "%0 is not a SWDeleteTA"), //

    SGBMID__IS_NOT_AN_OPTIONAL_SOFTWARE(1932, "SGBMID %0 is not an optional software"), //

    WINDOWS_API_ACCESS_ERROR(1933, "Error on accessing Windows API via JNA."), //

    JNI_ERROR(1934, "Error during usage of JNI."), //

    /**
     * The text wording is not derived from the name: the argument opens the sentence as the file
     * that failed. getNumArgs returns 1.
     */
    UNKNOWN_CAFTYP__(1935, "%0 is not a valid CAF. Maybe the file is corrupt or invalid"), //
    COULD_NOT_READ_SWE_FILE__(1937, "could not read SWE file %0"), //
    /**
     * The CVN entries from here to id 1276 each take one argument, the class, file or parameter,
     * except CVN_CHECKSUM_TOO_BIG, which has no pair.
     */
    PROCESS_CLASS_NOT_SUPPORTED_FOR_CVN_CALCULATION__(1938, "Process class %0 not supported for CVN calculation"), //
    SWE_FILE_HAVE_NO_CVN__(1939, "SWE file %0 have no CVN information inside"), //
    PROPERTIES_FILE_INVALID_FORMAT__(1940, "invalid format of properties file %0"), //

    VCM_BACKUP_NOT_RESOLVABLE(1941, "VCM backup partner could not be determined or does not contain valid data."), //
    CVN_CHECKSUM_TOO_BIG(1942, "CVN checksum from SWE has to big size"), //
    INVALID_CVN_CHECKSUM_PARAMETER__(1943, "invalid CVN calculator parameter : %0"), //
    NO_OBD_RELEVANT_VALUES__(1944, "No OBD relevant values in given NCD :%0"), //
    ECU_RESPONSE_TOO_LESS_DATA__(1947, "Too less data in ECU: %0"), //

    /**
     * ECU_RESPONSE_TOO_LESS_DATA__ above carries 1947 but is declared before this constant with
     * 1946, and BIT5_... with 2026 follows 2027 further down. valueOf(int) checks every constant,
     * so declaration order does not affect lookups.
     */
    ERROR_DURING_TAL_EXECUTION(1946, "There was an error during TAL execution, please check the log files."), //
    SWE_TO_BE_DELETED_NOT_FOUND(1949, "SWE to be deleted could not be founded"), //
    CAF_DECOMPRESS_FAILED(1950, "Error during decompressing CAF files."), //
    MSM_TSL_EMPTY(1961, "Got empty TSL from security library"), //
    NO_FSCSMS_BUT_SVT_REQUESTED(1962, "Though SVT includes FsCSMs to treat, no FsCSMs could be detected."), //

    /**
     * One argument each for this entry and the next two: the SGBMID, the SGBM-Soll, and the system
     * error after the colon.
     */
    BLUPS_FLUPS_DO_NOT_CONTAIN_IDENTICAL_CVN__(1963, "BLUP/FLUP files with CVN values do not contain identical CVN information for given SGBMID %0."), //
    NO_UPDATER_FOUND_FOR_SGBM_SOLL__(1964, "no Updater found for SGBM-Soll %0"), //
    SYSTEM_ERROR__(1965, "system error: %0"), //
    KIS_ERROR(1966, "There was a problem while PSdZ tried to access KIS"), //
    /**
     * Four underscores in a row count as two slots. 'KIS_AL_TOO_OLD' is 14 characters long;
     * getNumArgs matches at 14 and 16 and stops at 18, the length of the name, giving 2 for the
     * minimum version and the version found. The text is joined from two literals with +, which is
     * still one constant string.
     */
    KIS_AL_TOO_OLD____(1967,
            "PSdZ needs a KIS AL with minimum version %0, but found a KIS AL with version %1. Please "
            + "import a PDX container that contains a KIS AL with the minimum version or higher."), //

    TAL_PARSING_ERROR(1968, "There was a problem while parsing TAL."), //
    GENERIC_ERROR(1969, "There was an error, please check the log files."), //
    CONNECTION_OPEN_ERROR(1970, "There was an error while PSdZ tried to open a connection."), //

    /**
     * The text begins with a space and is stored that way; only name-derived messages are trimmed.
     * Two arguments: the old version and the minimum version.
     */
    FOUND_OLD_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__(1971, " Found old psdz job version %0 - minimum required version is %1. Please update your template/PDX container."), //

    TOPOLOGY_ERROR_NO_ECUS(1972, "There are no accessible ECUs in the topology."), //

    /**
     * One argument each for this entry and id 1975, placed after the colon.
     */
    ACTIVATE_PROGRAMMING_MODE_FAILED__(1973, "Activate programming mode was not successful for: %0"), //

    PROBLEM_WHILE_CREATING_MCD_JOB__(1975, "There was a problem while creating MCD Job: %0"), //
    CAL_ID_TOO_BIG(1976, "The length of the CAL ID is too long. Maximal length is 32."), //

    /**
     * Like KIS_AL_TOO_OLD____, the four trailing underscores count as 2 slots: %0 is the reason
     * and %1 the overview.
     */
    COULD_NOT_PARSE_DATA_WITH_CAUSE_AND_PARSED_OVERVIEW____(1977, "Could not parse data. Reason: %0, parsed overview: %1"), //
    /**
     * PROBLEM_WITH_ETHERNET_TOPOLOGY (1981) has no slot, while PROBLEM_WITH_ETHERNET_TOPOLOGY__
     * (1994) below takes one after the colon.
     */
    PROBLEM_WITH_ETHERNET_TOPOLOGY(1981,
            "There was a problem while PSdZ tried to determine the ethernet topology. PSdZ will fall back to switching all IP ECUs."), //
    /**
     * Three arguments: %0 is the source, %1 the logical link and %2 the data received.
     */
    ERROR_ON_PARSING_FA_FROM__LOGICAL_LINK__DATA_RECEIVED__(1982,
            "Error on parsing FA from: %0, logical link: %1, data received was: %2"), //
    /**
     * One argument, the file list, placed after 'SWE file(s)'.
     */
    SWE__DO_NOT_CONTAIN_CARB9CVN(1983, "SWE file(s) %0 does not contain element CARB9CVN."), //
    PROBLEM_WITH_ETHERNET_TOPOLOGY__(1994,
            "There was a problem while PSdZ tried to determine the ethernet topology: %0"), //
    TOPOLOGY_ERROR_NO_ECU_FOUND__(1995, "There is no ECU with diagAddress %0 in the topology."), //
    /**
     * Two arguments: the file in %0 and the SGBMID in %1.
     */
    FILE__FOR_SGBMID__NOT_FOUND(1997, "Could not find file %0 for SGBMID %1"), //
    TSL_DISTRIBUTION_FAILED(2009, "TSL distribution failed due to an error:"), //
    /**
     * Two arguments: %0 is the diagnostic address and %1 the error reported.
     */
    FSCM_WITH_DIAGNOSTIC_ADDRESS__REPORTS_ERROR__(2010, "FsCSM with diagnostic address %0 reports error: %1"), //
    /**
     * The entries at ids 2011 to 2016 have no pair and take no argument. Their texts are
     * fragments, some in parentheses and some ending in a colon, stored exactly as written.
     */
    F30_KEY_EXCHANGE(2011, "(F30 key exchange)"), //
    F40_FINGERPRING_EXCHANGE(2012, "(F40 fingerprint exchange)"), //
    ERROR_FROM_MSM_FOR_F50(2013, "error from MSM for F50: "), //
    F50_DISTRIBUTE_VEHICLE_KEY(2014, "(F50 distribute vehicle key)"), //
    ERROR_FROM_MSM_FOR_F25(2015, "error from MSM for F25:"), //
    F25_CHECK_MSM_SYSTEM_INITIALISATION(2016, "(F25 check msm system initialisation)"), //
    /**
     * Two arguments: the error code and the specific error code.
     */
    F30_ERROR_CODE__SPECIFIC_ERROR_CODE__(2017, "error code: %0, specific error code: %1"), //
    /**
     * Three arguments: %0 is the value in the line, %1 the value in the file and %2 the file.
     */
    BASISVARIANT__FROM_TALLINE_DOES_NOT_MATCH_WITH_BASISVARIANT__IN_FILE__(2020,
            "%0 in TALLine does not match with %1 in file %2. It seems that this file contains a wrong BasisVariant. This flash action cannot be successfully executed."), //
    /**
     * Three pairs give 3 arguments. The text joins %0 and %1 with a literal underscore, which
     * explicit text may contain because only createMessage turns underscores into spaces.
     */
    SVTIST_CONTAINS_ALL_FROM_SVTSOLL__PLUS__SOME__MORE(2021,
            "SVK_ist for ECU %0_%1 contains the following software units not contained in SVK_soll: %2. SVK_soll is incomplete or ECU contains unexpected software units."), //
    /**
     * Two arguments: the invalid classes found, then the allowed ones after the colon.
     */
    INVALID_PROCESS_CLASSES__FOUND__(2022, "Invalid process classes %0 found. Only allowed process classes are: %1"), //
    PARALLEL_FLASH_MODE_TYPE_4_ENABLED_PARAMETER_NOT_AVAILABLE__(2023,
            "Parameter PARALLEL_FLASH_MODE_TYPE_4_ENABLED in Job GENERATE_ETHERNET_TOPOLOGY could not be set. Required job version is 5.0.6, actual job version is %0"), //
    /**
     * One argument, the unit, placed mid-sentence after 'for the SG'.
     */
    INCONSISTENT_SW_STATUS__(2024,
            "Exception occured during TAL generation. Due to a TAL-Filter for the SG %0, the execution of the TALLine would lead to an inconsistent SW-State. The TALLine has been marked as NotExecutable"), //
    /**
     * Two arguments: %0 is the function and %1 the list of units that did not respond.
     */
    MSM_FSCSM_SYSTEM_COULD_NOT_BE__INITIALIZED__(2027,
            "MSM/FsCSM system could not be initialized due to an error in function %0. The following FsCSMs did not respond to F11: %1"), //
    BIT5_FOUND_FLEXRAY_ISO_TP_EXPECTED(2026,
            "Bit5 is found. This attribute is replaced by FlexrayIsoTP. Please change Bit5 to FlexrayIsoTP."), //
    /**
     * The entries at ids 2032 to 2035 each take one argument, a list of ECUs or a result, placed
     * at the end of the text.
     */
    FOLLOWING_ECUS_DID_NOT_RESPOND__(2032,
            "The following ECUs are missing from the TSL because they did not respond: %0"), //
    GOT_ERROR_RESULT_FROM_MSM_WHILE_WAITING_FOR_F310_TO_FINISH__(2033,
            "Got error result from MSM while waiting for F310 to finish: %0"), //
    ERROR_DURING_ROE_DEACTIVATION__(2034,
            "RoE deactivation during PrepareTALExecutionTask failed for the following ECUs: %0"), //
    ERROR_DURING_ROE_ACTIVATION__(2035,
            "RoE activation during FinalizeTALExecutionTask failed for the following ECUs: %0"), //
    /**
     * The text uses %0 and %1 twice each. getNumArgs counts slots in the name, not uses in the
     * text, so it returns 2, and the same two arguments fill both uses.
     */
    MORE_THAN_ONE_ID_RESTORE_TA_HAS_BEEN_CREATED_FOR_A_DIAGNOSTIC_ADDRESS_PIA__CLASSIC__(2036,
            "More than one idRestoreTA has been created for diagnostic address %0 and memoryObjectIdentifier %1. All idBackup, idRestore and idDelete transactions for diagnostic address %0 and memoryObjectIdentifier %1 will be set to state NotExecutable."), //
    /**
     * One pair after ADDRESS, so one argument. The text uses %0 twice, both times for the same
     * ECU.
     */
    MORE_THAN_ONE_ID_RESTORE_LIGHT_TA_WERE_TRIED_TO_BE_CREATED_FOR_A_DIAGNOSTIC_ADDRESS__(2037,
            "More than one idRestoreLightTA has been created for ECU %0. Only one idRestoreLightTA is allowed in TAL scheme. All idBackup and idRestore transactions for ECU %0 will be set to NotExecutable."), //
    TAL_SCHEMA_FILE_COULD_NOT_BE_PARSED_SUCCESSFULLY(2038, "The TAL schema file could not be parsed successfully."), //
    NO_VERSION_FOUND_IN_ACTUAL_TAL_SCHEMA_FILE(2039, "No version information found in actual tal schema."), //
    TAL_SCHEMA_FILE_MISSING_ON_CLASSPATH(2040,
            "TAL schema version could not be read because schema file could not be found on the classpath."), //
    /**
     * One argument each here and on the next line, the ECU named in the text.
     */
    SWTECU_DID_NOT_RESPOND_TO_SWT_STATUS_REQUEST__(2041,
            "Error during TAL generation. ECU %0 did not respond to SWT-Status-Request despite request-repetitions. Necessary FSC-Transactions can't be determined. Consequently no TALLine is created."), //
    ECU_STATUS_INFO_IN_SVT_IS_NOT_AVAILABLE_FOR_ECU__(2042,
            "ECU status information (ecuStatusInfo) in SVT is missing for: %0. Skipping SWT status request"), //
    /**
     * Two pairs give 2 arguments. The text decides what each slot holds: the ECU in %0 and the
     * SGBM-ID in %1.
     */
    NCD_NOT_FOUND_FOR_SGBMID__IN__MAP(2043,
            "Coding type is NCD_PROVIDED but no NCD has been provided for ECU %0 and SGBM-ID %1 in Map <SGBMID, NCD>."), //
    /**
     * The name ends in a single underscore, which is not a slot, so getNumArgs returns 1, for the
     * container.
     */
    ODX_VERIFICATION_FOR_CONTAINER__FAILED_ODX_DATA_SEEMS_TO_BE_CORRUPT_(2044,
            "ODX Verification for container %0 failed. ODX data seems to be corrupt"), //
    /**
     * One argument, the reason, placed after 'reason:'.
     */
    PSDZ_INITIALIZATION_ERROR__(2045,
            "Initialization of PSdZ failed due to following reason: %0. All previously applied changes during the initialization process will be undone."), //
    PSDZ_HTTP_SERVER_START_ERROR(2046, "Could not start http server"), //
    PSDZ_HTTP_SERVER_STOP_ERROR(2047, "Could not stop http server"), //
    /**
     * The last constant, like UNKNOWN_PSDZ_CODE, carries a null message, so getMessage returns
     * null for it. Its id lies far above the others, which does not matter to valueOf(int), since
     * the scan tests each id for equality only.
     */
    MCD_ERROR(2130706432, null);

    /**
     * The token that both createMessage and getNumArgs search for, so name-derived messages and
     * slot counts follow one rule. As a static final String set from a literal, it is a
     * compile-time constant and can be used while the enum constants are created, even though
     * other static fields are set after them. If it were given a computed value, it would still be
     * null during those constructor calls and indexOf would throw a NullPointerException.
     */
    private static final String ARG_PLACEHOLDER = "__";

    /**
     * The numeric code that getId returns and valueOf(int) compares. Nothing here forces ids to be
     * unique; if two constants shared one, valueOf(int) would always return the one declared
     * first.
     */
    private final int mId;

    /**
     * Template text with %n slots, fixed when the constant is created. It is null for
     * UNKNOWN_PSDZ_CODE and MCD_ERROR because they pass null. Constants built by the id-only
     * constructor never get null here, since createMessage always returns a string.
     */
    private final String mMessage;

    /**
     * Used by constants that give only an id, whose text is derived from their own name. name() is
     * already set when an enum constructor body runs, so it can be read here. createMessage is
     * static and uses only its argument and the constant token.
     */
    PSdZErrorCodes(int pId) {
        mId = pId;
        mMessage = createMessage(name());
    }

    /**
     * Stores the given text unchanged, including null. Nothing checks its %n slots against the
     * name, so getNumArgs and the text stay in agreement only as long as both are edited together.
     */
    PSdZErrorCodes(int pId, String pMessage) {
        mId = pId;
        mMessage = pMessage;
    }

    // direct translation of errorcode name into message
    static String createMessage(String pName) {
        // Package-private and static so it can run during constant creation. It rebuilds the name
        // in one pass: each stretch before a double underscore is copied and followed by ' %n ',
        // where n counts slots from 0, and the final step then turns the result into lowercase
        // words.
        StringBuilder result = new StringBuilder();
        // Ordinal of the next slot. It rises by one per match, so slots are numbered left to right
        // in the order their pairs appear in the name.
        int numArgs = 0;
        // Start of the part of the name not yet copied. Each match moves it past the two
        // underscores, so no pair is matched twice.
        int from = 0;
        int placeHolderPos = 0;
        // Searching from 'from' keeps matches from overlapping. A run of four underscores gives
        // two slots; a run of three gives one slot plus a single underscore left over, which later
        // becomes a space.
        while ((placeHolderPos = pName.indexOf(ARG_PLACEHOLDER, from)) != -1) {
            // The spaces on both sides keep a slot apart from the words around it even when the
            // name runs straight into a pair. Together with the separator underscore that usually
            // follows, they can leave two spaces after a slot, as the derived message of
            // PROPERTIES_FOR_ECU__NOT_FOUND shows.
            result.append(pName.substring(from, placeHolderPos)).append(" %").append(numArgs)
                    .append(" ");
            // Skips the whole token, so the next search starts right after the pair just handled.
            from = placeHolderPos + ARG_PLACEHOLDER.length();
            numArgs++;
        }
        // A name ending in a pair leaves 'from' equal to the length, so nothing more is copied.
        // Otherwise the words after the last pair, or the whole name when there is no pair, are
        // appended.
        if (from < pName.length()) {
            result.append(pName.substring(from));
        }

        // Underscores become spaces only after every pair has been replaced, so the single
        // underscores left act as word separators. Lowercasing leaves the digits of each %n as
        // they are. trim removes the space added before a leading slot or after a trailing one, so
        // ' %0 ' alone ends up as '%0'.
        return result.toString().replace('_', ' ').toLowerCase().trim();
    }

    /**
     * Returns the code set at construction. valueOf(int) reverses this mapping for any id that
     * some constant holds.
     */
    @Override
    public int getId() {
        // The value is fixed per constant, so repeated calls always return the same number.
        return mId;
    }

    /**
     * Returns the stored template with its %n slots still unfilled. It is null for the two
     * constants declared with a null message.
     */
    @Override
    public String getMessage() {
        // No copy is made; Strings cannot be changed, so returning the field directly is enough.
        return mMessage;
    }

    /**
     * Linear search over every constant in declaration order, so its cost grows with the number of
     * constants, and values() returns a fresh array copy on every call. Because it takes an int,
     * it does not clash with the valueOf(String) lookup by name that every enum has.
     */
    public static PSdZErrorCodes valueOf(int pId) {
        // Declaration order decides which constant is checked first; ids do not need to be sorted
        // for the search to find a match.
        for (PSdZErrorCodes value : PSdZErrorCodes.values()) {
            // The first match wins and the loop stops there, so a repeated id would always resolve
            // to the earlier constant.
            if (value.getId() == pId) {
                return value;
            }
        }
        // An unknown id never throws here; the caller gets UNKNOWN_PSDZ_CODE instead. Example:
        // valueOf(11) checks every constant, finds no id 11 and returns UNKNOWN_PSDZ_CODE, whose
        // message is null.
        return UNKNOWN_PSDZ_CODE;
    }

    /**
     * Counts slots by scanning the constant's name with the same token and the same
     * non-overlapping search as createMessage. For name-derived messages it therefore equals the
     * number of %n slots produced. For explicit texts it still reads only the name: it returns 2
     * for ECU__OFFSET_TOO_LARGE__ and 0 for UNKNOWN_PSDZ_CODE.
     */
    public int getNumArgs() {
        int numArgs = 0;
        int index = 0;
        // name() is scanned afresh on every call and the count is not cached, so repeated calls
        // repeat the work on the same name.
        while ((index = name().indexOf(ARG_PLACEHOLDER, index)) != -1) {
            // Jumping past both underscores of a match prevents overlap: in '____' the matches
            // fall at offsets 0 and 2, giving 2, never 3.
            index += ARG_PLACEHOLDER.length();
            numArgs++;
        }
        // A name without any pair never enters the loop, so the result is 0 and the message has no
        // slot to fill.
        return numArgs;
    }
}
