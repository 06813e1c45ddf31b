package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.data.mvb.SNR;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Value holder for the numbers read from AIF files. Only the calibration and exhaust numbers are
 * defaulted on null; the assembly number and program reference are kept as given.
 */
public class AIFContents
{

	//@formatter:off
	/**
	 * Invalid AIFContents object.
	 */
	//@formatter:on
	public static final AIFContents INVALID = new AIFContents(SNR.DEFAULT,
			SNR.DEFAULT, SNR.DEFAULT, PrgRef.DEFAULT);

	private SNR mBMWAssemblyNumber;
	private SNR mBMWCalibrationDataSetNumber;
	private SNR mBMWExhaustRegulationOrTypeApprovalNumber;
	private PrgRef mProgRef;

	//@formatter:off
	/**
	 * Creates a AIFContents object. 
	 * It can be used for getting information from AIF-Files.
	 *  
	 * @param pBMWAssemblyNumber The BMW assembly number.
	 * @param pBMWCalibrationDataSetNumber The BMW calibration data set number.
	 * @param pBMWExhaustRegulationOrTypeApprovalNumber The BMW exhaust regulation or type approval number.
	 * @param pProgRef The BMW program reference.
	 */
	//@formatter:on
	public AIFContents(@Nonnull final SNR pBMWAssemblyNumber,
			@Nullable final SNR pBMWCalibrationDataSetNumber,
			@Nullable final SNR pBMWExhaustRegulationOrTypeApprovalNumber,
			@Nullable final PrgRef pProgRef)
	{
		this.mBMWAssemblyNumber = pBMWAssemblyNumber;
		// A null calibration number becomes SNR.DEFAULT, so the getter never returns null after
		// construction.
		this.mBMWCalibrationDataSetNumber = (pBMWCalibrationDataSetNumber == null
				? (SNR.DEFAULT)
				: pBMWCalibrationDataSetNumber);
		this.mBMWExhaustRegulationOrTypeApprovalNumber = (pBMWExhaustRegulationOrTypeApprovalNumber == null
				? (SNR.DEFAULT)
				: pBMWExhaustRegulationOrTypeApprovalNumber);
		// Unlike the SNR fields, a null program reference is stored as null.
		this.mProgRef = pProgRef;
	}

	public SNR getBMWAssemblyNumber()
	{
		return this.mBMWAssemblyNumber;
	}

	public void setBMWAssemblyNumber(@Nonnull final SNR pBMWAssemblyNumber)
	{
		this.mBMWAssemblyNumber = pBMWAssemblyNumber;
	}

	public SNR getBMWCalibrationDataSetNumber()
	{
		return this.mBMWCalibrationDataSetNumber;
	}

	public void setBMWCalibrationDataSetNumber(
			@Nullable final SNR pBMWCalibrationDataSetNumber)
	{
		// The setter does not apply the constructor's null-to-default rule, so null can be stored
		// here.
		this.mBMWCalibrationDataSetNumber = pBMWCalibrationDataSetNumber;
	}

	public SNR getBMWExhaustRegulationOrTypeApprovalNumber()
	{
		return this.mBMWExhaustRegulationOrTypeApprovalNumber;
	}

	public void setBMWExhaustRegulationOrTypeApprovalNumber(
			@Nullable final SNR pBMWExhaustRegulationOrTypeApprovalNumber)
	{
		// As with the calibration setter, null is stored unchanged here.
		this.mBMWExhaustRegulationOrTypeApprovalNumber = pBMWExhaustRegulationOrTypeApprovalNumber;
	}

	public PrgRef getProgRef()
	{
		return this.mProgRef;
	}

	public void setProgRef(@Nullable final PrgRef pProgRef)
	{
		this.mProgRef = pProgRef;
	}
}
