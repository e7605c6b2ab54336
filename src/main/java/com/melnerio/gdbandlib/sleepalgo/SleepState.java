/*
 * Labels for results, plus machine states such as GOTO_SLEEP_ENSURE used by SleepAlgoImpl.
 */
package com.melnerio.gdbandlib.sleepalgo;

/**
 * 睡眠算法状态枚举类
 */
public enum SleepState {
    WAKE_S,
    GOTO_SLEEP,
    LOW_SLEEP,
    NIGHT_MOVE,
    DEEP_SLEEP,
    WAKEUP,
    NO_WEAR,
    GOTO_SLEEP_ENSURE,
    GOTO_WAKE_ENSURE,
    GOTO_NO_WEAR_ENSURE
}
