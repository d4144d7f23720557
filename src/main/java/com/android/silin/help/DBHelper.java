/*
 * Stores chat message records in a single SQLite table whose name, column names and types come
 * from the TO_Help.columns table, with the key on entry 15. Records go in and out through a pair
 * of converters: MessageRecords2ContentValues builds a row for insert and update, and
 * Cursor2MessageRecords rebuilds a record by column position from a query that asks for the
 * columns in getColumns() order. Every operation method is synchronized on this helper, so calls
 * through one instance run one at a time. Failures are logged and turned into false or null
 * results rather than thrown.
 */
package com.android.silin.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cc.hj.android.labrary.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * 数据库版本
     */
    public static final int VERSION = 1;
    /**
     * 数据库名称
     */
    public static final String DB_NAME = "LMM";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);

    }

    /*
     *  表名称
     * */
    public String name = DB_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {


        // Builds "create table LMM (c0 t0,c1 t1,...,primary key (c15))" from each [name, type]
        // pair; the trailing comma after the last column is what lets the primary key clause
        // follow directly, and TO_Help.columns needs at least 16 entries.
        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(name).append(" (");
        for (int i = 0; i < TO_Help.columns.length; i++) {
            String[] ss = TO_Help.columns[i];
            builder.append(ss[0]).append(" ").append(ss[1]);
            builder.append(",");
        }
        builder.append("primary key (" + TO_Help.columns[15][0] + ")");
        builder.append(")");
        db.execSQL(builder.toString());

        LOG.t7("数据创建成功过  --------------------------------------------");
    }

    /**
     * Only reached if VERSION is raised above 1; it leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Names come out in the same order as TO_Help.columns, which is the positional order
     * Cursor2MessageRecords reads.
     */
    public String[] getColumns() {
        String[] arr = new String[TO_Help.columns.length];
        for (int i = 0; i < TO_Help.columns.length; i++) {
            arr[i] = TO_Help.columns[i][0];
        }
        return arr;
    }

    /**
     * message 转换为键值对
     */
    public ContentValues MessageRecords2ContentValues(TO_Help message) {

        // Any status other than 1 is stored as 0, so 2 or -1 both read back as 0.
        int status = message.status;
        if (status != 1) {
            status = 0;
        }
        // A non-empty content gets a leading "1", e.g. "hi" is stored as "1hi"; null or "" is
        // stored unchanged, and Cursor2MessageRecords strips exactly one leading character to undo
        // this.
        String from = message.content;
        if (!TextUtils.isEmpty(from)) {
            from = "1" + from;
        }
        ContentValues cv = new ContentValues();
        cv.put(TO_Help.columns[0][0], message.timestamp);
        cv.put(TO_Help.columns[1][0], message.fromUserId);
        cv.put(TO_Help.columns[2][0], message.toUserId);
        cv.put(TO_Help.columns[3][0], message.objectName);
        cv.put(TO_Help.columns[4][0], from);
        cv.put(TO_Help.columns[5][0], message.imageUri);
        cv.put(TO_Help.columns[6][0], message.duration);
        cv.put(TO_Help.columns[7][0], message.channelType);
        cv.put(TO_Help.columns[8][0], message.type);
        cv.put(TO_Help.columns[9][0], message.img_resources);
        cv.put(TO_Help.columns[10][0], message.vc_resources);
        cv.put(TO_Help.columns[11][0], message.type_resources);
        cv.put(TO_Help.columns[12][0], message.img_path);
        cv.put(TO_Help.columns[13][0], status);
        cv.put(TO_Help.columns[14][0], message.uid);
        cv.put(TO_Help.columns[15][0], message.msgUID);


        return cv;
    }

    /**
     * Reads by index 0..15, so the cursor must return columns in getColumns() order; the cursor
     * must already be positioned on a row.
     */
    public TO_Help Cursor2MessageRecords(Cursor c) {

        TO_Help msg = new TO_Help();
        msg.timestamp = c.getLong(0);
        msg.fromUserId = c.getString(1);
        msg.toUserId = c.getString(2);
        msg.objectName = c.getString(3);

        msg.content = c.getString(4);
        msg.imageUri = c.getString(5);
        msg.duration = c.getInt(6);
        msg.channelType = c.getString(7);
        msg.type = c.getString(8);

        msg.img_resources = c.getString(9);
        msg.vc_resources = c.getString(10);
        msg.type_resources = c.getString(11);
        msg.img_path = c.getString(12);

        msg.status = c.getInt(13);
        msg.uid = c.getString(14);
        msg.msgUID = c.getString(15);
        // 去掉存储时加在内容前的标记字符
        if (!TextUtils.isEmpty(msg.content)) {
            // Round trip of the stored marker: "1hi" becomes "hi", while null or "" is left as
            // read.
            msg.content = msg.content.substring(1, msg.content.length());
        }
        return msg;
    }


