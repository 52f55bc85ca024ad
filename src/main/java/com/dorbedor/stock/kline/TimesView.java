/*
 * Draws an intraday chart on a white canvas: a price panel centred on the previous close with a
 * price line and an average line, and a volume panel of red or green bars below it. Callers first
 * set the previous close and the list of minute points, and each setter asks for a redraw.
 * onTouchEvent turns the touch x into a point index in mTouchIndex, and onDraw then draws a
 * crosshair and a summary line for that point. With no points, or a previous close of zero or
 * less, only the empty grid and time labels are drawn.
 */
package com.dorbedor.stock.kline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图：上部为价格线和均价线（以昨收为中线），下部为成交量；可点击时按住显示十字线和该分钟的数据
 */
public class TimesView extends View {

	/** 09:30-11:30 and 13:00-15:00 give 241 one-minute points. */
	private static final int POINTS = 241;
	private static final int RISE = Color.rgb(0xe0, 0x30, 0x30);
	private static final int FALL = Color.rgb(0x20, 0xa0, 0x40);

	/** false lets touches pass on, e.g. to a surrounding ScrollView. */
	public boolean mIsClickAble = true;

	private List<TimesEntity> mTimesList = new ArrayList<TimesEntity>();
	private double mInitialWeightedIndex;
	/**
	 * Index of the touched point, or -1 for no crosshair; onTouchEvent writes it and onDraw reads
	 * it.
	 */
	private int mTouchIndex = -1;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity;

