// Stand-in for the Phidget21 library's exception: no device is here (see README).
package com.phidgets;

public class PhidgetException extends Exception {
}
