/*
 * Saves a ZipFile entity through the inherited dbUtils, printing and discarding any DbException.
 */
package com.brameria.ework.db;

import com.brameria.ework.bean.ZipFile;
import com.lidroid.xutils.exception.DbException;

public class ZipFileManager extends DBManager {

    public static void saveZipFile(ZipFile zipFile) {
        try {
            dbUtils.save(zipFile);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
