package com.brameria.ework.bean.home;

import java.io.Serializable;

/**
 * 评论
 */
public class CommitInfo implements Serializable {
}
