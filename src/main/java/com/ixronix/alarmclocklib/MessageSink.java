/*
 * Abstract receiver for plain messages, messages with detail, and exceptions.
 */
package com.ixronix.alarmclocklib;

public abstract class MessageSink {
	public abstract void onMessage( String message );
	public abstract void onMessageWithDetail( String message, String detail );
	public abstract void onException( Exception e );
}
