/*
 * Edits the price and change alert settings for one stock and saves them. initEvents prefills four
 * threshold fields and four checkboxes from the StockInfo in the intent, and onCheckedChanged
 * keeps the matching "1"/"0" flag strings in step with the boxes. onClickAddStock sends the field
 * texts and flags through BaseApiClient.dosavestockzyg. On success it copies them into mStockInfo
 * and returns it with result code 10101, which StockKLineActivity.onActivityResult picks up.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.stock.view.HeaderLayout.HeaderStyle;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class StockSetActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {

	private HeaderLayout mHeaderLayout;
	private EditText price_max, price_min, range_max, range_min;
	private CheckBox cb_price_max, cb_price_min, cb_range_max, cb_range_min;
	private Button stock_btn_create;
	/**
	 * Alert flags as strings, "1" on and "0" off; initEvents overwrites these defaults with the
	 * StockInfo values, so a null there stays null until its box is toggled.
	 */
	private String is_price_max = "0", is_price_min = "0", is_range_max = "0",
			is_range_min = "0";
	private StockInfo mStockInfo;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_stock_set);
		initViews();
		initEvents();
		// Adds the translucent status bar flag directly into the window attributes after the
		// content is set.
		getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Must follow initViews, since it uses the window token of price_max.
		closeInputMethod();
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active; HIDE_NOT_ALWAYS leaves it
		// open if it was shown forced.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(price_max.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.stock_add_header);
		mHeaderLayout.init(HeaderStyle.TITLE_MAIN_TEXT);

		mHeaderLayout.setDefaultTitle("预警设置", null);

		price_max = (EditText) findViewById(R.id.price_max);
		price_min = (EditText) findViewById(R.id.price_min);
		range_max = (EditText) findViewById(R.id.range_max);
		range_min = (EditText) findViewById(R.id.range_min);

		cb_price_max = (CheckBox) findViewById(R.id.cb_price_max);
		cb_price_min = (CheckBox) findViewById(R.id.cb_price_min);
		cb_range_max = (CheckBox) findViewById(R.id.cb_range_max);
		cb_range_min = (CheckBox) findViewById(R.id.cb_range_min);

		stock_btn_create = (Button) findViewById(R.id.stock_btn_create);
	}

	@Override
	protected void initEvents() {
		// The StockInfo extra is required. A threshold is shown only when it parses to a number
		// above zero, e.g. "12.5" is shown but "0" or an empty value leaves the field empty with
		// hint "0.0"; a non-numeric value throws NumberFormatException.
		mStockInfo = (StockInfo) getIntent().getSerializableExtra("mStockInfo");
		if (!StringUtils.isEmpty(mStockInfo.price_max)) {
			Double max = Double.valueOf(mStockInfo.price_max);
			if (max > 0) {
				price_max.setText(mStockInfo.price_max);
			} else {
				price_max.setHint("0.0");
			}
		} else {
			price_max.setHint("0.0");
		}

		if (!StringUtils.isEmpty(mStockInfo.price_min)) {
			Double min = Double.valueOf(mStockInfo.price_min);
			if (min > 0) {
				price_min.setText(mStockInfo.price_min);
			} else {
				price_min.setHint("0.0");
			}
		} else {
			price_min.setHint("0.0");
		}

		if (!StringUtils.isEmpty(mStockInfo.range_max)) {
			Double max = Double.valueOf(mStockInfo.range_max);
			if (max > 0) {
				range_max.setText(mStockInfo.range_max);
			} else {
				range_max.setHint("0.0");
			}
		} else {
			range_max.setHint("0.0");
		}

		if (!StringUtils.isEmpty(mStockInfo.range_min)) {
			Double min = Double.valueOf(mStockInfo.range_min);
			if (min > 0) {
				range_min.setText(mStockInfo.range_min);
			} else {
				range_min.setHint("0.0");
			}
		} else {
			range_min.setHint("0.0");
		}

		is_price_max = mStockInfo.is_price_max;
		is_price_min = mStockInfo.is_price_min;
		is_range_max = mStockInfo.is_range_max;
		is_range_min = mStockInfo.is_range_min;

		// A box is checked only for the exact string "1"; the listeners are attached after this,
		// so these setChecked calls do not run onCheckedChanged and the flags keep the values
		// copied above.
		if (mStockInfo.is_price_max != null
				&& mStockInfo.is_price_max.equals("1")) {
			cb_price_max.setChecked(true);
		} else {
			cb_price_max.setChecked(false);
		}
		if (mStockInfo.is_price_min != null
				&& mStockInfo.is_price_min.equals("1")) {
			cb_price_min.setChecked(true);
		} else {
			cb_price_min.setChecked(false);
		}
		if (mStockInfo.is_range_max != null
				&& mStockInfo.is_range_max.equals("1")) {
			cb_range_max.setChecked(true);
		} else {
			cb_range_max.setChecked(false);
		}
		if (mStockInfo.is_range_min != null
				&& mStockInfo.is_range_min.equals("1")) {
			cb_range_min.setChecked(true);
		} else {
			cb_range_min.setChecked(false);
		}

		stock_btn_create.setText("设置预警");
		cb_price_max.setOnCheckedChangeListener(this);
		cb_price_min.setOnCheckedChangeListener(this);
		cb_range_max.setOnCheckedChangeListener(this);
		cb_range_min.setOnCheckedChangeListener(this);

		mHeaderLayout.btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Returns true unconditionally, so onClickAddStock always sends the request.
	 */
	private boolean validateAccount() {
		return true;
	}

	public void onClickAddStock(View v) {
		if (validateAccount()) {
			// The four field texts are sent exactly as typed, so an untouched field goes out as an
			// empty string.
			BaseApiClient.dosavestockzyg(mApplication, mStockInfo.id,
					mApplication.getLoginUid(), mStockInfo.code,
					price_max.getText().toString(), price_min.getText()
							.toString(), range_max.getText().toString(),
					range_min.getText().toString(), "", is_price_max,
					is_price_min, is_range_max, is_range_min,
					new ClientCallback() {

						@Override
						public void onSuccess(Object data) {
							dismissLoadingDialog();
							// On success the server message is shown, the typed values and flags
							// are written back into mStockInfo, and it is returned to the caller
							// as a Serializable extra under "mStockInfo".
							CommonEntity entity = (CommonEntity) data;
							showCustomToast(entity.msg);
							mStockInfo.price_max = price_max.getText()
									.toString();
							mStockInfo.price_min = price_min.getText()
									.toString();
							mStockInfo.range_max = range_max.getText()
									.toString();
							mStockInfo.range_min = range_min.getText()
									.toString();

							mStockInfo.is_price_max = is_price_max;
							mStockInfo.is_price_min = is_price_min;
							mStockInfo.is_range_max = is_range_max;
							mStockInfo.is_range_min = is_range_min;
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("mStockInfo", mStockInfo);
							intent.putExtras(mBundle);
							// 10101 must match the code StockKLineActivity.onActivityResult
							// checks, or the updated StockInfo is ignored there.
							setResult(10101, intent);
							finish();
						}

						@Override
						public void onFailure(String message) {
							// Failure and error both dismiss the loading dialog and show the same
							// toast, and the screen stays open so the user can retry.
							dismissLoadingDialog();
							showCustomToast("设置预警失败");
						}

						@Override
						public void onError(Exception e) {
							dismissLoadingDialog();
							showCustomToast("设置预警失败");
						}
					});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box is matched by reference, and only the flag of the changed box is set, "1" when
		// checked and "0" when not.
		if ((CheckBox) buttonView == cb_price_max) {
			if (isChecked) {
				is_price_max = "1";
			} else {
				is_price_max = "0";
			}
		}
		if ((CheckBox) buttonView == cb_price_min) {
			if (isChecked) {
				is_price_min = "1";
			} else {
				is_price_min = "0";
			}
		}
		if ((CheckBox) buttonView == cb_range_max) {
			if (isChecked) {
				is_range_max = "1";
			} else {
				is_range_max = "0";
			}
		}
		if ((CheckBox) buttonView == cb_range_min) {
			if (isChecked) {
				is_range_min = "1";
			} else {
				is_range_min = "0";
			}
		}
	}

}
