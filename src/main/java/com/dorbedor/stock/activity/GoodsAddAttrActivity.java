/*
 * Collects a product's attributes and sends them to the server, either creating a product (no
 * cat_type extra) or editing one whose fields are prefilled from the goodsListInfo extra (cat_type
 * set). Attributes are split by attr_input_type: type 6 become rows of two EditTexts tracked in
 * qixianTexts, type 5 become document rows tracked in tiaokuanTexts with their ids in values, and
 * all others are shown in goods_list. A tapped document row opens SDCardActivity, and
 * onActivityResult uploads the picked file and stores the returned id at that row's index in
 * values. On submit getAttrIds checks the rows, packs them into comma-separated id|value entries
 * and hands off to addGoodsAttr or updateGoodsAttr, which on success finish the activities
 * registered in mApplication.activities. The row builders add to layout_qixian and
 * layout_tiaokuan, so they run only after initViews.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApiClient.ClientCallback;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CatListInfo;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.GoodsAttrEntity;
import com.dorbedor.stock.entity.GoodsAttrInfo;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.stock.listview.ListView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.dorbedor.util.UIHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All form state lives in the fields below: init or getAttrLoad fill them once, then the row
 * buttons grow or shrink them, so a row's EditText and its list entry are added and removed
 * together.
 */
