/*
 * Counts steps from accelerometer samples and reports each one to a StepListener. getPace reads
 * the same ring of step timestamps that onSensorChanged fills. mArmed carries the hysteresis state
 * from one sample to the next.
 */
package net.synevan.utils.localstep.prefrence;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度计步：每一步是一次加速度合值的波峰。合值升过 STEP_HIGH 记一步，之后要先回落到
 * STEP_LOW 以下才能记下一步（滞回，防止一个波峰记两次）；两步之间至少隔 MIN_STEP_NS。
 */
public class StepDetector implements SensorEventListener {

    static final float STEP_HIGH = 11.8f;              // m/s²，约为重力加 2
    static final float STEP_LOW = 9.3f;                // m/s²，略低于重力
    static final long MIN_STEP_NS = 250000000L;        // 0.25 秒，快跑也不超过每秒 4 步
    private static final int PACE_STEPS = 10;          // 步频取最近 10 步

    private final StepListener mListener;
    private boolean mArmed = true;
    private final long[] mStepTimes = new long[PACE_STEPS];
    private int mTimes;                                 // mStepTimes 里已有的步数

    public StepDetector(StepListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from other sensor types are ignored. An event whose sensor is null is still
        // processed.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // This is the magnitude of the acceleration vector, gravity included. At rest it is about
        // 9.8, which lies between STEP_LOW and STEP_HIGH, so neither branch changes anything.
        float v = (float) Math.sqrt(x * x + y * y + z * z);
        if (v < STEP_LOW) {
            mArmed = true;
        } else if (v > STEP_HIGH && mArmed) {
            // mStepTimes is a ring buffer, and slot (mTimes - 1) % 10 holds the newest timestamp.
            // After 13 steps, for example, that is slot 2.
            long last = mTimes > 0 ? mStepTimes[(mTimes - 1) % PACE_STEPS] : Long.MIN_VALUE;
            // A peak within 250 ms of the last step is not counted, and mArmed stays true. A later
            // sample above STEP_HIGH can then count once the gap reaches 250 ms.
            if (mTimes == 0 || event.timestamp - last >= MIN_STEP_NS) {
                mArmed = false;
                mStepTimes[mTimes % PACE_STEPS] = event.timestamp;
                mTimes++;
                mListener.onStep();
            }
        }
    }

    /** 步/分钟，由最近几步的间隔算出；不足两步为 0 */
    public int getPace() {
        int n = Math.min(mTimes, PACE_STEPS);
        if (n < 2) return 0;
        long first = mStepTimes[(mTimes - n) % PACE_STEPS];
        long last = mStepTimes[(mTimes - 1) % PACE_STEPS];
        // Example: 10 steps spanning 4.5 s give 9 intervals, and 9 × 60e9 / 4.5e9 = 120 steps per
        // minute.
        return last > first ? (int) ((n - 1) * 60000000000L / (last - first)) : 0;
    }

    /** 清零后重新计步频 */
    public void reset() {
        // Only the count is cleared. Old timestamps stay in the array but are ignored, because
        // every read is indexed by mTimes. mArmed keeps its value.
        mTimes = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
