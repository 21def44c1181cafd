package com.brameria.ework.bean;

/**
 * 使用帮助
 */
public class HelpInfo {

    /**
     * id : <br/>
     * title : <br/>
     * content : <br/>
     */

    public String id;
    /**
     * Not a BaseBean subclass, so it carries no msg or errCode.
     */
    public String title;
    public String content;

}
