/*
 * Lets the user pick a pair of values on two linked wheels and returns them to the caller. The
 * first wheel cycles through Const.LIMIT_FIRST, and its index chooses which row of
 * Const.LIMIT_LAST the second wheel shows. Each settled change on the first wheel rebuilds the
 * second wheel through updateAprMax and moves its selection to the middle of the new row. Both
 * wheels ignore change events while a scroll is in progress and read the settled item when
 * scrolling finishes, so currentFirst and currentLast follow what is displayed. Pressing submit
 * returns both strings with result code 101 and closes the activity.
 */
package com.belnodex.wallet.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belnodex.mobilecorelibrary.widgets.wheel.OnWheelChangedListener;
import com.belnodex.mobilecorelibrary.widgets.wheel.OnWheelScrollListener;
import com.belnodex.mobilecorelibrary.widgets.wheel.WheelView;
import com.belnodex.mobilecorelibrary.widgets.wheel.adapters.AbstractWheelTextAdapter;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;

public class TimeLimitDialogActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Text of the first wheel's selected entry, returned as the "timelimit_first" extra.
	 */
	String currentFirst;
	/**
	 * Row of Const.LIMIT_LAST the second wheel shows; written by updateAprMax and by
	 * TimeLastAdapter's constructor, and read by that adapter and the second wheel's listeners.
	 */
	int lastIndex;
	String currentLast;
	/**
	 * While a wheel is scrolling its change events are skipped, and the value is read once in
	 * onScrollingFinished instead.
	 */
	boolean firstScrolling = false;
	boolean lastScrolling = false;
	/**
	 * Kept in fields so updateAprMax can attach the same listeners to the second wheel after
	 * replacing its adapter.
	 */
	private OnWheelChangedListener mLastChangedListener;
	private OnWheelScrollListener mLastScrollListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_timelimit_dialog);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_submit).setOnClickListener(this);

		// first
		final WheelView wvFirst = (WheelView) findViewById(R.id.timelimit_first);
		wvFirst.setWheelBackground(R.drawable.wheel_bg_holo);
		wvFirst.setWheelForeground(R.drawable.wheel_val_holo);
		wvFirst.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		wvFirst.setViewAdapter(new TimeFirstAdapter(this));
		wvFirst.setCurrentItem(0);
		// Only the first wheel wraps around; the second stops at the ends of its row.
		wvFirst.setCyclic(true);

		// second
		final WheelView wvLast = (WheelView) findViewById(R.id.timelimit_last);
		wvLast.setWheelBackground(R.drawable.wheel_bg_holo);
		wvLast.setWheelForeground(R.drawable.wheel_val_holo);
		wvLast.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		// Starts on row 0, matching item 0 of the first wheel.
		wvLast.setViewAdapter(new TimeLastAdapter(this, 0));
		wvLast.setCurrentItem(0);

		mLastChangedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!lastScrolling) {
					// newValue indexes the row named by lastIndex, which must match the row the
					// adapter currently shows.
					currentLast = Const.LIMIT_LAST[lastIndex][newValue];
				}
			}
		};
		mLastScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				lastScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				lastScrolling = false;
				currentLast = Const.LIMIT_LAST[lastIndex][wvLast.getCurrentItem()];
			}
		};

		// Seeded to item 0 of both wheels so submitting without touching them still returns
		// values.
		currentFirst = Const.LIMIT_FIRST[0];
		currentLast = Const.LIMIT_LAST[0][0];

		wvFirst.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!firstScrolling) {
					// Rebuilding here also resets currentLast to the middle entry of the new row.
					updateAprMax(wvLast, newValue);
					currentFirst = Const.LIMIT_FIRST[newValue];
				}
			}
		});
		wvFirst.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				firstScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				firstScrolling = false;
				updateAprMax(wvLast, wvFirst.getCurrentItem());
				currentFirst = Const.LIMIT_FIRST[wvFirst.getCurrentItem()];
			}
		});

		wvLast.addChangingListener(mLastChangedListener);
		wvLast.addScrollingListener(mLastScrollListener);
	}

	// Rebuilds the second wheel for the item chosen on the first wheel
	final void updateAprMax(WheelView wvLast, int last_purpose) {
		lastIndex = last_purpose;
		wvLast.setWheelBackground(R.drawable.wheel_bg_holo);
		wvLast.setWheelForeground(R.drawable.wheel_val_holo);
		wvLast.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		wvLast.setViewAdapter(new TimeLastAdapter(this, lastIndex));
		// Picks the middle entry: a row of 5 gives 5 / 2 = 2, the third item; a row of 4 also
		// gives index 2.
		wvLast.setCurrentItem(Const.LIMIT_LAST[lastIndex].length / 2);
		// Read back directly so currentLast matches the new row, since the listeners are attached
		// only after this.
		currentLast = Const.LIMIT_LAST[lastIndex][wvLast.getCurrentItem()];
		wvLast.addChangingListener(mLastChangedListener);
		wvLast.addScrollingListener(mLastScrollListener);
	}

	/**
	 * Feeds the first wheel straight from Const.LIMIT_FIRST, one text view per entry.
	 */
	private class TimeFirstAdapter extends AbstractWheelTextAdapter {
		/**
		 * Constructor
		 */
		protected TimeFirstAdapter(Context context) {
			super(context, R.layout.adapter_layout_timelimit, 0);
			setItemTextResource(R.id.tv_timelimit);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return Const.LIMIT_FIRST.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return Const.LIMIT_FIRST[index];
		}
	}

	/**
	 * Reads the activity's lastIndex on every call, so its count and texts follow whichever row
	 * was set last.
	 */
	private class TimeLastAdapter extends AbstractWheelTextAdapter {
		/**
		 * Constructor
		 */
		protected TimeLastAdapter(Context context, int lastIndex) {
			super(context, R.layout.adapter_layout_timelimit, 0);
			setItemTextResource(R.id.tv_timelimit);
			// Constructing this adapter also switches the row that the second wheel's listeners
			// read.
			TimeLimitDialogActivity.this.lastIndex = lastIndex;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return Const.LIMIT_LAST[lastIndex].length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return Const.LIMIT_LAST[lastIndex][index];
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Intent intent = new Intent();
			intent.putExtra("timelimit_first", currentFirst);
			intent.putExtra("timelimit_last", currentLast);
			// The caller reads the two extras when it receives result code 101.
			setResult(101, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
