/*
 * Draws bars as a candlestick chart over the upper 65% of the view and one indicator (MACD, KDJ or
 * RSI) below it, with the newest bar at the right edge. setOHLCData fills nine indicator arrays
 * indexed like the bars, which onDraw and drawIndicator then read for the visible bars only.
 * Touches change two pieces of state, the selected indicator tab and the pressed bar index, and
 * each change redraws.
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
 * K线图：上部为蜡烛图，下部为所选指标（MACD、KDJ、RSI）。可点击时点下部切换指标，按住上部显示十字线和该日数据
 */
public class KChartsView extends View {

	/**
	 * Bars closing at or above their open are red, the others green.
	 */
	private static final int RISE = Color.rgb(0xe0, 0x30, 0x30);
	private static final int FALL = Color.rgb(0x20, 0xa0, 0x40);
	/**
	 * Colours of up to three indicator lines in drawing order; the first is also the selected
	 * tab's colour.
	 */
	private static final int[] LINE_COLORS = { Color.rgb(0x20, 0x60, 0xd0), Color.rgb(0xe0, 0xa0, 0x00),
			Color.rgb(0xc0, 0x30, 0xc0) };

	/** false lets touches pass on, e.g. to a surrounding ScrollView. */
	public boolean mIsClickAble = true;

	/** Newest bar first: index 0 is drawn at the right edge. */
	private List<OHLCEntity> mOHLCData = new ArrayList<OHLCEntity>();
	private String[] mLowerChartTabTitles = new String[0];
	private int mTabIndex;
	/**
	 * Index of the bar under the crosshair, or -1 when none is shown.
	 */
	private int mTouchIndex = -1;

	private double[] mDif, mDea, mMacd, mK, mD, mJ, mRsi6, mRsi12, mRsi24;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity;

