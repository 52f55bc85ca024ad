/*
 * Shows the order_pay_external layout with no logic of its own. The view is inflated without
 * attaching, because the fragment manager adds it to the container.
 */
package com.dorbedor.stock.pay.alipay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbedor.stock.R;

public class OrderExternalFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_pay_external, container, false);
	}

}
