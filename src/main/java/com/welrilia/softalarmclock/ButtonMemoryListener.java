/*
 * Callback ButtonMemory invokes once its opening flip has fully finished.
 */
package com.welrilia.softalarmclock;

// ButtonMemoryListener
public interface ButtonMemoryListener {
	public void onOpenButton(ButtonMemory b);
}
