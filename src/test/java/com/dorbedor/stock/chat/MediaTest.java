/*
 * Covers image and voice messages through real uploads. A photo or voice clip made on the device
 * is uploaded and sent as HEAD_IM_IMG or HEAD_IM_VOICE followed by the server path. sentPath pulls
 * that path out of the engine log, and fetch downloads it to compare bytes with the local file.
 * For incoming media, upload puts files on the server as another user's app would, and the engine
 * then delivers their paths. Failures come from pointing CommonValue.UPLOAD_PORT at a closed port,
 * and from an image path never uploaded.
 */
package com.dorbedor.stock.chat;

import static com.dorbedor.stock.chat.ChatTest.chatWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.IMMessage;
import com.dorbedor.stock.message.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;
import engine.MessageSwitch;

public class MediaTest extends ChatBase {

	/** An AMR clip of 250 frames (12.2 kbit/s): the voice item shows it as 5.0". */
	static byte[] amr() {
		// The clip is the AMR header followed by 250 frames of 32 bytes: the 0x3C mode byte plus
		// 31 data bytes. An AMR frame lasts 20 ms, so 250 × 20 ms = 5000 ms, shown as 5.0".
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		clip.writeBytes("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		for (int i = 0; i < 250; i++) {
			clip.write(0x3C);
			clip.writeBytes(new byte[31]);
		}
		return clip.toByteArray();
	}

	/** The path in the last message this device sent that carries prefix, e.g. "/Public/attachments/x". */
	static String sentPath(String prefix) {
		// Only one-to-one sends (group 0) match. The path ends at whitespace, a comma or "]"
		// because the log is matched in its list form "[a, b]". find returns the first matching
		// call in the log.
		Matcher m = Pattern.compile("nativeSendMessage \\d+ 0 " + Pattern.quote(prefix) + "([^\\s,\\]]+)")
				.matcher(MessageSwitch.log.toString());
		return m.find() ? m.group(1) : null;
	}

