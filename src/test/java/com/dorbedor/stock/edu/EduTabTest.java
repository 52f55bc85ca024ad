package com.dorbedor.stock.edu;

import static org.junit.Assert.assertEquals;

import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.maintabs.EduFragmentPublicOrg;
import com.dorbedor.stock.maintabs.EduFragmentPublicStudent;
import com.dorbedor.stock.maintabs.EduFragmentPublicTeacher;
import com.dorbedor.stock.maintabs.TabEduActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

@Config(qualifiers = "w360dp-h760dp")
public class EduTabTest extends EduBase {

	@Test
	public void theTabListsAdvisersClientsAndOrganisationsFromTheServer() {
		TabEduActivity edu = edu();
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
		logIn("2");
		TabEduActivity edu = edu();
		assertEquals(List.of("客户", "投顾", "机构"), tabs(edu));
		assertNames(List.of("孙浩", "吴丽"), com.dorbedor.stock.CommonValue.baseFragment3);
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgain() {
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
