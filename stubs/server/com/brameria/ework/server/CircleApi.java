/*
 * Keeps the circle's posts in memory and answers the /publish endpoints it registers on the
 * server. Types come from addType; a post needs a known type and 1 to 9 uploaded photos and is
 * stored newest first; a user may like a post once; only the owner may delete a post or comment.
 * Listings give 10 posts per page, counted from 1, filtered by type or user, with names read from
 * UserApi when shown and "" for an unknown user.
 */
package com.brameria.ework.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the photo circle. Circle types are what was added with addType(); posts (text
 * plus uploaded photos) belong to one type and are kept newest first; likes and comments are kept on
 * the post. Names and photos are read from UserApi when a post is shown.
 */
public class CircleApi {

	private static final int PAGE = 10;

	private static class Comment {
		String id, userId, touserId, comment;
	}

	private static class Post {
		String id, userId, type, content, createTime;
		List<String> imgs = new ArrayList<String>();
		List<String> praises = new ArrayList<String>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	private final BackendServer server;
	private final Map<String, String> types = new LinkedHashMap<String, String>();
	/** All posts, newest first. */
	private final List<Post> posts = new ArrayList<Post>();
	private int postCount, commentCount;

	CircleApi(BackendServer server) {
		this.server = server;
		server.on("/publish/selectPublishType.do", call -> list(typeList()));
		server.on("/publish/selectFriendsPublish.do", call -> list(page(call.need("type"), null, pageIndex(call))));
		server.on("/publish/myPhotoList.do", call -> list(page(null, call.need("userId"), pageIndex(call))));
		server.on("/publish/myPhotoImg.do", call -> list(photos(call.need("userId"))));
		server.on("/publish/publishPraise.do", call -> {
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("count", praise(user(call.need("userId")), call.need("publishId")));
			return answer;
		});
		server.on("/publish/publishComment.do", call -> {
			String touserId = call.opt("touserId");
			if (touserId != null && touserId.isEmpty()) {
				touserId = null;
			}
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("id", comment(user(call.need("userId")), call.need("publishId"), call.need("comment"),
					touserId == null ? null : user(touserId)));
			return answer;
		});
		server.on("/publish/deletePublishComment.do", call -> {
			deleteComment(call.userId(), call.need("id"));
			return null;
		});
		server.on("/publish/deletePublish.do", call -> {
			deletePost(call.userId(), call.need("id"));
			return null;
		});
		server.on("/publish/publishContent.do", call -> {
			String userId = user(call.need("userId"));
			String content = call.need("content");
			String type = call.need("type");
			synchronized (this) {
				if (!types.containsKey(type)) {
					throw new BackendServer.Refusal("圈子类型不存在");
				}
			}
			List<String> imgs = call.store("imgs");
			if (imgs.isEmpty()) {
				throw new BackendServer.Refusal("照片不能为空！");
			}
			if (imgs.size() > 9) {
				throw new BackendServer.Refusal("最多选择9张图片！");
			}
			publish(userId, type, content, imgs);
			return null;
		});
		// The circle types a new server holds.
		addType("1", "心情");
		addType("2", "秀工资");
		addType("3", "晒工地");
		addType("4", "找老乡");
	}

	/** Adds a circle type, or renames the one with this id. */
	public synchronized void addType(String id, String name) {
		types.put(id, name);
	}

	private synchronized List<Object> typeList() {
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, String> type : types.entrySet()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("id", type.getKey());
			item.put("name", type.getValue());
			list.add(item);
		}
		return list;
	}

	private synchronized void publish(String userId, String type, String content, List<String> imgs) {
		Post post = new Post();
		post.id = String.valueOf(++postCount);
		post.userId = userId;
		post.type = type;
		post.content = content;
		post.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		post.imgs.addAll(imgs);
		posts.add(0, post);
	}

	/** One page (from 1) of the posts of a type or of a user, newest first, as PublishBean. */
	private synchronized List<Object> page(String type, String userId, int pageIndex) {
		List<Object> list = new ArrayList<Object>();
		int skip = (pageIndex - 1) * PAGE;
		for (Post post : posts) {
			if ((type == null || type.equals(post.type)) && (userId == null || userId.equals(post.userId))
					&& skip-- <= 0 && list.size() < PAGE) {
				list.add(publishBean(post));
			}
		}
		return list;
	}

