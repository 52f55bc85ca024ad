/*
 * Walks a user through adding a product over two screens. addGoods opens GoodsAddActivity from the
 * Me tab, picks a category by its label and fills name, info and phone. The add button then starts
 * GoodsAddAttrActivity, where the plain attributes, the period and fee row and the clause row are
 * filled through helpers. The clause is set by choosing a file in SDCardActivity and feeding its
 * result back. Submitting writes a goods row with an attr_list and finishes both screens; other
 * tests check each step's validation toasts and the category picker's answer.
 */
package com.dorbedor.stock.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.GoodsAddActivity;
import com.dorbedor.stock.activity.GoodsAddAttrActivity;
import com.dorbedor.stock.activity.GoodsClassify;
import com.dorbedor.stock.activity.SDCardActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;

/** A user adds a product: its category, name and phone, then its attributes and clause file. */
public class GoodsAddTest extends ShopBase {

	/** The Me tab's "add a product" entry tapped, a category picked and the first step filled. */
	static GoodsAddActivity addGoods(String category, String name, String phone) {
		MainTabActivity main = main();
		MainTabActivity.mTabHost.setCurrentTab(4);
		Activity me = main.getLocalActivityManager().getCurrentActivity();
		me.findViewById(R.id.rl_my_create_goods_attr).performClick();
		GoodsAddActivity add = follow(me, GoodsAddActivity.class);
		ViewGroup categories = add.findViewById(R.id.goods_status);
		// The categories are loaded into goods_status, so wait until the wanted label is among
		// them before clicking it.
		waitFor(() -> texts(categories).contains(category));
		find(add, category).performClick();
		((EditText) add.findViewById(R.id.goods_name)).setText(name);
		((EditText) add.findViewById(R.id.goods_info)).setText("一年期，按年付费。");
		((EditText) add.findViewById(R.id.goods_telephone)).setText(phone);
		return add;
	}

	/** The period and fee row, and the clause row, of the second step. */
	static EditText[] periodRow(GoodsAddAttrActivity attrs) {
		// The first child of layout_qixian is the row, and its first two children are the period
		// field and the fee field.
		ViewGroup row = (ViewGroup) ((ViewGroup) attrs.findViewById(R.id.layout_qixian)).getChildAt(0);
		return new EditText[] { (EditText) row.getChildAt(0), (EditText) row.getChildAt(1) };
	}

	static EditText clauseRow(GoodsAddAttrActivity attrs) {
		// The clause field is the first child of layout_tiaokuan's first row.
		return (EditText) ((ViewGroup) ((ViewGroup) attrs.findViewById(R.id.layout_tiaokuan)).getChildAt(0)).getChildAt(0);
	}

