/*
 * Shows one image page at a time from an ADInfo list. Each page's image is loaded by the
 * listener's displayImage. setImageResources rebuilds the pages and, for type 0 with more than one
 * page, starts a Runnable that moves to the next page every CYCLE_DELAY ms and wraps at the end.
 * onTouchEvent turns a horizontal drag past touchSlop into a page step without wrapping, and a
 * short drag into onImageClick. pushImageCycle stops the timer.
 */
package com.taltato.imagecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A carousel: one page shows at a time, a horizontal swipe moves to the next or previous page and a
 * tap reports the page. Type 0 moves on by itself every few seconds until pushImageCycle.
 */
public class ImageCycleView extends FrameLayout {
	/**
	 * Milliseconds between automatic page moves.
	 */
	private static final long CYCLE_DELAY = 3000;
	private final ArrayList<ImageView> pages = new ArrayList<ImageView>();
	private ArrayList<ADInfo> infos;
	private ImageCycleViewListener listener;
	/**
	 * Index of the visible page. show() keeps it within 0 to pages.size() - 1.
	 */
	private int current;
	private float downX;
	/**
	 * 24 dp in pixels. On a density of 2.0 that is 48 px.
	 */
	private final int touchSlop;

	/**
	 * show() wraps the index, so the last page moves on to the first. The Runnable reposts itself,
	 * so it runs until removeCallbacks.
	 */
	private final Runnable cycle = new Runnable() {
		public void run() {
			show(current + 1);
			postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = (int) (24 * context.getResources().getDisplayMetrics().density);
	}

	public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener cycleListener, int type) {
		// Removing any pending cycle first keeps a second call from running two timers at once.
		pushImageCycle();
		removeAllViews();
		pages.clear();
		infos = infoList;
		listener = cycleListener;
		for (ADInfo info : infoList) {
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			pages.add(page);
			// The listener must be non-null here. Each page's image is requested once, at build
			// time.
			listener.displayImage(info.getUrl(), page);
		}
		show(0);
		// With one page there is nothing to cycle, so no timer is posted.
		if (type == 0 && pages.size() > 1) {
			postDelayed(cycle, CYCLE_DELAY);
		}
	}

	/** Stops the automatic moving on. */
	public void pushImageCycle() {
		removeCallbacks(cycle);
	}

	private void show(int index) {
		if (pages.isEmpty()) {
			return;
		}
		// Wraps in both directions. With 3 pages, index 3 becomes 0 and index -1 becomes (-1 + 3)
		// % 3 = 2.
		current = (index + pages.size()) % pages.size();
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before any pages exist, only downX is recorded. The UP branch is skipped, so a null
		// listener is never reached.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !pages.isEmpty()) {
			float dx = event.getX() - downX;
			// A leftward drag of more than touchSlop moves forward. A drag past either end does
			// nothing, because neither step nor tap applies.
			if (dx < -touchSlop && current < pages.size() - 1) {
				show(current + 1);
			} else if (dx > touchSlop && current > 0) {
				show(current - 1);
			} else if (Math.abs(dx) <= touchSlop) {
				listener.onImageClick(infos.get(current), current, pages.get(current));
			}
		}
		// Returning true keeps this view receiving the UP event that follows DOWN.
		return true;
	}

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int postion, View imageView);
	}
}
