/*
 * Serializable record of one published post: author id, nickname and photo, post id and content,
 * praise and comment counts as strings, creation time, and lists of images, praises and comments.
 * isShowDate is a plain flag with no logic here.
 */
package com.brameria.ework.bean.circle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishBean implements Serializable {

	public String userId;
	public String nickname;
	public String photo;
	public String id;
	public String content;
	public String praiseCount;
	public String commentCount;
	public String createTime;
	public ArrayList<ImageBean> imgs;
	public List<PraiseBean> praises;
	public List<CommentBean> comments;
	public boolean isShowDate;
	
}