	/** The text field of the plain attribute at index i. */
	static EditText attribute(GoodsAddAttrActivity attrs, int i) {
		ListView list = attrs.findViewById(R.id.goods_list);
		// getChildAt counts only the rows the list has laid out, so this waits until row i exists
		// as a view.
		waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i).findViewById(R.id.attr_name);
	}

	/** A picture on the device's storage, picked in the file screen that the clause row opens. */
	static void pickClause(GoodsAddAttrActivity attrs) throws Exception {
		// With storage reported as mounted, the external storage directory can be written and the
		// file screen can list it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(Environment.getExternalStorageDirectory(), "clause.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		clauseRow(attrs).performClick();
		SDCardActivity files = follow(attrs, SDCardActivity.class);
		ListView list = files.findViewById(R.id.filesList);
		int at = -1;
		// The last entry named clause.png wins. If none matches, at stays -1 and the adapter is
		// asked for position -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("clause.png".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
				at = i;
			}
		}
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		assertTrue(files.isFinishing());
		// Robolectric does not route results between activities, so the file screen's result code
		// and intent are fed to attrs by hand.
		shadowOf(attrs).receiveResult(files.getIntent(), shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
	}

	@Test
	public void anInsuranceProductIsAddedWithItsAttributesAndClauseAndWaitsForReview() throws Exception {
		UserInfo me = logIn("1");
		GoodsAddActivity add = addGoods("保险", "安心意外险", "010-12345678");
		add.findViewById(R.id.btn_goods_add).performClick();
		GoodsAddAttrActivity attrs = follow(add, GoodsAddAttrActivity.class);
		Spinner type = attrs.findViewById(R.id.goods_type);
		waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() == 2);
		// The type list holds two entries once loaded; entry 1 brings the period and fee row used
		// below.
		type.setSelection(1);
		attribute(attrs, 0).setText("18-65岁");
		periodRow(attrs)[0].setText("1年");
		periodRow(attrs)[1].setText("100元");
		pickClause(attrs);
		// The clause is uploaded after the pick; the success toast ends the wait, and the field
		// then shows the file name without its extension.
		waitFor(() -> ShadowToast.showedToast("上传成功"));
		assertEquals("clause", clauseRow(attrs).getText().toString());

		attrs.findViewById(R.id.btn_goods_add_attr).performClick();
		waitFor(attrs::isFinishing);
		// Finishing the attribute screen also closes the first step.
		assertTrue(add.isFinishing());

		Store.Row goods = Backend.store.find("goods", "goods_name", "安心意外险");
		assertEquals(me.user_id, goods.str("user_id"));
		assertEquals("3", goods.str("parent_id"));
		assertEquals("32", goods.str("cat_id"));
		assertEquals("010-12345678", goods.str("telephone"));
		// A new product starts with is_examine "0".
		assertEquals("0", goods.str("is_examine"));
		@SuppressWarnings("unchecked")
		List<Store.Row> list = (List<Store.Row>) goods.get("attr_list");
		// Three attributes in this order. The period and fee are joined by "&", as in "1年&100元",
		// and the clause keeps its file name and url.
		assertEquals(List.of("投保年龄", "保障期限", "保险条款"), list.stream().map(a -> a.str("attr_name")).toList());
		assertEquals("18-65岁", list.get(0).str("attr_values"));
		assertEquals("1年&100元", list.get(1).str("attr_values"));
		assertEquals("clause", list.get(2).str("filename"));
		assertTrue(list.get(2).str("fileurl").endsWith("clause.png"));

		// My goods lists it beside a financial product: one text attribute, and none for the second line
		newGoods(me.user_id, "我的理财", "0");
		PullToRefreshListView mine = MyGoodsTest.myGoods().findViewById(R.id.my_goods_list);
		assertEquals(List.of("我的理财", "安心意外险"), names(mine));
		// Row 0 is the financial product with two filled lines; row 1 shows its first attribute's
		// name and value and an empty second line.
		String[][] lines = { { "预期收益4.0%", "起购金额1万元" }, { "投保年龄18-65岁", "" } };
		for (int i = 0; i < 2; i++) {
			View row = MyGoodsTest.row(mine, i);
			assertEquals(lines[i][0], ((TextView) row.findViewById(R.id.my_goods_period)).getText().toString());
			assertEquals(lines[i][1], ((TextView) row.findViewById(R.id.my_goods_price)).getText().toString());
		}
	}

	@Test
	public void eachStepSaysWhatIsMissingAndSendsNothing() throws Exception {
		logIn("1");
		GoodsAddActivity add = addGoods("保险", "", "");
		add.findViewById(R.id.btn_goods_add).performClick();
		// The first step checks the name before the phone, one toast per press.
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.goods_name)).setText("安心意外险");
		add.findViewById(R.id.btn_goods_add).performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.goods_telephone)).setText("010-12345678");
		add.findViewById(R.id.btn_goods_add).performClick();
		GoodsAddAttrActivity attrs = follow(add, GoodsAddAttrActivity.class);
		// Called only to wait until the first attribute row is laid out before the empty submit.
		attribute(attrs, 0);

		attrs.findViewById(R.id.btn_goods_add_attr).performClick();
		assertEquals("抱歉亲，信息不完整", ShadowToast.getTextOfLatestToast());
		attribute(attrs, 0).setText("18-65岁");
		attrs.findViewById(R.id.btn_goods_add_attr).performClick();
		// After the attribute, the fee is checked, then the clause: each press reports only the
		// first missing item.
		assertEquals("请输入保险费用", ShadowToast.getTextOfLatestToast());
		periodRow(attrs)[0].setText("1年");
		periodRow(attrs)[1].setText("100元");
		attrs.findViewById(R.id.btn_goods_add_attr).performClick();
		assertEquals("请上传条款凭证", ShadowToast.getTextOfLatestToast());
		// Gives any stray request time to arrive before checking that no goods row was written.
		settle();
		assertTrue(Backend.store.find("goods", "goods_name", "安心意外险") == null);
	}

	@Test
	public void theCategoryPickerAnswersWithThePickedCategory() {
		// Started with an empty intent, as if from a caller that wants only the answer.
		GoodsClassify classify = Robolectric.buildActivity(GoodsClassify.class, new Intent()).setup().get();
		waitFor(() -> texts(classify.findViewById(R.id.layout_goods)).contains("基金"));
		find(classify, "基金").performClick();
		// The picker answers with result code 50001 and the category's id and name as extras.
		assertEquals(50001, shadowOf(classify).getResultCode());
		assertEquals("2", shadowOf(classify).getResultIntent().getStringExtra("cat_id"));
		assertEquals("基金", shadowOf(classify).getResultIntent().getStringExtra("cat_name"));
	}
}
