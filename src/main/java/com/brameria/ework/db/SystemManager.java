/*
 * Persists push-message records for the user in App.userInfo through the inherited dbUtils, then
 * reads, marks, counts and clears them. Every query filters on App.userInfo.id, so a logged-in
 * user must be set before any method runs. Saving a push notifies App.listener so views can
 * refresh. Each DbException is printed and swallowed, never thrown to the caller.
 */
package com.brameria.ework.db;

import com.brameria.ework.App;
import com.brameria.ework.bean.message.SystemDB;
import com.brameria.ework.net.response.PushResponse;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SystemManager extends DBManager {

    /**
     * Builds a new unread record from the push's message and time. A DbException from save skips
     * App.listener.update, so the listener fires only after a successful write.
     */
    public static void saveSystemDB(PushResponse response) {
        try {
            SystemDB systemDB = new SystemDB();
            systemDB.userId = App.userInfo.id;
            systemDB.isRead = false;
            systemDB.pushmessage = response.pushmessage;
            systemDB.pushtime = response.pushtime;
            dbUtils.save(systemDB);
            App.listener.update();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static void updateSystemDB(SystemDB systemDB) {
        try {
            // The flag is set on the caller's object before the write, so it stays true in memory
            // even if the update fails.
            systemDB.isRead = true;
            dbUtils.update(systemDB);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public static List<SystemDB> getSystemDBs() {
        List<SystemDB> dbs = null;
        try {
            // orderBy with true sorts by id descending, so the newest rows come first.
            Selector se = Selector.from(SystemDB.class)
                    .orderBy("id", true)
                    .where(WhereBuilder.b("userId", "=", App.userInfo.id));
            dbs = dbUtils.findAll(se);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbs;
    }

    /**
     * Counts only this user's rows whose isRead is false. The result is 0 when the query fails.
     */
    public static long getSystemDBCount() {
        Long count = 0L;
        try {
            Selector se = Selector.from(SystemDB.class)
                    .where(WhereBuilder.b("userId", "=", App.userInfo.id).and("isRead","=",false));
            count = dbUtils.count(se);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Deletes only the current user's rows, so messages stored for other user ids remain.
     */
    public static void clearSystemDB() {
        try {
            dbUtils.delete(SystemDB.class, WhereBuilder.b("userId", "=", App.userInfo.id));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
}
