// Stand-in for the Phidget21 library and a stepper controller: no device is here (see README).
// Each call prints one line that names the stepper's serial and what it was told.
package com.phidgets;

public class StepperPhidget {
    private int serial;

    public void open(int serial) throws PhidgetException {
        this.serial = serial;
        System.out.println("Stepper " + serial + ": opened");
    }

    public void waitForAttachment() throws PhidgetException {
        System.out.println("Stepper " + serial + ": attached");
    }

    public void setEngaged(int index, boolean state) throws PhidgetException {
        System.out.println("Stepper " + serial + ": motor " + index + (state ? " engaged" : " disengaged"));
    }

    public void setTargetPosition(int index, long position) throws PhidgetException {
        System.out.println("Stepper " + serial + ": motor " + index + " target position " + position);
    }
}
