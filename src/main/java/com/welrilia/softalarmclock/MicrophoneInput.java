/*
 * Runs the capture loop on a thread made by start. stop clears mThread and interrupts, and the
 * loop checks mThread on each pass, so either step ends it. The recorder is created, used and
 * released on that one thread, and each frame handed on is a fresh array holding only the samples
 * read.
 */
package com.welrilia.softalarmclock;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Records 16-bit mono PCM from the microphone on its own thread and hands each frame that holds
 * samples to the listener, one frame per its length in time, until stop().
 */
public class MicrophoneInput implements Runnable
{
	private final MicrophoneInputListener mListener;
	private int mSampleRate = 8000;
	private int mAudioSource = 1;
	private volatile Thread mThread;

	public MicrophoneInput(MicrophoneInputListener listener)
	{
		mListener = listener;
	}

	/**
	 * Set this before start(); run reads it to size the frame and to pace the loop.
	 */
	public void setSampleRate(int sampleRate)
	{
		mSampleRate = sampleRate;
	}

	public void setAudioSource(int audioSource)
	{
		mAudioSource = audioSource;
	}

	public void start()
	{
		mThread = new Thread(this, "MicrophoneInput");
		mThread.start();
	}

	public void stop()
	{
		Thread t = mThread;
		mThread = null;
		if (t != null)
			t.interrupt();
	}

	@Override
	public void run()
	{
		// Frame size in samples is half the minimum buffer in bytes, since a 16-bit sample is two
		// bytes, but never less than a tenth of a second, for example 800 samples at 8000 Hz.
		int frameSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT) / 2, mSampleRate / 10);
		AudioRecord recorder = new AudioRecord(mAudioSource, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, frameSize * 2);
		try
		{
			recorder.startRecording();
			short[] buffer = new short[frameSize];
			while (mThread == Thread.currentThread())
			{
				long begin = System.currentTimeMillis();
				int read = recorder.read(buffer, 0, frameSize);
				if (read > 0)
				{
					short[] frame = new short[read];
					System.arraycopy(buffer, 0, frame, 0, read);
					mListener.processAudioFrame(frame);
				}
				// Sleeps for whatever is left of the frame's duration, so 800 samples at 8000 Hz
				// take about 100 ms a pass.
				long rest = Math.max(read, 1) * 1000L / mSampleRate - (System.currentTimeMillis() - begin);
				if (rest > 0)
					Thread.sleep(rest);
			}
		} catch (InterruptedException e)
		{
			// stop() ends the loop.
		} finally
		{
			if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				recorder.stop();
			recorder.release();
		}
	}
}
