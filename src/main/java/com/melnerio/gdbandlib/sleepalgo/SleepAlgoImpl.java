/*
 * Labels a time-ordered series of motion samples with a state machine, adding one AlgoOutPar per
 * accepted sample to algoResults. When a phase is confirmed, earlier results are rewritten in
 * place: a fall-asleep run is back-filled, a no-wear run is marked, or a cancelled sleep is reset
 * to WAKE_S. handleNoWearSegment and falseSleepHandle share the counters and sleepStartIndex with
 * sleepAlgoPoll and reset them. Relabelling counts back from the end of the list, treating the
 * newest sample as the last one.
 */
package com.melnerio.gdbandlib.sleepalgo;

import com.melnerio.gdbandlib.GDSleepData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//睡眠算法实现的类
public class SleepAlgoImpl extends SleepAlgo {
	/**
	 * Lazy singleton without synchronisation. initAlgo clears results and state; SleepAlgoManager
	 * calls it before each batch.
	 */
	protected static SleepAlgoImpl instance = null;

	private SleepAlgoImpl() {
		initAlgo();
	}

	// 单例
	public static SleepAlgoImpl getSleepAlgo() {
		if (instance == null) {
			instance = new SleepAlgoImpl();
		}
		return instance;
	}

	// init，init的算法数组
	@Override
	public void initAlgo() {
		// A fresh list replaces the old one, so a list taken earlier from getAlgoResult keeps the
		// previous batch.
		algoResults = new ArrayList<AlgoOutPar>();
		currentState = SleepState.WAKE_S;
		stateCounter = 0;
		noWearCounter = 0;
		goToSleepCount = 0;
		wakeupCounter = 0;
		wakeupPending = false;
		sleepStartIndex = -1;
	}

	/**
	 * Cancels a detected sleep by relabelling every result from sleepStartIndex to the end as
	 * WAKE_S and resetting the machine. This happens for hours 19 to 24, and for hours 0 and 1
	 * only when that run holds at most 36 results. Example: sleepStartIndex 9 with 40 results at
	 * hour 0 gives 31 entries, so all of them are relabelled. Other hours change nothing.
	 */
	@Override
	public void falseSleepHandle(int hour) {
		if (sleepStartIndex < 0) {
			return;
		}
		if ((hour >= ENSURE_SLEEP_AREA_S) && (hour <= ENSURE_SLEEP_AREA_E)) // 19
		{
			AlgoOutPar algoOut = new AlgoOutPar();
			int norSleepEnsureLen = this.algoResults.size() - this.sleepStartIndex;
			int indexA;
			for (int i = 0; i < norSleepEnsureLen; i++) {
				indexA = this.sleepStartIndex + i;
				algoOut = this.algoResults.get(indexA);
				algoOut.setmSleepState(SleepState.WAKE_S);
			}

			this.currentState = SleepState.WAKE_S;
			this.stateCounter = 0;
			this.goToSleepCount = 0;
			this.wakeupCounter = 0;
			this.wakeupPending = false;
			this.sleepStartIndex = -1;
		} else if ((hour >= EX_ENSURE_SLEEP_AREA_S) && (hour <= EX_ENSURE_SLEEP_AREA_E)) {
			AlgoOutPar algoOut = new AlgoOutPar();
			int norSleepEnsureLen = this.algoResults.size() - this.sleepStartIndex;
			// Longer runs are left as sleep.
			if (norSleepEnsureLen <= EX_ENSURE_TIME_AREA) {
				int indexA;
				for (int i = 0; i < norSleepEnsureLen; i++) {
					indexA = this.sleepStartIndex + i;
					algoOut = this.algoResults.get(indexA);
					algoOut.setmSleepState(SleepState.WAKE_S);
				}

				this.currentState = SleepState.WAKE_S;
				this.stateCounter = 0;
				this.goToSleepCount = 0;
				this.wakeupCounter = 0;
				this.wakeupPending = false;
				this.sleepStartIndex = -1;
			}
		}
	}

