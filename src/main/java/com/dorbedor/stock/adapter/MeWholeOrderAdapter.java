/*
 * Binds rows of the full order list, choosing what each row shows from the user type reported by
 * the application and from the order's status fields. User types "2", "-2", "-1" and "1" branch
 * first on modetype. Modetype "1" orders get a teaching view driven by number_left, and other
 * orders follow a sequence of payment, study, confirmation and comment states. User type "0"
 * follows a similar sequence with its own rules, and for any other user type only the row click is
 * wired. Buttons call the update and delete listeners and the row calls the detail listener, each
 * receiving the OrderListInfo stored as the view's tag.
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseObjectListAdapter;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.Entity;
import com.dorbedor.stock.entity.OrderListInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

public class MeWholeOrderAdapter extends BaseObjectListAdapter implements OnClickListener {
	/**
	 * These listeners serve btn_wait_teach, btn_off_teach and the whole row; getView reads them on
	 * each bind, so set them before the list is shown.
	 */
	private OnClickListener updateClickListener, deleteClickListener, detailClickListener;
	/**
	 * Child views are held in the convertView tag so recycled rows skip the lookups.
	 */
	public class ViewHolder {
		TextView tx_order_price, tx_order_content, tx_order_taocan, tx_appraise_teache;
		Button btn_off_teach, btn_wait_teach;
		LinearLayout listview_item;
	}

	public MeWholeOrderAdapter(BaseApplication app, Context context, List<? extends Entity> datas) {
		super(app, context, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating without a parent drops the root layout params, which is why explicit list
			// params are applied on each bind.
			convertView = mInflater.inflate(R.layout.listitem_me_order, null);
			holder = new ViewHolder();
			holder.tx_order_content = (TextView) convertView.findViewById(R.id.tx_order_content);
			holder.tx_order_price = (TextView) convertView.findViewById(R.id.tx_order_price);
			holder.tx_order_taocan = (TextView) convertView.findViewById(R.id.tx_taocan_leixing);
			holder.btn_off_teach = (Button) convertView.findViewById(R.id.btn_off_teach);
			holder.btn_wait_teach = (Button) convertView.findViewById(R.id.btn_wait_teach);
			holder.tx_appraise_teache = (TextView) convertView.findViewById(R.id.tx_appraise_teache);
			holder.listview_item = (LinearLayout) convertView.findViewById(R.id.listview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Rows are screen width by a third of it, using integer division: 1080 px gives 360 px.
		int mHeight = mWidth * 1 / 3;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mHeight);
		convertView.setLayoutParams(params);
		OrderListInfo order = (OrderListInfo) getItem(position);
		// Four user types share this branch, each compared as text against a fresh getUserType()
		// call.
		if (mApplication.getUserType().equals("2") || mApplication.getUserType().equals("-2")
				|| mApplication.getUserType().equals("-1") || mApplication.getUserType().equals("1")) {
			if (order!=null) {
				// 按 modetype 区分订单
				if (order.modetype!=null&&order.modetype.equals("1")) {
					StringUtils.toInt(order.ordbuynum);
					StringUtils.toInt(order.number_left);
					// number_left is compared as text, so only the exact string "0" selects this
					// layout: the label is shown, both buttons are hidden, and the label text
					// comes from returnstatus.
					if (order.number_left.equals("0")) {
						holder.tx_order_content.setText(order.coursename);
						holder.tx_order_price.setText(order.ordfee
								+ mContext.getResources().getString(R.string.niu_money));
						holder.tx_order_taocan.setText(order.productname);
						holder.tx_appraise_teache.setVisibility(View.VISIBLE);
						holder.btn_wait_teach.setVisibility(View.GONE);
						holder.btn_off_teach.setVisibility(View.GONE);
						// Because this branch runs only for coursetype "0" or "1", an order with
						// no refund status 1, 2 or 3 gets the label "已讲授"; other course types only
						// hide both buttons.
						if (order.coursetype!=null&&(order.coursetype.equals("0") || order.coursetype.equals("1"))) {
							if (order.returnstatus.equals("1")) {
								holder.tx_appraise_teache.setText("退款中");
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
							} else if (order.returnstatus.equals("2")) {
								holder.tx_appraise_teache.setText("退款成功");
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
							} else if (order.returnstatus.equals("3")) {
								holder.tx_appraise_teache.setText("退款关闭");
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
							}else {
								if (order.coursetype.equals("2")) {
									holder.btn_wait_teach.setVisibility(View.GONE);
								} else {
									holder.tx_appraise_teache.setText("已讲授");
								}
							}
						} else {
							holder.btn_wait_teach.setVisibility(View.GONE);
							holder.btn_off_teach.setVisibility(View.GONE);
						}
					}else {
						// Orders with lessons left restore the label and btn_wait_teach, which a
						// recycled row may have hidden.
						holder.tx_appraise_teache.setVisibility(View.VISIBLE);
						holder.btn_wait_teach.setVisibility(View.VISIBLE);
						holder.tx_order_content.setText(order.coursename);
						holder.tx_order_price.setText(order.ordfee
								+ mContext.getResources().getString(R.string.niu_money));
						holder.tx_order_taocan.setText(order.productname);
						if (!order.coursetype.equals("0") && !order.coursetype.equals("1")) {
							holder.btn_wait_teach.setVisibility(View.GONE);
							holder.btn_off_teach.setVisibility(View.GONE);
						} else {
							if (order.returnstatus.equals("1")) {
								holder.tx_appraise_teache.setText("退款中");
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
							} else if (order.returnstatus.equals("2")) {
								holder.tx_appraise_teache.setText("退款成功");
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
							}else if (order.returnstatus.equals("3")) {
								holder.tx_appraise_teache.setText("退款关闭");
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
							} else {
								if (order.coursetype.equals("2")) {
									holder.btn_wait_teach.setVisibility(View.GONE);
								} else {
									// With no refund status and coursetype "0" or "1", the row
									// offers "讲授" and hides the label.
									holder.btn_wait_teach.setText("讲授");
									holder.tx_appraise_teache.setVisibility(View.GONE);
								}
							}
						}
						// btn_off_teach ends up hidden on every path of the modetype "1" branch,
						// so it gets no tag or listener there.
						holder.btn_off_teach.setVisibility(View.GONE);
					}
				} else if (order!=null) {
					holder.tx_order_content.setText(order.coursename);
					holder.tx_order_price.setText(order.ordfee + mContext.getResources().getString(R.string.niu_money));
					holder.tx_order_taocan.setText(order.productname);
					// The label and both buttons are shown first so that a recycled row starts
					// from a known state; the status chain below then hides or relabels them.
					holder.tx_appraise_teache.setVisibility(View.VISIBLE);
					StringUtils.toInt(order.ordbuynum);
					StringUtils.toInt(order.number_left);
					holder.btn_wait_teach.setVisibility(View.VISIBLE);
					holder.btn_off_teach.setVisibility(View.VISIBLE);
					// The checks are first-match: unpaid comes first, then paid but not studied,
					// then studied but unconfirmed, then confirmed.
					if (order.statuspay.equals("0")) {
						holder.btn_wait_teach.setText("付款");
						holder.btn_off_teach.setText("取消");
						holder.tx_appraise_teache.setVisibility(View.GONE);
					} else if (order.statuspay.equals("1") && order.statusstudy.equals("0")) {
						// Only coursetype "0" or "1" gets refund and study actions here; any other
						// type hides both buttons while the label stays visible.
						if (order.coursetype.equals("0") || order.coursetype.equals("1")) {
							if (order.returnstatus.equals("1")) {
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
								holder.tx_appraise_teache.setText("退款中");
							} else if (order.returnstatus.equals("2")) {
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
								holder.tx_appraise_teache.setText("退款成功");
							}else if (order.returnstatus.equals("3")) {
								holder.btn_off_teach.setVisibility(View.GONE);
								holder.btn_wait_teach.setVisibility(View.GONE);
								holder.tx_appraise_teache.setText("退款关闭");
							}else {
								// For example, returnstatus "0", lessons "1", about_class "2" and
								// coursetype "1" give btn_off_teach "约课", btn_wait_teach "学习" and
								// a hidden label; about_class "0" would hide btn_off_teach
								// instead.
								if (!StringUtils.isEmpty(order.lessons) && order.lessons.equals("1")) {
									int about_class = StringUtils.toInt(order.about_class);
									if (about_class <= 0) {
										holder.btn_off_teach.setVisibility(View.GONE);
									} else {
										holder.btn_off_teach.setText("约课");
									}
								} else {
									holder.btn_off_teach.setVisibility(View.GONE);
								}
								if (order.coursetype.equals("2")) {
									holder.btn_wait_teach.setVisibility(View.GONE);
								} else {
									holder.btn_wait_teach.setText("学习");
								}
								holder.tx_appraise_teache.setVisibility(View.GONE);
							}
						} else {
							holder.btn_wait_teach.setVisibility(View.GONE);
							holder.btn_off_teach.setVisibility(View.GONE);
						}
					} else if (order.statusstudy.equals("1") && order.statusconfirm.equals("0")) {
						holder.btn_off_teach.setVisibility(View.GONE);
						// An order that is studied but unconfirmed shows only the label, reading
						// "确认报酬".
						holder.tx_appraise_teache.setText("确认报酬");
						holder.btn_wait_teach.setVisibility(View.GONE);
						// 判断是否评价评价
					} else if (order.statusconfirm.equals("1")) {
						holder.btn_off_teach.setVisibility(View.GONE);
						holder.tx_appraise_teache.setVisibility(View.GONE);
						// A commented order shows "已评价" and no button; otherwise btn_wait_teach
						// offers "评价". lessons must be non-null for the commented case, even
						// though statuscomment is the value tested.
						if (order.lessons!=null&&order.statuscomment.equals("1")) {
							holder.tx_appraise_teache.setVisibility(View.VISIBLE);
							holder.tx_appraise_teache.setText("已评价");
							holder.btn_wait_teach.setVisibility(View.GONE);
						} else {
							holder.btn_wait_teach.setText("评价");
						}
					}
					// Tags let the listeners read the clicked row's order from the view.
					holder.btn_wait_teach.setTag(order);
					holder.btn_wait_teach.setOnClickListener(updateClickListener);
					holder.btn_off_teach.setTag(order);
					holder.btn_off_teach.setOnClickListener(deleteClickListener);
				} else {
					showCustomToast("对不起！你现在还没有订单");
				}
				holder.btn_wait_teach.setTag(order);
				holder.btn_wait_teach.setOnClickListener(updateClickListener);
			}else {
				showCustomToast("对不起！你现在还没有订单");
			}
		} else if (mApplication.getUserType().equals("0")) {
			if (order!=null) {
				StringUtils.toInt(order.ordbuynum);
				StringUtils.toInt(order.number_left);
				// Pay status "0" or "-1" makes both buttons visible with "付款" and "取消".
				if (order.statuspay.equals("0") || order.statuspay.equals("-1")) {
					holder.tx_order_content.setText(order.coursename);
					holder.tx_order_price.setText(order.ordfee + mContext.getResources().getString(R.string.niu_money));
					holder.tx_order_taocan.setText(order.productname);
					holder.btn_wait_teach.setVisibility(View.VISIBLE);
					holder.btn_off_teach.setVisibility(View.VISIBLE);
					holder.btn_wait_teach.setText("付款");
					holder.btn_off_teach.setText("取消");
				} else if (order.statuspay.equals("1") && order.statusstudy.equals("0")) {
					holder.tx_order_content.setText(order.coursename);
					holder.tx_order_price.setText(order.ordfee + mContext.getResources().getString(R.string.niu_money));
					holder.tx_order_taocan.setText(order.productname);
					// Unlike the branch above, a coursetype other than "0" or "1" still gets the
					// booking and study buttons here, without the refund checks.
					if (order.coursetype.equals("0") || order.coursetype.equals("1")) {
						if (order.returnstatus.equals("1")) {
							holder.btn_off_teach.setVisibility(View.GONE);
							holder.btn_wait_teach.setVisibility(View.GONE);
							holder.tx_appraise_teache.setText("退款中");
						} else if (order.returnstatus.equals("2")) {
							holder.btn_off_teach.setVisibility(View.GONE);
							holder.btn_wait_teach.setVisibility(View.GONE);
							holder.tx_appraise_teache.setText("退款成功");
						}else if (order.returnstatus.equals("3")) {
							holder.btn_off_teach.setVisibility(View.GONE);
							holder.btn_wait_teach.setVisibility(View.GONE);
							holder.tx_appraise_teache.setText("退款关闭");
						}else {
							if (!StringUtils.isEmpty(order.lessons) && order.lessons.equals("1")) {
								int about_class = StringUtils.toInt(order.about_class);
								if (about_class <= 0) {
									holder.btn_off_teach.setVisibility(View.GONE);
								} else {
									holder.btn_off_teach.setText("约课");
								}
							} else {
								holder.btn_off_teach.setVisibility(View.GONE);
							}
							if (order.coursetype.equals("2")) {
								holder.btn_wait_teach.setVisibility(View.GONE);
							} else {
								holder.btn_wait_teach.setText("学习");
							}
						}
					} else {
						if (!StringUtils.isEmpty(order.lessons) && order.lessons.equals("1")) {
							int about_class = StringUtils.toInt(order.about_class);
							if (about_class <= 0) {
								holder.btn_off_teach.setVisibility(View.GONE);
							} else {
								holder.btn_off_teach.setText("约课");
							}
						} else {
							holder.btn_off_teach.setVisibility(View.GONE);
						}
						if (order.coursetype.equals("2")) {
							holder.btn_wait_teach.setVisibility(View.GONE);
						} else {
							holder.btn_wait_teach.setText("学习");
						}
					}
				} else if (order.statusstudy.equals("1") && order.statusconfirm.equals("0")) {
					holder.tx_order_content.setText(order.coursename);
					holder.tx_order_price.setText(order.ordfee + mContext.getResources().getString(R.string.niu_money));
					holder.tx_order_taocan.setText(order.productname);
					// Studied but unconfirmed orders hide btn_off_teach and leave btn_wait_teach
					// and the label untouched.
					holder.btn_off_teach.setVisibility(View.GONE);
					// 判断是否评价评价
				} else if (order.statusconfirm.equals("1")) {
					holder.tx_order_content.setText(order.coursename);
					holder.tx_order_price.setText(order.ordfee + mContext.getResources().getString(R.string.niu_money));
					holder.tx_order_taocan.setText(order.productname);
					holder.btn_off_teach.setVisibility(View.GONE);
					// Same comment rule as above: a non-null lessons with statuscomment "1" shows
					// "已评价" and hides btn_wait_teach.
					if (order.lessons!=null && order.statuscomment.equals("1")) {
						holder.tx_appraise_teache.setText("已评价");
						holder.btn_wait_teach.setVisibility(View.GONE);
					} else {
						holder.btn_wait_teach.setText("评价");
					}
				}
				holder.btn_wait_teach.setTag(order);
				holder.btn_wait_teach.setOnClickListener(updateClickListener);
				holder.btn_off_teach.setTag(order);
				holder.btn_off_teach.setOnClickListener(deleteClickListener);
			}else {
				showCustomToast("对不起！你现在还没有订单");
			}
		}
		// The row click is wired for every user type, including when order is null, so the detail
		// listener can see a null tag.
		holder.listview_item.setTag(order);
		holder.listview_item.setOnClickListener(detailClickListener);
		return convertView;
	}

	/**
	 * This sets the btn_wait_teach listener, which receives the row's order as the view tag.
	 */
	public void setOnClickListenerUpdate(OnClickListener clickListener) {
		this.updateClickListener = clickListener;
	}

	/**
	 * This sets the btn_off_teach listener; that button carries "取消" or "约课" depending on the
	 * order's state.
	 */
	public void setOnClickListenerDelete(OnClickListener clickListener) {
		this.deleteClickListener = clickListener;
	}

	public void setOnClickListenerDetail(OnClickListener clickListener) {
		this.detailClickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		
	}
}
