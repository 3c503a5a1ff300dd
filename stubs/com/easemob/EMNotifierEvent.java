/*
 * Stand-in for the Easemob chat SDK: one message event; the data is the EMMessage concerned.
 */
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventNewCMDMessage, EventOfflineMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
