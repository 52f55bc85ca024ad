/*
 * Withdrawal screen: loads the user's bank cards with BaseApiClient.dobankcardlist into a list
 * whose checkboxes report through changeListener. It also shows the wallet balance and a figure
 * derived from it. The submit button needs a checked card and a non-empty amount, then forwards a
 * bank label, the amount and the card id to ConfirmMoneyActivity and closes. Adding a card opens
 * BankCardActivity for result 20001, which makes the screen reload the list.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.BankCardListAdapter;
import com.dorbedor.stock.entity.BankCardEntity;
import com.dorbedor.stock.entity.BankCardInfo;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CashActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView cashList;
	private HeaderLayout mHeaderLayout;
	private List<BankCardInfo> mBankCardList = new ArrayList<BankCardInfo>();
	private TextView tianjian,wallet_balance,addCard,tixian_balance;
	private ScrollView layout_scrollview;
	private Button addbankcard;
	private EditText add_price;
	private Button btn_affirm_submit;
	private ImageView bank_no;
	/**
	 * Card recorded by the most recent checkbox check; submit reads its bankname, card and id.
	 */
	private BankCardInfo d;
	@Override
	protected void onDestroy() {
		mBankCardList = null;
		System.gc();
		super.onDestroy();
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_cash);
		// ORs the translucent-status flag into the window's existing flags rather than replacing
		// them.
		android.view.WindowManager.LayoutParams localLayoutParams = getWindow()
	            .getAttributes();
	        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
	            | localLayoutParams.flags;
		initViews();
        initEvents();
        init();
	}
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
    @Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
    /**
     * True only while the latest checkbox event was a check; an uncheck resets it.
     */
    boolean checkCode =false;
    @Override
	public void onClick(View view) {
    	Intent mIntent = null;
		switch (view.getId()) {
			case R.id.bank_no:
				mIntent = new Intent(mApplication, BankCardActivity.class);
				startActivityForResult(mIntent, 20001);
				break;
			case R.id.addCard:
				mIntent = new Intent(mApplication, BankCardActivity.class);
				startActivityForResult(mIntent, 20001);
				break;
			case R.id.addbankcard:
				if(!checkCode){
					showCustomToast("请选择银行卡");
					return;
				}
				if(StringUtils.isEmpty(add_price.getText().toString())){
					showCustomToast("请输入提现金额");
					return;
				}
				for(int i =0;i<mBankCardList.size();i++){
					BankCardInfo d= mBankCardList.get(i);
					if(d.type=="CHECKED"){
						break;
					}
				}
				mIntent = new Intent(mApplication, ConfirmMoneyActivity.class);
				Bundle extras = new Bundle();
				// The label is the bank name plus the last four characters of the card number:
				// card "6222001234" gives substring(6, 10) = "1234". The card string must have at
				// least four characters.
				extras.putString("bank", d.bankname+"(尾号"+d.card.substring(d.card.length()-4, d.card.length())+")");
				extras.putString("kb",add_price.getText().toString());
				extras.putString("mBankCardID", d.id);
				mIntent.putExtras(extras);
    			startActivity(mIntent);
    			// The screen closes once the confirm step is started, so returning from
    			// confirmation does not land here.
    			finish();
				break;
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.cash_header);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("提现", null);
		cashList = (ListView) findViewById(R.id.cash_list);
		tianjian = (TextView)findViewById(R.id.tianjian);
		layout_scrollview = (ScrollView)findViewById(R.id.layout_scrollview);
		addbankcard = (Button) findViewById(R.id.addbankcard);
		add_price = (EditText) findViewById(R.id.add_price);
		btn_affirm_submit = (Button) findViewById(R.id.btn_affirm_submit);
		bank_no = (ImageView) findViewById(R.id.bank_no);
		wallet_balance = (TextView) findViewById(R.id.wallet_balance);
		addCard = (TextView) findViewById(R.id.addCard);
		tixian_balance = (TextView) findViewById(R.id.tixian_balance);
	}
	@Override
	protected void initEvents() {
        mHeaderLayout.btn_back.setOnClickListener(this);
        cashList.setOnItemClickListener(this);
        addCard.setOnClickListener(this);
        addbankcard.setOnClickListener(this);
        btn_affirm_submit.setOnClickListener(this);
        bank_no.setOnClickListener(this);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 20001 is returned by BankCardActivity after a successful add, so the card list is
    	// fetched again.
    	if (20001 == resultCode) {
			init();
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The checkbox tag is cast to BankCardInfo, so the adapter must tag each box with its card.
     * Unchecking any box clears checkCode but leaves d on the last checked card.
     */
    public CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			checkCode =true;
			if(isChecked){
				d = (BankCardInfo) buttonView.getTag();
				
			}else{
				checkCode =false;
			}
		}
	};
	/**
	 * Called from onCreate and again after a card is added. The list arrives asynchronously in the
	 * callback, while the balance lines below are filled in at once.
	 */
	private void init() {
		cashList.setVisibility(View.VISIBLE);
		showLoadingDialog("正在加载更多数据,请稍后...");
		BaseApiClient.dobankcardlist(mApplication,mApplication.getLoginUid(),  new BaseApiClient.ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				 dismissLoadingDialog();
				 BankCardEntity mEntity=(BankCardEntity)data;
				 switch (mEntity.status) {
					case 1:
						// Each successful load replaces the list and builds a new adapter wired to
						// changeListener.
						mBankCardList = mEntity.data;
						if(mEntity.data.size()>0){
							BankCardListAdapter mCatAdapter = new BankCardListAdapter(mApplication,mApplication,mBankCardList);
							mCatAdapter.setOnCheckedChangeListener(changeListener);
							cashList.setAdapter(mCatAdapter);
							layout_scrollview.setVisibility(View.VISIBLE);
							bank_no.setVisibility(View.GONE);
						}else{
							layout_scrollview.setVisibility(View.GONE);
							bank_no.setVisibility(View.VISIBLE);
						}
						break;

					default:
						showCustomToast(mEntity.msg);
						break;
				}
			}
			@Override
			public void onFailure(String message) {
				dismissLoadingDialog();
			}

			@Override
			public void onError(Exception e) {
				dismissLoadingDialog();
			}
		});
		if(mBankCardList.size()<0){
			tianjian.setVisibility(View.VISIBLE);
		}else{
			tianjian.setVisibility(View.GONE);
		}
		// The balance string is shown as is, followed by the R.string.niu_money suffix.
		if(!StringUtils.isEmpty(mApplication.getLoginKB())){
			wallet_balance.setText(mApplication.getLoginKB()+getResources().getString(R.string.niu_money));
			if(!StringUtils.isEmpty(mApplication.getLoginKB())){
				// Double.valueOf throws NumberFormatException on a non-numeric balance. The figure
				// is balance / 0.7 to two decimals: "7" gives 10.00, and "0.35" gives "0.50"
				// because the pattern keeps one integer digit.
				double price = Double.valueOf(mApplication.getLoginKB());
				DecimalFormat df = new DecimalFormat("######0.00"); 
				tixian_balance.setText("￥"+df.format(price/0.7));
			}
		}
	}
	/**
	 * Row taps do nothing; a card is selected only through the checkboxes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
	}
}
