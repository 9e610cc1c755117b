/*
 * Builds a bottom-anchored, non-modal colour panel whose hue strip and saturation/value square
 * both edit one HSV array, currentColorHsv. Every touch, and every colour passed to SetujPoziciju,
 * goes through colorChanged, which repaints the square, moves the markers and reports the colour
 * to onOk. Ticking a target only loads that target's stored colour and reports nothing. Marker
 * positions need laid-out sizes, so a layout listener also refreshes them. show, close and the
 * cancel listener keep pickerActive in step with the window and tell the listener only when it
 * flips.
 */
package com.welrilia.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.welrilia.softalarmclock.R;
import com.welrilia.softalarmclock.Theme;

/**
 * A colour picker panel: a hue strip and a saturation/value square. Every change of colour goes
 * to onOk, and the caller applies it to the targets ticked in the panel (hour, minutes, seconds,
 * numbers, background; the booleans say which the caller offers). The panel leaves touches
 * outside it to the screen behind, which can hand a colour in through SetujPoziciju while the
 * picker is active, that is while the panel is shown.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);

		void onPickerActiveChange(boolean isActive);
	}

	private final Dialog dialog;
	private final OnAmbilWarnaListener listener;
	private final View viewSatVal;
	private final View viewHue;
	private final View viewCursor;
	private final View viewCursorRight;
	private final View viewTarget;
	private final GradientDrawable saturation;
	private final CompoundButton btnHour, btnMin, btnSec, btnNumbers, btnBackground;
	/**
	 * Hue in degrees [0, 360), saturation and value in [0, 1]; this array is the only source of
	 * the colour that is shown and reported.
	 */
	private final float[] currentColorHsv = new float[3];
	/**
	 * Changed only through setPickerActive, so each change is reported once.
	 */
	private boolean pickerActive = false;

	public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener, boolean hour,
			boolean min, boolean sec, boolean num, boolean back, final Theme t) {
		this.listener = listener;
		// The HSV array is filled first because showHue below reads its hue.
		Color.colorToHSV(color, currentColorHsv);

		dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.ambilwarna_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Touches outside the panel go to the window behind instead of being swallowed.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// The screen behind is not dimmed, so colours picked from it look as they really are.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Outside touches must not close the panel, since they are meant for the screen behind.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Cancelling, for example with Back, marks the picker inactive before the caller's
				// onCancel runs.
				setPickerActive(false);
				AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
			}
		});

		viewSatVal = dialog.findViewById(R.id.ambilwarna_viewSatBri);
		viewHue = dialog.findViewById(R.id.ambilwarna_viewHue);
		viewCursor = dialog.findViewById(R.id.ambilwarna_cursor);
		viewCursorRight = dialog.findViewById(R.id.ambilwarna_cursor_r);
		viewTarget = dialog.findViewById(R.id.ambilwarna_target);

		// White to the pure hue from left to right, darkened towards black from top to bottom.
		saturation = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { Color.WHITE, Color.RED });
		GradientDrawable value = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.TRANSPARENT, Color.BLACK });
		viewSatVal.setBackgroundDrawable(new LayerDrawable(new Drawable[] { saturation, value }));
		// Replaces the red placeholder with the starting hue.
		showHue();

		// With no theme, every target starts from the colour passed in.
		btnHour = target(R.id.btnHour, hour, t == null ? color : t.getSatiBoja());
		btnMin = target(R.id.btnMin, min, t == null ? color : t.getMinutiBoja());
		btnSec = target(R.id.btnSec, sec, t == null ? color : t.getSekundeBoja());
		btnNumbers = target(R.id.btnNumbers, num, t == null ? color : t.getCifreBoja());
		btnBackground = target(R.id.btnBackground, back, t == null ? color : t.getPozadinaBoja());
		// The first target offered starts ticked, so a pick has somewhere to go.
		for (CompoundButton b : new CompoundButton[] { btnHour, btnMin, btnSec, btnNumbers, btnBackground })
			if (b.getVisibility() == View.VISIBLE) {
				b.setChecked(true);
				break;
			}

		viewHue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of the strip is hue 360 and the bottom about 0. y is clamped to just
				// under the height, so the bottom stays a hair above 0. On a 360-pixel strip y =
				// 90 gives 360 − 90 = 270, and y = 0 gives 360, which wraps to 0 so the hue stays
				// under 360.
				float y = Math.max(0, Math.min(event.getY(), viewHue.getHeight() - 0.001f));
				currentColorHsv[0] = 360f - 360f / viewHue.getHeight() * y;
				if (currentColorHsv[0] == 360f)
					currentColorHsv[0] = 0f;
				colorChanged();
				return true;
			}
		});
		viewSatVal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = Math.max(0, Math.min(event.getX(), viewSatVal.getWidth()));
				float y = Math.max(0, Math.min(event.getY(), viewSatVal.getHeight()));
				// x = 50 on a 200-wide square gives saturation 0.25; the top edge is value 1 and
				// the bottom edge value 0.
				currentColorHsv[1] = x / viewSatVal.getWidth();
				currentColorHsv[2] = 1f - y / viewSatVal.getHeight();
				colorChanged();
				return true;
			}
		});
		// Sizes are known only after layout, so the markers are placed then.
		viewSatVal.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int tp, int r, int b, int ol, int ot, int or, int ob) {
				moveMarkers();
			}
		});
	}

	/** A target toggle, shown when the caller offers it; ticking it starts from its stored colour. */
	private CompoundButton target(int id, boolean offered, final int storedColor) {
		CompoundButton b = (CompoundButton) dialog.findViewById(id);
		b.setVisibility(offered ? View.VISIBLE : View.GONE);
		b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					// Loads the stored colour without calling onOk, so ticking reports nothing
					// until the next pick.
					Color.colorToHSV(storedColor, currentColorHsv);
					showHue();
					moveMarkers();
				}
			}
		});
		return b;
	}

	private int getColor() {
		return Color.HSVToColor(currentColorHsv);
	}

	private void showHue() {
		// The left edge stays white and the right edge is the current hue at full saturation and
		// value; the value layer then darkens it downward.
		saturation.setColors(new int[] { Color.WHITE, Color.HSVToColor(new float[] { currentColorHsv[0], 1f, 1f }) });
		viewSatVal.invalidate();
	}

	private void moveMarkers() {
		// This is the inverse of the hue touch mapping: hue 270 on a 360-pixel strip gives y = 90.
		// Hue 0 gives the full height, which is moved to 0 so the cursors sit at the top.
		float y = viewHue.getHeight() - currentColorHsv[0] * viewHue.getHeight() / 360f;
		if (y == viewHue.getHeight())
			y = 0;
		// The two cursors flank the strip, vertically centred on y; the target is centred on the
		// saturation/value point.
		place(viewCursor, viewHue.getLeft() - viewCursor.getWidth(), viewHue.getTop() + y - viewCursor.getHeight() / 2f);
		place(viewCursorRight, viewHue.getRight(), viewHue.getTop() + y - viewCursorRight.getHeight() / 2f);
		place(viewTarget, viewSatVal.getLeft() + currentColorHsv[1] * viewSatVal.getWidth() - viewTarget.getWidth() / 2f,
				viewSatVal.getTop() + (1f - currentColorHsv[2]) * viewSatVal.getHeight() - viewTarget.getHeight() / 2f);
	}

	private static void place(View marker, float left, float top) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) marker.getLayoutParams();
		// Margins are compared as ints, so a position that has not changed requests no new layout.
		if (p.leftMargin != (int) left || p.topMargin != (int) top) {
			p.leftMargin = (int) left;
			p.topMargin = (int) top;
			marker.setLayoutParams(p);
		}
	}

	private void colorChanged() {
		showHue();
		moveMarkers();
		// Reports the composed colour on every change, so a drag sends a stream of onOk calls.
		listener.onOk(this, getColor());
	}

	private void setPickerActive(boolean active) {
		// Notifies only on a real flip, so close after a cancel, or a second show, reports
		// nothing.
		if (pickerActive != active) {
			pickerActive = active;
			listener.onPickerActiveChange(active);
		}
	}

	/** Takes a colour picked from the screen: the markers move to it and the targets get it. */
	public void SetujPoziciju(int color) {
		// Goes through colorChanged, so a colour taken from the screen is reported to onOk just
		// like a touch.
		Color.colorToHSV(color, currentColorHsv);
		colorChanged();
	}

	public void show() {
		dialog.show();
		setPickerActive(true);
	}

	public void close() {
		if (dialog.isShowing())
			dialog.dismiss();
		// dismiss does not run the cancel listener, so the flag is cleared here.
		setPickerActive(false);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public boolean isPickerActive() {
		return pickerActive;
	}

	public boolean isCheckedHour() {
		return btnHour.isChecked();
	}

	public boolean isCheckedMin() {
		return btnMin.isChecked();
	}

	public boolean isCheckedSec() {
		return btnSec.isChecked();
	}

	public boolean isCheckedNum() {
		return btnNumbers.isChecked();
	}

	public boolean isCheckedBack() {
		return btnBackground.isChecked();
	}
}
