/*
 * Stores MeetMessage objects in a SQLite table through the shared DatabaseManager. Each row copies
 * the id, order id and creation date into their own columns, next to a Gson JSON copy of the whole
 * object. Those columns are only used to select, order and delete rows, while reads rebuild
 * objects from the json column alone. The statement from getCreateSQL has to be run before save or
 * any query, so that the table exists. Every method is static and shares one Gson instance.
 */
package com.veltadex.mentor.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.veltadex.mentor.core.db.DatabaseManager;
import com.veltadex.mentor.model.MeetMessage;

import java.util.ArrayList;

public class MeetMessageDao {
    private static final String TAG = MeetMessageDao.class.getSimpleName();
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_JSONG = "json";
    public static final String COLUNB_DATE_CREATED = "date_created";
    public static final String COLUMN_ID = "id";
    /**
     * The table is named after MeetMessage's simple class name, so renaming that class points
     * these statements at a different table.
     */
    public static final String TABLE_NAME = MeetMessage.class.getSimpleName();

    /**
     * This one instance both serialises on save and deserialises on every read, so all rows go
     * through the same field mapping.
     */
    public static Gson gson = new Gson();

    public static String getCreateSQL() {
        // The columns have no declared types or constraints, which SQLite allows; nothing makes id
        // unique, so saving the same message twice stores two rows.
        String CREATE_TABLE_SQL = "create table IF NOT EXISTS "
                + TABLE_NAME
                + " ( " + COLUMN_ID + "," + COLUMN_ORDER_ID + "," + COLUMN_JSONG + "," + COLUNB_DATE_CREATED + ")";
        return CREATE_TABLE_SQL;
    }


    public static void save(MeetMessage meetMessage) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, meetMessage.getId());
        values.put(COLUMN_ORDER_ID, meetMessage.getOrder_id());
        values.put(COLUNB_DATE_CREATED, meetMessage.getDate_created());
        // The whole object is serialised after the separate columns are filled, so the JSON holds
        // every field even though only three are queryable.
        String json = gson.toJson(meetMessage);
        values.put(COLUMN_JSONG, json);

        DatabaseManager.getInstance().getDatabase().insert(TABLE_NAME, null, values);
    }

    public static MeetMessage getSingleMessage(int id) {
        String sql = "select json from " + TABLE_NAME +
                " where " +
                "id= '" + id + "'";
        // Only the first row is read, so when duplicate ids exist the message returned is
        // whichever row the query yields first.
        Cursor cursor = DatabaseManager.getInstance().query(sql);
        MeetMessage meetMessage = null;
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // A parse failure is printed and swallowed, leaving the result null, the same as
                // when no row matched.
                meetMessage = gson.fromJson(cursor.getString(0), MeetMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return meetMessage;
    }


    /**
     * Returns one page of an order's messages sorted by id, ascending or descending; for example,
     * limit 20 with offset 40 yields the 41st to 60th rows. Selecting distinct json collapses rows
     * whose stored JSON is identical.
     */
    public static ArrayList<MeetMessage> getMeetMessageByOrder(String order_id, boolean orderasc, int offset, int limit) {
        // escape single quotes so the value cannot break out of the SQL literal
        String safeOrderId = order_id == null ? null : order_id.replace("'", "''");
        StringBuilder  sb = new StringBuilder("select distinct json from " + TABLE_NAME +
                " where " +
                "order_id= '" + safeOrderId + "' ");
        sb.append("  order by id ");
        if (orderasc) {
            sb.append(" asc ");
        } else {
            sb.append(" desc ");
        }
        // SQLite needs LIMIT before OFFSET, and a negative limit means no upper bound.
        sb.append(" limit " + limit);
        sb.append(" offset " + offset);
        String sql = sb.toString();
        Cursor cursor = DatabaseManager.getInstance().query(sql);
        ArrayList<MeetMessage> list = new ArrayList<MeetMessage>();
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    // If a row fails to parse, the exception ends the loop, so the list keeps only
                    // the messages parsed before it.
                    list.add(gson.fromJson(cursor.getString(0), MeetMessage.class));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 通过message id删除数据库
     *
     * @param id
     */
    public static void deleteByMessageId(int id) {
        // This removes every row carrying that id, duplicates included, through
        // DatabaseManager.execSQL.
        DatabaseManager.getInstance().execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ID + "='" + id + "'");
    }

    /**
     * 通过order id删除数据库
     *
     * @param order_id
     */
    public static void deleteByOrderId(int order_id) {
        // Every message row of the given order is removed in one statement.
        DatabaseManager.getInstance().execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ORDER_ID + "='" + order_id + "'");
    }


}