public class GoodsAddAttrActivity extends BaseActivity implements
		View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	/**
	 * Category whose attributes and subcategories are requested; in edit mode init replaces it
	 * with goodsListInfo.parent_id.
	 */
	private String cat_id;
	private ListView goods_list;
	/**
	 * Comma-separated id|value entries rebuilt by getAttrIds on each submit; income and fileDoc
	 * are appended to it just before sending.
	 */
	private String attrIds = "";
	/**
	 * Subcategories from goodsTypeLoad; itemSelectedListener looks the picked name up here to set
	 * catid.
	 */
	private List<CatListInfo> catListInfos = new ArrayList<CatListInfo>();
	/**
	 * Attributes other than types 5 and 6, one per goods_list row; getAttrIds reads list row i as
	 * the value of entry i.
	 */
	private List<GoodsAttrInfo> attrInfos = new ArrayList<GoodsAttrInfo>();
	/**
	 * Type-5 and type-6 attributes in server order; getAttrIds walks it to decide whether income
	 * and fileDoc are built.
	 */
	private List<GoodsAttrInfo> textAttrInfos = new ArrayList<GoodsAttrInfo>();
	/**
	 * Type-5 attributes of the edited product, handed to updateTiaokuan.
	 */
	private List<GoodsAttrInfo> tiaokuanAttrInfos = new ArrayList<GoodsAttrInfo>();
	/**
	 * Type-6 attributes of the edited product after their stored values are split, handed to
	 * updateQixian.
	 */
	private List<updateGoodsAttr> attrs = new ArrayList<updateGoodsAttr>();
	/**
	 * One entry per type-6 row; each delete button removes its own entry, so getAttrIds sees only
	 * rows still on screen.
	 */
	private List<QixianEntity> qixianTexts = new ArrayList<QixianEntity>();
	/**
	 * Document rows in creation order; index k lines up with values index k, which removeTiaokuan
	 * and the upload callback keep in step.
	 */
	private List<EditText> tiaokuanTexts = new ArrayList<EditText>();
	private LinearLayout layout_qixian;
	private Button btn_add_attr;
	private EditText edit_goods_name;
	private EditText edit_goods_info;
	private ImageView edit_goods_imgs;
	private EditText editgoods_telephone;
	private String file;
	private String newid;
	private String path = "";
	/**
	 * Id of the subcategory picked in the spinner, set by itemSelectedListener and sent by both
	 * save calls.
	 */
	private String catid;
	/**
	 * Product passed in by the caller; addGoodsAttr and goodsTypeLoad read it in both modes, so
	 * the extra is needed even when adding.
	 */
	private GoodsListInfo goodsListInfo;
	/**
	 * A non-empty value means edit mode; it also makes getAttrIds send goods_attr_id instead of
	 * attr_id and call updateGoodsAttr instead of addGoodsAttr.
	 */
	private String cat_type;
	private LinearLayout linearlayout_edit;
	private LinearLayout layout_tiaokuan;
	
	/**
	 * File names of picked documents.
	 */
	List<String> list=new ArrayList<String>();
	/**
	 * Uploaded ids for document rows, or the stored attr_values of existing ones, indexed like
	 * tiaokuanTexts; when a type-5 attribute exists, an empty or missing entry makes getAttrIds
	 * stop with a toast.
	 */
	List<String> values=new ArrayList<String>();
	/**
	 * Document row that opened SDCardActivity.
	 */
	private EditText pickedText;
	String qixian = "";
	/**
	 * Registers the screen in mApplication.activities so the back button and a successful save can
	 * finish it with the others; views are bound before events and init because both use them.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_add_goods_attr);
		mApplication.activities.add(this);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// OR-ing keeps the flags already set on the window and adds a translucent status bar.
		localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

	}
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Binds the views; layout_qixian and layout_tiaokuan must exist before init or getAttrLoad add
	 * rows to them.
	 */
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.goods_attr_header);
		mHeaderLayout.setDefaultTitle("添加产品详情", null);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		goods_list = (ListView) findViewById(R.id.goods_list);
		btn_add_attr = (Button) findViewById(R.id.btn_goods_add_attr);
		layout_qixian = (LinearLayout) findViewById(R.id.layout_qixian);
		edit_goods_name = (EditText) findViewById(R.id.edit_goods_name);
		edit_goods_info = (EditText) findViewById(R.id.edit_goods_info);
		editgoods_telephone = (EditText) findViewById(R.id.edit_goods_telephone);
		edit_goods_imgs = (ImageView) findViewById(R.id.edit_goods_imgs);
		linearlayout_edit = (LinearLayout) findViewById(R.id.linearlayout_edit);
		layout_tiaokuan = (LinearLayout) findViewById(R.id.layout_tiaokuan);
	}

	/**
	 * Add mode: asks the server for the attributes of cat_id and builds the form from the reply.
	 * Only status 1 builds anything; other statuses, failures and errors leave the form empty and
	 * show no message.
	 */
	public void getAttrLoad() {
		BaseApiClient.doattributelist(mApplication, cat_id, "",
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						GoodsAttrEntity entity = (GoodsAttrEntity) data;
						switch (entity.status) {
						case 1:
							// input type 6: period/fee pairs, 5: clause documents, others: plain attributes
							for (int i = 0; i < entity.newid.size(); i++) {
								if (entity.newid.get(i).attr_input_type
										.equals("6")) {
									textAttrInfos.add(entity.newid.get(i));
								} else if(entity.newid.get(i).attr_input_type
										.equals("5")){
									textAttrInfos.add(entity.newid.get(i));
								}else {
									attrInfos.add(entity.newid.get(i));
								}
							}
							// Each text attribute gets one starting row whose fields carry its
							// attr_id as tag; getAttrIds uses that tag as the id part of the
							// income or fileDoc entry.
							for (int i = 0; i < textAttrInfos.size(); i++) {
								if (textAttrInfos.get(i).attr_input_type
										.equals("6")) {

									layout_qixian.addView(addQixian(textAttrInfos
											.get(i).attr_id));
								}else{
									layout_tiaokuan.addView(addTiaokuan(textAttrInfos.get(i).attr_id));
								}
							}
							// Plain attributes go into the list adapter; getAttrIds later reads
							// their EditTexts back by list position.
							GoodsAttrAdapter adapter = new GoodsAttrAdapter(
									mApplication, mApplication, attrInfos);
							goods_list.setAdapter(adapter);
							break;
						default:

							break;
						}
					}

					@Override
					public void onFailure(String message) {

					}

					@Override
					public void onError(Exception e) {

					}
				});
	}

	/**
	 * Edit mode: builds a vertical container of the product's existing document rows. The
	 * parameter shadows the field attrInfos, so every attrInfos here, listeners included, is the
	 * list passed in. Entry 0 gets an add button and the rest a delete button; each row is tagged
	 * with goods_attr_id, and its stored attr_values is pushed to values just before its EditText
	 * joins tiaokuanTexts, keeping the two lists aligned.
	 */
	private View updateTiaokuan(List<GoodsAttrInfo> attrInfos) {
		final LinearLayout llayout = new LinearLayout(mApplication);
		LayoutParams llayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(llayoutParams);
		llayout.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout layout = new LinearLayout(mApplication);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(20, 20, 0, 0);

		LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
		// Entries not of type 5 are skipped and add nothing to values or tiaokuanTexts.
		for (int i = 0; i < attrInfos.size(); i++) {
			if (attrInfos.get(i).attr_input_type.equals("5")) {
				if(i==0){
					
					values.add(attrInfos.get(i).attr_values);
					final EditText editText = new EditText(mApplication);
					editText.setLayoutParams(edittext);
					editText.setTag(attrInfos.get(i).goods_attr_id);
					// show the file name without directory and ".doc" extension
					int index = attrInfos.get(i).attr_values.lastIndexOf("/");
					int lastIndex = attrInfos.get(i).attr_values.lastIndexOf(".doc");
					if (lastIndex <= index) {
						lastIndex = attrInfos.get(i).attr_values.length();
					}
					// Requires ".doc" after the last '/' to drop it: "/up/plan.doc" gives "plan".
					// Without it, the whole file name is shown.
					String title1 = attrInfos.get(i).attr_values.substring(index+1, lastIndex);
					editText.setText(title1);
					// Not focusable but clickable, so a tap opens the file picker instead of the
					// keyboard.
					editText.setFocusable(false);
					editText.setClickable(true);
					Button button = new Button(mApplication);
					button.setText("添加");
					button.setTextColor(getResources().getColor(R.color.teache_info));
					editText.setPadding(10, 0, 0, 0);
					editText.setHintTextColor(getResources().getColor(
							R.color.teache_info));
					editText.setTextColor(getResources().getColor(
							R.color.teache_info));

					editText.setBackgroundResource(R.drawable.list_tianjia);
					layout.addView(editText);
					layout.addView(button);
					tiaokuanTexts.add(editText);
					llayout.addView(layout);
					editText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Remembered so onActivityResult knows which row the picked file
							// belongs to.
							pickedText = editText;
							Intent intent = new Intent(mApplication, SDCardActivity.class);
							// The picker is started with 50001, the number onActivityResult
							// compares against when the picker replies.
							startActivityForResult(intent, 50001);
						}
					});
					// Copies the loop index into a final local so the listener can look up this
					// entry's attr_id.
					final int count = i;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Rows added from here go into layout_tiaokuan, not this container,
							// and are tagged "add|" + attr_id, like new period rows.
							final LinearLayout tiaolayout = new LinearLayout(mApplication);
							LayoutParams layoutParams = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							layout.setLayoutParams(layoutParams);
							layout.setOrientation(LinearLayout.HORIZONTAL);
							tiaolayout.setPadding(20, 20, 0, 0);
							LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, 4);
							final EditText  editText = new EditText(mApplication);
							editText.setLayoutParams(edittext);
							editText.setFocusable(false);
							editText.setClickable(true);
							editText.setTag("add|" + attrInfos.get(count).attr_id);
							Button button = new Button(mApplication);
							button.setText("删除");
							editText.setTextSize(15);
							button.setTextColor(getResources().getColor(
									R.color.teache_info));
							editText.setPadding(10, 0, 0, 0);
							editText.setHintTextColor(getResources().getColor(
									R.color.teache_info));
							editText.setTextColor(getResources().getColor(
									R.color.teache_info));

							editText.setBackgroundResource(R.drawable.list_tianjia);
							tiaolayout.addView(editText);
							tiaolayout.addView(button);
							layout_tiaokuan.addView(tiaolayout);
							layout_tiaokuan.invalidate();
							// Joins tiaokuanTexts without a values entry; the upload callback pads
							// values up to this row's index once a file is uploaded for it.
							tiaokuanTexts.add(editText);
							editText.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									pickedText = editText;
									Intent intent = new Intent(mApplication, SDCardActivity.class);
									startActivityForResult(intent, 50001);
								}
							});
							button.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									layout_tiaokuan.removeView(tiaolayout);
									layout_tiaokuan.invalidate();
									// Drops the matching values entry, then the row, so later rows
									// keep their pairing.
									removeTiaokuan(editText);
								}
							});
						}
					});
					
				}else{
					values.add(attrInfos.get(i).attr_values);
					// Later entries get their own row with a delete button inside the returned
					// container rather than in layout_tiaokuan, which is why deleting removes the
					// row from llayout.
					final LinearLayout tiaolayout = new LinearLayout(mApplication);
					LayoutParams layoutParams1 = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					tiaolayout.setPadding(20, 20, 0, 0);
					tiaolayout.setLayoutParams(layoutParams1);
					LinearLayout.LayoutParams edittext1 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 4);
					final EditText editText = new EditText(mApplication);
					editText.setLayoutParams(edittext1);
					int index = attrInfos.get(i).attr_values.lastIndexOf("/");
					int lastIndex = attrInfos.get(i).attr_values.lastIndexOf(".doc");
					if (lastIndex <= index) {
						lastIndex = attrInfos.get(i).attr_values.length();
					}
					String title1 = attrInfos.get(i).attr_values.substring(index+1, lastIndex);
					editText.setFocusable(false);
					editText.setClickable(true);
					editText.setTag(attrInfos.get(i).goods_attr_id);
					editText.setHintTextColor(getResources().getColor(
							R.color.taocan_1v1));
					editText.setText(title1);
					editText.setTextSize(15);
					Button button = new Button(mApplication);
					button.setText("删除");
					button.setTextColor(getResources()
							.getColor(R.color.teache_info));
					editText.setPadding(10, 0, 0, 0);
					editText.setHintTextColor(getResources().getColor(
							R.color.teache_info));
					editText.setTextColor(getResources().getColor(
							R.color.teache_info));

					editText.setBackgroundResource(R.drawable.list_tianjia);
					tiaolayout.addView(editText);
					tiaolayout.addView(button);
					llayout.addView(tiaolayout);
					// Its stored value was pushed to values above, so the row submits that value
					// unless a new file is uploaded for it.
					tiaokuanTexts.add(editText);
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							llayout.removeView(tiaolayout);
							llayout.invalidate();
							removeTiaokuan(editText);
						}
					});
				}
				
			} 
		}
		return llayout;
	}

	/**
	 * Edit mode: builds the existing type-6 rows. Entry 0 fills the row holding the add button,
	 * and addLayout builds each later entry as a deletable row in the same container. Loaded rows
	 * are tagged with goods_attr_id, so getAttrIds sends them under that id. With an empty list
	 * the container holds only an empty horizontal row.
	 */
	private View updateQixian(final List<updateGoodsAttr> attrInfo) {
		LinearLayout llayout = new LinearLayout(mApplication);
		LayoutParams llayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llayout.setLayoutParams(llayoutParams);
		llayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout = new LinearLayout(mApplication);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(20, 20, 0, 0);
		// Added before the loop so the first entry's row sits above the rows addLayout appends.
		llayout.addView(layout);

		LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
		for (int i = 0; i < attrInfo.size(); i++) {
			if (i == 0) {
				final EditText editText = new EditText(mApplication);
				final EditText tiaokuan = new EditText(mApplication);
				editText.setLayoutParams(edittext);
				tiaokuan.setLayoutParams(edittext);
				Button button = new Button(mApplication);
				button.setText("添加");
				button.setTextColor(getResources().getColor(R.color.teache_info));
				editText.setPadding(10, 0, 0, 0);
				editText.setHint("请输入保障期限");
				tiaokuan.setHint("请输入保障费用");
				tiaokuan.setHintTextColor(getResources().getColor(
						R.color.teache_info));
				editText.setHintTextColor(getResources().getColor(
						R.color.teache_info));
				// Both fields carry the same tag; getAttrIds reads only the first field's tag and
				// joins the two texts.
				editText.setTag(attrInfo.get(i).goods_attr_id);
				tiaokuan.setTag(attrInfo.get(i).goods_attr_id);
				editText.setText(attrInfo.get(i).qixian);
				tiaokuan.setText(attrInfo.get(i).tiaokuan);
				tiaokuan.setTextSize(15);
				editText.setTextSize(15);
				editText.setTextColor(getResources().getColor(
						R.color.teache_info));
				tiaokuan.setTextColor(getResources().getColor(
						R.color.teache_info));

				editText.setBackgroundResource(R.drawable.list_tianjia);

				tiaokuan.setBackgroundResource(R.drawable.list_tianjia);
				layout.addView(editText);
				layout.addView(tiaokuan);
				layout.addView(button);
				final QixianEntity n = new QixianEntity();
				n.qixianTx = editText;
				n.tiaokuanTx = tiaokuan;
				qixianTexts.add(n);
				final int count = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("xsxs", v.getId() + "");
						// Both fields of the row with the add button must be filled, the fee field
						// checked first, before a row is appended; those fields keep their text
						// and the new row starts empty.
						if (StringUtils.isEmpty(tiaokuan.getText().toString())) {
							showCustomToast("请输入保障费用");
						} else {
							if (StringUtils.isEmpty(editText.getText()
									.toString())) {
								showCustomToast("请输入保障期限");
							} else {
								final LinearLayout dellayout = new LinearLayout(
										mApplication);
								LayoutParams layoutParams = new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								dellayout.setLayoutParams(layoutParams);
								dellayout
										.setOrientation(LinearLayout.HORIZONTAL);
								dellayout.setPadding(20, 20, 0, 0);
								LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT, 4);
								final EditText editText = new EditText(
										mApplication);
								EditText tiaokuan = new EditText(mApplication);
								editText.setLayoutParams(edittext);
								tiaokuan.setLayoutParams(edittext);
								Button button = new Button(mApplication);
								button.setText("删除");
								button.setTextColor(getResources().getColor(
										R.color.teache_info));
								editText.setPadding(10, 0, 0, 0);
								editText.setHint("请输入保障期限");
								tiaokuan.setHint("请输入保障费用");
								// New rows are tagged "add|" plus attr_id, unlike loaded rows,
								// which carry goods_attr_id; with attr_id 4, period "6" and fee
								// "200", getAttrIds emits ",add|4|6&200".
								editText.setTag("add|"
										+ attrInfo.get(count).attr_id);
								tiaokuan.setTextSize(15);
								editText.setTextSize(15);
								tiaokuan.setHintTextColor(getResources()
										.getColor(R.color.taocan_1v1));
								editText.setHintTextColor(getResources()
										.getColor(R.color.taocan_1v1));
								tiaokuan.setTag("add|"
										+ attrInfo.get(count).attr_id);
								editText.setBackgroundResource(R.drawable.list_tianjia);
								tiaokuan.setBackgroundResource(R.drawable.list_tianjia);
								editText.setTextColor(getResources().getColor(
										R.color.teache_info));
								tiaokuan.setTextColor(getResources().getColor(
										R.color.teache_info));
								dellayout.addView(editText);
								dellayout.addView(tiaokuan);
								dellayout.addView(button);
								// Appended to layout_qixian, outside the container this method
								// returns, so its delete button removes it from there and from
								// qixianTexts.
								layout_qixian.addView(dellayout);
								layout_qixian.invalidate();
								final QixianEntity n = new QixianEntity();
								n.qixianTx = editText;
								n.tiaokuanTx = tiaokuan;
								qixianTexts.add(n);
								button.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										layout_qixian.removeView(dellayout);
										layout_qixian.invalidate();
										qixianTexts.remove(n);
									}
								});
							}
						}
					}
				});
			} else {
				// addLayout registers the row in qixianTexts and wires its delete button to this
				// container.
				llayout.addView(addLayout(attrInfo.get(i), llayout));
			}
		}
		return llayout;
	}

	/**
	 * Builds one deletable row for an existing type-6 entry, with both fields prefilled and tagged
	 * with goods_attr_id. The row is registered in qixianTexts; deleting it removes it from the
	 * llayout passed in and drops its QixianEntity, so it no longer reaches income. The caller
	 * adds the returned row to that same llayout.
	 */
	public View addLayout(updateGoodsAttr attrInfo, final LinearLayout llayout) {
		final LinearLayout dellayout = new LinearLayout(mApplication);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dellayout.setLayoutParams(layoutParams);
		dellayout.setOrientation(LinearLayout.HORIZONTAL);
		dellayout.setPadding(20, 20, 0, 0);
		LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
		final EditText editText = new EditText(mApplication);
		EditText tiaokuan = new EditText(mApplication);
		editText.setLayoutParams(edittext);
		tiaokuan.setLayoutParams(edittext);
		Button button = new Button(mApplication);
		button.setText("删除");
		button.setTextColor(getResources().getColor(R.color.teache_info));
		editText.setHint("请输入保障期限");
		tiaokuan.setHint("请输入保障费用");
		tiaokuan.setTextSize(15);
		editText.setTextSize(15);
		editText.setHintTextColor(getResources().getColor(R.color.taocan_1v1));
		tiaokuan.setHintTextColor(getResources().getColor(R.color.taocan_1v1));
		editText.setTag(attrInfo.goods_attr_id);
		tiaokuan.setTag(attrInfo.goods_attr_id);
		editText.setText(attrInfo.qixian);
		tiaokuan.setText(attrInfo.tiaokuan);
		editText.setBackgroundResource(R.drawable.list_tianjia);
		tiaokuan.setBackgroundResource(R.drawable.list_tianjia);

		editText.setTextColor(getResources().getColor(R.color.teache_info));
		tiaokuan.setTextColor(getResources().getColor(R.color.teache_info));

		dellayout.addView(editText);
		dellayout.addView(tiaokuan);
		dellayout.addView(button);
		final QixianEntity n = new QixianEntity();
		n.qixianTx = editText;
		n.tiaokuanTx = tiaokuan;
		qixianTexts.add(n);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llayout.removeView(dellayout);
				llayout.invalidate();
				qixianTexts.remove(n);
			}
		});
		return dellayout;
	}

	/**
	 * Collects and checks the form, then submits. Plain attributes become ",id|text" entries,
	 * type-6 rows build income and type-5 rows build fileDoc; any failed check shows a toast and
	 * returns without sending. Example in add mode: plain entries with ids 3 and 7 holding "A" and
	 * "B" give attrIds "3|A,7|B" once the leading comma is dropped; a pair row tagged 9 holding
	 * "12" and "300" makes income ",9|12&300", and addGoodsAttr sends "3|A,7|B,9|12&300".
	 */
	public void getAttrIds() {
		// Reset on each call so an earlier aborted or sent attempt leaves nothing behind.
		income = "";
		fileDoc = "";
		attrIds = "";
		for (int i = 0; i < attrInfos.size(); i++) {
			// Assumes goods_list child i shows attrInfos entry i.
			EditText editText = (EditText) goods_list.getChildAt(i)
					.findViewById(R.id.attr_name);
			GoodsAttrInfo d = attrInfos.get(i);
			// One empty plain attribute stops the whole submit.
			if (StringUtils.isEmpty(editText.getText().toString())) {
				showCustomToast("抱歉亲，信息不完整");
				attrIds = "";
				return;
			} else {
				// Add mode sends the category's attr_id; edit mode sends goods_attr_id, since
				// those entries came from the product's own attr_list.
				if (StringUtils.isEmpty(cat_type)) {
					attrIds = attrIds + "," + d.attr_id + "|"
							+ editText.getText().toString();
				} else {
					attrIds = attrIds + "," + d.goods_attr_id + "|"
							+ editText.getText().toString();
				}

			}
		}
		if (textAttrInfos.size() > 0) {
			for (int i = 0; i < textAttrInfos.size(); i++) {
				// The isEmpty(income) test means the pair rows are collected once however many
				// type-6 attributes exist, as all their rows share qixianTexts.
				if (textAttrInfos.get(i).attr_input_type
						.equals("6") && StringUtils.isEmpty(income)) {
					for (int j = 0; j < qixianTexts.size(); j++) {
						// Rows with an empty first field are skipped and the second field is not
						// checked here; if every row is skipped, income stays empty and submit
						// stops.
						if (!StringUtils.isEmpty(qixianTexts.get(j).qixianTx
								.getText().toString())) {
							income = income
									+ ","
									+ qixianTexts.get(j).qixianTx.getTag()
									+ "|"
									+ qixianTexts.get(j).qixianTx.getText()
											.toString() + "&"
									+ qixianTexts.get(j).tiaokuanTx.getText()
											.toString();
						}
					
					}
					if (StringUtils.isEmpty(income)) {
						showCustomToast("请输入保险费用");
						income="";
						return;
					}
				}else if(textAttrInfos.get(i).attr_input_type.equals("5") && StringUtils.isEmpty(fileDoc)){
					
					// Each document row needs a non-empty values entry at its index or submit
					// stops; with no rows, fileDoc stays empty and submit goes on. Each entry
					// reads ",tag|shown name&value".
					for (int k = 0; k < tiaokuanTexts.size(); k++) {
						if(k < values.size() && !StringUtils.isEmpty(values.get(k))){
							fileDoc = fileDoc
									+ ","
									+ tiaokuanTexts.get(k).getTag()
									+ "|"
									+ tiaokuanTexts.get(k).getText().toString() + "&"
									+ values.get(k);
						}else{
							showCustomToast("请上传条款凭证");
							fileDoc="";
							return;
						}
						
					}
				}
			}
		}
		// drop the leading comma
		if(!StringUtils.isEmpty(attrIds)){
		    attrIds = attrIds.substring(1);
		}
		// An empty cat_type means add mode.
		if(StringUtils.isEmpty(cat_type)){
		addGoodsAttr();
		}else{
		updateGoodsAttr();	
		}
	}
	/**
	 * Type-6 entries built by getAttrIds, each led by a comma so they can be appended straight to
	 * attrIds.
	 */
	String income = "";
	/**
	 * Type-5 entries built by getAttrIds in the same comma-led form.
	 */
	String fileDoc ="";
	/**
	 * Edit mode: appends the text entries and saves the product under goodsListInfo.goods_id with
	 * the fields as typed and catid. On status 1 the registered activities are finished and
	 * MyGoodsActivity opened; other statuses show the server message, and failures and errors show
	 * nothing.
	 */
	private void updateGoodsAttr() {
		if (qixianTexts.size() > 0) {
			attrIds = attrIds + income;
		}
		if (tiaokuanTexts.size() > 0) {
			attrIds = attrIds + fileDoc;
		} 
		BaseApiClient.dosavegoods(mApplication,
				mApplication.getLoginApiKey(), mApplication.getLoginUid(),
				goodsListInfo.goods_id, edit_goods_name.getText().toString(),
				edit_goods_info.getText().toString(), editgoods_telephone
						.getText().toString(), attrIds, file, catid,
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							showCustomToast(entity.msg);
							// onCreate added this screen to mApplication.activities, so the loop
							// finishes it too before the next screen starts.
							for (int i = 0; i < mApplication.activities.size(); i++) {
								mApplication.activities.get(i).finish();
							}
							Intent intent = new Intent(
									GoodsAddAttrActivity.this,
									MyGoodsActivity.class);
							startActivity(intent);
							break;

						default:
							showCustomToast(entity.msg);
							break;
						}
					}

					@Override
					public void onFailure(String message) {

					}

					@Override
					public void onError(Exception e) {

					}
				});
	}

	/**
	 * Reads the extras and builds the form. In edit mode the product's attr_list is split by type
	 * and its rows are built here; otherwise getAttrLoad fetches the attributes. Both modes then
	 * load the subcategory spinner.
	 */
	private void init() {
		if (attrInfos.size() > 0) {
			attrInfos.clear();
		}
		Bundle bundle = this.getIntent().getExtras();
		cat_id = bundle.getString("cat_id");
		goodsListInfo = (GoodsListInfo) bundle.getSerializable("goodsListInfo");
		cat_type = bundle.getString("cat_type");
		if (!StringUtils.isEmpty(cat_type)) {
			// Attribute and subcategory lookups use the parent category of the edited product.
			cat_id = goodsListInfo.parent_id;
			linearlayout_edit.setVisibility(View.VISIBLE);
			mHeaderLayout.setDefaultTitle("编辑理财产品", null);
			if (!StringUtils.isEmpty(goodsListInfo.goods_img)) {
				UIHelper.showUserFace(edit_goods_imgs,
						CommonValue.UPLOAD_URL_FILE + goodsListInfo.goods_img);
			}

			edit_goods_name.setText(goodsListInfo.goods_name);
			edit_goods_info.setText(goodsListInfo.goods_desc);
			editgoods_telephone.setText(goodsListInfo.telephone);
			// With an empty attr_list no type-6 or type-5 containers are built, so those sections
			// stay empty.
			if (goodsListInfo.attr_list.size() > 0) {
				for (int i = 0; i < goodsListInfo.attr_list.size(); i++) {
					if (goodsListInfo.attr_list.get(i).attr_input_type
							.equals("6")) {
						textAttrInfos.add(goodsListInfo.attr_list.get(i));
					}else if(goodsListInfo.attr_list.get(i).attr_input_type.equals("5")){
						textAttrInfos.add(goodsListInfo.attr_list.get(i));
					}else {
						attrInfos.add(goodsListInfo.attr_list.get(i));
					}
				}
				for (int j = 0; j < textAttrInfos.size(); j++) {
					if (textAttrInfos.get(j).attr_input_type
							.equals("6")) {
						updateGoodsAttr attr = new updateGoodsAttr();
						// stored as "period&fee"
						String[] vales = textAttrInfos.get(j).attr_values
								.split("&");
						// "12&300" gives qixian "12" and tiaokuan "300"; without a fee part
						// tiaokuan is empty.
						for (int k = 0; k < vales.length; k++) {
								attr.qixian = vales[0];
								attr.tiaokuan = vales.length > 1 ? vales[1] : "";
						}
						attr.goods_attr_id = textAttrInfos.get(j).goods_attr_id;
						attr.attr_id = textAttrInfos.get(j).attr_id;
						attrs.add(attr);
					}else if(textAttrInfos.get(j).attr_input_type.equals("5")){
						tiaokuanAttrInfos.add(textAttrInfos.get(j));
					}
				}
				
				// Built after attrs and tiaokuanAttrInfos are complete, since each call lays out
				// its whole list at once.
				layout_qixian.addView(updateQixian(attrs));
				layout_tiaokuan.addView(updateTiaokuan(tiaokuanAttrInfos));
			}
			GoodsAttrAdapter adapter = new GoodsAttrAdapter(mApplication,
					mApplication, attrInfos);
			goods_list.setAdapter(adapter);
		} else {
			getAttrLoad();
		}
		goodsTypeLoad();
	}

	class TiaokuanEntity {
		String cat_id;
		String value;
	}

	/**
	 * Holds the two EditTexts of one type-6 row. It does not override equals, so
	 * qixianTexts.remove(n) drops exactly that row's own entry.
	 */
	class QixianEntity {
		EditText qixianTx;

		EditText tiaokuanTx;
	}

	/**
	 * One stored type-6 value split into its two parts, plus the ids used as row tags.
	 */
	class updateGoodsAttr {
		public String goods_attr_id;
		public String attr_id;
		public String qixian;
		public String tiaokuan;
	}

	/**
	 * Add mode: builds the first document row for one type-5 attribute, tagged with its attr_id.
	 * Tapping the row opens the file picker; the add button appends a further row with the same
	 * tag and a delete button to layout_tiaokuan. The first row itself has no delete button.
	 */
	private View addTiaokuan(final String type) {
		final LinearLayout layout = new LinearLayout(mApplication);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(20, 20, 0, 0);
		LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
		final EditText editText = new EditText(mApplication);
		editText.setLayoutParams(edittext);
		editText.setTag(type);
		editText.setFocusable(false);
		editText.setClickable(true);
		editText.setHint("上传保险凭证");
		Button button = new Button(mApplication);
		button.setText("添加");
		button.setTextColor(getResources().getColor(R.color.teache_info));
		editText.setPadding(10, 0, 0, 0);
		editText.setTextSize(15);
		editText.setHintTextColor(getResources()
				.getColor(R.color.taocan_1v1));
		editText.setTextColor(getResources().getColor(R.color.teache_info));

		editText.setBackgroundResource(R.drawable.list_tianjia);
		layout.addView(editText);
		layout.addView(button);
		editText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickedText = editText;
				Intent intent = new Intent(mApplication, SDCardActivity.class);
				startActivityForResult(intent, 50001);
			}
		});
		// No values entry is added here; values gets one only when an upload succeeds, at this
		// row's index.
		tiaokuanTexts.add(editText);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final LinearLayout tiaolayout = new LinearLayout(mApplication);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				tiaolayout.setPadding(20, 20, 0, 0);
				LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
				final EditText  editText = new EditText(mApplication);
				editText.setLayoutParams(edittext);
				editText.setFocusable(false);
				editText.setClickable(true);
				editText.setTag(type);
				editText.setHint("上传保险凭证");
				Button button = new Button(mApplication);
				button.setText("删除");
				button.setTextColor(getResources().getColor(R.color.teache_info));
				editText.setPadding(10, 0, 0, 0);
				editText.setHintTextColor(getResources().getColor(
						R.color.teache_info));
				editText.setTextColor(getResources().getColor(
						R.color.teache_info));

				editText.setBackgroundResource(R.drawable.list_tianjia);
				tiaolayout.addView(editText);
				tiaolayout.addView(button);
				layout_tiaokuan.addView(tiaolayout);
				layout_tiaokuan.invalidate();
				tiaokuanTexts.add(editText);
				editText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pickedText = editText;
						Intent intent = new Intent(mApplication, SDCardActivity.class);
						startActivityForResult(intent, 50001);
					}
				});
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						layout_tiaokuan.removeView(tiaolayout);
						layout_tiaokuan.invalidate();
						removeTiaokuan(editText);
					}
				});
			}
		});
		return layout;
	}

	/**
	 * Keeps values aligned with tiaokuanTexts by dropping the entry at the row's index before the
	 * row itself. Example: rows r0, r1, r2 with values [a, b]; removing r1 leaves values [a] and
	 * rows r0, r2. Removing r2 instead finds index 2, past the end of values, so values is
	 * unchanged.
	 */
	private void removeTiaokuan(EditText editText) {
		int pos = tiaokuanTexts.indexOf(editText);
		if (pos >= 0 && pos < values.size()) {
			values.remove(pos);
		}
		tiaokuanTexts.remove(editText);
	}

	/**
	 * Add mode: builds the first pair row for one type-6 attribute, with both fields tagged with
	 * attr_id and registered in qixianTexts. Its add button checks that both fields are filled,
	 * then appends an empty deletable row with the same tag to layout_qixian.
	 */
	private View addQixian(final String type) {
		LinearLayout layout = new LinearLayout(mApplication);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(20, 20, 0, 0);
		LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
		final EditText editText = new EditText(mApplication);
		final EditText tiaokuan = new EditText(mApplication);
		editText.setLayoutParams(edittext);
		tiaokuan.setLayoutParams(edittext);
		Button button = new Button(mApplication);
		button.setText("添加");
		button.setTextColor(getResources().getColor(R.color.teache_info));
		editText.setPadding(10, 0, 0, 0);
		editText.setHint("请输入保障期限");
		tiaokuan.setHint("请输入保障费用");
		editText.setCursorVisible(true);
		tiaokuan.setCursorVisible(true);
		tiaokuan.setTextSize(15);
		editText.setTextSize(15);
		tiaokuan.setHintTextColor(getResources().getColor(R.color.taocan_1v1));
		editText.setHintTextColor(getResources().getColor(R.color.taocan_1v1));
		editText.setTag(type);
		tiaokuan.setTag(type);
		editText.setTextColor(getResources().getColor(R.color.teache_info));
		tiaokuan.setTextColor(getResources().getColor(R.color.teache_info));

		editText.setBackgroundResource(R.drawable.list_tianjia);
		tiaokuan.setBackgroundResource(R.drawable.list_tianjia);
		layout.addView(editText);
		layout.addView(tiaokuan);
		layout.addView(button);
		final QixianEntity n = new QixianEntity();
		n.qixianTx = editText;
		n.tiaokuanTx = tiaokuan;
		qixianTexts.add(n);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("xsxs", v.getId() + "");
				if (StringUtils.isEmpty(tiaokuan.getText().toString())) {
					showCustomToast("请输入保障费用");
				} else {
					if (StringUtils.isEmpty(editText.getText().toString())) {
						showCustomToast("请输入保障期限");
					} else {
						final LinearLayout dellayout = new LinearLayout(
								mApplication);
						LayoutParams layoutParams = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						dellayout.setLayoutParams(layoutParams);
						dellayout.setOrientation(LinearLayout.HORIZONTAL);
						dellayout.setPadding(20, 20, 0, 0);
						LinearLayout.LayoutParams edittext = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 4);
						final EditText editText = new EditText(mApplication);
						EditText tiaokuan = new EditText(mApplication);
						editText.setLayoutParams(edittext);
						editText.setCursorVisible(true);
						tiaokuan.setCursorVisible(true);
						tiaokuan.setLayoutParams(edittext);
						Button button = new Button(mApplication);
						button.setText("删除");
						button.setTextColor(getResources().getColor(
								R.color.teache_info));
						editText.setPadding(10, 0, 0, 0);
						editText.setHint("请输入保障期限");
						tiaokuan.setHint("请输入保障费用");
						editText.setTag(type);
						tiaokuan.setTag(type);
						editText.setBackgroundResource(R.drawable.list_tianjia);
						tiaokuan.setBackgroundResource(R.drawable.list_tianjia);
						tiaokuan.setHintTextColor(getResources().getColor(
								R.color.teache_info));
						editText.setHintTextColor(getResources().getColor(
								R.color.teache_info));
						editText.setTextColor(getResources().getColor(
								R.color.teache_info));
						tiaokuan.setTextColor(getResources().getColor(
								R.color.teache_info));

						dellayout.addView(editText);
						dellayout.addView(tiaokuan);
						dellayout.addView(button);
						layout_qixian.addView(dellayout);
						layout_qixian.invalidate();
						final QixianEntity n = new QixianEntity();
						n.qixianTx = editText;
						n.tiaokuanTx = tiaokuan;
						qixianTexts.add(n);
						button.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								layout_qixian.removeView(dellayout);
								layout_qixian.invalidate();
								qixianTexts.remove(n);
							}
						});
					}
				}
			}
		});
		return layout;
	}

	/**
	 * Fetches the subcategories of cat_id into the spinner and preselects the one whose id equals
	 * goodsListInfo.cat_id; with no match the index stays 0, and with several the last wins. catid
	 * is set only by itemSelectedListener, not here. Other statuses, failures and errors leave the
	 * spinner as it was.
	 */
	private void goodsTypeLoad() {
		BaseApiClient.dogoods_catlist(mApplication, cat_id,
				new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CatListEntity entity = (CatListEntity) data;
						switch (entity.status) {
						case 1:
							catListInfos = entity.data;
							ArrayList<String> courseArray = new ArrayList<String>();

							for (int i = 0; i < entity.data.size(); i++) {
								courseArray.add(entity.data.get(i).cat_name);
							}
							ArrayAdapter<String> courseAdapter = new ArrayAdapter<String>(
									mApplication,
									R.layout.listitem_simple_spinner_item,
									courseArray);
							courseAdapter
									.setDropDownViewResource(R.layout.listitem_simple_spinner_dropdown_item);
							int index = 0;
							for (int i = 0; i < catListInfos.size(); i++) {
								if (catListInfos
										.get(i).id
										.equals(goodsListInfo.cat_id)) {
									index = i;
								}
							}
							((Spinner) findViewById(R.id.goods_type))
									.setAdapter(courseAdapter);
							((Spinner) findViewById(R.id.goods_type))
									.setOnItemSelectedListener(itemSelectedListener);
							((Spinner) findViewById(R.id.goods_type))
									.setSelection(index);
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
	}

	/**
	 * Clicks on the back button, the submit button and the image all go to onClick.
	 */
	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_add_attr.setOnClickListener(this);
		edit_goods_imgs.setOnClickListener(this);
	}

	/**
	 * Maps the chosen spinner text back to its id by name; with duplicate names the last match
	 * wins, and a name with no match leaves catid unchanged.
	 */
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Spinner spProvince = (Spinner) parent;
			String province = (String) spProvince
					.getItemAtPosition(position);
			for (int i = 0; i < catListInfos.size(); i++) {
				if (catListInfos.get(i).cat_name.equals(province)) {
					catid = catListInfos.get(i).id;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Add mode: appends the text entries and creates the product from the name, description, phone
	 * and image in goodsListInfo, under cat_id with catid as subcategory. On status 1 the
	 * registered activities and this one are finished; other statuses show the server message.
	 */
	public void addGoodsAttr() {
		if (qixianTexts.size() > 0) {
			attrIds = attrIds + income;
		}
		if (tiaokuanTexts.size() > 0) {
			attrIds = attrIds + fileDoc;
		}
		BaseApiClient.doaddgoods(mApplication,
				mApplication.getLoginApiKey(), mApplication.getLoginUid(),
				goodsListInfo.goods_name, goodsListInfo.goods_desc,
				goodsListInfo.telephone, cat_id, goodsListInfo.goods_img,
				attrIds, catid, new ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						CommonEntity entity = (CommonEntity) data;
						switch (entity.status) {
						case 1:
							showCustomToast(entity.msg);
							for (int i = 0; i < mApplication.activities.size(); i++) {
								mApplication.activities.get(i).finish();
							}
							finish();
							break;
						default:
							showCustomToast(entity.msg);
							break;
						}
					}

					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
	}

	/**
	 * The submit button runs the checks in getAttrIds; the back button finishes each registered
	 * activity.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_goods_add_attr:
			getAttrIds();
			break;
		case R.id.btn_back:
			for (int i = 0; i < mApplication.activities.size(); i++) {
				mApplication.activities.get(i).finish();
			}
			break;
		}

	}

	/**
	 * Shows one EditText per plain attribute, prefilled with attr_values and hinted with
	 * attr_name; getAttrIds reads these EditTexts back through goods_list.
	 */
	class GoodsAttrAdapter extends BaseObjectListAdapter {
		public GoodsAttrAdapter(BaseApplication application, Context context,
				List<? extends Entity> entities) {
			super(application, context, entities);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is passed in; recycled rows reuse the
			// ViewHolder stored as their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.goods_attr_item, null);
				holder = new ViewHolder();
				holder.attr_name = (EditText) convertView
						.findViewById(R.id.attr_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GoodsAttrInfo goodsAttrInfo = (GoodsAttrInfo) getItem(position);

			holder.attr_name.setVisibility(View.VISIBLE);

			holder.attr_name.setText(goodsAttrInfo.attr_values);
			holder.attr_name.setHint("请输入" + goodsAttrInfo.attr_name);

			return convertView;
		}

		class ViewHolder {
			EditText attr_name;
		}
	}

	/**
	 * Handles the file picker's reply. A non-empty path starts an upload and at once shows the
	 * file name in the row stored in pickedText; the upload callbacks either put the returned id
	 * in values or restore the row's previous text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies are recognized by result code 50001; other codes are ignored.
		if(50001 == resultCode){
				path = data.getExtras().getString("path");
				if(!StringUtils.isEmpty(path)){
					// Copied into locals so a later tap on another row, which changes pickedText,
					// cannot redirect this upload's result.
					final EditText row = pickedText;
					final String oldText = row == null ? "" : row.getText().toString();
					// The upload runs asynchronously. values gets the returned id only on success,
					// at the tapped row's index, while the row text below is set at once.
					BaseApiClient.doupload_clauses(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(), newid, path, new ClientCallback() {
						
						@Override
						public void onSuccess(Object data) {
							final CommonEntity entity = (CommonEntity)data;
							switch (entity.status) {
							case 1:
								// getAttrIds reads values by row index, so the id is stored at the
								// position of the tapped row in tiaokuanTexts.
								int pos = tiaokuanTexts.indexOf(row);
								if (pos >= 0) {
									// Pads values so the index exists. Example: three rows, values
									// empty, and an upload for row 2 gives values ["", "", id];
									// rows 0 and 1 still stop getAttrIds until they get files.
									while (values.size() <= pos) {
										values.add("");
									}
									values.set(pos, entity.newid);
								}
								showCustomToast(entity.msg);
								break;

							default:
								// The row goes back to its text from before the pick, because its
								// new name was set without a stored id.
								if (row != null) {
									row.setText(oldText);
								}
								showCustomToast(entity.msg);
								break;
							}
						}
						
						@Override
						public void onFailure(String message) {
							if (row != null) {
								row.setText(oldText);
							}
						}
						
						@Override
						public void onError(Exception e) {
							if (row != null) {
								row.setText(oldText);
							}
						}
					});
					// The file name is shown in the tapped row: "/sdcard/docs/plan.doc" gives tiaoName
					// "plan.doc" and fileName "plan". A name without a dot is shown whole.
					int index = path.lastIndexOf("/");
					String tiaoName = path.substring(index+1, path.length());
					int filename = tiaoName.lastIndexOf(".");
					String fileName = filename >= 0 ? tiaoName.substring(0, filename) : tiaoName;
					if (row != null) {
						row.setText(fileName);
					}
			}
			}
	}
}