	/** The user's photos, newest first, as ImageBean with smImg. */
	private synchronized List<Object> photos(String userId) {
		List<Object> list = new ArrayList<Object>();
		for (Post post : posts) {
			if (userId.equals(post.userId)) {
				for (String url : post.imgs) {
					list.add(image(url, "smImg"));
				}
			}
		}
		return list;
	}

	private synchronized String praise(String userId, String publishId) {
		Post post = post(publishId);
		if (post.praises.contains(userId)) {
			throw new BackendServer.Refusal("您已经赞过了");
		}
		post.praises.add(userId);
		return String.valueOf(post.praises.size());
	}

	private synchronized String comment(String userId, String publishId, String text, String touserId) {
		Comment comment = new Comment();
		comment.id = String.valueOf(++commentCount);
		comment.userId = userId;
		comment.touserId = touserId;
		comment.comment = text;
		post(publishId).comments.add(comment);
		return comment.id;
	}

	private synchronized void deleteComment(String userId, String id) {
		for (Post post : posts) {
			for (Comment comment : post.comments) {
				if (comment.id.equals(id)) {
					if (!comment.userId.equals(userId)) {
						throw new BackendServer.Refusal("只能删除自己的评论");
					}
					post.comments.remove(comment);
					return;
				}
			}
		}
		throw new BackendServer.Refusal("评论不存在");
	}

	private synchronized void deletePost(String userId, String id) {
		Post post = post(id);
		if (!post.userId.equals(userId)) {
			throw new BackendServer.Refusal("只能删除自己的说说");
		}
		posts.remove(post);
	}

	private Post post(String id) {
		for (Post post : posts) {
			if (post.id.equals(id)) {
				return post;
			}
		}
		throw new BackendServer.Refusal("说说不存在");
	}

	private Map<String, Object> publishBean(Post post) {
		Map<String, Object> bean = new HashMap<String, Object>();
		UserApi.User author = server.get(UserApi.class).find(post.userId);
		bean.put("id", post.id);
		bean.put("userId", post.userId);
		bean.put("nickname", author == null ? "" : author.nickname);
		bean.put("photo", author == null ? "" : author.photo);
		bean.put("content", post.content);
		bean.put("createTime", post.createTime);
		bean.put("praiseCount", String.valueOf(post.praises.size()));
		bean.put("commentCount", String.valueOf(post.comments.size()));
		List<Object> imgs = new ArrayList<Object>();
		for (String url : post.imgs) {
			imgs.add(image(url, "smimg"));
		}
		bean.put("imgs", imgs);
		List<Object> praises = new ArrayList<Object>();
		for (String userId : post.praises) {
			Map<String, String> praise = new HashMap<String, String>();
			praise.put("puserId", userId);
			praise.put("pnickname", nickname(userId));
			praises.add(praise);
		}
		bean.put("praises", praises);
		List<Object> comments = new ArrayList<Object>();
		for (Comment comment : post.comments) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("commentId", comment.id);
			item.put("comment", comment.comment);
			item.put("subuserId", comment.userId);
			item.put("subnickname", nickname(comment.userId));
			if (comment.touserId != null) {
				item.put("subtouserId", comment.touserId);
				item.put("subtonickname", nickname(comment.touserId));
			}
			comments.add(item);
		}
		bean.put("comments", comments);
		return bean;
	}

	/** ImageBean: the stored photo serves as its own thumbnail (smimg or smImg, as the caller reads it). */
	private static Map<String, String> image(String url, String smallKey) {
		Map<String, String> image = new HashMap<String, String>();
		image.put("img", url);
		image.put(smallKey, url);
		return image;
	}

	private String nickname(String userId) {
		UserApi.User user = server.get(UserApi.class).find(userId);
		return user == null ? "" : user.nickname;
	}

	/** The id of an existing user; an unknown one is refused. */
	private String user(String id) {
		if (server.get(UserApi.class).find(id) == null) {
			throw new BackendServer.Refusal("用户不存在");
		}
		return id;
	}

	private static int pageIndex(BackendServer.Call call) {
		String page = call.opt("pageIndex");
		return page == null ? 1 : Math.max(1, Integer.parseInt(page));
	}

	private static Map<String, Object> list(List<Object> list) {
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("list", list);
		return answer;
	}
}
