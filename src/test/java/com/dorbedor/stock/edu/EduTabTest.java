/*
 * Drives the Edu tab through EduBase's helpers and checks what each of its pages lists from the
 * backend's seeded users. Each test starts the main screen with edu(), switches pages with tapTab,
 * and reads rows through names or assertNames, which wait for the asynchronous search answers.
 * Tests add users to the store with user() before the tab opens, so the page order, row reuse and
 * paging can be checked against known counts.
 */
package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.R;
import com.dorbedor.stock.maintabs.EduFragmentPublicOrg;
import com.dorbedor.stock.maintabs.EduFragmentPublicStudent;
import com.dorbedor.stock.maintabs.EduFragmentPublicTeacher;
import com.dorbedor.stock.maintabs.TabEduActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

@Config(qualifiers = "w360dp-h760dp")
public class EduTabTest extends EduBase {

	@Test
	public void theTabListsAdvisersClientsAndOrganisationsFromTheServer() {
		TabEduActivity edu = edu();
		// Without a logIn call the adviser page comes first, and the page shown first is the one
		// held in CommonValue.baseFragment3.
		assertEquals(List.of("投顾", "客户", "机构"), tabs(edu));
		BaseFragment advisers = com.dorbedor.stock.CommonValue.baseFragment3;
		assertEquals(EduFragmentPublicTeacher.class, advisers.getClass());
		assertNames(List.of("李建国", "周敏", "王立新", "陈静", "赵明"), advisers);

		BaseFragment clients = tapTab(edu, "客户");
		assertEquals(EduFragmentPublicStudent.class, clients.getClass());
		assertNames(List.of("孙浩", "吴丽"), clients);

		BaseFragment orgs = tapTab(edu, "机构");
		assertEquals(EduFragmentPublicOrg.class, orgs.getClass());
		assertNames(List.of("示例证券北京营业部", "示例基金上海公司"), orgs);
	}

	@Test
	public void anAdviserSeesTheClientsFirst() {
		// Logging in with usertype "2" puts the client page first, swapping the first two labels
		// of the visitor's order.
		logIn("2");
		TabEduActivity edu = edu();
		assertEquals(List.of("客户", "投顾", "机构"), tabs(edu));
		assertNames(List.of("孙浩", "吴丽"), com.dorbedor.stock.CommonValue.baseFragment3);
	}

	@Test
	public void aRowReusedForAUserWithoutAPlaceOpensNoPlaceOfTheUserBefore() {
		// Seeds, for each usertype, one user with coordinates and one without, so the client and
		// adviser pages each hold a row of both kinds.
		for (String usertype : new String[] { "0", "2" }) {
			Store.Row located = user(usertype, "有位置" + usertype);
			located.put("locationx", "116.40");
			located.put("locationy", "39.90");
			user(usertype, "无位置" + usertype);
		}
		TabEduActivity edu = edu();
		for (String tab : new String[] { "客户", "投顾" }) {
			BaseFragment page = tapTab(edu, tab);
			String usertype = tab.equals("客户") ? "0" : "2";
			ListView list = list(page);
			waitFor(() -> names(page).contains("无位置" + usertype));
			// The located user's row is built first and then passed as convertView for the
			// unlocated user, so the adapter must rebind the reused view; a tap on its location
			// must then give neither a toast nor a started screen.
			View row = list.getAdapter().getView(names(page).indexOf("有位置" + usertype) + list.getHeaderViewsCount(),
					null, list);
			row = list.getAdapter().getView(names(page).indexOf("无位置" + usertype) + list.getHeaderViewsCount(), row,
					list);
			row.findViewById(R.id.layout_location).performClick();
			assertNull(tab, ShadowToast.getTextOfLatestToast());
			assertNull(tab, shadowOf(edu).getNextStartedActivity());
		}
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgain() {
		// Twelve added clients on top of the two seeded ones make 14: the first page shows 10,
		// loadData appends the other 4 (index 13 is the last added), and doSearch starts again
		// from the first page of 10.
		for (int i = 1; i <= 12; i++) {
			user("0", "客户" + i);
		}
		TabEduActivity edu = edu();
		EduFragmentPublicStudent clients = (EduFragmentPublicStudent) tapTab(edu, "客户");
		assertEquals(10, names(clients).size());
		clients.loadData();
		waitFor(() -> names(clients).size() == 14);
		assertEquals("客户12", names(clients).get(13));
		clients.doSearch();
		waitFor(() -> names(clients).size() == 10);
	}
}
