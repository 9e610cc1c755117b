/*
 * Rebuilds all item rows from the adapter whenever the adapter, the visible count, the cyclic flag
 * or the current item changes. Rows are inflated fresh each time, and none are reused.
 */
package com.welrilia.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.welrilia.softalarmclock.R;

/**
 * A wheel of the adapter's items: the current item in the middle, highlighted, between its
 * neighbours. A cyclic wheel wraps past its ends; a non-cyclic one ignores an index outside them.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 3;
	private int currentItem = 0;
	private boolean cyclic = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		showItems();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to the item at once; when animated, the items then slide in from the side they came
	 * from.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// With no items nothing happens; a non-cyclic wheel keeps its item for an out-of-range
		// index.
		if (count == 0 || (!cyclic && (index < 0 || index >= count)))
			return;
		// The step uses the raw index. On a cyclic wheel of 60, going from 59 to 60 is +1 and
		// stores 0; −1 likewise stores 59.
		int step = index - currentItem;
		currentItem = (index % count + count) % count;
		showItems();
		if (animated && step != 0 && getHeight() > 0) {
			// The items start one row's height away, shifted down for a forward step, and slide
			// back into place; this is skipped before layout.
			Animation slide = new TranslateAnimation(0, 0, Math.signum(step) * getHeight() / visibleItems, 0);
			slide.setDuration(200);
			startAnimation(slide);
		}
	}

	private void showItems() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		int count = viewAdapter.getItemsCount();
		// There are visibleItems / 2 rows on each side. A count of 3 gives the current item and
		// one neighbour each way; an even count such as 4 gives 5 rows.
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			// Off the ends of a non-cyclic wheel the index stays out of range, and an empty row
			// fills the slot.
			int index = cyclic && count > 0 ? (i % count + count) % count : i;
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			if (i == currentItem)
				item.setBackgroundResource(R.drawable.wheel_val);
			// Height 0 with weight 1 splits the wheel's height equally between rows.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}
}
