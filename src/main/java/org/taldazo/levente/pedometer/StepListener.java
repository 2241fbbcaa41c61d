package org.taldazo.levente.pedometer;

/*
 StepListener interface for determining when a step has occurred.
 */
public interface StepListener {
    /**
     * Called each time a step has been detected.
     */
    public void onStep();

    public void passValue();
}
