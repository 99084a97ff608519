/*
 * Hosts a content view beneath a header text that the constructor adds at index 0, and turns a
 * downward drag at the list's top into a refresh request. onInterceptTouchEvent records where each
 * touch starts and takes over the gesture only when the drag passes the touch slop downward, no
 * refresh is running and the content is at its top. onTouchEvent then shows the header with a hint
 * while moving and, on release past pullDistance, sets refreshing and calls the listener. Until
 * finishRefreshing clears that flag, new pulls are not intercepted and onTouchEvent ignores moves
 * and releases.
 */
package com.taltato.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a list; pulling down while the list is at its top shows a header and, when let go far
 * enough, asks the listener to refresh until finishRefreshing.
 */
public class RefreshableView extends LinearLayout {
	private final TextView header;
	private final int touchSlop;
	private final int pullDistance;
	private PullToRefreshListener listener;
	private float downY;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The pull threshold is 60 dp in pixels; at density 2.0 it is 120 px, and the header gets
		// a quarter of that, 30 px, as top and bottom padding.
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
		header.setVisibility(GONE);
		// Index 0 puts the header above any child inflated from XML, so the content ends up as
		// child 1, which atTop relies on.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** id tells several refreshable views apart; one is used here. */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
	}

	public void finishRefreshing() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	private boolean atTop() {
		// Any content that is not an AbsListView, including no child at all since null fails
		// instanceof, counts as being at the top.
		View content = getChildAt(1);
		if (!(content instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) content;
		// An empty list is at its top; otherwise position 0 must be the first visible item and its
		// top edge must not be scrolled above the list.
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A down event is never taken, so the list still gets taps and scrolls; downY is the
		// origin both handlers measure from.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return false;
		}
		// With a touch slop of 16 px, a 10 px downward move stays with the list, while 20 px
		// downward at the top is intercepted; any upward move is never taken.
		return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && event.getY() - downY > touchSlop && atTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is negative when the finger has moved above where it went down, which hides the
		// header.
		float pulled = event.getY() - downY;
		if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			header.setVisibility(pulled > 0 ? VISIBLE : GONE);
			// The hint switches once the pull reaches pullDistance, matching the test used on
			// release.
			header.setText(pulled >= pullDistance ? "释放立即刷新" : "下拉可以刷新");
		} else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			// Without a listener a full pull only hides the header, so refreshing stays false and
			// no finishRefreshing call is needed.
			if (pulled >= pullDistance && listener != null) {
				refreshing = true;
				header.setText("正在刷新…");
				listener.onRefresh();
			} else {
				header.setVisibility(GONE);
			}
		}
		// Returning true keeps the rest of the gesture coming here after interception.
		return true;
	}

	public interface PullToRefreshListener {
		void onRefresh();
	}
}
