package com.brameria.ework.bean;

import com.brameria.ework.bean.validate.Validate;

public class UserInfo extends BaseBean {

    /**
     * id : 用户id
     * nickname : 昵称
     * realname : 真实姓名
     * sex : 性别
     * age : 年龄
     * photo : 头像
     * hobby : 兴趣爱好
     * telephone : 电话号码
     * password : 密码
     * lat : 纬度
     * lon : 经度
     */

    public String id;
    public String nickname;
    public String realname;
    public String sex;
    public String age;
    public String photo;
    public String hobby;
    public String telephone;
    public String password;
    public String qrcode;
    public double lat;
    public double lon;
    public String signDate;//签到时间
    /**
     * Defaults to 0 when the field is absent.
     */
    public int signIn = 0;//是否签到
    public String star;//星级
    public String receivingcount;//接单量
    public long store;//质保金

    /**
     * Compared with AppUtils.getDeviceID() at startup. A mismatch clears the saved user.
     */
    public String deviceID;// 设备ID

    public Validate validate;//认证状态
}
