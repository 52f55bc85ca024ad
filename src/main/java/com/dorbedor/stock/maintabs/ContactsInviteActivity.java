/*
 * Loads the device's phone contacts into a checkable list and sends a fixed invitation SMS to each
 * contact marked "CHECKED". The two phone loaders fill the shared mContractList, with at most one
 * entry per distinct number. Each load rebuilds the ContactListAdapter and hands it clickListener,
 * which flips one entry's type when its row is ticked. The header checkbox clears the list and
 * reloads it with every entry checked or every entry unchecked. The SMS button then scans
 * mContractList by type, so that list is the single source of what gets sent.
 */
package com.dorbedor.stock.maintabs;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.ContactListAdapter;
import com.dorbedor.stock.entity.ContractInfo;
import com.dorbedor.stock.view.CustomListView;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsInviteActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private CustomListView mMmrlvList;
	private HeaderLayout mHeaderLayout;
	private ContactListAdapter mAdapter;
	/**
	 * Backs the adapter and is scanned by the send button, and each entry's type is "CHECKED" or
	 * "NOCHECKED". The loaders only append to it, so every reload path clears it first.
	 */
	private ArrayList<ContractInfo> mContractList = new ArrayList<ContractInfo>();
	/**
	 * Copies of rows the user ticked one by one.
	 */
	private ArrayList<ContractInfo> nOContractList = new ArrayList<ContractInfo>();
	private Button btn_back, btn_contact_sms;
	private CheckedTextView view, title_checked;
	/**
	 * view and info hold the checkbox and contact from the most recent row click.
	 */
	ContractInfo info = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_contact);
		initViews();
		initEvents();
		init();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// ORs the translucent-status flag into the window's attributes object and leaves its other
		// flags set.
		params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

	}

	@Override
	protected void initViews() {
		mMmrlvList = (CustomListView) findViewById(R.id.contact_list);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.contact_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT_VISIBLE);
		mHeaderLayout.setDefaultTitle("通讯录邀请", "");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_contact_sms = (Button) findViewById(R.id.btn_contact_sms);
		title_checked = (CheckedTextView) findViewById(R.id.title_chechbox);
	}

	@Override
	protected void initEvents() {
		btn_back.setOnClickListener(this);
		btn_contact_sms.setOnClickListener(this);
		mMmrlvList.setOnItemClickListener(this);
		// The header checkbox rebuilds the whole list rather than editing rows: once ticked, every
		// contact is reloaded as "CHECKED"; once unticked, every contact is reloaded as
		// "NOCHECKED".
		mHeaderLayout.title_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title_checked.toggle();
				title_checked.isChecked();

				if (title_checked.isChecked()) {

					title_checked.setChecked(true);
					// Clearing first matters because both loaders append and their duplicate map
					// lives only for one call; without it, each toggle would add the whole phone
					// book again.
					mContractList.clear();
					getPhoneContracts(mApplication);

				} else {
					title_checked.setChecked(false);
					mContractList.clear();
					getChecked(mApplication);
				}

			}
		});
	}

	public void init() {
		// The first load uses getPhoneContracts, so every contact starts selected until the user
		// unticks it.
		getPhoneContracts(mApplication);
	}

	// 获取手机通讯录并设置监听
	public HashMap<String, ContractInfo> getChecked(Context mContext) {
		// Same scan as getPhoneContracts, except that every entry starts as "NOCHECKED".
		HashMap<String, ContractInfo> contractMap = new HashMap<String, ContractInfo>();
		ContentResolver cr = mContext.getContentResolver();
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		if (phones != null) {
			while (phones.moveToNext()) {
				int nameFieldColumnIndex = phones
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				String name = phones.getString(nameFieldColumnIndex);
				int phoneFieldColumnIndex = phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

				String phoneNumber = phones.getString(phoneFieldColumnIndex);
				// Rows with an empty number are dropped, and a number already in contractMap is
				// skipped, so the first name seen for a number wins; rows with numbers A, B, A
				// give two entries.
				if (!StringUtils.isEmpty(phoneNumber)) {
					ContractInfo contract = new ContractInfo();
					contract.name = name;
					contract.phonenum = phoneNumber;
					contract.type = "NOCHECKED";
					if (!contractMap.containsKey(phoneNumber)) {
						mContractList.add(contract);
						contractMap.put(phoneNumber, contract);
					}
				}

			}
			phones.close();
		}
		// A fresh adapter over mContractList is bound on every load, so the view reflects the list
		// as rebuilt by this call.
		mAdapter = new ContactListAdapter(mApplication, this, mContractList);
		mAdapter.setOnClickListener(clickListener);
		mMmrlvList.setAdapter(mAdapter);

		return contractMap;
	}

	/**
	 * Reads every phone-number row from the contacts provider and appends one "CHECKED" entry per
	 * distinct non-empty number to mContractList. It then rebinds the adapter and returns the
	 * number-to-entry map for this call only.
	 */
	public HashMap<String, ContractInfo> getPhoneContracts(Context mContext) {
		HashMap<String, ContractInfo> contractMap = new HashMap<String, ContractInfo>();
		ContentResolver cr = mContext.getContentResolver();
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		if (phones != null) {
			while (phones.moveToNext()) {
				int nameFieldColumnIndex = phones
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				String name = phones.getString(nameFieldColumnIndex);
				int phoneFieldColumnIndex = phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

				String phoneNumber = phones.getString(phoneFieldColumnIndex);
				if (!StringUtils.isEmpty(phoneNumber)) {
					ContractInfo contract = new ContractInfo();
					contract.name = name;
					contract.phonenum = phoneNumber;
					contract.type = "CHECKED";
					if (!contractMap.containsKey(phoneNumber)) {
						mContractList.add(contract);
						contractMap.put(phoneNumber, contract);
					}
				}

			}
			phones.close();
		}
		mAdapter = new ContactListAdapter(mApplication, this, mContractList);
		mAdapter.setOnClickListener(clickListener);
		mMmrlvList.setAdapter(mAdapter);

		return contractMap;
	}

	// 获取SIM的通讯录
	public HashMap<String, ContractInfo> getSimContracts(Context mContext) {
		// Applies the same distinct-number scan to the SIM provider URI and appends "CHECKED"
		// entries to mContractList. It builds no adapter, so the list view is not rebound here.
		HashMap<String, ContractInfo> contractMap = new HashMap<String, ContractInfo>();
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse("content://icc/adn");// 获取SIM联系人
		Cursor phones = cr.query(uri, null, null, null, null);
		if (phones != null) {
			while (phones.moveToNext()) {
				// SIM rows are read through plain "name" and "number" columns rather than
				// ContactsContract constants.
				int nameFieldColumnIndex = phones.getColumnIndex("name");
				String name = phones.getString(nameFieldColumnIndex);
				int phoneFieldColumnIndex = phones.getColumnIndex("number");
				String phoneNumber = phones.getString(phoneFieldColumnIndex);
				if (!StringUtils.isEmpty(phoneNumber)) {
					ContractInfo contract = new ContractInfo();
					contract.name = name;
					contract.phonenum = phoneNumber;
					contract.type = "CHECKED";
					if (!contractMap.containsKey(phoneNumber)) {
						mContractList.add(contract);
						contractMap.put(phoneNumber, contract);
					}
				}
			}
			phones.close();
		}
		return contractMap;
	}

	/**
	 * The clicked row's tag must be its ContractInfo. Its type follows the tick, and ticking adds a
	 * "CHECKED" copy to nOContractList.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// The checkbox is looked up inside the clicked row and toggled, and its new state sets
			// the entry's type.
			view = (CheckedTextView) v.findViewById(R.id.contact_item_checked);
			view.toggle();
			view.isChecked();
			info = (ContractInfo) v.getTag();
			info.type = view.isChecked() ? "CHECKED" : "NOCHECKED";
			if (view.isChecked()) {
				ContractInfo contr = new ContractInfo();
				contr.name = info.name;
				contr.phonenum = info.phonenum;
				contr.type = "CHECKED";
				nOContractList.add(contr);
			} else {
				ContractInfo contr = new ContractInfo();
				contr.name = info.name;
				contr.phonenum = info.phonenum;
				contr.type = "NOCHECKED";
				nOContractList.remove(contr);
			}

		}
	};

	/**
	 * Left empty, because row selection goes through clickListener, which the loaders pass to the
	 * adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_sms:
			SmsManager smsManager = SmsManager.getDefault();
			// A single broadcast PendingIntent over an empty Intent serves as the sent callback
			// for every message part.
			PendingIntent mPI = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
			int count = 0;
			if (mContractList.size() > 0) {
				for (int i = 0; i < mContractList.size(); i++) {
					ContractInfo contract = mContractList.get(i);
					// Only "CHECKED" entries get the text. divideMessage splits it into parts that
					// each fit one SMS. count tallies contacts, not parts: 3 checked contacts and
					// a 2-part text give 6 sends and a count of 3.
					if (contract.type.equals("CHECKED")) {
						String smsContent = "各位朋友，示例应用是专为理财客户、金融机构和从业者打造的金融社交平台。看直播、学理财、找投顾，就上示例应用！";
						List<String> texts = smsManager.divideMessage(smsContent);
						for (String text : texts) {
							smsManager.sendTextMessage(contract.phonenum, null,
									text, mPI, null);
						}
						count++;
					}
				}
				if (count > 0) {
					// The SIM state is checked only after sending. When it is ready, a success
					// toast shows and the activity finishes; otherwise a SIM warning shows and the
					// screen stays open.
					TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					if (tManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
						Toast.makeText(getApplicationContext(), "短信邀请发送成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "请检查手机SIM卡是否正常", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Reached when the list has entries but none of them is "CHECKED".
					Toast.makeText(getApplicationContext(), "请选择邀请发信人", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reached when the loaders produced no contacts at all.
				Toast.makeText(getApplicationContext(), "请选择发信人", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
