/*
 * Empty package-private class with no fields, methods or behaviour.
 */
package com.ixronix.alarmclocklib;

class Placeholder {
}
