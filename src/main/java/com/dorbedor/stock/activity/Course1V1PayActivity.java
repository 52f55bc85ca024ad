/*
 * Lets the user pick one product of a course, optionally set a quantity, and place an order before
 * handing off to CourseOrderPayActivity. init reads the course and user from the Intent and
 * fetches the product list, which Course1V1PayAdapter shows with one radio button per row. Tapping
 * a row's radio calls setBaoShi or setBaoNian. These store the choice in dd and switch between a
 * quantity-based total and a fixed price. The buy button posts the order through BaseApiClient,
 * using an order number fixed when the activity was created, and routes on the returned status.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Course1V1PayActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private HeaderLayout mHeaderLayout;
	private TextView course_1v1_name, tv_total_price;
	private ListView course_taocan_list;
	private Button btn_emption;
	private ImageView btn_plus, btn_subtract;
	private EditText taocan_number;
	/**
	 * Replaced by the server's list on a successful fetch. The initial empty list is never given
	 * to an adapter.
	 */
	private List<CourseProductInfo> mCourseProductInfoList = new ArrayList<CourseProductInfo>();
	private CourseInfo courseInfo;
	private Course1V1PayAdapter mAdapter;
	private UserInfo mUserInfo;
	private RelativeLayout layout_taocan;
	/**
	 * Computed once per activity instance, so every buy attempt made from this screen sends the
	 * same order number.
	 */
	private String order_nmber = PayActivity.getOutTradeNo();
	/**
	 * The currently selected product. It stays null until a radio button in the list is tapped,
	 * and only setBaoShi and setBaoNian assign it.
	 */
	private CourseProductInfo dd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_1v1_pay);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void onDestroy() {
		courseInfo = null;
		mUserInfo = null;
		mCourseProductInfoList = null;
		order_nmber = null;
		System.gc();
		super.onDestroy();
	}

	private void init() {
		courseInfo = (CourseInfo) getIntent().getSerializableExtra(
				"courseInfo");

		mUserInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");

		// courseInfo must be present in the Intent. Its id is also the course filter for the
		// product request below.
		course_1v1_name.setText(courseInfo.coursename);
		getTaoCanList();
	}

	private void getTaoCanList() {
		// Apart from the API key, only courseInfo.id and "1" are passed. The remaining filters are
		// sent as empty strings.
		BaseApiClient.docourseproductlist(mApplication,
				mApplication.getLoginApiKey(), "", courseInfo.id, "", "", "",
				"", "1", new BaseApiClient.ClientCallback() {
					@Override
					public void onSuccess(Object data) {
						close();
						CourseProductEntity mCourseProductEntity = (CourseProductEntity) data;
						// Status 1 installs the returned list. Any other status leaves the
						// ListView without an adapter, so no product can be chosen.
						switch (mCourseProductEntity.status) {
						case 1:
							mCourseProductInfoList = mCourseProductEntity.data;
							mAdapter = new Course1V1PayAdapter(mApplication,
									mApplication, mCourseProductInfoList);
							course_taocan_list.setAdapter(mAdapter);
							course_taocan_list
									.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							break;
						default:
							close();
							break;
						}
					}

					@Override
					public void onFailure(String message) {
						close();
					}

					@Override
					public void onError(Exception e) {
						close();
					}

				});
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.course_1v1_head);
		mHeaderLayout.setDefaultTitle(getResources().getString(R.string.confirm_order), null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		course_1v1_name = (TextView) findViewById(R.id.course_1v1_name);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		course_taocan_list = (ListView) findViewById(R.id.course_taocan_list);
		btn_emption = (Button) findViewById(R.id.btn_emption);
		btn_subtract = (ImageView) findViewById(R.id.btn_subtract);
		btn_plus = (ImageView) findViewById(R.id.btn_plus);
		taocan_number = (EditText) findViewById(R.id.taocan_number);
		layout_taocan = (RelativeLayout) findViewById(R.id.layout_taocan);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_emption.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		btn_subtract.setOnClickListener(this);
		course_taocan_list.setOnItemClickListener(this);

		taocan_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the total whenever the quantity text changes, including changes made
				// by the plus and minus buttons and by setBaoShi. Multiplying as BigDecimal avoids
				// double rounding. For example, unitprice "19.9" and quantity 3 give "59.7".
				double a = Double.valueOf(dd.unitprice);
				int b = StringUtils.toInt(taocan_number.getText().toString());
				tv_total_price.setText(BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).toPlainString());
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_subtract:
			// Only the exact text "1" is refused, so this button does not lower the count below
			// one.
			if (taocan_number.getText().toString().equals("1")) {
				showCustomToast("数量不能小于1");
				return;
			}

			Double a = Double.valueOf(dd.unitprice);
			// Example: unitprice "50" and quantity "3" give b = 2 and a total of "100.0". The ".0"
			// appears because BigDecimal.valueOf(50.0) keeps one decimal place.
			int b = StringUtils.toInt(taocan_number.getText().toString()) - 1;
			tv_total_price.setText(BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).toPlainString());
			// Setting the text also fires afterTextChanged, which writes the same total a second
			// time.
			taocan_number.setText((b--) + "");
			break;

		case R.id.btn_plus:
			Double c = Double.valueOf(dd.unitprice);
			int d = StringUtils.toInt(taocan_number.getText().toString()) + 1;
			// Here the text is set before the total. afterTextChanged computes the total first,
			// and the next line writes the same value again.
			taocan_number.setText((d) + "");
			tv_total_price.setText(BigDecimal.valueOf(c).multiply(BigDecimal.valueOf(d)).toPlainString());
			break;

		case R.id.btn_emption:
			// Nothing happens until a product has been chosen from the list.
			if (dd == null)
				break;
			// Products other than the two named ones are bought as a single unit at dd.price, with
			// an empty quantity argument. The two named ones are bought in the entered quantity.
			if (!dd.productname.equals("包时")
					&& !dd.productname.equals("包时套餐")) {

				BaseApiClient.dobuycourseproduct(mApplication, "",
						mApplication.getLoginApiKey(),
						mApplication.getLoginUid(),
						dd.id, order_nmber, courseInfo.id,
						new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								// onDestroy clears courseInfo, so a response that arrives after
								// the screen is gone is dropped here.
								if (courseInfo == null)
									return;
								final CommonEntity mCommonEntity = (CommonEntity) data;
								final String newid = mCommonEntity.newid;
								switch (mCommonEntity.status) {
								// Status 1 means the order was created. The payment screen
								// receives the local order number, the fixed product price and the
								// server's newid, and this screen then closes.
								case 1:
									Intent intent1 = new Intent(
											Course1V1PayActivity.this,
											CourseOrderPayActivity.class);
									Bundle bundle_1 = new Bundle();
									bundle_1.putString("order_number", order_nmber);
									bundle_1.putString("order_price", dd.price);
									bundle_1.putString("id", courseInfo.id + "");
									bundle_1.putSerializable("mUserInfo", mUserInfo);
									bundle_1.putString("mCourseid", courseInfo.id);
									bundle_1.putString("mCourseProductid", dd.taocanid);
									bundle_1.putSerializable("product_id", dd.id);
									bundle_1.putString("coursename", courseInfo.coursename);
									bundle_1.putString("newid", newid);
									bundle_1.putSerializable("courseInfo", courseInfo);
									intent1.putExtras(bundle_1);
									startActivity(intent1);
									finish();
									break;
								case -1:
									// An unpaid order exists: offer to pay it
									new AlertDialog.Builder(Course1V1PayActivity.this)
											.setTitle("温馨提示")
											.setMessage("你还有未支付的订单,是否支付")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															// setResult(RESULT_OK) records success for any
															// caller waiting on a result. The bundle carries the
															// pending order's number, id, fee and product id
															// taken from the response, not the local values, so
															// the earlier order is the one paid.
															setResult(RESULT_OK);
															Intent intent = new Intent(Course1V1PayActivity.this,CourseOrderPayActivity.class);
															Bundle bundle = new Bundle();
															bundle.putSerializable("courseInfo",courseInfo);
															bundle.putSerializable("mUserInfo",mUserInfo);
															bundle.putString("order_number", mCommonEntity.data.ordernumber);
															bundle.putString("newid", mCommonEntity.data.id);
															bundle.putString("order_price", mCommonEntity.data.ordfee);
															bundle.putString("mCourseProductid", mCommonEntity.data.product_id);
															intent.putExtras(bundle);
															startActivity(intent);
															finish();
														}

													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int whichButton) {
															dialog.dismiss();
														}
													}).show();
									break;
								// Status -2 is ignored without a message. Any status not handled
								// here shows the server's msg.
								case -2:
									break;
								default:
									showCustomToast(mCommonEntity.msg);
									break;
								}

							}

							@Override
							public void onFailure(String message) {
								showCustomToast(message);
							}

							@Override
							public void onError(Exception e) {
								showCustomToast(e.toString());
							}

						});
			} else {
				// The quantity is checked again because the field can be edited directly, which
				// bypasses the minus button's guard.
				if (StringUtils.isEmpty(taocan_number.getText().toString())) {
					showCustomToast("请输入数量");
					break;
				}

				int number = StringUtils.toInt(taocan_number.getText()
						.toString());

				if (number <= 0) {
					showCustomToast("数量不能小于1");
					break;
				}

				// Same request as the single-unit path, except that the entered quantity is passed
				// as the first argument.
				BaseApiClient.dobuycourseproduct(mApplication,taocan_number.getText().toString(),
						mApplication.getLoginApiKey(),mApplication.getLoginUid(),
						dd.id,order_nmber,courseInfo.id,
						new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								CommonEntity mCommonEntity = (CommonEntity) data;
								String newid = mCommonEntity.newid;
								switch (mCommonEntity.status) {
								case 1:
									Intent intent1 = new Intent(
											Course1V1PayActivity.this,
											CourseOrderPayActivity.class);
									Bundle bundle_1 = new Bundle();
									bundle_1.putString("order_number", order_nmber);
									// The price passed on is the displayed total, unitprice times
									// quantity, rather than dd.price. The "type1" and "number"
									// extras are set only on this path.
									bundle_1.putString("order_price",tv_total_price.getText().toString());
									bundle_1.putString("mCourseid",dd.taocanid);
									bundle_1.putString("product_id", dd.id);
									bundle_1.putString("newid", newid);
									bundle_1.putString("number", taocan_number.getText().toString());
									bundle_1.putString("type1", "1v1type");
									bundle_1.putSerializable("mUserInfo",mUserInfo);
									bundle_1.putSerializable("courseInfo",courseInfo);
									intent1.putExtras(bundle_1);
									startActivity(intent1);
									finish();
									break;
								case -2:
									break;
								case -3:
									showCustomToast(mCommonEntity.msg);

									break;
								default:
									showCustomToast(mCommonEntity.msg);
									break;
								}

							}

							@Override
							public void onFailure(String message) {
								showCustomToast(message);
							}

							@Override
							public void onError(Exception e) {
								showCustomToast(e.toString());
							}

						});
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * dd must be assigned before setText, because setText fires afterTextChanged, which reads
	 * dd.unitprice. That callback writes unitprice × 1, for example "50.0", and the last line then
	 * replaces it with the raw unitprice string.
	 */
	public void setBaoShi(CourseProductInfo d) {
		dd = d;
		taocan_number.setText("1");
		layout_taocan.setVisibility(View.VISIBLE);
		tv_total_price.setText(d.unitprice);
	}

	/**
	 * Fixed-price products hide the quantity row and show dd.price as the total.
	 */
	public void setBaoNian(CourseProductInfo d) {
		dd = d;
		layout_taocan.setVisibility(View.GONE);
		tv_total_price.setText(d.price);
	}

	public class Course1V1PayAdapter extends BaseObjectListAdapter {

		/**
		 * Checked state per row, keyed by the position as a string. Rows never bound have no entry
		 * and count as unchecked.
		 */
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		public Course1V1PayAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so every value below is rebound for
			// each position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.course_1v1_pay_item,null);
				holder = new ViewHolder();
				holder.taocan_name = (TextView) convertView.findViewById(R.id.taocan_name);
				holder.taocan_price = (TextView) convertView.findViewById(R.id.taocan_price);
				holder.taocan_cb = (RadioButton) convertView.findViewById(R.id.taocan_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CourseProductInfo d = (CourseProductInfo) getItem(position);
			holder.taocan_name.setText(d.productname);

			// Rows for the two named products show the unit price and all others show the full
			// price. This matches what setBaoShi and setBaoNian put into the total.
			if (!d.productname.equals("包时") && !d.productname.equals("包时套餐")) {
				holder.taocan_price.setText(d.price);
			} else {
				holder.taocan_price.setText(d.unitprice);
			}
			final RadioButton button = holder.taocan_cb;

			// A new listener is set on each bind so that it captures this row's position and
			// product.
			holder.taocan_cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single selection: clear all other checked states
					for (String key : states.keySet()) {
						states.put(key, false);
					}

					if (!d.productname.equals("包时")
							&& !d.productname.equals("包时套餐")) {
						setBaoNian(d);
					} else {
						setBaoShi(d);
					}

					// After the reset loop, this row is the only one that can be true.
					// notifyDataSetChanged rebinds the visible rows so that the other radios show
					// as unchecked.
					states.put(String.valueOf(position), button.isChecked());
					Course1V1PayAdapter.this.notifyDataSetChanged();
				}
			});
			boolean res = false;
			// A missing entry is stored as false, which lets the reset loop in the click handler
			// cover this row later.
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else
				res = true;
			holder.taocan_cb.setChecked(res);
			return convertView;
		}

		class ViewHolder {
			TextView taocan_name, taocan_price;
			RadioButton taocan_cb;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

}
