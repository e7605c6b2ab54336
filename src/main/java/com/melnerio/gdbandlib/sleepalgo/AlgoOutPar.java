/*
 * Pairs one sample timestamp with the sleep label the algorithm gave it. SleepAlgoImpl appends one
 * per processed sample and may later relabel earlier ones in place through setmSleepState.
 */
package com.melnerio.gdbandlib.sleepalgo;

public class AlgoOutPar {
	/**
	 * Milliseconds, copied from the input sample's getmTime and later read back through Date.
	 */
	private long dateTimeOut;
	private SleepState mSleepState;
	
	public AlgoOutPar() {
		
	}

	public AlgoOutPar(long dateTimeOut, SleepState mSleepState) {
		this.dateTimeOut = dateTimeOut;
		this.mSleepState = mSleepState;
	}

	public long getDateTimeOut() {
		return dateTimeOut;
	}

	public void setDateTimeOut(long dateTimeOut) {
		this.dateTimeOut = dateTimeOut;
	}

	public SleepState getmSleepState() {
		return mSleepState;
	}

	public void setmSleepState(SleepState mSleepState) {
		this.mSleepState = mSleepState;
	}

	@Override
	public String toString() {
		return "AlgoOutPar [dateTimeOut=" + dateTimeOut + ", mSleepState=" + mSleepState + "]";
	}

}
