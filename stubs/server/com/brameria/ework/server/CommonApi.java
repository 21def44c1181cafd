package com.brameria.ework.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the common endpoints the start calls: the newest released version (the update
 * check) and the start-page images. Releases and images are what was published to this server.
 */
public class CommonApi {

	private final BackendServer server;
	private final List<Map<String, String>> releases = new ArrayList<Map<String, String>>();
	private final List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();

	CommonApi(BackendServer server) {
		this.server = server;
		server.on("/common/selectMaxVersion.do", call -> newest());
		server.on("/common/getStartLoadingImg.do", call -> {
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("list", images);
			return answer;
		});
	}

	/** Publishes a release: its APK is kept and served by this server. */
	public synchronized void release(int code, String isMust, String content, byte[] apk) {
		Map<String, String> release = new HashMap<String, String>();
		release.put("code", String.valueOf(code));
		release.put("isMust", isMust);
		release.put("content", content);
		release.put("url", server.storeFile("ework_" + code + ".apk", apk));
		releases.add(release);
	}

	/** Publishes a start-page image. */
	public synchronized void startImage(String name, String type, String time, byte[] image) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("id", images.size() + 1);
		item.put("name", name);
		item.put("type", type);
		item.put("time", time);
		item.put("url", server.storeFile(name + ".png", image));
		images.add(item);
	}

	private synchronized Map<String, String> newest() {
		Map<String, String> best = null;
		for (Map<String, String> release : releases) {
			if (best == null || Integer.parseInt(release.get("code")) > Integer.parseInt(best.get("code"))) {
				best = release;
			}
		}
		if (best == null) {
			throw new BackendServer.Refusal("暂无版本信息");
		}
		return best;
	}
}
