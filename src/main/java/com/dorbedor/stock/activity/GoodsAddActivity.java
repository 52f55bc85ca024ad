/*
 * Collects the first part of a new goods entry. It loads the category list from the server once
 * and shows the categories marked for navigation as a row of buttons, where only one can be
 * selected at a time; the chosen id is kept in cat_id. onResume rebuilds that row, using the cache
 * after the first successful load. The add button checks the category, name and phone, then passes
 * cat_id and a GoodsListInfo holding the name, description and phone to GoodsAddAttrActivity. On
 * creation, the app-wide activities list is reset to hold just this activity.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GoodsAddActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private EditText goodsName, goodsInfo, goodsTelePhone;
	private Button btnAddGoods;
	private ImageView mGoodsImg, img_goods;
	private RelativeLayout layout_goods;
	private LinearLayout goods_status;
	/**
	 * Id of the chosen category, as a string taken from a button tag; goodsAdd refuses to go on
	 * while it is empty.
	 */
	private String cat_id;
	/**
	 * Never assigned in this class, so it stays empty and every onResume rebuilds the category
	 * row.
	 */
	private String imgStatus = "";
	/**
	 * Category cache filled by the first successful request; while it is non-empty, loadCatList
	 * builds the row from it without a network call.
	 */
	private List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();
	/**
	 * Every category button built so far; the click handler walks this list to restyle all of them
	 * before highlighting the tapped one.
	 */
	private List<Button> buttons = new ArrayList<Button>();

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_add_goods);
		// The shared list is emptied and restarted with this activity, so entries from earlier
		// screens are dropped.
		if (mApplication.activities.size() > 0) {
			mApplication.activities.clear();
		}
		mApplication.activities.add(GoodsAddActivity.this);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// The translucent-status flag is ORed in so the flags already set on the window are kept.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
	}

	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		if (StringUtils.isEmpty(imgStatus)) {
			loadCatList();
		}
		super.onResume();
	}

	public void loadCatList() {
		// Old rows are removed first; otherwise each resume would append another row of buttons.
		goods_status.removeAllViews();
		if (catListInfos.size() <= 0) {
			BaseApiClient.dogoods_catlist(mApplication, "0", new BaseApiClient.ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							CatListEntity entity = (CatListEntity) data;
							// The row is built only after the response arrives, so the area stays
							// empty until then.
							catListInfos.addAll(entity.data);
							goods_status.addView(addView2());
							goods_status.invalidate();
						}
						// On failure a message is shown and the cache stays empty, so the next
						// resume tries again.
						@Override
						public void onFailure(String message) {
							showCustomToast(StringUtils.isEmpty(message) ? "理财类型加载失败，请稍后重试" : message);
						}

						@Override
						public void onError(Exception e) {
							showCustomToast("理财类型加载失败，请稍后重试");
						}
					});

		} else {
			goods_status.addView(addView2());
			goods_status.invalidate();
		}
	}

	private void init() {

	}

	protected void initViews() {
		goods_status = (LinearLayout) findViewById(R.id.goods_status);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.goods_header);
		mHeaderLayout.setDefaultTitle("添加理财产品", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		goodsName = (EditText) findViewById(R.id.goods_name);
		goodsInfo = (EditText) findViewById(R.id.goods_info);
		goodsTelePhone = (EditText) findViewById(R.id.goods_telephone);
		btnAddGoods = (Button) findViewById(R.id.btn_goods_add);
		mGoodsImg = (ImageView) findViewById(R.id.goods_imgs);
		layout_goods = (RelativeLayout) findViewById(R.id.layout_goods);
		img_goods = (ImageView) findViewById(R.id.img_goods);
	}

	private View addView2() {

		// One params object is shared by the row and every button: zero width with weight 3, so
		// the buttons split the row's width equally whatever their text.
		LinearLayout.LayoutParams chechedlp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);
		LinearLayout layout = new LinearLayout(mApplication);
		layout.setLayoutParams(chechedlp);
		for (int i = 0; i < catListInfos.size(); i++) {
			// Only categories whose show_in_nav is "1" get a button; the others are skipped but
			// keep their list index.
			if (catListInfos.get(i).show_in_nav.equals("1")) {
				final Button btn = new Button(this);
				try {
					btn.setLayoutParams(chechedlp);
					btn.setTextColor(getResources().getColor(R.color.goods_attr));
					btn.setText(catListInfos.get(i).cat_name);
					btn.setTextSize(15);
					btn.setTag(catListInfos.get(i).id + "");
					btn.setBackgroundColor(getResources().getColor(R.color.white));
					buttons.add(btn);
					// The default selection is list index 1, not the first button: with indexes
					// 0..2 all shown, the second button starts highlighted and sets cat_id; if
					// index 1 is hidden, no button starts selected and cat_id keeps its earlier
					// value.
					if (i == 1) {
						btn.setBackground(getResources().getDrawable(R.drawable.layout_backgroup_nav_press));
						btn.setTextColor(getResources().getColor(R.color.order_detail_name));
						cat_id = btn.getTag().toString();
					} else {
						btn.setBackground(getResources().getDrawable(
								R.drawable.ic_backgroup_normal));
						btn.setTextColor(getResources().getColor(R.color.course_tishi));
					}
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// All tracked buttons are reset to the normal style first, so only the
							// tapped one looks pressed afterwards.
							for (int j = 0; j < buttons.size(); j++) {
								buttons.get(j).setBackground(
										getResources().getDrawable(
												R.drawable.ic_backgroup_normal));
								buttons.get(j).setTextColor(
										getResources()
												.getColor(R.color.course_tishi));
							}
							btn.setBackground(getResources().getDrawable(
									R.drawable.layout_backgroup_nav_press));
							btn.setTextColor(getResources().getColor(
									R.color.order_detail_name));
							// The tag holds the category id as a string, and it becomes the cat_id
							// that goodsAdd sends on.
							cat_id = v.getTag().toString();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				layout.addView(btn);
			}
		}
		return layout;
	}

	protected void initEvents() {
		mGoodsImg.setOnClickListener(this);
		btnAddGoods.setOnClickListener(this);
		mHeaderLayout.btn_back.setOnClickListener(this);
		img_goods.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goods_add:
			goodsAdd();
			break;
		case R.id.img_goods:
			layout_goods.setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			// Back goes explicitly to MyGoodsActivity and finishes this screen rather than relying
			// on the back stack.
			Intent intent = new Intent(GoodsAddActivity.this, MyGoodsActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void goodsAdd() {
		// Checks run in order and stop at the first gap: category, then name, then phone; the
		// description may be empty.
		if (StringUtils.isEmpty(cat_id)) {
			showCustomToast("请选择理财类型");
		} else if (StringUtils.isEmpty(goodsName.getText().toString())) {
			showCustomToast("请输入名称");
		} else if (StringUtils.isEmpty(goodsTelePhone.getText().toString())) {
			showCustomToast("请输入电话");
		} else {
			GoodsListInfo goodsListInfo = new GoodsListInfo();
			goodsListInfo.goods_desc = goodsInfo.getText().toString();
			// No image is collected on this screen, so the image field is sent empty.
			goodsListInfo.goods_img = "";
			goodsListInfo.goods_name = goodsName.getText().toString();
			goodsListInfo.telephone = goodsTelePhone.getText().toString();
			mApplication.activities.add(GoodsAddActivity.this);
			// This activity is not finished, so it stays on the back stack beneath
			// GoodsAddAttrActivity.
			Intent intent = new Intent(GoodsAddActivity.this, GoodsAddAttrActivity.class);
			Bundle bundle = new Bundle();
			// The next screen receives the category id and the partly filled GoodsListInfo, which
			// putSerializable requires to be Serializable.
			bundle.putString("cat_id", cat_id);
			bundle.putSerializable("goodsListInfo", goodsListInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