/*----------------------------数据库操作---------------------------------*/
    /**
     * 插入数据
     */
    public synchronized boolean insert(TO_Help message) {
        // Records with a timestamp of zero or less are not written and yield false.
        if (message != null && message.timestamp > 0) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = MessageRecords2ContentValues(message);
                // SQLiteDatabase.insert returns -1 on failure, including a second row with the
                // same key in column 15, so a duplicate gives false rather than an exception.
                long _id = db.insert(name, null, values);
                LOG.t8("插入聊天记录:" + _id + " " + message.uid);
                if (_id > 0) {
                    return true;
                }
            } catch (Exception e) {

                LOG.test_help_1("insert Exception:" + LOG.getStackTrace(e));
            } catch (Error er) {
                LOG.test_help_1("insert Error:" + LOG.getStackTrace(er));
            }

        }
        return false;
    }


    /**
     * 删除一条
     */
    public synchronized boolean delete(TO_Help message) {
        boolean r = false;
        if (message != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                // A row is matched only when both the key column and the uid column equal the
                // message's values, so a matching key under another uid is left alone.
                String whereClause = TO_Help.columns[15][0] + "=? and " + TO_Help.columns[14][0] + "=?";
                String[] whereArgs = new String[]{message.msgUID, message.uid};
                long _id = db.delete(name, whereClause, whereArgs);
                LOG.test_help_1("删除聊天记录:" + message);
                // Returns true only when at least one row was removed; no match gives false.
                if (_id > 0) {
                    return true;
                }
            } catch (Exception e) {
                LOG.test_help_1("删除聊天记录 Exception:" + LOG.getStackTrace(e));
            } catch (Error er) {
                LOG.test_help_1("删除聊天记录 Error:" + LOG.getStackTrace(er));
            }

        }
        return r;
    }

    /**
     * 修改一条
     */
    public synchronized boolean updata(TO_Help message) {
        boolean r = false;
        if (message != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = MessageRecords2ContentValues(message);
                String whereClause = TO_Help.columns[15][0] + "=? and " + TO_Help.columns[14][0] + "=?";
                String[] whereArgs = new String[]{message.msgUID, message.uid};
                // Every column is overwritten from the message, including the key and uid, and the
                // status and content rules of MessageRecords2ContentValues apply again.
                long _id = db.update(name, values, whereClause, whereArgs);
                LOG.test_help_1("修改聊天记录:" + message);
                if (_id > 0) {
                    return true;
                }
            } catch (Exception e) {
                LOG.test_help_1("修改聊天记录 Exception:" + LOG.getStackTrace(e));
            } catch (Error er) {
                LOG.test_help_1("修改聊天记录 Error:" + LOG.getStackTrace(er));
            }

        }
        return r;
    }


    /**
     * 查询某时间之前的记录，按时间升序返回
     */
    public synchronized List<TO_Help> queryBeforTimestamp(long timestamp, int limit, String uid) {
        List<TO_Help> list = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Strictly earlier than the given timestamp, so a record at exactly that time is
            // excluded.
            String selection = TO_Help.columns[0][0] + "<? and " + TO_Help.columns[14][0] + "=?";
            String[] selectionArgs = new String[]{Long.toString(timestamp), uid};
            String groupBy = null;
            String having = null;
            // Descending order with the limit selects the newest rows before the timestamp;
            // prepending each row below then yields ascending order, e.g. rows 10,20,30,40 with
            // timestamp 35 and limit 2 give the cursor 30,20 and the list [20,30].
            String orderBy = TO_Help.columns[0][0] + "  DESC";
            String limit_ = Integer.toString(limit);
            cursor = db.query(name, getColumns(), selection, selectionArgs, groupBy, having, orderBy, limit_);
            int ct = cursor.getCount();
            LOG.t8("查询聊天记录   " + ct + "  " + uid);
            if (ct > 0) {
                list = new ArrayList<TO_Help>(ct);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TO_Help temp = Cursor2MessageRecords(cursor);
                    list.add(0, temp);
                    cursor.moveToNext();
                }
                // The finally block still closes the cursor after this return.
                return list;
            }

        } catch (Exception e) {
            LOG.test_help_1("queryBeforTimestamp Exception:" + LOG.getStackTrace(e));
        } catch (Error er) {
            LOG.test_help_1("queryBeforTimestamp:" + LOG.getStackTrace(er));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No matching rows and any caught failure both give null, not an empty list, so callers
        // must check for null.
        return null;
    }


    /**
     * 清空
     */
    public synchronized void clean() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // A null where clause removes every row while keeping the table.
            db.delete(name, null, null);
        } catch (Exception e) {
            LOG.test_help_1("清空 Exception:" + LOG.getStackTrace(e));
        }
    }
}
