package com.brameria.ework.bean;

public class TeamUser {
    /**
     * userId : 我是用户id
     * realname : 我是用户名字
     * hobby : 我是用户标签1,我是用户标签2,我是用户标签3
     * photo : 我是头像1
     */

    public String userId;
    public String realname;
    /**
     * Holds several tags separated by commas, as the example above shows.
     */
    public String hobby;
    public String photo;
}
