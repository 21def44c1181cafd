/*
 * Stores and reads team-message records for the user in App.userInfo through the inherited
 * dbUtils. A save writes a row holding the user id and then calls App.listener.update. Listing and
 * counting are scoped to that user, while deleteAll removes every user's rows. DbExceptions are
 * printed and swallowed.
 */
package com.brameria.ework.db;

import com.brameria.ework.App;
import com.brameria.ework.bean.message.TeamDB;
import com.brameria.ework.net.response.PushResponse;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TeamManager extends DBManager {

    /**
     * Each call adds one row for the current user. The listener fires only if the save did not
     * throw.
     */
    public static void saveTeamDB(PushResponse response) {
        try {
            TeamDB teamDB = new TeamDB();
            teamDB.userId = App.userInfo.id;
            dbUtils.save(teamDB);
            App.listener.update();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorted newest first by descending id. Returns null if the query throws.
     */
    public static List<TeamDB> getTeamDB() {
        List<TeamDB> dbs = null;
        try {
            Selector se = Selector.from(TeamDB.class)
                    .orderBy("id", true)
                    .where(WhereBuilder.b("userId", "=", App.userInfo.id));
            dbs = dbUtils.findAll(se);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbs;
    }

    /**
     * Has no userId filter, unlike the other methods, so it clears the whole table.
     */
    public static void deleteAll() {
        try {
            dbUtils.deleteAll(TeamDB.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts all of this user's rows with no read filter. Returns 0 if the query fails.
     */
    public static long getTeamDBCount() {
        Long count = 0L;
        try {
            Selector se = Selector.from(TeamDB.class)
                    .where(WhereBuilder.b("userId", "=", App.userInfo.id));
            count = dbUtils.count(se);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }


}