	public TimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(10 * mDensity);
	}

	/**
	 * The previous close, drawn as the middle line of the price chart.
	 */
	public void setInitialWeightedIndex(double initialWeightedIndex) {
		mInitialWeightedIndex = initialWeightedIndex;
		postInvalidate();
	}

	/**
	 * The points in time order from 09:30.
	 */
	public void setTimesList(List<TimesEntity> timesList) {
		mTimesList = timesList;
		// A new list drops the old crosshair, whose index may not exist in the new data.
		mTouchIndex = -1;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = mPaint.getTextSize();
		float left = 1, right = getWidth() - 1;
		// The price panel ends at 70% of the height, with one text line free above it for the
		// touch summary.
		float priceTop = textHeight + 2, priceBottom = getHeight() * 0.7f;
		// The volume panel starts below a strip that holds the time labels.
		float volumeTop = priceBottom + textHeight + 4, volumeBottom = getHeight() - 1;
		canvas.drawColor(Color.WHITE);

		// Grid: four rows in the price chart, one vertical line per trading hour.
		mPaint.setColor(Color.LTGRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, priceTop, right, priceBottom, mPaint);
		canvas.drawRect(left, volumeTop, right, volumeBottom, mPaint);
		// Vertical lines at each quarter of the width split the 240 one-minute steps into
		// 60-minute blocks, so the middle line is the lunch break.
		for (int i = 1; i < 4; i++) {
			float y = priceTop + (priceBottom - priceTop) * i / 4;
			canvas.drawLine(left, y, right, y, mPaint);
			float x = left + (right - left) * i / 4;
			canvas.drawLine(x, priceTop, x, priceBottom, mPaint);
			canvas.drawLine(x, volumeTop, x, volumeBottom, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GRAY);
		canvas.drawText("09:30", left + 2, priceBottom + textHeight, mPaint);
		drawTextCentered(canvas, "11:30/13:00", (left + right) / 2, priceBottom + textHeight);
		canvas.drawText("15:00", right - mPaint.measureText("15:00") - 2, priceBottom + textHeight, mPaint);

		// With yc <= 0 the range would be zero or negative, and max - min below would be zero.
		if (mTimesList == null || mTimesList.isEmpty() || mInitialWeightedIndex <= 0) {
			return;
		}

		// The price scale is symmetric round the previous close, at least 1% each way.
		double yc = mInitialWeightedIndex;
		double range = yc * 0.01;
		// Starting at 1 keeps the volume division from dividing by zero when every volume is 0.
		int maxVolume = 1;
		for (TimesEntity e : mTimesList) {
			range = Math.max(range, Math.abs(e.getWeightedIndex() - yc));
			range = Math.max(range, Math.abs(e.getNonWeightedIndex() - yc));
			maxVolume = Math.max(maxVolume, e.getVolume());
		}
		// Example: yc 10.00 gives a minimum range of 0.10; a point at 10.35 widens it to 0.35, so
		// max is 10.35, min is 9.65 and the labels read 3.50% and -3.50%.
		double max = yc + range, min = yc - range;

		mPaint.setColor(RISE);
		canvas.drawText(format(max), left + 2, priceTop + textHeight, mPaint);
		String pct = format(range * 100 / yc) + "%";
		canvas.drawText(pct, right - mPaint.measureText(pct) - 2, priceTop + textHeight, mPaint);
		mPaint.setColor(FALL);
		canvas.drawText(format(min), left + 2, priceBottom - 2, mPaint);
		canvas.drawText("-" + pct, right - mPaint.measureText("-" + pct) - 2, priceBottom - 2, mPaint);
		mPaint.setColor(Color.GRAY);
		canvas.drawText(format(yc), left + 2, (priceTop + priceBottom) / 2 - 2, mPaint);

		// 241 points make 240 gaps across the width, so a half-day list fills only the left half.
		float step = (right - left) / (POINTS - 1);
		Path price = new Path(), average = new Path();
		for (int i = 0; i < mTimesList.size() && i < POINTS; i++) {
			TimesEntity e = mTimesList.get(i);
			float x = left + i * step;
			float py = priceTop + (float) ((max - e.getWeightedIndex()) / (max - min)) * (priceBottom - priceTop);
			float ay = priceTop + (float) ((max - e.getNonWeightedIndex()) / (max - min)) * (priceBottom - priceTop);
			if (i == 0) {
				price.moveTo(x, py);
				average.moveTo(x, ay);
			} else {
				price.lineTo(x, py);
				average.lineTo(x, ay);
			}
			// A bar is red when the price did not fall from the minute before.
			double previous = i == 0 ? yc : mTimesList.get(i - 1).getWeightedIndex();
			mPaint.setColor(e.getWeightedIndex() >= previous ? RISE : FALL);
			// Bar height is volume / maxVolume of the panel height, so the busiest minute reaches
			// the top.
			float vy = volumeBottom - (volumeBottom - volumeTop) * e.getVolume() / maxVolume;
			canvas.drawLine(x, volumeBottom, x, vy, mPaint);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mDensity);
		mPaint.setColor(Color.rgb(0x20, 0x60, 0xd0));
		canvas.drawPath(price, mPaint);
		mPaint.setColor(Color.rgb(0xe0, 0xa0, 0x00));
		canvas.drawPath(average, mPaint);
		// Width 0 is a hairline, which restores the thin grid strokes for the next draw.
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);

		// This check keeps an index that is out of range for the current list from being drawn.
		if (mTouchIndex >= 0 && mTouchIndex < mTimesList.size()) {
			TimesEntity e = mTimesList.get(mTouchIndex);
			float x = left + mTouchIndex * step;
			float y = priceTop + (float) ((max - e.getWeightedIndex()) / (max - min)) * (priceBottom - priceTop);
			mPaint.setColor(Color.DKGRAY);
			canvas.drawLine(x, priceTop, x, volumeBottom, mPaint);
			canvas.drawLine(left, y, right, y, mPaint);
			String info = e.getTime() + "  " + format(e.getWeightedIndex()) + "  "
					+ format((e.getWeightedIndex() - yc) * 100 / yc) + "%  " + e.getVolume();
			// The summary sits in the strip above the price panel, at baseline textHeight.
			canvas.drawText(info, left + 2, textHeight, mPaint);
		}
	}

	private void drawTextCentered(Canvas canvas, String text, float x, float y) {
		canvas.drawText(text, x - mPaint.measureText(text) / 2, y, mPaint);
	}

	private static String format(double value) {
		return String.format("%.2f", value);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsClickAble) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float step = (getWidth() - 2f) / (POINTS - 1);
			// Reverses the x mapping from onDraw. Example: width 242 gives step 1, so a touch at x
			// 61 selects index 60. Indices past the last point select the last point.
			mTouchIndex = Math.min(Math.round((event.getX() - 1) / step), mTimesList.size() - 1);
			break;
		default:
			mTouchIndex = -1;
			break;
		}
		invalidate();
		// Returning true keeps the MOVE and UP events coming to this view.
		return true;
	}
}
