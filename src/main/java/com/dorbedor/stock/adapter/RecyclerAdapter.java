/*
 * Adapts a string array to a RecyclerView whose items are FrameLayouts inflated from
 * activity_video. Each bound item's FrameLayout is recorded by position in an array exposed
 * through getVideoVideo. Only the array's length is used, as the item count; the strings
 * themselves are not bound into the items.
 */
package com.dorbedor.stock.adapter;

import java.util.Arrays;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorbedor.stock.R;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
	private String[] mDataset;
	/**
	 * Starts with five slots indexed by position and grows when a later position is bound.
	 */
	private FrameLayout[] mSV = new FrameLayout[5]; 
	
	private Context mContext = null;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		FrameLayout vAge;

		public ViewHolder(View itemView, Context context) {
			super(itemView);

			vAge = (FrameLayout) itemView;
		}
		
		public FrameLayout getView(){
			return vAge;
		}
	}
	
	public RecyclerAdapter(String[] dataset) {
		mDataset = dataset;
	}
	
	
	public RecyclerAdapter(String[] dataset, Context context) {
		mDataset = dataset;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mDataset.length;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (position >= mSV.length) {
			// Grows to the dataset size or one past the position, whichever is larger, e.g. eight
			// items and a bind at position 5 give an array of 8.
			mSV = Arrays.copyOf(mSV, Math.max(mDataset.length, position + 1));
		}
		mSV[position] = holder.vAge;
	}

	@Override
	public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.activity_video, null);
		ViewHolder holder = new ViewHolder(view, mContext);

		return holder;
	}

	public FrameLayout[] getVideoVideo() {
		return mSV;
	}
}
