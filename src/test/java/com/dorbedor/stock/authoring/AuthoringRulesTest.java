/*
 * Drives the app's course-authoring requests straight through BaseApiClient, and the video
 * recorder, to check the rules the back end enforces. answer turns one asynchronous request into a
 * plain return value by collecting what onSuccess hands over and waiting until something arrives.
 * The tests then check status codes and the rows in Backend.store. The upload test plays a broken
 * earlier attempt over a raw socket before letting the recorder resume it.
 */
package com.dorbedor.stock.authoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.UploadLogService;
import com.dorbedor.stock.activity.VideoRecordActivity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Store;

public class AuthoringRulesTest extends AuthoringBase {

	/** Runs a request of BaseApiClient and waits for its answer. */
	interface Call {
		/**
		 * Receives the application and the callback that answer builds, so each lambda only has to
		 * name the request and its arguments.
		 */
		void run(BaseApplication app, BaseApiClient.ClientCallback callback);
	}

	/**
	 * T is chosen by the caller, for example CourseEntity or CommonEntity, and the cast is not
	 * checked until the result is used. Only onSuccess records anything, so the wait ends only
	 * once a success answer has come.
	 */
	static <T> T answer(Call call) {
		List<Object> got = new ArrayList<Object>();
		call.run((BaseApplication) RuntimeEnvironment.getApplication(), new BaseApiClient.ClientCallback() {
			public void onSuccess(Object data) {
				got.add(data);
			}

			public void onFailure(String message) {
			}

			public void onError(Exception e) {
			}
		});
		// The list is filled on the callback's side, so answer waits here until the first entry
		// exists before reading index 0.
		waitFor(() -> !got.isEmpty());
		@SuppressWarnings("unchecked")
		T data = (T) got.get(0);
		return data;
	}

	@Test
	public void aTeacherChangesAndDeletesOnlyHisOwnCoursesAndLectures() {
		// The course and lecture belong to user 501, while the logged-in user is "2", so every
		// request below targets someone else's data.
		Store.Row theirs = MyCoursesTest.course("501", "1", "别人的直播");
		Store.Row lecture = MyCoursesTest.product(theirs, "别人的一讲", "10", "");
		logIn("2");
		String key = ((BaseApplication) RuntimeEnvironment.getApplication()).getLoginApiKey();
		String me = ((BaseApplication) RuntimeEnvironment.getApplication()).getLoginUid();
		// Delete, save, delete lecture and add lecture must each come back with status -1.
		assertEquals(-1, AuthoringRulesTest.<CourseEntity>answer((app, cb) -> BaseApiClient.dodelcourse(app, key, me, theirs.str("id"), cb)).status);
		assertEquals(-1, AuthoringRulesTest.<CommonEntity>answer((app, cb) -> BaseApiClient.dosavecourse(app, me, "改名", "", null,
				"", "", key, theirs.str("id"), "", cb)).status);
		assertEquals(-1, AuthoringRulesTest.<CommonEntity>answer((app, cb) -> BaseApiClient.dodelcourseproduct(app, key, lecture.str("id"), me, cb)).status);
		assertEquals(-1, AuthoringRulesTest.<CommonEntity>answer((app, cb) -> BaseApiClient.doaddcourseproduct(app, key, me, "",
				theirs.str("id"), "", "5", "", "", "加一讲", "", "2030-01-01 10:00", "2030-01-01 11:00", "", "1", cb)).status);
		// The course name and the lecture row are unchanged, so the refused save and delete had no
		// effect.
		assertEquals("别人的直播", theirs.str("coursename"));
		assertNotNull(Backend.store.find("course_products", "id", lecture.str("id")));
	}

	@Test
	public void aRecordedLectureNeedsAVideoOfTheTeachersOwn() {
		logIn("2");
		BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
		Store.Row course = MyCoursesTest.course(application.getLoginUid(), "2", "视频课");
		// The video row belongs to user 501, not to the logged-in teacher, so it may not be used
		// for that teacher's recorded lecture.
		Store.Row video = new Store.Row();
		video.put("user_id", "501");
		video.put("videourl", "/Public/attachments/lecture_701.mp4");
		Backend.store.insert("videos", "id", video);
		CommonEntity reply = answer((app, cb) -> BaseApiClient.doaddcourseproduct(app, app.getLoginApiKey(),
				app.getLoginUid(), "", course.str("id"), "", "5", "", "", "", "借来的视频", "", "", video.str("id"), "2", cb));
		// The refusal is status -2 with the same "please record a video" message the recording
		// screen shows.
		assertEquals(-2, reply.status);
		assertEquals("请录制视频", reply.msg);
	}

	@Test
	public void anInterruptedVideoUploadResumesWhereItStopped() throws Exception {
		logIn("2");
		// A videotype of "0" is passed in, and the last assertion expects it to be stored on the
		// new videos row.
		VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class,
				new android.content.Intent().putExtra("videotype", "0")).setup().get();
		// The first tap starts recording and the second stops it, which leaves the screen ready to
		// upload.
		record.findViewById(R.id.recordBtn).performClick();
		record.findViewById(R.id.recordBtn).performClick();
		File file = new File(record.getExternalCacheDir(), "record.mp4");
		// Each byte is its index cut to 8 bits, so the pattern repeats every 256 bytes (index 1000
		// holds 232 as an unsigned value). A resume from the wrong offset shows up in the final
		// comparison unless the offset is off by a multiple of 256.
		byte[] video = new byte[4096];
		for (int i = 0; i < video.length; i++) {
			video[i] = (byte) i;
		}
		Files.write(file.toPath(), video);
		// an earlier try sent the first 1000 bytes, then the connection broke
		String saved;
		try (Socket socket = new Socket(CommonValue.UPLOAD_URL, CommonValue.UPLOAD_PORT)) {
			OutputStream out = socket.getOutputStream();
			// The header announces the full 4096 bytes and leaves sourceid empty, so the server
			// treats this as a new upload.
			out.write(("Content-Length=4096;filename=record.mp4;sourceid=;savedir=video\r\n").getBytes());
			InputStream in = socket.getInputStream();
			StringBuilder line = new StringBuilder();
			for (int c; (c = in.read()) != '\n';) {
				line.append((char) c);
			}
			// The first field of the reply is the upload's id and the third is the name the server
			// saves under. Both are taken from their key=value pairs.
			String id = line.toString().split(";")[0].split("=")[1];
			saved = line.toString().split(";")[2].split("=")[1].trim();
			// The id is logged against the file the same way the app does it, so the recorder
			// finds a started upload for record.mp4 and resumes it.
			new UploadLogService(record).save(id, file);
			out.write(video, 0, 1000);
			out.flush();
		}
		// Gives the server time to take in the 1000 bytes before the recorder asks how much has
		// already arrived.
		Thread.sleep(200);
		record.findViewById(R.id.recordOK).performClick();
		waitFor(record::isFinishing);
		String path = org.robolectric.Shadows.shadowOf(record).getResultIntent().getStringExtra("videoPath");
		// The path handed back is the server's attachment directory plus the saved name taken from
		// the first reply.
		assertEquals("/Public/attachments/" + saved, path);
		try (InputStream in = new URL(CommonValue.UPLOAD_URL_FILE + path).openStream()) {
			// The downloaded file must equal all 4096 bytes, so the resumed part joined exactly at
			// byte 1000.
			assertTrue(Arrays.equals(video, in.readAllBytes()));
		}
		// A finished upload removes the file's entry from the upload log.
		assertEquals(null, new UploadLogService(record).getBindId(file));
		assertEquals("0", last("videos").str("videotype"));
	}
}
