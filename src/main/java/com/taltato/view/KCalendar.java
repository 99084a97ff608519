/*
 * Builds a 6 by 7 grid of TextViews once and refills it in showCalendar for a year and a 1-based
 * month, starting at the current month. Each cell's tag holds its "yyyy-MM-dd" date, which the
 * click listener reports and which paint uses as the key into the background map and the mark set.
 * lastMonth and nextMonth wrap across year ends and go through showCalendar, which also tells the
 * date-changed listener. Marks and backgrounds are kept across months, and paint reapplies them
 * after every refill or change.
 */
package com.taltato.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A month as a grid of six weeks of day cells, Sunday first, with the neighbour months' days in
 * grey. A tap reports the cell's row, column and "yyyy-MM-dd" date.
 */
public class KCalendar extends LinearLayout {
	private static final int ROWS = 6;
	private final TextView[][] cells = new TextView[ROWS][7];
	/**
	 * Maps a date string in the tag format to the drawable resource id used as that cell's
	 * background.
	 */
	private final Map<String, Integer> dayBackgrounds = new HashMap<String, Integer>();
	private final Set<String> marks = new HashSet<String>();
	/**
	 * Locale.US keeps ASCII digits in the tags whatever the device locale, so they can match date
	 * strings passed to addMarks and setCalendarDayBgColor.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private int year;
	private int month;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout week = new LinearLayout(context);
			// Zero height with weight 1 gives the six week rows equal shares of the height; the
			// cells do the same for width below.
			addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			for (int col = 0; col < 7; col++) {
				final int r = row, c = col;
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (clickListener != null) {
							// The tag is read at click time, so the same cell reports whichever
							// date the last showCalendar gave it.
							clickListener.onCalendarClick(r, c, (String) v.getTag());
						}
					}
				});
				week.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				cells[row][col] = cell;
			}
		}
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month this class uses.
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return year;
	}

	/** The shown month, 1 to 12. */
	public int getCalendarMonth() {
		return month;
	}

	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar day = Calendar.getInstance();
		// clear drops the current time of day, so only the set date fields affect the day
		// arithmetic.
		day.clear();
		day.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month whose 1st is a
		// Wednesday (4) steps back 3 days to the Sunday that opens the grid.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		for (TextView[] week : cells) {
			for (TextView cell : week) {
				cell.setTag(format.format(day.getTime()));
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// The 42 cells cover any month, because the 1st always falls in the first row; the
				// days before and after it come out grey.
				cell.setTextColor(day.get(Calendar.MONTH) == month - 1 ? Color.BLACK : Color.LTGRAY);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		paint();
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	private void paint() {
		for (TextView[] week : cells) {
			for (TextView cell : week) {
				Integer background = dayBackgrounds.get(cell.getTag());
				if (background != null) {
					cell.setBackgroundResource(background);
				} else {
					cell.setBackgroundColor(Color.TRANSPARENT);
				}
				// The underline is removed first, so a cell that showed a marked date in another
				// month does not keep it.
				int flags = cell.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
				cell.setPaintFlags(marks.contains(cell.getTag()) ? flags | Paint.UNDERLINE_TEXT_FLAG : flags);
			}
		}
	}

	public void lastMonth() {
		// January steps back to December of the year before, and nextMonth steps December forward
		// to January of the next year.
		showCalendar(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
	}

	public void nextMonth() {
		showCalendar(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
	}

	/** Underlines the days; id is kept for the caller's own use. */
	public void addMarks(List<String> dates, int id) {
		// The set drops duplicates; dates only match cells when they use the tag format exactly.
		marks.addAll(dates);
		paint();
	}

	public void setCalendarDayBgColor(String date, int resId) {
		dayBackgrounds.put(date, resId);
		paint();
	}

	/**
	 * Only backgrounds are removed here; underline marks stay.
	 */
	public void removeAllBgColor() {
		dayBackgrounds.clear();
		paint();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