	// 没戴手环的处理（）
	private boolean handleNoWearSegment(int hour, GDSleepData algoIn) {
		// Counts consecutive samples at or below NO_WEAR_SCALE; sleepAlgoPoll resets the count on
		// any higher value. It returns false until the count reaches NO_WEAR_ENSURE_C, so earlier
		// low samples still go through the normal state machine.
		this.noWearCounter++;
		if (this.noWearCounter >= NO_WEAR_ENSURE_C) {
			this.falseSleepHandle(hour);

			// The current sample is appended here, so the caller must return without appending it
			// again.
			AlgoOutPar algoOut = new AlgoOutPar(algoIn.getmTime(), SleepState.NO_WEAR);
			this.algoResults.add(algoOut);

			int lenC;
			int indexS;
			int lenCPre;
			int indexSPre;
			int indexA;
			// Relabels the last noWearCounter results, the new one included, as NO_WEAR, and the
			// one before them as WAKE_S unless it is already NO_WEAR. Example: 40 results with a
			// count of 27 give indexS 13, so entries 13 to 39 become NO_WEAR and entry 12 becomes
			// WAKE_S.
			if (this.algoResults.size() >= this.noWearCounter) {
				indexS = this.algoResults.size() - this.noWearCounter;
				lenC = this.noWearCounter;
			} else {
				indexS = 0;
				lenC = this.algoResults.size();
			}
			if (indexS >= 1) {
				indexSPre = indexS - 1;
				lenCPre = 1;
			} else {
				indexSPre = 0;
				lenCPre = indexS;
			}
			if (lenCPre > 0) {
				for (int i = 0; i < lenCPre; i++) {
					indexA = indexSPre + i;
					algoOut = this.algoResults.get(indexA);
					if (algoOut.getmSleepState() != SleepState.NO_WEAR) {
						algoOut.setmSleepState(SleepState.WAKE_S);
					}
				}
			}
			for (int i = 0; i < lenC; i++) {
				indexA = indexS + i;
				algoOut = this.algoResults.get(indexA);
				algoOut.setmSleepState(SleepState.NO_WEAR);
			}
			this.currentState = SleepState.NO_WEAR;
			this.noWearCounter = 0;
			return true;
		}

		return false;

	}

