package com.brameria.ework.bean;

/**
 * app升级实体
 */
public class AppInfo extends BaseBean {

    /**
     * url : xxx <br/>
     * 最新版本下载地址<br>
     * content : 更新内容描述 <br/>
     * isMust : 是否强制 1是，0否 <br/>
     * code : 版本号<br/>
     */

    public String url;
    public String content;
    /**
     * "1" forces the update in App.checkUpdate.
     */
    public String isMust;
    /**
     * Parsed with Integer.valueOf, so it must be a numeric string.
     */
    public String code;

}