	static byte[] fetch(String path) throws IOException {
		// The served path is appended to CommonValue.UPLOAD_URL_FILE. Any HTTP error or missing
		// file surfaces as an IOException from openStream.
		try (InputStream in = new URL(CommonValue.UPLOAD_URL_FILE + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Another user's app puts a file on the upload server, as ChatActivity does; returns its served path. */
	static String upload(String name, byte[] data) throws IOException {
		// The request is one header line giving the byte length, file name, an empty sourceid and
		// savedir chat. The server answers with a line that is read byte by byte up to '\n', and
		// only then are the bytes written.
		try (Socket socket = new Socket(CommonValue.UPLOAD_URL, CommonValue.UPLOAD_PORT)) {
			OutputStream out = socket.getOutputStream();
			out.write(("Content-Length=" + data.length + ";filename=" + name + ";sourceid=;savedir=chat\r\n")
					.getBytes(StandardCharsets.UTF_8));
			StringBuilder line = new StringBuilder();
			for (int c; (c = socket.getInputStream().read()) != '\n';) {
				line.append((char) c);
			}
			out.write(data);
			out.flush();
			// Shutting down output marks the end of the data. The following read blocks until the
			// server answers or closes, so the file is stored before the path is used.
			socket.shutdownOutput();
			socket.getInputStream().read();
			// Everything up to the last "filename=" in the reply is dropped. A reply ending in
			// "filename=x.jpg" gives "/Public/attachments/x.jpg".
			return "/Public/attachments/" + line.toString().trim().replaceAll(".*filename=", "");
		}
	}

	/** The device's media store as far as the camera hand-off uses it: a file scanned keeps its file Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Whatever method is named, call treats arg as a file path and returns its file Uri under
		 * EXTRA_STREAM. The tests register the provider under MediaStore.AUTHORITY before taking
		 * photos.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider be created. Every other operation answers null or
			// 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A photo taken from the chat's plus panel: the camera writes it where it was asked to. */
	static void takePhoto(ChatActivity chat) throws IOException {
		GridView plus = ((com.dorbedor.stock.view.ChatPlusInputView) chat.findViewById(R.id.chat_plus_inputview)).mPlusGridView;
		// Plus-panel item 0 starts the camera for a result. The test writes a 64×48 JPEG at the
		// EXTRA_OUTPUT path, as the camera would. The result then comes back with null data, so
		// the chat must find the photo by the path it chose itself.
		plus.performItemClick(plus.getAdapter().getView(0, null, plus), 0, 0);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * The photo kept on the device must match byte for byte what the server serves at the sent
	 * path, and its bubble must have a drawable. A second photo is then taken and the screen
	 * destroyed while its upload may still run. The second of real time lets the upload thread
	 * work, and idling the main looper runs whatever it posted after the destroy.
	 */
	@Test
	public void aPhotoTakenIsUploadedSentAndShown() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		online();
		Store.Row li = user("李四");
		ActivityController<ChatActivity> screen = chatWith(li);
		ChatActivity chat = screen.get();
		ChatTest.focus(chat);
		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		takePhoto(chat);
		waitFor(() -> sentPath(CommonValue.HEAD_IM_IMG) != null);

		IMMessage shown = ChatTest.messages(chat).get(0);
		assertEquals(IMMessage.CONTENT_TYPE.IMAGE, shown.getContentType());
		assertArrayEquals(Files.readAllBytes(new File(shown.getContent()).toPath()), fetch(sentPath(CommonValue.HEAD_IM_IMG)));
		assertNotNull(((ImageView) ChatTest.bubble(chat, 0).findViewById(R.id.message_iv_msgimage)).getDrawable());

		// another photo, and the chat is left before its upload's end reaches the screen
		takePhoto(chat);
		Thread.sleep(1000);
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A clip of amr() recorded with the chat's voice button, held a little over a second. */
	static void recordVoice(ChatActivity chat) throws Exception {
		// The audio button switches the editor to voice mode. ACTION_DOWN on the record button
		// starts the recorder.
		chat.findViewById(R.id.chat_textditor_iv_audio).performClick();
		View record = chat.findViewById(R.id.btnRecord);
		long down = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// what the microphone records goes to the recorder's file
		String path = ReflectionHelpers.getField(ReflectionHelpers.getField(record, "mRecoderManager"), "mFilePath");
		// The recorder's file path is read by reflection and overwritten with amr(), so the clip
		// has a known length and known bytes.
		Files.write(new File(path).toPath(), amr());
		Thread.sleep(1100);
		// ACTION_UP reuses the same down time, so the two events form one press lasting about 1.1
		// s of real time.
		record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void aVoiceClipRecordedIsUploadedSentAndShownWithItsLength() throws Exception {
		online();
		Store.Row li = user("李四");
		ChatActivity chat = chatWith(li).get();
		ChatTest.focus(chat);
		recordVoice(chat);
		waitFor(() -> sentPath(CommonValue.HEAD_IM_VOICE) != null);

		assertArrayEquals(amr(), fetch(sentPath(CommonValue.HEAD_IM_VOICE)));
		// The shown length is 5.0" from the clip's 250 frames, not the 1.1 s the button was held.
		assertEquals("5.0\"", ((TextView) ChatTest.bubble(chat, 0).findViewById(R.id.voice_display_voice_time)).getText().toString());
	}

	/**
	 * A photo and a voice clip start uploading back to back, with half a second of real time for
	 * both threads to run. Each sent path must then serve the bytes of its own file and not the
	 * other's.
	 */
	@Test
	public void aPhotoAndAVoiceClipUploadingTogetherAreEachSentWithTheirOwnFile() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		online();
		ChatActivity chat = chatWith(user("李四")).get();
		ChatTest.focus(chat);
		chat.findViewById(R.id.chat_textditor_ib_plus).performClick();
		takePhoto(chat);
		recordVoice(chat);
		// both uploads are under way before the screen hears from either
		Thread.sleep(500);
		waitFor(() -> sentPath(CommonValue.HEAD_IM_IMG) != null && sentPath(CommonValue.HEAD_IM_VOICE) != null);

		File photo = new File(ChatTest.messages(chat).get(0).getContent());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(sentPath(CommonValue.HEAD_IM_IMG)));
		assertArrayEquals(amr(), fetch(sentPath(CommonValue.HEAD_IM_VOICE)));
	}

	@Test
	public void aFileThatCannotBeSentOrFetchedIsToldToTheUser() throws Exception {
		online();
		Store.Row li = user("李四");
		ChatActivity chat = chatWith(li).get();
		ChatTest.focus(chat);
		int port = CommonValue.UPLOAD_PORT;
		// A port bound and then closed at once has nothing listening, so the upload's connection
		// fails. finally restores the real port so later tests reach the server.
		try (ServerSocket closed = new ServerSocket(0)) {
			CommonValue.UPLOAD_PORT = closed.getLocalPort();
		}
		try {
			recordVoice(chat);
			waitFor(() -> "发送失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			CommonValue.UPLOAD_PORT = port;
		}
		assertNull(sentPath(CommonValue.HEAD_IM_VOICE));

		// An image path that was never uploaded makes the download fail, which must raise its own
		// toast.
		MessageSwitch.send(id(li), 0, CommonValue.HEAD_IM_IMG + "/Public/attachments/gone.jpg");
		waitFor(() -> "图片接收失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Two files are uploaded as another user's app would put them. Waiting for each message before
	 * sending the next fixes the order: image at 0, voice at 1. Both files are downloaded to local
	 * paths whose bytes must match the uploads.
	 */
	@Test
	public void aPictureAndAVoiceClipArrivingAreFetchedShownAndPlayed() throws Exception {
		online();
		Store.Row li = user("李四");
		ChatActivity chat = chatWith(li).get();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String picture = upload("p.jpg", jpeg.toByteArray());
		String clip = upload("v.amr", amr());
		MessageSwitch.send(id(li), 0, CommonValue.HEAD_IM_IMG + picture);
		waitFor(() -> ChatTest.messages(chat).size() == 1);
		MessageSwitch.send(id(li), 0, CommonValue.HEAD_IM_VOICE + clip);
		waitFor(() -> ChatTest.messages(chat).size() == 2);

		IMMessage image = ChatTest.messages(chat).get(0);
		IMMessage voice = ChatTest.messages(chat).get(1);
		assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(image.getContent()).toPath()));
		assertArrayEquals(amr(), Files.readAllBytes(new File(voice.getContent()).toPath()));
		assertNotNull(((ImageView) ChatTest.bubble(chat, 0).findViewById(R.id.message_iv_msgimage)).getDrawable());
		View played = ChatTest.bubble(chat, 1);
		assertEquals("5.0\"", ((TextView) played.findViewById(R.id.voice_display_voice_time_RECEIVER)).getText().toString());
		// ShadowMediaPlayer plays only sources it knows about, so the clip's local path is
		// registered with a 4000 ms duration and no preparation delay. The player is then read
		// from MediaManager's static field to check that it is playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getContent()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		played.findViewById(R.id.layoutLength_RECEIVER).performClick();
		MediaPlayer player = ReflectionHelpers.getStaticField(com.dorbedor.stock.Recorder.MediaManager.class, "mMediaPlayer");
		assertTrue(player.isPlaying());
	}
}
