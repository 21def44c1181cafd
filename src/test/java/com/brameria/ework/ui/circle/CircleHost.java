package com.brameria.ework.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.bean.circle.PublishBean;
import com.brameria.ework.net.response.PublishResponse;
import com.brameria.ework.ui.MainActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The circle's part of the host: members with a profile, posts from other phones, real image files. */
public abstract class CircleHost extends Host {

	/** Signs up a member whose profile has a nickname and a photo (both set from another phone). */
	static String member(String phone, String nickname) throws IOException {
		String id = signUp(phone, "pw" + phone);
		post("/user/updateUser.do", id, "{\"id\":\"" + id + "\",\"nickname\":\"" + nickname + "\"}");
		upload("/user/updateUserPhoto.do", id, "{\"id\":\"" + id + "\"}", "bigphoto", image("head" + id, 40, 40));
		return id;
	}

	/** A post with its photos, sent from the author's own phone. */
	static void publish(String userId, String type, String content, File... imgs) throws IOException {
		upload("/publish/publishContent.do", userId, "{\"userId\":\"" + userId + "\",\"type\":\"" + type
				+ "\",\"content\":\"" + content + "\"}", "imgs", imgs);
	}

	/** The posts of a circle as the server keeps them (first page). */
	static List<PublishBean> stored(String type) {
		return new Gson().fromJson(post("/publish/selectFriendsPublish.do", "", "{\"type\":\"" + type
				+ "\",\"pageIndex\":1}"), PublishResponse.class).list;
	}

	/** A real JPEG of w x h pixels in the app's files. */
	static File image(String name, int w, int h) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x3366CC));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** A multipart request as another phone sends it. */
	static String upload(String path, String userId, String info, String part, File... files) throws IOException {
		String boundary = "circle" + System.nanoTime();
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] fields = { { "auth", "{\"userId\":\"" + userId + "\"}" }, { "info", info } };
		for (String[] field : fields) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
					+ field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		for (File file : files) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\""
					+ file.getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(Files.readAllBytes(file.toPath()));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		connection.getOutputStream().write(body.toByteArray());
		return new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
	}

	/** The bytes a URL serves. */
	static byte[] fetch(String url) throws IOException {
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** From the app's start: logs in, opens the menu's circle item and taps the circle named so. */
	static CirclePageActivity openCircle(String phone, String circle) {
		logIn(phone, "pw" + phone);
		LocationClient.setMockLocation(30.5928, 114.3055);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> App.location.isSuccess);
		((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 3, 3);
		CircleTypeActivity types = next(main, CircleTypeActivity.class);
		GridView list = (GridView) types.findViewById(R.id.type_list);
		idleUntil(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(circle)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		CirclePageActivity page = next(types, CirclePageActivity.class);
		idleFor(300);
		return page;
	}

	/** The screen the activity started last, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The number of items a list shows (headers and footers not counted). */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row shown for item index of a list (headers not counted), scrolled into view. */
	static View row(AbsListView list, int index) {
		int position = index + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
