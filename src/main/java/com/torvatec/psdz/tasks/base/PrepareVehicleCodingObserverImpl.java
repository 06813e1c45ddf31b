package com.torvatec.psdz.tasks.base;

/**
 * Observes whether the vehicle coding preparation step is done or not. This class is the implementation of
 * {@link PrepareVehicleCodingObserver} interface.
 *
 */
public class PrepareVehicleCodingObserverImpl implements PrepareVehicleCodingObserver {
	
	/**
	 * Session-scoped flag; it starts false and only resetPrepareVehicleObserver clears it once
	 * set.
	 */
	private boolean mPrepareVehicleCodingTaskDone = false;

	/**
	 * Returns whether the vehicle coding preparation has been done.
	 * 
	 * @return True, if has been done, otherwise False.
	 */
	@Override
	public boolean hasExecutedPrepareVehicle() {
		return mPrepareVehicleCodingTaskDone;
	}

	/**
	 * Marks the vehicle coding preparation as done.
	 */
	@Override
	public void setPreparationDone() {
		this.mPrepareVehicleCodingTaskDone = true;
	}
	
	/**
	 * Reset prepareVehicle observer
	 */
	@Override
	public void resetPrepareVehicleObserver() {
		this.mPrepareVehicleCodingTaskDone = false;
	}

}
