package com.dorbedor.stock.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.dorbedor.stock.R;
import com.dorbedor.stock.maintabs.ContactsInviteActivity;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.view.HeaderLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends SocialBase {

	/** The phone's address book, as Android's contacts provider answers for its phone numbers. */
	public static class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			cursor.addRow(new Object[] { "张三", "13800000001" });
			cursor.addRow(new Object[] { "李四", "13800000002" });
			cursor.addRow(new Object[] { "王五", "13800000003" });
			cursor.addRow(new Object[] { "张三办公", "13800000001" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void phone() {
		// Registers the provider under the contacts authority, so any query the screen makes to
		// that authority reaches Phones.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		// a phone: Android's SMS service is there (Robolectric's device has none)
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		// Clears the shadow SMS manager's recorded state, so lastTo() can't see a message sent by
		// an earlier test. The null check in the second test depends on this.
		ShadowSmsManager.reset();
		// The SIM starts ready in every test. The second test switches it to absent to reach the
		// screen's SIM check.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	/** The invitation screen, from the Home tab's "+" menu. */
	static ContactsInviteActivity invite() {
		// homeMenu builds the main tabs, opens the Home popup and taps the add-contacts entry.
		// follow then opens the activity that tap started.
		TabHomePageActivity home = homeMenu(R.id.popmenu_addcontacts);
		return follow(home, ContactsInviteActivity.class);
	}

	/** Ticks or unticks the contact in that row. */
	static void tick(ContactsInviteActivity invite, int row) {
		ListView list = invite.findViewById(R.id.contact_list);
		// Builds a fresh row view with no convertView and clicks its check box. The tests rely on
		// that click changing the tick of the adapter's row, even though this view is not one the
		// list shows.
		list.getAdapter().getView(row, null, list).findViewById(R.id.contact_item_checked).performClick();
	}

	static String lastTo() {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Null means nothing was sent since the reset in phone().
		return sms == null ? null : sms.getDestinationAddress();
	}

	@Test
	public void theContactsStillTickedAreInvitedBySms() {
		logIn("0");
		ContactsInviteActivity invite = invite();
		ListView list = invite.findViewById(R.id.contact_list);
		// Four provider rows, two of which share a number, give three rows.
		assertEquals(3, list.getAdapter().getCount()); // one row a number
		waitFor(() -> list.getChildCount() == 3); // all in sight, inside the scroll view
		// Only the last message is checked. With the third row unticked, the last recipient must
		// be the second number, not the third.
		tick(invite, 2); // 王五 off
		invite.findViewById(R.id.btn_contact_sms).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000002", sms.getDestinationAddress());
		assertTrue(sms.getText().contains("看直播、学理财、找投顾"));
		assertEquals("短信邀请发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(invite.isFinishing());
	}

	@Test
	public void afterUntickingAllOnlyThoseTickedAgainAreInvitedAndASimIsNeeded() {
		logIn("0");
		ContactsInviteActivity invite = invite();
		HeaderLayout header = invite.findViewById(R.id.contact_header);
		header.title_checked.performClick(); // all, as they are
		header.title_checked.performClick(); // none
		invite.findViewById(R.id.btn_contact_sms).performClick();
		// With nobody ticked, the press only warns, and lastTo() stays null because nothing was
		// sent.
		assertEquals("请选择邀请发信人", ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastTo());

		tick(invite, 0); // 张三 on
		tick(invite, 1); // 李四 on
		tick(invite, 1); // and off again
		// The second row was ticked and then unticked, so only the first number remains. Even with
		// the SIM absent, a message to that number is recorded. The screen then shows the SIM
		// warning and stays open, unlike the success case, which finishes it.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		invite.findViewById(R.id.btn_contact_sms).performClick();
		assertEquals("13800000001", lastTo());
		assertEquals("请检查手机SIM卡是否正常", ShadowToast.getTextOfLatestToast());
		assertFalse(invite.isFinishing());
	}
}
