package com.easemob;

/**
 * Stand-in for the Easemob chat SDK: receives the message events it was registered for.
 */
public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
