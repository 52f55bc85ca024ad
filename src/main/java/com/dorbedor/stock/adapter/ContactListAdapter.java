/*
 * Shows a contact list in which each row has a name, a phone number and a checkable mark. One
 * click listener, given through setOnClickListener, is attached to every row's check view. The
 * row's ContractInfo is stored as that view's tag so the listener can tell which contact was
 * tapped.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.ContractInfo;
import com.dorbedor.stock.entity.Entity;

import java.util.List;

public class ContactListAdapter extends BaseObjectListAdapter {
	private View.OnClickListener clickListener;
	public ContactListAdapter(BaseApplication ac,
			Context context, List<? extends Entity> datas) {
		super(ac, context, datas);
	}

	class ViewHolder{
		TextView contact_item_name;
		TextView contact_item_num;
		CheckedTextView contact_item_checked;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listitem_contact, null);
			holder = new ViewHolder();
			holder.contact_item_name = (TextView) convertView.findViewById(R.id.contact_item_name);
			holder.contact_item_num = (TextView) convertView.findViewById(R.id.contact_item_num);
			holder.contact_item_checked = (CheckedTextView) convertView.findViewById(R.id.contact_item_checked);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ContractInfo item = (ContractInfo) getItem(position);
		holder.contact_item_name.setText(item.name);
		holder.contact_item_num.setText(item.phonenum);
		// The tag lets the shared listener find the clicked contact without knowing the row
		// position.
		holder.contact_item_checked.setTag(item);
		// The listener held at bind time is attached; a listener set later only reaches rows bound
		// after that.
		holder.contact_item_checked.setOnClickListener(clickListener);
		// A type of "CHECKED" marks the contact as selected, and comparing from the literal makes
		// a null type count as unchecked. Both branches set the state so that a recycled row never
		// keeps the previous row's check.
		if("CHECKED".equals(((ContractInfo) mDatas.get(position)).type)){
			holder.contact_item_checked.setChecked(true);
		}
		else{
			holder.contact_item_checked.setChecked(false);
		}
		return convertView;
	}
	
    public void setOnClickListener(View.OnClickListener clickListener){
    	this.clickListener = clickListener;
    }

}
