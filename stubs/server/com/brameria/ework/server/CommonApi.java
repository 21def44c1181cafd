/*
 * Answers the common and help endpoints from in-memory lists filled by release, startImage and
 * help. The update check gives the release with the highest code, or refuses when there is none.
 * Help topic ids count up from 1, and feedback from saveProblem is kept for problems() to return
 * as a copy.
 */
package com.brameria.ework.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the common endpoints: the newest released version (the update check), the
 * start-page images, the help topics and the users' feedback. Releases, images and help topics are
 * what was published to this server.
 */
public class CommonApi {

	private final BackendServer server;
	private final List<Map<String, String>> releases = new ArrayList<Map<String, String>>();
	private final List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
	private final List<Map<String, String>> helps = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> problems = new ArrayList<Map<String, String>>();

	CommonApi(BackendServer server) {
		this.server = server;
		server.on("/common/selectMaxVersion.do", call -> newest());
		server.on("/common/getStartLoadingImg.do", call -> {
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("list", images);
			return answer;
		});
		server.on("/help/selectTWorkHelp.do", call -> {
			Map<String, Object> answer = new HashMap<String, Object>();
			synchronized (this) {
				answer.put("list", new ArrayList<Map<String, String>>(helps));
			}
			return answer;
		});
		server.on("/help/selectHelpById.do", call -> helpById(call.need("id")));
		server.on("/common/saveProblem.do", call -> {
			Map<String, String> problem = new HashMap<String, String>();
			problem.put("userId", call.need("userId"));
			problem.put("content", call.need("content"));
			problem.put("contact", call.need("contact"));
			synchronized (this) {
				problems.add(problem);
			}
			return null;
		});
	}

	/** Publishes a help topic; answers its id. */
	public synchronized String help(String title, String content) {
		Map<String, String> help = new HashMap<String, String>();
		help.put("id", String.valueOf(helps.size() + 1));
		help.put("title", title);
		help.put("content", content);
		helps.add(help);
		return help.get("id");
	}

	/** The feedback users sent: userId, content, contact. */
	public synchronized List<Map<String, String>> problems() {
		return new ArrayList<Map<String, String>>(problems);
	}

	private synchronized Map<String, String> helpById(String id) {
		for (Map<String, String> help : helps) {
			if (help.get("id").equals(id)) {
				return help;
			}
		}
		throw new BackendServer.Refusal("该帮助不存在");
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
