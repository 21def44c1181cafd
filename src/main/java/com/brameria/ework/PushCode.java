/*
 * String codes carried by push messages: top-level types (system, task, friend, circle, team,
 * subscription) plus status codes for joining circles or teams and for publishing tasks.
 */
package com.brameria.ework;

/**
 * push_team holds the value "push_group", so matching must use the constant's value, not its name.
 * Status codes such as success_people and success_work are read together with the push_state type,
 * as the comments below describe.
 */
public interface PushCode {

    /**
     * ******************************************推送类型****************************************************************
     */

    /**
     * 系统公告
     */
    public static final String push_system = "push_system";

    /**
     * 任务
     */
    public static final String push_state = "push_state";

    /**
     * 朋友请求
     */
    public static final String push_friend = "push_friend";

    /**
     * 圈子
     */
    public static final String push_circle = "push_circle";
    /**
     * 团队
     */
    public static final String push_team = "push_group";
    /**
     * 商品
     */
    public static final String push_subscription = "push_subscription";

    /**
     * 加入圈子、团队 看推送状态push_state
     */

    /**
     * 成功
     */
    public static final String success_people = "success_people";
    /**
     * 失败
     */
    public static final String fail_people = "fail_people";
    /**
     * 取消
     */
    public static final String cancel_people = "cancel_people";

    /**
     * 根据 push_state 状态看推送类型
     */

    /**
     * 发布成功
     */
    public static final String success_work = "success_work";

    /**
     * 发布失败
     */
    public static final String fail_work = "fail_work";

    /**
     * 取消成功
     */
    public static final String cancel_work = "cancel_work";

    /**
     * 加入任务
     */
    public static final String add_work = "add_work";

    /**
     * 发布推荐人
     */
    public static final String add_referee = "add_referee";

    /**
     * 成为好友
     */
    public static final String success_friend = "success_friend";

    /**
     * 添加好友
     */
    public static final String add_people = "add_people";

}
