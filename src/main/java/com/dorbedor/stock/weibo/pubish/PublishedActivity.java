package com.dorbedor.stock.weibo.pubish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.LabelEnrity;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.ImageUtils;
import com.dorbedor.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态 / 提问: text, an optional #label# and pictures, sent with CommonValue.PUBLISH_TYPE
 * ("0" a post, "2" a question). Success returns result code 10003.
 */
public class PublishedActivity extends BaseActivity implements View.OnClickListener {
	private HeaderLayout mHeaderLayout;
	private Button btn_send;
	private TextView tx_tag;
	private EditText weibo_content;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/** Compressed copies of the picked pictures, in the order they are sent. */
	private List<String> imgPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.initSystemBar(this);
		setContentView(R.layout.activity_selectimg);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.publish_title);
		mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
		mHeaderLayout.setDefaultTitle("2".equals(CommonValue.PUBLISH_TYPE) ? "提问" : "发布动态", null);
		btn_send = (Button) findViewById(R.id.activity_selectimg_send);
		tx_tag = (TextView) findViewById(R.id.tx_tag);
		weibo_content = (EditText) findViewById(R.id.weibo_content);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter();
		noScrollgridview.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.btn_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		tx_tag.setOnClickListener(this);
		// The last cell adds a picture.
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == imgPaths.size()) {
					ImageUtils.gallery(PublishedActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.activity_selectimg_send:
			publish();
			break;
		case R.id.tx_tag:
			chooseLabel();
			break;
		default:
			break;
		}
	}

	private void publish() {
		String content = weibo_content.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			showCustomToast("请输入内容");
			return;
		}
		showLoadingDialog("正在发布,请稍后...");
		BaseApiClient.doWeiboPublish(mApplication, mApplication.getLoginApiKey(), mApplication.getLoginUid(),
				content, imgPaths, CommonValue.PUBLISH_TYPE, new BaseApiClient.ClientCallback() {

					@Override
					public void onSuccess(Object data) {
						dismissLoadingDialog();
						WeiboEntity entity = (WeiboEntity) data;
						showCustomToast(entity.msg);
						if (entity.status == 1) {
							setResult(10003, new Intent());
							finish();
						}
					}

					@Override
					public void onFailure(String message) {
						dismissLoadingDialog();
						showCustomToast(message);
					}

					@Override
					public void onError(Exception e) {
						dismissLoadingDialog();
						showCustomToast("网络错误");
					}
				});
	}

	/** Offers the labels for the user's type; the one picked is added to the text as #label#. */
	private void chooseLabel() {
		BaseApiClient.dosendmsg_label(mApplication, mApplication.getUserType(), new BaseApiClient.ClientCallback() {

			@Override
			public void onSuccess(Object data) {
				LabelEnrity entity = (LabelEnrity) data;
				if (entity == null || entity.status != 1 || entity.data == null || entity.data.isEmpty()) {
					showCustomToast("暂无标签");
					return;
				}
				final String[] labels = new String[entity.data.size()];
				for (int i = 0; i < labels.length; i++) {
					labels[i] = entity.data.get(i).label;
				}
				new AlertDialog.Builder(PublishedActivity.this).setItems(labels, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						weibo_content.append("#" + labels[which] + "#");
					}
				}).show();
			}

			@Override
			public void onFailure(String message) {
				showCustomToast(message);
			}

			@Override
			public void onError(Exception e) {
				showCustomToast("网络错误");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ImageUtils.gallery asks with request code 0.
		if (requestCode == 0 && data != null && data.getData() != null) {
			String path = getPath(data.getData());
			if (path != null) {
				try {
					Bitmap bm = Bimp.revitionImageSize(path);
					imgPaths.add(FileUtils.saveBitmap(bm, StringUtils.createFileName()));
					adapter.notifyDataSetChanged();
				} catch (IOException e) {
					showCustomToast("未获取到图片");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The picked pictures, then an add cell. */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgPaths.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < imgPaths.size() ? imgPaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < imgPaths.size()) {
				image.setImageBitmap(BitmapFactory.decodeFile(imgPaths.get(position)));
			} else {
				image.setImageResource(R.drawable.bt_add_pic);
			}
			return convertView;
		}
	}
}
