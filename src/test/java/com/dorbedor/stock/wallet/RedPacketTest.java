/*
 * Tests grabbing a share of live lecture 711's red packet. packet() fetches the lecture's packet
 * list through the real API client, waits for the answer, and starts Activity_Red_Packet with the
 * first packet and a hand-built teacher as extras. grabber() reads one row of a winners list as
 * its name and amount texts. The test leaves one share, so the first grab succeeds. The second
 * logIn gives a user whose balance reads 0, and that user's grab lands on the fail screen, which
 * lists the earlier winner.
 */
package com.dorbedor.stock.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.Activity_Red_Packet;
import com.dorbedor.stock.activity.Activity_Red_Packet_Fail;
import com.dorbedor.stock.activity.Activity_Red_Packet_Succeed;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/** The red packet of the live lecture 711 (meeting.json): 100 KB in 10 shares. The room's way here is in MeetTest. */
public class RedPacketTest extends WalletBase {

	/** The red packet screen with the extras the live room gives it: the lecture's packet, the course's teacher. */
	static Activity_Red_Packet packet() {
		// The callback sets the reference asynchronously. A failure or error leaves it null, so
		// the waitFor below never succeeds.
		AtomicReference<CourseProductEntity> list = new AtomicReference<CourseProductEntity>();
		BaseApiClient.dolist_red_packets(app(), "711", app().getLoginUid(), new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				list.set((CourseProductEntity) data);
			}

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
		waitFor(() -> list.get() != null);
		CourseInfo course = new CourseInfo();
		course.realname = "王立新";
		course.user_head = "";
		// Only the first packet in the lecture's list is passed on.
		Intent intent = new Intent(app(), Activity_Red_Packet.class).putExtra("productInfo", list.get().data.get(0))
				.putExtra("courseInfo", course);
		return Robolectric.buildActivity(Activity_Red_Packet.class, intent).setup().get();
	}

	static String grabber(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The time field holds the amount here, so a row reads like "张三 100牛币".
		return text(row, R.id.item_user_name) + " " + text(row, R.id.item_red_packet_time);
	}

	@Test
	public void aShareIsGrabbedIntoTheBalanceAndTheFailScreenListsWhoGotTheLast() {
		logIn("0");
		me().put("realname", "张三");
		// Only one share is left, so this grab takes the last one and any later grab finds none.
		Backend.store.find("red_packets", "product_id", "7111").put("left_num", "1");
		Activity_Red_Packet grab = packet();
		grab.findViewById(R.id.btn_packet_qiang).performClick();
		// The result screen starts only after the server answers, so the test waits for the start
		// before following it.
		waitFor(() -> shadowOf(grab).peekNextStartedActivity() != null);
		Activity_Red_Packet_Succeed got = follow(grab, Activity_Red_Packet_Succeed.class);
		assertEquals("100牛币", text(got, R.id.succeed_money));
		assertEquals("恭喜亲，抢到一个大\n红包", text(got, R.id.red_packet_succeed_text));
		ListView winners = got.findViewById(R.id.succeed_list);
		waitFor(() -> winners.getAdapter() != null);
		assertEquals("张三 100牛币", grabber(winners, 0));
		// The balance goes from nothing to 100, and the grab is logged in kblogs with type 3.
		assertEquals("100", me().str("KB"));
		assertEquals("3", Backend.store.find("kblogs", "user_id", app().getLoginUid()).str("type"));

		// This login's user has a balance of 0, as the last assertion shows, so the late grab is
		// made by someone other than 张三.
		logIn("0");
		Activity_Red_Packet late = packet();
		late.findViewById(R.id.btn_packet_qiang).performClick();
		waitFor(() -> shadowOf(late).peekNextStartedActivity() != null);
		Activity_Red_Packet_Fail fail = follow(late, Activity_Red_Packet_Fail.class);
		ListView list = fail.findViewById(R.id.fail_list);
		waitFor(() -> list.getAdapter() != null);
		// The fail screen lists exactly one winner, the one who took the last share.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张三 100牛币", grabber(list, 0));
		assertEquals("0", me().str("KB"));
	}
}
