/*
 * Abstract base that holds the motion thresholds, hour windows and sample counts for the sleep
 * state machine, plus the mutable state its implementation keeps between calls. Callers run
 * initAlgo, feed samples in time order to sleepAlgoPoll, and then read getAlgoResult.
 */
package com.melnerio.gdbandlib.sleepalgo;

import com.melnerio.gdbandlib.GDSleepData;

import java.util.List;

public abstract class SleepAlgo {

	/** The quantity of motion lower than this field must be considered be asleep currently. */
	/**
	 * 只有低于该域值的运动量才可能被认作睡眠
	 * */
	public static final int NO_SLEEP_BEFORE_FIELD = 2000;
	/**
	 * Motion at or below this value counts toward no-wear.
	 */
	public static final int NO_WEAR_SCALE = 100;
	public static final int GOTO_SLEEP_SCALE = 500;

	public static final int LOW_SLEEP_SCALE = 1000;

	public static final int DEEP_SLEEP_SCALE = 200;
	/** Upper or Lower limit of the sleep area */
	public static final int ENSURE_SLEEP_AREA_S = 19;
	public static final int ENSURE_SLEEP_AREA_E = 24;

	/** for extreme situation */
	public static final int EX_ENSURE_SLEEP_AREA_S = 0;
	public static final int EX_ENSURE_SLEEP_AREA_E = 1;

	public static final int EX_ENSURE_TIME_AREA = 36;
	/** The filter scale for low sleep and deep sleep */
	public static final int FILTER_SCALE = 3;
	public static final int NIGHT_MOVE_AREA = 5;
	public static final int WAKE_UP_POS_AREA = 12;
	public static final int ENTER_SLEEP_POS_S = 19;
	public static final int ENTER_SLEEP_POS_E = 6;

	public static final int SLEEP_TO_WAKE_DELAY = 1;
	public static final int WAKE_TO_DEEP_DELAY = 1;

	public static final int GOTO_SLEEP_ENSURE_C = 10;
	public static final int GOTOSLEEP_ENSURE_DEEP_C = 5;

	public static final int LOW_TO_DEEP_DELAY = 3;

	/**
	 * Number of consecutive no-wear samples needed before a run is relabelled NO_WEAR.
	 */
	public static final int NO_WEAR_ENSURE_C = 27;

	protected List<AlgoOutPar> algoResults;

	protected SleepState currentState;

	/**
	 * Low-motion count, reused per state: the length of the fall-asleep attempt in
	 * GOTO_SLEEP_ENSURE, and the run below DEEP_SLEEP_SCALE in LOW_SLEEP.
	 */
	protected int stateCounter;

	protected int goToSleepCount;

	protected int noWearCounter;

	protected int wakeupCounter;

	protected boolean wakeupPending;

	/**
	 * Index in algoResults of the GOTO_SLEEP entry, or -1 when none is recorded.
	 */
	protected int sleepStartIndex;
	protected int[] motionHistory = new int[3];

	public abstract void initAlgo();

	public abstract void falseSleepHandle(int hour);

	public abstract void sleepAlgoPoll(GDSleepData algoIn);

	public abstract List<AlgoOutPar> getAlgoResult();

}
