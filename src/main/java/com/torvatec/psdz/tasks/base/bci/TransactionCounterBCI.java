package com.torvatec.psdz.tasks.base.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.base.TransactionCounterImpl;

/**
 * This class counts transactions for tasks related to one TAL.
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT,
		implementor = TransactionCounterImpl.class)
public interface TransactionCounterBCI {

	/**
	 * Counts transactions that have finished, including those that ended with an error.
	 */
	int getProcessed();

	/**
	 * Counts only the finished transactions that ended with an error, so it is a subset of
	 * getProcessed().
	 */
	int getProcessedWithError();

	/**
	 * Increments the counter of transactions currently being processed.
	 *
	 * @return the new value of the counter
	 */
	int incrementAndGetProcessing();

	/**
	 * Increments the counter of finished transactions, regardless of whether
	 * they worked or not.
	 *
	 * @return the new value of the counter
	 */
	int incrementAndGetProcessed();

	/**
	 * Increments the counter of transactions that finished with an error.
	 *
	 * @return the new value of the counter
	 */
	int incrementAndGetProcessedWithError();

	/**
	 * Decrements and gets the counter of transactions currently being
	 * processed.
	 *
	 * @return new value of the counter
	 */
	int decrementAndGetProcessing();
}
