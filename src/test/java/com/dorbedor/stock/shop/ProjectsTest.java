/*
 * Opens `SpaceProjectsActivity` directly, with the extra "t" choosing which of the user's project
 * lists to show. `names` reads each project's `groupname` from the list's `LiveInfo` items.
 * `apply` goes from a list row to the project's detail, checks its talk toggle, and follows to the
 * pledge form. The tests seed follows or ownership in `Backend.store` and check the
 * `project_supports` row after submitting.
 */
package com.dorbedor.stock.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ProjectApplyActivity;
import com.dorbedor.stock.activity.ProjectDetailActivity;
import com.dorbedor.stock.activity.SpaceProjectsActivity;
import com.dorbedor.stock.entity.LiveInfo;
import com.dorbedor.stock.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/** A user's projects (created, followed, invested in), a project's detail, a pledge to it. */
public class ProjectsTest extends ShopBase {

	static SpaceProjectsActivity projects(String t) {
		// As these tests use it, "t" 1 lists projects the user created, 2 those followed, and 3
		// those invested in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceProjectsActivity.class).putExtra("t", t);
		return Robolectric.buildActivity(SpaceProjectsActivity.class, intent).setup().get();
	}

	/** The project names the list shows, once its answer is in. */
	static List<String> names(SpaceProjectsActivity screen) {
		ListView list = screen.findViewById(R.id.space_projects_list);
		// Only the adapter is awaited, not rows, since an empty list is a valid answer here.
		waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items that are not `LiveInfo` add no name.
			if (list.getAdapter().getItem(i) instanceof LiveInfo) {
				names.add(((LiveInfo) list.getAdapter().getItem(i)).groupname);
			}
		}
		return names;
	}

	static ProjectApplyActivity apply(SpaceProjectsActivity screen, String name) {
		ListView list = screen.findViewById(R.id.space_projects_list);
		int i = names(screen).indexOf(name);
		// A plain `ListView` with no pull header, so position and index are the same.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		ProjectDetailActivity detail = follow(screen, ProjectDetailActivity.class);
		View talk = detail.findViewById(R.id.layout_project_yuetan);
		// The toggle is checked as a flip from whatever state it starts in, so the test needs no
		// fixed start state.
		int shown = talk.getVisibility();
		detail.findViewById(R.id.project_detail_layout_yuetan).performClick();
		assertEquals(shown == View.GONE ? View.VISIBLE : View.GONE, talk.getVisibility());
		detail.findViewById(R.id.btn_project_apply).performClick();
		return follow(detail, ProjectApplyActivity.class);
	}

	@Test
	public void aUserInvestsInAProjectHeFollowsAndFindsItAmongHisInvestments() {
		UserInfo me = logIn("0");
		Store.Row follow = new Store.Row();
		follow.put("user_id", me.user_id);
		follow.put("groupid", "9001");
		Backend.store.table("project_follows").add(follow);
		// Following the project alone puts it in neither the created list nor the invested list.
		assertEquals(List.of(), names(projects("1")));
		assertEquals(List.of(), names(projects("3")));

		ProjectApplyActivity apply = apply(projects("2"), "智能投顾平台");
		((EditText) apply.findViewById(R.id.projectapply_price)).setText("5000");
		((EditText) apply.findViewById(R.id.projectapply_description)).setText("长期看好");
		// The next button submits the pledge; success shows a toast after the server's answer.
		apply.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "投资申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		Store.Row pledge = Backend.store.find("project_supports", "user_id", me.user_id);
		assertEquals("9001", pledge.str("groupid"));
		assertEquals("5000", pledge.str("price"));
		assertEquals("长期看好", pledge.str("description"));

		// The stored pledge now puts the project in the invested list.
		assertEquals(List.of("智能投顾平台"), names(projects("3")));
	}

	@Test
	public void aPledgeNeedsAnAmountThatTheServerTakesForMoney() {
		UserInfo me = logIn("2");
		// Making the user the creator of 9002 places that project in list 1.
		Backend.store.find("projects", "groupid", "9002").put("usercreate", me.user_id);
		ProjectApplyActivity apply = apply(projects("1"), "社区生鲜连锁");
		// An empty amount is rejected at once, with no request, so no wait is needed.
		apply.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.projectapply_price)).setText("0");
		apply.findViewById(R.id.btn_next).performClick();
		// "0" passes the screen's own check, but the server rejects it, so the toast comes later.
		waitFor(() -> "请输入正确的投资金额".equals(ShadowToast.getTextOfLatestToast()));
		// The rejected pledge writes no `project_supports` row.
		assertEquals(null, Backend.store.find("project_supports", "user_id", me.user_id));
	}
}
