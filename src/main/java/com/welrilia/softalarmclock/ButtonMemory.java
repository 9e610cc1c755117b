/*
 * Turns a Button into a card that flips open and shut around its vertical axis. Each flip runs two
 * 125 ms halves: the first turns the face edge-on, its end listener swaps background and text
 * while nothing is visible, then starts the second half, which turns the face back to flat.
 * Opening ends by marking the card open, disabling it and calling the ButtonMemoryListener;
 * closing ends by marking it shut and enabling it again. Disable sets hit, after which CloseButton
 * does nothing.
 */
package com.welrilia.softalarmclock;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;

public class ButtonMemory extends Button {

	/**
	 * Shown as the button's text when it is open; 0 until SetSlika is called.
	 */
	int slika = 0;
	/**
	 * Changes only when a second half ends, so during a flip it still holds the state from before.
	 */
	private boolean isOpen = false;
	/**
	 * Set by Disable and never cleared, so CloseButton no longer turns the card over.
	 */
	private boolean hit = false;

	// Listener
	private ButtonMemoryListener bmListener;

	// Animacije
	private ObjectAnimator openHalf = ObjectAnimator.ofFloat(this, "rotationY", 0f, -90f);
	private ObjectAnimator openHalf2;
	private ObjectAnimator closeHalf;
	private ObjectAnimator closeHalf2;

	// Konstruktor
	public ButtonMemory(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Animacije i listeneri
		openHalf.setDuration(125);
		openHalf.setInterpolator(new AccelerateInterpolator());

		// Starts at 90 rather than -90: both angles show the view edge-on, so the jump is
		// invisible and the turn seems to carry on the same way.
		openHalf2 = ObjectAnimator.ofFloat(this, "rotationY", 90f, 0f);
		openHalf2.setDuration(125);
		openHalf2.setInterpolator(new AccelerateDecelerateInterpolator());

		closeHalf = ObjectAnimator.ofFloat(this, "rotationY", 0f, 90f);
		closeHalf.setInterpolator(new AccelerateInterpolator());
		closeHalf.setDuration(125);

		closeHalf2 = ObjectAnimator.ofFloat(this, "rotationY", -90f, 0f);
		closeHalf2.setInterpolator(new AccelerateDecelerateInterpolator());
		closeHalf2.setDuration(125);

		// Listener - OpenHalf
		openHalf.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			} // End onAnimationStart

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.d("OpenHalf", "END");
				// Pusti opencolor
				openHalf2.start();
				// Background and text change while the view is edge-on, so the swap is hidden
				// between the two halves.
				setBackgroundResource(R.drawable.mem_open);
				setText(Integer.toString(slika));
			} // End onAnimationEnd

			@Override
			public void onAnimationCancel(Animator animation) {
			} // End onAnimationCancel

			@Override
			public void onAnimationRepeat(Animator animation) {
			} // EnD onAnimationRepeat
		});

		// Listener - OpenHalf2
		openHalf2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			} // End onAnimationStart

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.d("OpenHalf2", "END");
				isOpen = true;
				setEnabled(false);
				// bmListener is used without a null check, so SetListener must be called before
				// any open flip finishes.
				bmListener.onOpenButton(ButtonMemory.this);
			} // End onAnimationEnd

			@Override
			public void onAnimationCancel(Animator animation) {
			} // End onAnimationCancel

			@Override
			public void onAnimationRepeat(Animator animation) {
			} // EnD onAnimationRepeat
		});

		// Listener - CloseHalf
		closeHalf.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			} // End onAnimationStart

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.d("CloseHalf", "END");
				closeHalf2.start();
				setBackgroundResource(R.drawable.mem_close);
				setText("");
			} // End onAnimationEnd

			@Override
			public void onAnimationCancel(Animator animation) {
			} // End onAnimationCancel

			@Override
			public void onAnimationRepeat(Animator animation) {
			} // EnD onAnimationRepeat
		});

		// Listener - CloseHalf2
		closeHalf2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			} // End onAnimationStart

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.d("CloseHalf2", "END");
				isOpen = false;
				setEnabled(true);
			} // End onAnimationEnd

			@Override
			public void onAnimationCancel(Animator animation) {
			} // End onAnimationCancel

			@Override
			public void onAnimationRepeat(Animator animation) {
			} // EnD onAnimationRepeat
		});

	} // End konstruktor

	// SetListener
	public void SetListener(ButtonMemoryListener l) {
		bmListener = l;
	}

	// OpenButton
	public void OpenButton() {
		// Ignored while open, so a second call after the flip cannot replay it.
		if (!isOpen)
			openHalf.start();
	}

	// CloseButton
	public void CloseButton() {
		if (isOpen) {
			if (!hit)
				closeHalf.start();
		}
	}

	// SetSlika
	public void SetSlika(int sl) {
		slika = sl;
	}

	// GetSlika
	public int GetSlika() {
		return slika;
	}

	// isOpen
	public boolean isOpen() {
		return isOpen;
	}

	// DisableButton
	public void Disable() {
		// Does not flip the card; it only disables it and swaps in the dimmed background and grey
		// text.
		setEnabled(false);
		setBackgroundResource(R.drawable.mem_open_dis);
		setTextColor(Color.GRAY);
		Log.d("DisableButton", "TRUE");
		hit = true;
	}

}
