/*
 * Holds a single speak flag in a lazily created singleton, and setSpeak writes it.
 */
package net.synevan.utils.localstep.prefrence;

/**
 * 计步器的公用开关（单例）：是否语音播报。
 */
public class Utils {

    private static Utils instance = null;

    private boolean mSpeak;

    private Utils() {
    }

    public static Utils getInstance() {
        // The instance is created on first use and reused after that.
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void setSpeak(boolean speak) {
        mSpeak = speak;
    }
}
