/*
 * Declares two no-argument callbacks, passValue and onStep, that implementers must supply.
 */
package net.synevan.utils.localstep.prefrence;

public interface StepListener {

    void passValue();

    public void onStep();
}
