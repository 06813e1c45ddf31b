/*
 * Maps overall TAL execution states to their XML text. Each constant stores its XML spelling,
 * mostly given by XmlEnumValue. value() and fromValue() convert in both directions using that
 * stored text, not the constant name.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tTALExecutionStatus")
@XmlEnum
public enum TTALExecutionStatus {

	@XmlEnumValue("Executable") EXECUTABLE("Executable"), @XmlEnumValue("Inactive") INACTIVE("Inactive"),
	@XmlEnumValue("Running") RUNNING("Running"), @XmlEnumValue("Finished") FINISHED("Finished"),
	@XmlEnumValue("FinishedForHWTransactionsWithWarnings") FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS(
			"FinishedForHWTransactionsWithWarnings"), @XmlEnumValue("FinishedForHWTransactionsWithError") FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR(
					"FinishedForHWTransactionsWithError"), @XmlEnumValue("FinishedForHWTransactions") FINISHED_FOR_HW_TRANSACTIONS(
							"FinishedForHWTransactions"),
	@XmlEnumValue("FinishedWithError") FINISHED_WITH_ERROR("FinishedWithError"), @XmlEnumValue("FinishedWithWarnings") FINISHED_WITH_WARNINGS(
			"FinishedWithWarnings"), @XmlEnumValue("AbortedByError") ABORTED_BY_ERROR("AbortedByError"),
	/**
	 * ANY has no XmlEnumValue, so JAXB writes its constant name, which here matches its stored
	 * value ANY.
	 */
	@XmlEnumValue("AbortedByUser") ABORTED_BY_USER("AbortedByUser"), ANY("ANY"),
	@XmlEnumValue("FinishedWithErrorInTransaction") FINISHED_WITH_ERROR_IN_TRANSACTION(
			"FinishedWithErrorInTransaction"), @XmlEnumValue("FinishedWithErrorInDependencies") FINISHED_WITH_ERROR_IN_DEPENDENCIES(
					"FinishedWithErrorInDependencies"), @XmlEnumValue("FinishedForHWTransactions_BackupOK") FINISHED_FOR_HW_TRANSACTIONS_BACKUP_OK(
							"FinishedForHWTransactions_BackupOK"),
	@XmlEnumValue("FinishedForHWTransactions_BackupError") FINISHED_FOR_HW_TRANSACTIONS_BACKUP_ERROR(
			"FinishedForHWTransactions_BackupError"), @XmlEnumValue("FinishedWithErrorInPreparation") FINISHED_WITH_ERROR_IN_PREPARATION(
					"FinishedWithErrorInPreparation"), @XmlEnumValue("FinishedWithErrorInFinalization") FINISHED_WITH_ERROR_IN_FINALIZATION(
							"FinishedWithErrorInFinalization"), @XmlEnumValue("FinishedWithErrorInPowerSupply") FINISHED_WITH_ERROR_IN_POWER_SUPPLY(
									"FinishedWithErrorInPowerSupply");

	private final String value;

	TTALExecutionStatus(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the constants in declaration order for an exact, case-sensitive match on the stored
	 * text. For example, fromValue("FinishedWithError") returns FINISHED_WITH_ERROR, while
	 * fromValue("FINISHED_WITH_ERROR") matches nothing.
	 */
	public static TTALExecutionStatus fromValue(String v) {
		for (TTALExecutionStatus c : TTALExecutionStatus.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Thrown for any unmatched text, including null, since equals(null) is false for every
		// constant. The message is the rejected input.
		throw new IllegalArgumentException(v);
	}

}