	// 睡眠算法
	@Override
	public void sleepAlgoPoll(GDSleepData algoIn) {
		SleepState sampleState = null;
		int hour;
		int lenC;
		int indexS;
		int indexSPre;
		int lenCPre;
		Date date = new Date(algoIn.getmTime());
		// Date.getHours uses the default time zone, so every hour window depends on the device's
		// zone.
		hour = date.getHours();
		// Only samples from 19:00 to 12:59 are processed; samples at hours 13 to 18 add no result
		// and change no state.
		if ((hour >= ENTER_SLEEP_POS_S) || (hour <= WAKE_UP_POS_AREA)) // 12
		{
			// Shift the quantity motion history
			for (int i = 0; i < 2; i++) {
				this.motionHistory[i] = this.motionHistory[i + 1];
			}

			this.motionHistory[2] = algoIn.getmQuantityOfMotion();

			int movescale = algoIn.getmQuantityOfMotion();

			if (movescale <= NO_WEAR_SCALE) // 若处于未佩戴状态
			{
				if (handleNoWearSegment(hour, algoIn)) {
					return;
				}
			} else {
				this.noWearCounter = 0;
			}
			// Very strong motion may cancel a recent sleep, depending on the hour.
			if (movescale >= NO_SLEEP_BEFORE_FIELD) {
				this.falseSleepHandle(hour);
			}

			switch (this.currentState) {
			case WAKE_S:
				// Hours 6 to 12 and hour 19 never start detection, so a sleep can only begin in
				// samples from 20:00 to 05:59.
				if ((hour >= ENTER_SLEEP_POS_E) && (hour <= ENTER_SLEEP_POS_S)) {
					sampleState = SleepState.WAKE_S;
				} else {
					this.stateCounter++;
					if (movescale < GOTO_SLEEP_SCALE) {
						sampleState = SleepState.WAKE_S;
						this.currentState = SleepState.GOTO_SLEEP_ENSURE;
					} else {
						this.stateCounter = 0;
						sampleState = SleepState.WAKE_S;
					}
				}
				break;
			case LOW_SLEEP:
				// Within the processed hours, hours 6 to 12 end the sleep with WAKEUP. At night
				// the sample becomes NIGHT_MOVE and the state stays LOW_SLEEP.
				if (movescale >= LOW_SLEEP_SCALE) // 1000
				{
					this.stateCounter = 0;
					if ((hour > 5) && (hour < 19)) {
						sampleState = SleepState.WAKEUP;
						this.currentState = SleepState.WAKE_S;
					} else {
						sampleState = SleepState.NIGHT_MOVE;
					}
				} else if (movescale < DEEP_SLEEP_SCALE) // 200
				{
					// Needs more than LOW_TO_DEEP_DELAY consecutive samples below 200: four
					// samples of 150 give LOW, LOW, LOW and then DEEP. A sample from 200 to 999
					// restarts the count.
					this.stateCounter++;
					if (this.stateCounter > LOW_TO_DEEP_DELAY) {
						sampleState = SleepState.DEEP_SLEEP;
						this.currentState = SleepState.DEEP_SLEEP;
					} else {
						sampleState = SleepState.LOW_SLEEP;
					}
				} else {
					this.stateCounter = 0;
					sampleState = SleepState.LOW_SLEEP;
				}
				break;
			case DEEP_SLEEP:
				if (movescale >= LOW_SLEEP_SCALE) {
					this.stateCounter = 0;
					if ((hour > 5) && (hour < 19)) {
						sampleState = SleepState.WAKEUP;
						this.currentState = SleepState.WAKE_S;
					} else {
						sampleState = SleepState.NIGHT_MOVE;
					}
				} else if (movescale >= DEEP_SLEEP_SCALE) {
					this.stateCounter = 0;
					sampleState = SleepState.LOW_SLEEP;
					this.currentState = SleepState.LOW_SLEEP;
				} else {
					this.stateCounter = 0;
					sampleState = SleepState.DEEP_SLEEP;
				}
				break;
			case NO_WEAR:
				if (movescale <= NO_WEAR_SCALE) {
					sampleState = SleepState.NO_WEAR;
				} else {
					sampleState = SleepState.WAKE_S;
					this.currentState = SleepState.WAKE_S;
				}
				break;
			case GOTO_SLEEP_ENSURE:
				// stateCounter counts the low samples of this attempt, while goToSleepCount counts
				// only the unbroken tail at or below DEEP_SLEEP_SCALE. One sample of 500 or more
				// abandons the attempt.
				if (movescale < GOTO_SLEEP_SCALE) {
					this.stateCounter++;
					if (movescale <= DEEP_SLEEP_SCALE) {
						this.goToSleepCount++;
					} else {
						this.goToSleepCount = 0;
					}
					if (this.goToSleepCount >= GOTOSLEEP_ENSURE_DEEP_C) // 5
					{
						// Confirmation rewrites the attempt in place and returns early, skipping
						// the common append and the wake-up handling.
						AlgoOutPar algoOut = new AlgoOutPar(algoIn.getmTime(), SleepState.LOW_SLEEP);
						this.algoResults.add(algoOut);

						int indexA;
						// Example: 10 earlier results, the entering sample at index 10 and five
						// samples of 100 at indexes 11 to 15 leave 16 results with stateCounter 6,
						// giving indexS 10 and lenCPre 7. Entry 9 becomes GOTO_SLEEP and
						// sleepStartIndex, entries 10 to 15 become LOW_SLEEP, and the block below
						// turns entries 11 to 15 into DEEP_SLEEP.
						if (this.algoResults.size() >= this.stateCounter) {
							indexS = this.algoResults.size() - this.stateCounter;
							lenC = this.stateCounter;
						} else {
							indexS = 0;
							lenC = this.algoResults.size();
						}
						if (indexS >= 1) {
							indexSPre = indexS - 1;
							lenCPre = this.stateCounter + 1;
						} else {
							// When the attempt starts at index 0, nothing is marked GOTO_SLEEP and
							// sleepStartIndex stays -1.
							indexSPre = 0;
							lenCPre = indexS;
						}
						if (lenCPre > 0) {
							for (int i = 0; i < lenCPre; i++) {
								indexA = indexSPre + i;
								if (i == 0) {
									algoOut = this.algoResults.get(indexA);
									algoOut.setmSleepState(SleepState.GOTO_SLEEP);
									this.sleepStartIndex = indexA;
								} else {
									algoOut = this.algoResults.get(indexA);
									algoOut.setmSleepState(SleepState.LOW_SLEEP);
								}
							}
						}

						if (this.algoResults.size() >= this.goToSleepCount) {
							indexS = this.algoResults.size() - this.goToSleepCount;
							lenC = this.goToSleepCount;
						} else {
							indexS = 0;
							lenC = this.algoResults.size();
						}
						for (int i = 0; i < lenC; i++) {
							indexA = indexS + i;
							algoOut = this.algoResults.get(indexA);
							algoOut.setmSleepState(SleepState.DEEP_SLEEP);
						}

						this.stateCounter = 0;
						this.goToSleepCount = 0;
						this.currentState = SleepState.DEEP_SLEEP;
						return;
					} else {
						sampleState = SleepState.WAKE_S;
					}
				} else {
					this.stateCounter = 0;
					this.goToSleepCount = 0;

					sampleState = SleepState.WAKE_S;
					this.currentState = SleepState.WAKE_S;
				}
				break;
			default:
				break;
			}

			AlgoOutPar algoOut = new AlgoOutPar(algoIn.getmTime(), sampleState);
			this.algoResults.add(algoOut);

			if (sampleState == SleepState.WAKEUP) {
				this.wakeupPending = true;
			}

			if (this.wakeupPending) {
				this.wakeupCounter++;
				// With a delay of 1 the wake-up is handled on the same sample. The last
				// wakeupCounter results are relabelled, with only the newest kept as WAKEUP.
				// wakeupCounter is reset once the wake-up is handled.
				if (this.wakeupCounter >= SLEEP_TO_WAKE_DELAY) {
					int indexA;
					if (this.algoResults.size() >= this.wakeupCounter) {
						indexS = this.algoResults.size() - this.wakeupCounter;
						lenC = this.wakeupCounter;
					} else {
						indexS = 0;
						lenC = this.algoResults.size();
					}
					for (int i = 0; i < lenC; i++) {
						indexA = indexS + i;
						algoOut = this.algoResults.get(indexA);
						if (((lenC - 1) != i)) {
							algoOut.setmSleepState(SleepState.LOW_SLEEP);
						} else {
							algoOut.setmSleepState(SleepState.WAKEUP);
						}
					}
					this.wakeupPending = false;
					this.wakeupCounter = 0;
				}
			}

		}
	}

	@Override
	public List<AlgoOutPar> getAlgoResult() {
		// Returns the live list, which later polls and relabelling keep changing.
		return algoResults;
	}
}
