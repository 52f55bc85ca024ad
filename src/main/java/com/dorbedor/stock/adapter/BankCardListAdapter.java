/*
 * Binds bank card entities into reusable list rows that show the bank name, the card id, the last
 * four characters of the card number after the label "尾号", and a checkbox tagged with its card.
 * The checked-change listener given to setOnCheckedChangeListener is attached to each row's
 * checkbox only when getView binds that row, so rows bound before it is set keep whatever listener
 * they had.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.BankCardInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

public class BankCardListAdapter extends BaseObjectListAdapter{
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

	public BankCardListAdapter(BaseApplication pApplication, Context pContext,  List<? extends Entity> pEntities) {
		super(pApplication, pContext,pEntities);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_bankcard, null);
			holder = new ViewHolder();
			holder.item_name= (TextView) convertView.findViewById(R.id.item_name);
			holder.item_checked = (CheckBox) convertView.findViewById(R.id.item_checked);
			holder.card_id = (TextView) convertView.findViewById(R.id.card_id);
			holder.item_card = (TextView)convertView.findViewById(R.id.item_card);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// The entity list must hold BankCardInfo objects, because getItem's result is cast without
		// a check.
		BankCardInfo d = (BankCardInfo) getItem(position);
		int leng = 0;
		if (d.card != null)
			leng = d.card.length();
		// Keeps only the last four characters: a card "6222001234" of length 10 gives substring(6,
		// 10) = "1234". A non-null card therefore needs at least four characters, while a null
		// card shows just the label.
		String card = d.card != null ? d.card.substring(leng-4, Integer.valueOf(d.card.length())) : "";
		holder.item_card.setText("尾号"+card);
		holder.item_name.setText(d.bankname);
		holder.card_id.setText(d.id+"");
		// The card travels on the checkbox tag so the shared listener can tell which card was
		// toggled from the button it receives.
		holder.item_checked.setTag(d);
		holder.item_checked.setOnCheckedChangeListener(onCheckedChangeListener);
		return convertView;
	}
    public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener pOnCheckedChangeListener) {
		onCheckedChangeListener = pOnCheckedChangeListener;
	}
	class ViewHolder {
		TextView card_id;
		TextView item_name;
		CheckBox item_checked;
		TextView item_card;
	}
	
}
