/*
 * Shows the details of one GoodsListInfo passed in the fragment arguments. Depending on whether
 * attr_code is set, it shows either the description, performance and optional insurance text, or
 * the long text or a list of attachment rows. Tapping an attachment stores its full URL in urlStr
 * and starts a thread that runs runnable, which downloads the file to a fixed path on external
 * storage. After a complete download, runnable sends that path to handler, which asks the system
 * to open it as a Word document. urlStr carries the URL from the click listeners to the download,
 * and a Message bundle carries the path back.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.BaseFragment;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.GoodsAttrInfo;
import com.dorbedor.stock.entity.GoodsListInfo;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.List;

public class GoodsAttrActivity extends BaseFragment {
	private GoodsListInfo mGoodsListInfo;
	private LinearLayout layout_long_string, linearlayout_attr,
			linearlayout_situation, linearlayout_yeji, linearlayout_baoxian;
	/**
	 * Download URL shared between the row click listeners and runnable; run reads it when its
	 * thread starts.
	 */
	private String urlStr;
	/**
	 * Chooses the layout in init: a non-empty value shows description and performance, an empty
	 * one shows the attachments or the long text.
	 */
	private String attr_code;
	private TextView attr_detail_content, goods_detail_info,
			goods_detail_situation, attr_detail_baoxian;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching to container; the view returned is whatever the
		// base implementation yields.
		mView = inflater.inflate(R.layout.goods_attr_activity, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("ValidFragment")
	public GoodsAttrActivity(BaseApplication application,
			FragmentActivity activity, Context context) {
		super(application, activity, context);
	}

	public GoodsAttrActivity() {
	}

	public void onPause() {
		MobclickAgent.onPause(mContext);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	@Override
	public void doSearch() {

	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initViews() {
		layout_long_string = (LinearLayout) findViewById(R.id.layout_long_string);
		linearlayout_situation = (LinearLayout) findViewById(R.id.linearlayout_situation);
		linearlayout_attr = (LinearLayout) findViewById(R.id.linearlayout_attr);
		linearlayout_baoxian = (LinearLayout) findViewById(R.id.linearlayout_baoxian);
		linearlayout_yeji = (LinearLayout) findViewById(R.id.linearlayout_yeji);
		attr_detail_baoxian = (TextView) findViewById(R.id.attr_detail_baoxian);
		goods_detail_info = (TextView) findViewById(R.id.goods_detail_info);
		goods_detail_situation = (TextView) findViewById(R.id.goods_detail_situation);
		attr_detail_content = (TextView) findViewById(R.id.attr_detail_content);

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {
		// Arguments must be present and carry goodsListInfo, since mGoodsListInfo is dereferenced
		// on both branches below.
		mGoodsListInfo = (GoodsListInfo) getArguments().getSerializable("goodsListInfo");
		attr_code = getArguments().getString("attr_code");
		if (!StringUtils.isEmpty(attr_code)) {
			goods_detail_info.setText(mGoodsListInfo.goods_desc);
			goods_detail_situation.setText(mGoodsListInfo.performance_return);
			// With insurance text, the performance block is swapped for the insurance block;
			// otherwise the layout defaults stay.
			if (!StringUtils.isEmpty(mGoodsListInfo.insurance_attr)) {
				linearlayout_yeji.setVisibility(View.GONE);
				linearlayout_baoxian.setVisibility(View.VISIBLE);
				attr_detail_baoxian.setText(mGoodsListInfo.insurance_attr);
			}
		} else {
			linearlayout_attr.setVisibility(View.GONE);
			linearlayout_situation.setVisibility(View.VISIBLE);
			// Long text takes priority over attachments: a non-empty long_string is shown as plain
			// text and attr_list is ignored.
			if (StringUtils.isEmpty(mGoodsListInfo.long_string)) {
				if (mGoodsListInfo.attr_list != null) {
					layout_long_string.addView(addLayout(mGoodsListInfo.attr_list));
				}
			} else {
				attr_detail_content.setText(mGoodsListInfo.long_string);
			}
		}
	}

	public View addLayout(List<GoodsAttrInfo> attr_list) {
		// Builds a vertical column matching the parent width, with one text row per attachment in
		// list order.
		LinearLayout layout = new LinearLayout(mApplication);
		LinearLayout.LayoutParams locallp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(locallp);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (attr_list != null) {
			for (int i = 0; i < attr_list.size(); i++) {
				LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView textView = new TextView(mApplication);
				textView.setLayoutParams(linelp);
				textView.setText(attr_list.get(i).filename);
				textView.setTextSize(16);
				// urlStr is one shared field, overwritten for each item. After the loop it holds
				// the URL of the last item with a non-empty fileurl; each row's click sets it
				// from that row's tag.
				if (!StringUtils.isEmpty(attr_list.get(i).fileurl)) {
					textView.setTag(attr_list.get(i).fileurl);
					if (!StringUtils.isEmpty(textView.getTag().toString())) {
						urlStr = CommonValue.UPLOAD_URL_FILE
								+ textView.getTag().toString();
					}
				}
				textView.setTextColor(getResources().getColor(
						R.color.teache_info));
				layout.addView(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A row without a fileurl has no tag, so urlStr becomes null; new
						// URL(null) in run then throws MalformedURLException, which is caught, and
						// nothing opens.
						urlStr = arg0.getTag() == null ? null
								: CommonValue.UPLOAD_URL_FILE + arg0.getTag().toString();
						// Each tap starts a new thread on the same runnable; its synchronized run
						// lets only one download proceed at a time.
						new Thread(runnable).start();
					}
				});
			}
		}
		return layout;
	}

	// 根据路径下载文件并打开
	Runnable runnable = new Runnable() {

		@Override
		public synchronized void run() {
			// Gives this fresh thread a Looper so the Toast below can be created on it; each
			// thread calls it only once.
			Looper.prepare();
			String path = "file";
			String fileName = "保险条款.doc";
			OutputStream output = null;
			InputStream input = null;
			HttpURLConnection conn = null;
			boolean success = false;
			String sdCard = Environment.getExternalStorageDirectory() + "";
			// The target is fixed: every download goes to the same file under a file folder on
			// external storage, replacing the previous one.
			String pathName = sdCard + "/" + path + "/" + fileName;
			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				fileName = URLDecoder.decode(fileName, "UTF-8");
				conn.connect();
				input = conn.getInputStream();
				if (input == null) {
					Toast.makeText(mApplication, "抱歉亲,文件不存在", Toast.LENGTH_LONG)
							.show();
				}
				File file = new File(pathName);
				// An existing copy is deleted first so createNewFile below starts from an empty
				// file.
				if (file.exists() == true) {
					file.delete();
					System.out.println("exits");
				}
				String dirPath = sdCard + "/" + path;
				File dir = new File(dirPath);
				// mkdir makes just the one folder level under the storage root; an existing folder
				// is left as it is.
				dir.mkdir();
				file.createNewFile();
				output = new FileOutputStream(file);
				// 读取大文件
				byte[] buffer = new byte[1024];
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					output.flush();
				}
				// success is set only after the whole stream is copied; any exception leaves it
				// false.
				success = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null)
						output.close();
					System.out.println("success");
				} catch (IOException e) {
					System.out.println("fail");
					// A failed close of the output file also clears success, so a possibly
					// incomplete file is not opened.
					success = false;
					e.printStackTrace();
				}
				try {
					if (input != null)
						input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
				// This message is sent only when the download completed. The viewer then opens
				// the file at pathName.
				if (success) {
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("value", pathName);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// NEW_TASK lets startActivity work even when mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File f = new File(val);
			Uri uri = Uri.fromFile(f);
			String type = "application/msword";
			intent.setDataAndType(uri, type);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};

}
