/*
 * Identity-card details held as public strings, plus a type string, with no logic.
 */
package com.brameria.ework.bean.validate;

public class Cardinfo {
 
    //姓名
    public String name ;
 
    //性别
    public String sex ;
 
    //民族
    public String people ;
 
    //出生日期
    public String birthday ;
 
    //身份证号
    public String id_number ;
 
    //地址
    public String address ;
    
    public String type;
    

}
