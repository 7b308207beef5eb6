package com.slm;

/**
 * Handed in by the host; told when the user chooses to exit.
 */
public interface ExitListener {

	void onExit();
}
