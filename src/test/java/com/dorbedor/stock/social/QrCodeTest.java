/*
 * Tests that the Me tab's QR card encodes a user, and that scanning it from another account opens
 * that user's page. myCard finds the card's bitmap in the latest popup and decodes it with ZXing.
 * Native graphics mode gives the bitmap real pixels to decode. The scan itself is simulated by
 * handing the decoded text to the capture activity as an extra.
 */
package com.dorbedor.stock.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.UserActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.maintabs.TabHomePageActivity;
import com.dorbedor.stock.maintabs.TabMeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.karics.library.zxing.android.CaptureActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends SocialBase {

	/** The text of the QR code that the Me tab's card shows. */
	static String myCard() {
		TabMeActivity me = meTab();
		me.findViewById(R.id.space_qrcode).performClick();
		// The card opens as a popup, so it is the application's latest popup window.
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(card.isShowing());
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.getContentView().findViewById(R.id.code_img)).getDrawable())
				.getBitmap();
		// One ARGB int per pixel, row after row, with the width as the stride.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			// the card is a clean generated image: decode it as a pure barcode
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
					Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		} catch (Exception e) {
			// Any decode failure, such as no code being found, fails the test with the cause
			// attached.
			throw new AssertionError(e);
		}
	}

	@Test
	public void aUsersCardShowsAQrCodeThatOpensTheirPageWhenScanned() {
		UserInfo li = logIn("2");
		String card = myCard();
		// the card names the user and carries neither the api key nor the password
		assertTrue(card.startsWith(li.user_id + "|"));
		assertFalse(card.contains(li.apikey));
		assertFalse(card.contains(PASSWORD));

		// Switch to another account before scanning.
		logIn("0");
		TabHomePageActivity home = homeMenu(R.id.popmenu_qrcode);
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scan is started for a result with request code 0.
		assertEquals(0, scan.requestCode);
		// the camera reads the card
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class,
				new android.content.Intent(scan.intent).putExtra("codedContent", card)).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		// The home screen starts the user page only after the result, so wait until a started
		// activity is queued.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		UserActivity page = follow(home, UserActivity.class);
		assertEquals(li.user_id, ((UserInfo) page.getIntent().getSerializableExtra("UserInfo")).user_id);
	}
}
