/*
 * Keys for stored values, mostly image paths. App clears the saved user by storing an empty string
 * under KEY_USERINFO through SharedPrefUtils.
 */
package com.brameria.ework;

/**
 * Interface fields are implicitly public static final, so implementing classes can use these keys
 * unqualified.
 */
public interface Config {

    /**
     * key_userinfo
     */
    public static final String KEY_USERINFO = "key_userinfo";

    /**
     * 专业认证图片路径key
     */
    public static final String KEY_SPECIALITY = "key_speciality_path";

    /**
     * 对公证件照片路径key
     */
    public static final String KEY_E_CARDPATH = "key_e_cardpath";

    /**
     * 对公税务登记证明路径key
     */
    public static final String KEY_E_TAXPATH = "key_e_taxpath";

    /**
     * 对公营业场所图片路径key
     */
    public static final String KEY_E_SHOPPATH = "key_e_shoppath";

    /**
     * 对公营业执照路径key
     */
    public static final String KEY_E_SCENEPATH = "key_e_scenepath";

    /**
     * 对私身份证正面key
     */
    public static final String KEY_P_CARDPATH = "key_p_cardpath";

    /**
     * 对私银行卡图片路径key
     */
    public static final String KEY_P_PHOTOPATH = "key_p_photopath";

    /**
     * 相机本地路径
     */
    public static final String KEY_CAMERA_PATH = "key_camera_path";

    /**
     * 背景图片路径
     */
    public static final String KEY_BACKGROUNDPATH = "key_backgroundPath";

}
