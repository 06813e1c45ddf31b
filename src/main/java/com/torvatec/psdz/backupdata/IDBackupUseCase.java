package com.torvatec.psdz.backupdata;

/**
 * The use cases of a memory object, read from the useCases byte of its application specific
 * parameter: a set bit names a use case in which the ECU's individual data must be saved.
 */
public class IDBackupUseCase {

	/** The ECU is exchanged. */
	private static final int EXCHANGE = 0x01;
	/** The ECU is flashed (BL flash or SW deploy). */
	private static final int FLASH = 0x02;
	/** The ECU gets new coding data. */
	private static final int CODING = 0x04;

	private final int mUseCases;

	public IDBackupUseCase(byte pUseCases) {
		// Masking keeps the byte unsigned: the byte 0x84 gives 132, not -124. Only the low three
		// bits are ever tested.
		mUseCases = pUseCases & 0xFF;
	}

	/**
	 * @return whether one of the given actions on the ECU is a use case of the memory object
	 */
	public boolean applies(boolean pCoding, boolean pFlash, boolean pExchange) {
		// && binds tighter than ||, so each action is tested against its own bit only. All three
		// false always gives false.
		return pCoding && (mUseCases & CODING) != 0 || pFlash && (mUseCases & FLASH) != 0
				|| pExchange && (mUseCases & EXCHANGE) != 0;
	}
}
