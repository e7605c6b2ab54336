/*
 * Runs as a started and bound service. onCreate marks the service as running, restores steps, pace
 * and speed from the "state" preferences, and registers a StepDetector on the accelerometer. Each
 * detected step calls onStep, which recomputes distance and calories from the current user's
 * height and weight, saves everything, and pushes the values to the single registered ICallback.
 * Pages reach the instance through StepBinder, then call registerCallback, reloadSettings or
 * resetValues. onDestroy unregisters the sensor, saves state and clears the running flag.
 */
package net.synevan.utils.localstep.prefrence;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import net.synevan.AppContext;
import net.synevan.entity.BandUserInfoEntity;
import net.synevan.utils.BandDataUtil;

/**
 * 手机计步服务：用加速度计计步（StepDetector），算出步数、步频、距离（公制为千米，英制为英里）、
 * 速度（每小时）和卡路里（千卡），通过 ICallback 交给页面。计数存在 "state" 中，服务重启后接着计。
 */
public class StepService extends Service implements StepListener {

    /** 步行每千克体重每千米约耗 0.75 千卡 */
    static final float KCAL_PER_KG_KM = 0.75f;
    /**
     * Used to turn kilometres into miles when the units setting is not metric.
     */
    static final float KM_PER_MILE = 1.609344f;

    private SharedPreferences mState;
    private PedometerSettings mPedometerSettings;
    private SensorManager mSensorManager;
    private StepDetector mStepDetector;
    /**
     * Only one callback is held. A later registerCallback replaces the earlier one, and passing
     * null stops updates.
     */
    private ICallback mCallback;

    private int mSteps;
    private int mPace;
    private float mDistance;
    private float mSpeed;
    private float mCalories;
    private int mDesiredPace;
    private float mDesiredSpeed;

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private final IBinder mBinder = new StepBinder();

    public interface ICallback {
        void stepsChanged(int value);
        void paceChanged(int value);
        void distanceChanged(float value);
        void speedChanged(float value);
        void caloriesChanged(float value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPedometerSettings = new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(this));
        mPedometerSettings.saveServiceRunning(true);
        mState = getSharedPreferences("state", MODE_PRIVATE);
        mSteps = mState.getInt("steps", 0);
        mPace = mState.getInt("pace", 0);
        mSpeed = mState.getFloat("speed", 0);
        // Distance and calories are not read back from "state". They are recomputed from the
        // restored step count, so they reflect any height, weight or units change made since they
        // were saved.
        compute();
        mStepDetector = new StepDetector(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the service still runs but counts no steps.
        if (sensor != null) {
            mSensorManager.registerListener(mStepDetector, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed. Counting carries
        // on because onCreate reloads the saved values.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops onStep from changing the values after they have been saved.
        mSensorManager.unregisterListener(mStepDetector);
        saveState();
        mPedometerSettings.saveServiceRunning(false);
        super.onDestroy();
    }

    public void registerCallback(ICallback cb) {
        mCallback = cb;
    }

    /** 重读设置（单位、身高体重）并把当前各值交给页面 */
    public void reloadSettings() {
        compute();
        passValue();
    }

    public void resetValues() {
        mSteps = 0;
        mPace = 0;
        mSpeed = 0;
        mStepDetector.reset();
        compute();
        saveState();
        passValue();
    }

    public void setDesiredPace(int desiredPace) {
        mDesiredPace = desiredPace;
    }

    public void setDesiredSpeed(float desiredSpeed) {
        mDesiredSpeed = desiredSpeed;
    }

    @Override
    public void onStep() {
        mSteps++;
        // Pace comes from the detector's last ten steps, and it restarts from zero after
        // resetValues.
        mPace = mStepDetector.getPace();
        compute();
        // 速度 = 步频 × 步长 × 60 分钟
        mSpeed = mSteps > 0 ? mPace * (mDistance / mSteps) * 60 : 0;
        saveState();
        passValue();
    }

    /** 距离由步数和身高对应的步长算出（同手环的规则），卡路里由体重和千米数算出 */
    private void compute() {
        BandUserInfoEntity user = AppContext.getInstance().getAppcontextUser();
        // Steps × step length / 100000 gives kilometres when the length is in centimetres. For
        // example, 1000 steps × 70 / 100000 = 0.7 km.
        float km = mSteps * BandDataUtil.getlengthWalkSingleStep(user.getHeight_cm()) / 100000f;
        // Calories are always computed from kilometres, so the units setting does not change them.
        // Example: 60 kg × 0.7 km × 0.75 = 31.5 kcal.
        mCalories = user.getWeight_kg() * km * KCAL_PER_KG_KM;
        mDistance = mPedometerSettings.isMetric() ? km : km / KM_PER_MILE;
    }

    private void saveState() {
        mState.edit().putInt("steps", mSteps).putInt("pace", mPace).putFloat("distance", mDistance)
                .putFloat("speed", mSpeed).putFloat("calories", mCalories).apply();
    }

    @Override
    public void passValue() {
        // With no callback registered, the values are only saved.
        if (mCallback != null) {
            mCallback.stepsChanged(mSteps);
            mCallback.paceChanged(mPace);
            mCallback.distanceChanged(mDistance);
            mCallback.speedChanged(mSpeed);
            mCallback.caloriesChanged(mCalories);
        }
    }
}
