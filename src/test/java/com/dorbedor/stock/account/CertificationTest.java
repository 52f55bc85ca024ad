/*
 * Drives the certification screen reached from the Me tab. One test gives an adviser every field
 * and a picture, submits, and checks that the backend's users row holds each value and an
 * attachment path. It then reopens the screen and follows the membership button to payment. The
 * other test submits an empty form and fills it one item at a time, expecting the toast for each
 * missing item.
 */
package com.dorbedor.stock.account;

import static com.dorbedor.stock.account.RegisterTest.meTab;
import static com.dorbedor.stock.account.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.ExpertTeachActivity;
import com.dorbedor.stock.activity.LeaguerPayActivity;
import com.dorbedor.stock.entity.LeaguerListInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.TabMeActivity;

import org.junit.Test;

import backend.Backend;
import backend.Store;

public class CertificationTest extends AppTest {

	/** The certification screen opened from the Me tab's entry, its user and packages loaded. */
	static ExpertTeachActivity open() {
		TabMeActivity me = meTab();
		me.findViewById(R.id.rl_my_identify).performClick();
		ExpertTeachActivity expert = follow(me, ExpertTeachActivity.class);
		TextView intro = (TextView) expert.findViewById(R.id.layout_space_text);
		// AppTest.waitFor runs queued main-thread work between checks and fails after 10 s if the
		// intro stays empty.
		waitFor(() -> intro.getText().length() > 0);
		return expert;
	}

	@Test
	public void anAdviserSubmitsItsPapersAndItsMembershipOpensThePayment() {
		// The usertype string goes unchanged to AccountRoutes.newUser through logIn.
		UserInfo user = logIn("-2");
		ExpertTeachActivity expert = open();
		Taps.editField(expert, R.id.layout_schoolname, "某某证券");
		Taps.editField(expert, R.id.layout_realname, "王投顾");
		Taps.editField(expert, R.id.layout_number, "S0001");
		Taps.editField(expert, R.id.layout_IDcard, "110101199001011234");
		Taps.pickPicture(expert, R.id.layout_head);
		expert.findViewById(R.id.btn_expert_apply).performClick();
		// A finished activity marks a successful submit; a failed check would show a toast and
		// keep the screen open.
		waitFor(expert::isFinishing);

		// Column names differ from view ids: the layout_number value is stored as tea_certificate.
		Store.Row row = Backend.store.find("users", "user_id", user.user_id);
		assertEquals("某某证券", row.str("schoolname"));
		assertEquals("王投顾", row.str("realname"));
		assertEquals("S0001", row.str("tea_certificate"));
		assertEquals("110101199001011234", row.str("IDcard"));
		// Only the prefix of the stored picture path is checked, since the file name part varies.
		assertTrue(row.str("IDcard_img").startsWith("/Public/attachments/"));

		// the paid membership: an adviser package is chosen and paid on LeaguerPayActivity
		ExpertTeachActivity again = open();
		// A visible spinner on the reopened screen means the membership packages are offered.
		assertTrue(again.findViewById(R.id.spinner).isShown());
		again.findViewById(R.id.btn_expert_authentication).performClick();
		LeaguerPayActivity pay = follow(again, LeaguerPayActivity.class);
		// LeaguerPayActivity receives the chosen package as the Serializable extra "info". Its
		// name is the spinner's default selection.
		LeaguerListInfo chosen = (LeaguerListInfo) pay.getIntent().getSerializableExtra("info");
		assertEquals("投顾会员 一个月", chosen.tname);
	}

	@Test
	public void itsChecksSayWhatIsMissing() {
		logIn("-1");
		ExpertTeachActivity expert = open();
		// Each click on an incomplete form shows one toast, for the first missing item. Filling
		// one more field per round walks through the checks in order.
		expert.findViewById(R.id.btn_expert_apply).performClick();
		waitForToast("请输入真实姓名");
		Taps.editField(expert, R.id.layout_schoolname, "某某资产");
		expert.findViewById(R.id.btn_expert_apply).performClick();
		waitForToast("请输入身份证号");
		Taps.editField(expert, R.id.layout_number, "110101199001011234");
		expert.findViewById(R.id.btn_expert_apply).performClick();
		waitForToast("请上传营业执照");
		// The membership button runs its own checks, separate from the apply button's.
		expert.findViewById(R.id.btn_expert_authentication).performClick();
		waitForToast("请输入营业执照号");
		expert.findViewById(R.id.cheched_agreement).performClick();
		// Values go to views by id: on this form layout_realname takes the number and
		// layout_IDcard the name.
		Taps.editField(expert, R.id.layout_realname, "91110000");
		Taps.editField(expert, R.id.layout_IDcard, "赵法人");
		Taps.pickPicture(expert, R.id.layout_head);
		expert.findViewById(R.id.btn_expert_authentication).performClick();
		waitForToast("请选择会员认证协议");
	}
}
