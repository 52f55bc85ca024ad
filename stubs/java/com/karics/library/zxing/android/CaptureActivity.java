// Stand-in for the karics zxing camera scanner screen (a device). With no camera it hands back,
// under "codedContent", the text given by the intent extra "codedContent" or else the system
// property capture.codedContent; with neither, it shows a plain screen to type the text in.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	public static final String CODED_CONTENT = "codedContent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(CODED_CONTENT);
		if (text == null) {
			text = System.getProperty("capture.codedContent");
		}
		if (text != null) {
			finishWith(text);
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		input.setHint("扫描内容");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(input.getText().toString());
			}
		});
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
	}

	private void finishWith(String text) {
		Intent data = new Intent();
		data.putExtra(CODED_CONTENT, text);
		setResult(RESULT_OK, data);
		finish();
	}
}
