/*
 * App-wide constants: two long values of 60, storage sub-paths under one folder, file type tags, a
 * page size of 10 and a push code.
 */
package com.brameria.ework;

/**
 * Members are implicitly public static final even where the modifiers are omitted.
 */
public interface Constants {

    static final long TIME_FAST = 60;

    static final long TIME_PRICE = 60;

    static final String file_path_zip = "/jiuniOk/zipfile";
    static final String file_path_app = "/jiuniOk/apk";
    static final String file_path_image = "/jiuniOk/image";
    static final String file_image_camera = "/jiuniOk/camera";
    static final String file_log = "/jiuniOk/log";

    static final String file_type_app = "app";

    static final String file_type_image = "image";

    static final int pageSize = 10;

    /**
     * 推送code
     */
    int CODE_SEND_PUBLISH = 1;// 推送code 推荐人


}
