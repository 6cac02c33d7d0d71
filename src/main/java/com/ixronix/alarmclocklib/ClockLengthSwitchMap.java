/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.ixronix.alarmclocklib;

class ClockLengthSwitchMap {
}
