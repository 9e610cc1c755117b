/*
 * Receives each frame of microphone samples as an array of shorts.
 */
package com.welrilia.softalarmclock;

public interface MicrophoneInputListener
{

	public void processAudioFrame(short[] audioFrame);

}
