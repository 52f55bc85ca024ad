/*
 * Follows a logged-in user's own goods from the Me tab's create-goods entry into the my-goods
 * screen, then from its list to the detail, the edit form and the delete confirmation. `newGoods`
 * seeds an unreviewed financial product. The test keeps that `Store.Row` and reads the edits back
 * from it.
 */
package com.dorbedor.stock.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.FloatActivity;
import com.dorbedor.stock.activity.GoodsAddAttrActivity;
import com.dorbedor.stock.activity.GoodsDetailActivity;
import com.dorbedor.stock.activity.MyGoodsActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.MainTabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

/** A user's own products: listed with their review state, opened, edited and deleted. */
public class MyGoodsTest extends ShopBase {

	static MyGoodsActivity myGoods() {
		MainTabActivity main = main();
		// Tab index 4 is the Me tab, which holds the create-goods entry.
		MainTabActivity.mTabHost.setCurrentTab(4);
		Activity me = main.getLocalActivityManager().getCurrentActivity();
		me.findViewById(R.id.rl_my_create_goods).performClick();
		return follow(me, MyGoodsActivity.class);
	}

	/** The view of the list's row at index i. */
	static View row(PullToRefreshListView list, int i) {
		// Called only for its wait, so the adapter has rows before `getView`.
		names(list);
		ListView view = list.getRefreshableView();
		// The wrapped adapter has no header row, so `i` is the goods' own index.
		return adapter(list).getView(i, null, view);
	}

	@Test
	public void myProductsAreListedOpenedEditedAndDeleted() {
		UserInfo me = logIn("1");
		// "0" marks the goods as unreviewed, which the row shows as 未审核.
		Store.Row mine = newGoods(me.user_id, "我的理财", "0");
		MyGoodsActivity screen = myGoods();
		PullToRefreshListView list = screen.findViewById(R.id.my_goods_list);
		assertEquals(List.of("我的理财"), names(list));
		assertTrue(texts(row(list, 0)).contains("未审核"));

		tapGoods(list, "我的理财");
		// The detail starts only after the server answers, hence `followOn`.
		GoodsDetailActivity detail = followOn(screen, GoodsDetailActivity.class);
		assertEquals("我的理财", ((TextView) detail.findViewById(R.id.goods_detail_content)).getText());
		// A financial product's detail starts the risk notice too; following it here takes it off
		// the started queue.
		follow(detail, FloatActivity.class);

		row(list, 0).findViewById(R.id.btn_mygoods_edit).performClick();
		GoodsAddAttrActivity edit = followOn(screen, GoodsAddAttrActivity.class);
		EditText name = edit.findViewById(R.id.edit_goods_name);
		assertEquals("我的理财", name.getText().toString());
		// Attribute 0 is 预期收益, seeded as 4.0%.
		EditText income = GoodsAddTest.attribute(edit, 0);
		assertEquals("4.0%", income.getText().toString());
		name.setText("我的理财（新）");
		income.setText("4.2%");
		edit.findViewById(R.id.btn_goods_add_attr).performClick();
		// Saving returns to a fresh my-goods screen, so `screen` is replaced.
		screen = followOn(edit, MyGoodsActivity.class);
		assertEquals("我的理财（新）", mine.str("goods_name"));
		@SuppressWarnings("unchecked")
		List<Store.Row> attrs = (List<Store.Row>) mine.get("attr_list");
		assertEquals("4.2%", attrs.get(0).str("attr_values"));
		// The id stays 7101: the saved attribute updates the existing row instead of adding a new
		// one.
		assertEquals("7101", attrs.get(0).str("goods_attr_id"));
		assertEquals("1万元", attrs.get(1).str("attr_values"));

		PullToRefreshListView shown = screen.findViewById(R.id.my_goods_list);
		// the list is kept (ACache) for the server's cache time, as the app does after an edit
		assertEquals(1, names(shown).size());
		row(shown, 0).findViewById(R.id.btn_mygoods_del).performClick();
		// Deleting asks first; the dialog's positive button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
		// `screen` was reassigned, so the lambda below needs this unchanged copy.
		MyGoodsActivity last = screen;
		// The empty-state image becoming visible marks the end of the delete.
		waitFor(() -> last.findViewById(R.id.layout_goods_img).getVisibility() == View.VISIBLE);
		assertNull(goods(mine.str("goods_id")));
	}
}