	public KChartsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(10 * mDensity);
	}

	/**
	 * Sets the bars, newest first, and works out the indicators from them.
	 */
	public void setOHLCData(List<OHLCEntity> data) {
		mOHLCData = data;
		// Cleared because an index into the old list may name a different bar or lie past the end.
		mTouchIndex = -1;
		int n = data.size();
		mDif = new double[n];
		mDea = new double[n];
		mMacd = new double[n];
		mK = new double[n];
		mD = new double[n];
		mJ = new double[n];
		mRsi6 = new double[n];
		mRsi12 = new double[n];
		mRsi24 = new double[n];
		// Worked out oldest first (from the end of the list), stored by list index.
		double ema12 = 0, ema26 = 0, dea = 0, k = 50, d = 50;
		double[] up = new double[3], down = new double[3];
		int[] rsiDays = { 6, 12, 24 };
		double[][] rsi = { mRsi6, mRsi12, mRsi24 };
		// Running state carries from each older bar to the next newer one, so the loop starts at
		// the oldest bar, index n - 1.
		for (int i = n - 1; i >= 0; i--) {
			double close = data.get(i).getClose();
			// Seeding both averages with the oldest close makes its DIF 0 instead of a jump from
			// zero.
			if (i == n - 1) {
				ema12 = close;
				ema26 = close;
			}
			// Averages with weights 2/13 and 2/27; DEA follows DIF by 2/10 and the bar is twice
			// their gap. Closes 10 then 11 give EMA12 10.154, EMA26 10.074, DIF 0.080, DEA 0.016,
			// MACD 0.128.
			ema12 += (close - ema12) * 2 / 13;
			ema26 += (close - ema26) * 2 / 27;
			mDif[i] = ema12 - ema26;
			dea += (mDif[i] - dea) * 2 / 10;
			mDea[i] = dea;
			mMacd[i] = (mDif[i] - dea) * 2;

			// KDJ(9,3,3) over the last nine bars up to this one.
			double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
			// Higher indexes are older, so j covers this bar and up to eight before it; near the
			// oldest end the window is shorter.
			for (int j = i; j < n && j < i + 9; j++) {
				high = Math.max(high, data.get(j).getHigh());
				low = Math.min(low, data.get(j).getLow());
			}
			// A flat window gives RSV 50 instead of dividing by zero.
			double rsv = high > low ? (close - low) * 100 / (high - low) : 50;
			// K and D start at 50 and each moves a third toward its input: high 12, low 8, close
			// 11 on the first bar give RSV 75, K 58.33, D 52.78, J 69.44.
			k = k * 2 / 3 + rsv / 3;
			d = d * 2 / 3 + k / 3;
			mK[i] = k;
			mD[i] = d;
			mJ[i] = 3 * k - 2 * d;

			// The oldest bar has no earlier close, so its change is 0 and every RSI starts at 50.
			double change = i == n - 1 ? 0 : close - data.get(i + 1).getClose();
			for (int r = 0; r < 3; r++) {
				// Smoothed average gains and losses over 6, 12 and 24 bars; a first rise of 1
				// gives up 1/6, down 0 and RSI6 100.
				up[r] = (up[r] * (rsiDays[r] - 1) + Math.max(change, 0)) / rsiDays[r];
				down[r] = (down[r] * (rsiDays[r] - 1) + Math.max(-change, 0)) / rsiDays[r];
				rsi[r][i] = up[r] + down[r] == 0 ? 50 : up[r] * 100 / (up[r] + down[r]);
			}
		}
		invalidate();
	}

	/**
	 * The indicator names shown over the lower chart; the first is drawn until a tap moves on.
	 */
	public void setLowerChartTabTitles(String[] titles) {
		mLowerChartTabTitles = titles;
		mTabIndex = 0;
	}

	private float getStep() {
		return 7 * mDensity;
	}

	private int getVisibleCount() {
		// Bars that fit inside the 1 px border on each side, capped by the data: width 702 px at
		// density 2 gives 700 / 14 = 50 bars.
		return Math.min(mOHLCData.size(), (int) ((getWidth() - 2) / getStep()));
	}

	private float getLowerTop() {
		return getHeight() * 0.65f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = mPaint.getTextSize();
		float left = 1, right = getWidth() - 1;
		// The upper chart leaves a text line above for the crosshair data and one below for the
		// dates; the lower chart leaves one above for the tab titles.
		float upperTop = textHeight + 2, upperBottom = getLowerTop() - textHeight - 2;
		float lowerTop = getLowerTop() + textHeight + 4, lowerBottom = getHeight() - 1;
		canvas.drawColor(Color.WHITE);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawRect(left, upperTop, right, upperBottom, mPaint);
		canvas.drawRect(left, lowerTop, right, lowerBottom, mPaint);
		// Three gridlines split the upper chart into quarters.
		for (int i = 1; i < 4; i++) {
			float y = upperTop + (upperBottom - upperTop) * i / 4;
			canvas.drawLine(left, y, right, y, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);

		// The tab titles, the selected one in blue.
		float x = left + 2;
		for (int i = 0; i < mLowerChartTabTitles.length; i++) {
			mPaint.setColor(i == mTabIndex ? LINE_COLORS[0] : Color.GRAY);
			canvas.drawText(mLowerChartTabTitles[i], x, getLowerTop() + textHeight, mPaint);
			// Each title starts 12 dp after the previous one ends.
			x += mPaint.measureText(mLowerChartTabTitles[i]) + 12 * mDensity;
		}

		int count = getVisibleCount();
		// With no bars or no room only the frame and titles are drawn, which also keeps get(count
		// - 1) below from reading index -1.
		if (count == 0) {
			return;
		}
		double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
		// The price range covers the visible bars only, so it rescales as more or fewer bars fit.
		for (int i = 0; i < count; i++) {
			max = Math.max(max, mOHLCData.get(i).getHigh());
			min = Math.min(min, mOHLCData.get(i).getLow());
		}
		// Widening a flat range keeps toY from dividing by zero.
		if (max == min) {
			max += 1;
			min -= 1;
		}

		float step = getStep();
		for (int i = 0; i < count; i++) {
			OHLCEntity e = mOHLCData.get(i);
			// Bar i is centred i + 0.5 steps in from the right border, so index 0 is the
			// rightmost.
			float cx = right - (i + 0.5f) * step;
			mPaint.setColor(e.getClose() >= e.getOpen() ? RISE : FALL);
			canvas.drawLine(cx, toY(e.getHigh(), max, min, upperTop, upperBottom), cx,
					toY(e.getLow(), max, min, upperTop, upperBottom), mPaint);
			float top = toY(Math.max(e.getOpen(), e.getClose()), max, min, upperTop, upperBottom);
			float bottom = toY(Math.min(e.getOpen(), e.getClose()), max, min, upperTop, upperBottom);
			// The body is inset 1 dp on each side and at least 1 px tall, so a bar with open equal
			// to close still shows.
			canvas.drawRect(cx - step / 2 + mDensity, top, cx + step / 2 - mDensity, Math.max(bottom, top + 1), mPaint);
		}
		mPaint.setColor(Color.GRAY);
		canvas.drawText(format(max), left + 2, upperTop + textHeight, mPaint);
		canvas.drawText(format(min), left + 2, upperBottom - 2, mPaint);
		String oldest = mOHLCData.get(count - 1).getDate(), newest = mOHLCData.get(0).getDate();
		canvas.drawText(oldest, left + 2, upperBottom + textHeight, mPaint);
		canvas.drawText(newest, right - mPaint.measureText(newest) - 2, upperBottom + textHeight, mPaint);

		// Guards the empty default titles and an index left from a longer title array.
		if (mTabIndex < mLowerChartTabTitles.length) {
			drawIndicator(canvas, mLowerChartTabTitles[mTabIndex], count, right, lowerTop, lowerBottom);
		}

		// A press beyond the visible bars shows no crosshair.
		if (mTouchIndex >= 0 && mTouchIndex < count) {
			OHLCEntity e = mOHLCData.get(mTouchIndex);
			float cx = right - (mTouchIndex + 0.5f) * step;
			float cy = toY(e.getClose(), max, min, upperTop, upperBottom);
			mPaint.setColor(Color.DKGRAY);
			// The vertical line spans both charts; the horizontal one marks the close.
			canvas.drawLine(cx, upperTop, cx, lowerBottom, mPaint);
			canvas.drawLine(left, cy, right, cy, mPaint);
			canvas.drawText(e.getDate() + " 开" + format(e.getOpen()) + " 高" + format(e.getHigh()) + " 低"
					+ format(e.getLow()) + " 收" + format(e.getClose()), left + 2, textHeight, mPaint);
		}
	}

	private void drawIndicator(Canvas canvas, String title, int count, float right, float top, float bottom) {
		// Titles are matched exactly; any other title leaves the lower chart empty.
		if ("MACD".equals(title)) {
			double range = 0;
			for (int i = 0; i < count; i++) {
				// A range symmetric around zero keeps the zero line in the middle; it becomes 1
				// when all values are zero.
				range = Math.max(range, Math.max(Math.abs(mMacd[i]), Math.max(Math.abs(mDif[i]), Math.abs(mDea[i]))));
			}
			if (range == 0) {
				range = 1;
			}
			float zero = toY(0, range, -range, top, bottom);
			for (int i = 0; i < count; i++) {
				float cx = right - (i + 0.5f) * getStep();
				mPaint.setColor(mMacd[i] >= 0 ? RISE : FALL);
				canvas.drawLine(cx, zero, cx, toY(mMacd[i], range, -range, top, bottom), mPaint);
			}
			drawLines(canvas, new double[][] { mDif, mDea }, count, right, top, bottom, range, -range);
		} else if ("KDJ".equals(title)) {
			// The scale covers at least 0 to 100 and widens for J, which can leave that band.
			double max = 100, min = 0;
			for (int i = 0; i < count; i++) {
				max = Math.max(max, mJ[i]);
				min = Math.min(min, mJ[i]);
			}
			drawLines(canvas, new double[][] { mK, mD, mJ }, count, right, top, bottom, max, min);
		} else if ("RSI".equals(title)) {
			// RSI stays within 0 to 100 by its formula, so the scale is fixed.
			drawLines(canvas, new double[][] { mRsi6, mRsi12, mRsi24 }, count, right, top, bottom, 100, 0);
		}
	}

	private void drawLines(Canvas canvas, double[][] lines, int count, float right, float top, float bottom,
			double max, double min) {
		mPaint.setStyle(Paint.Style.STROKE);
		// Each line takes the colour at its position, so callers pass at most three lines.
		for (int l = 0; l < lines.length; l++) {
			Path path = new Path();
			for (int i = 0; i < count; i++) {
				// Same x as the candles, so each point lines up with its bar.
				float cx = right - (i + 0.5f) * getStep();
				float y = toY(lines[l][i], max, min, top, bottom);
				if (i == 0) {
					path.moveTo(cx, y);
				} else {
					path.lineTo(cx, y);
				}
			}
			mPaint.setColor(LINE_COLORS[l]);
			canvas.drawPath(path, mPaint);
		}
		// Restores fill for the drawing that follows.
		mPaint.setStyle(Paint.Style.FILL);
	}

	private static float toY(double value, double max, double min, float top, float bottom) {
		// Maps max to top and min to bottom: max 12, min 8, value 11, top 10, bottom 110 give 10 +
		// 0.25 × 100 = 35.
		return top + (float) ((max - value) / (max - min)) * (bottom - top);
	}

	private static String format(double value) {
		return String.format("%.2f", value);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming lets a parent handle the gesture.
		if (!mIsClickAble) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A tap on the lower chart moves to the next indicator.
			if (event.getY() > getLowerTop() && mLowerChartTabTitles.length > 0) {
				// Wraps after the last title, so with 3 titles tab 2 goes to 0; the crosshair is
				// cleared.
				mTabIndex = (mTabIndex + 1) % mLowerChartTabTitles.length;
				mTouchIndex = -1;
				break;
			}
			// A press on the upper chart goes on like a move.
		case MotionEvent.ACTION_MOVE:
			if (event.getY() <= getLowerTop()) {
				// Inverts the bar centre formula: width 702, x 680, step 14 give (701 - 680) / 14
				// = 1.5, truncated to bar 1. A move into the lower area keeps the last index.
				mTouchIndex = (int) ((getWidth() - 1 - event.getX()) / getStep());
			}
			break;
		default:
			// Lifting or cancelling hides the crosshair.
			mTouchIndex = -1;
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
