package com.belnodex.wallet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belnodex.wallet.entity.MessageTable;
import com.belnodex.wallet.entity.UserMessage;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.ObjectAndByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息本地存储工具类
 */
public class DBManager {

    /**
     * Login modes. The value is compared as text against UserMessage.messageObject to choose which
     * messages a mode shows.
     */
    public static final int OUTLINE_SYSTEM = 1;//用户还没有登录 ，显示全部未登录系统消息
    public static final int ONLINE_SYSTEM = 2;//用户已登录 ，显示登录前系统消息，登录后已获取的系统消息
    public static final int ONLINE_PERSON = 4;//个人消息

    /**
     * One helper and one database handle are shared by every static method. Most methods close the
     * handle when they finish.
     */
    private static DBHelper mHelper;
    private static DBManager mManager;
    private static SQLiteDatabase db;


    public DBManager(Context context) {
        mHelper = new DBHelper(context);
        db = mHelper.getWritableDatabase();
    }

    private static DBManager getDbManger(Context context){

        if(mManager == null) {
            mManager = new DBManager(context);
        }

        // Earlier calls close the database through closeDB, so it is reopened here before use.
        if(!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }

        return mManager;
    }


    /** 查询所有消息 包括已读和未读 **/

    public static List<UserMessage> getMessageList(Context c, String userName, int loginstatus){
        List<UserMessage> list = new ArrayList<>();

        // Unread messages come first, then read ones, each list newest first.
        List<UserMessage> noSawMessage = getNotReadMsg(c, userName, loginstatus, false);
        List<UserMessage> hasSawMessage = getNotReadMsg(c, userName, loginstatus, true);

        list.addAll(noSawMessage);
        list.addAll(hasSawMessage);

        return list;
    }

    /**
     * 查询未读或已读消息
     * @param c
     * @param userName
     * @param loginstatus
     * @param hasSee
     * @return
     */
    private static List<UserMessage> getNotReadMsg(Context c, String userName, int loginstatus, boolean hasSee){

        Cursor cursor = null;

        int status = 0;
        if(hasSee){
            status = 1;//已读
        }else {
            status = 0;//未读
        }

        getDbManger(c);

        List<UserMessage> list = new ArrayList<>();
        try {
            // A blank userName means logged out, so only OUTLINE_SYSTEM returns rows. Any other
            // mode gives an empty list.
            if (!TextUtils.isEmpty(userName)) {
                if (loginstatus == ONLINE_SYSTEM) {


                    // user_name '' marks public messages, so the user's own messages and public
                    // ones are both matched.
                    String sql = "select * from " + DBHelper.MESSAGE_TABLE +
                            " where msg_status = " + status +
                            " and user_name in ( ?, '') order by pubTime desc ";

                    if(!TextUtils.isEmpty(sql)) {
                        cursor = db.rawQuery(sql, new String[]{userName});
                    }

                    if (null != cursor) {
                        while (cursor.moveToNext()) {

                            MessageTable tb = cusorToMessageTable(cursor);
                            // A logged-in system view also shows messages tagged with the
                            // logged-out mode ("1").
                            if (TextUtils.equals(tb.msg_obj.messageObject, String.valueOf(loginstatus)) || TextUtils.equals(tb.msg_obj.messageObject,"1")) {
                                list.add(tb.msg_obj);
                            }
                        }
                    }
                } else if (loginstatus == ONLINE_PERSON) {

                    String sql = "select * from " + DBHelper.MESSAGE_TABLE +
                            " where msg_status = " + status +
                            " and user_name in ( ?, '') order by pubTime desc ";

                    if(!TextUtils.isEmpty(sql)) {
                        cursor = db.rawQuery(sql, new String[]{userName});
                    }

                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            MessageTable tb = cusorToMessageTable(cursor);
                            if (TextUtils.equals(tb.msg_obj.messageObject, String.valueOf(loginstatus))) {
                                list.add(tb.msg_obj);
                            }
                        }
                    }
                }

            } else {

                if (loginstatus == OUTLINE_SYSTEM) {

                    String sql = "select * from " + DBHelper.MESSAGE_TABLE + " where msg_status = " + status
                            + " and user_name = '' order by pubTime desc ";

                    if (!TextUtils.isEmpty(sql)) {
                        cursor = db.rawQuery(sql, null);
                    }


                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            MessageTable tb = cusorToMessageTable(cursor);
                            if (TextUtils.equals(tb.msg_obj.messageObject, String.valueOf(loginstatus))) {
                                list.add(tb.msg_obj);
                            }
                        }
                    }

                }
            }

        }catch (Exception e){

        }finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

            // Closes the shared database. The next call reopens it through getDbManger.
            closeDB();
        }

        return list;

    }

    /**
     * Reads columns by position, so it depends on the "select *" column order. The status and user
     * name in the stored object are replaced with the row's columns, because those are the values
     * that change after insert.
     */
    private static MessageTable cusorToMessageTable(Cursor cursor) {
        MessageTable table = new MessageTable();
        table.msg_id = cursor.getInt(DBHelper.INDEX_MESSAGE_ID);
        table.msg_obj = (UserMessage) ObjectAndByteArray.toObject(cursor.getBlob(DBHelper.INDEX_MESSAGE_MSG));
        table.msg_status = cursor.getInt(DBHelper.INDEX_MESSAGE_STATUS);
        table.user_name = cursor.getString(DBHelper.INDEX_MESSAGE_USERNAME);
        table.msg_obj.status = String.valueOf(table.msg_status);
        table.msg_obj.userName = table.user_name;
        return table;
    }

    /** 存储系统公告消息 **/

    public static void insertPublicMessag(Context c, List<UserMessage> list){
        getDbManger(c);
        db.beginTransaction();
        try{
            for(UserMessage msg : list){
                // Public messages are de-duplicated by msg_id alone, so an id already stored for
                // any user is skipped.
                if(!isPublicMsgHave(c, msg)){
                    ContentValues values = new ContentValues();
                    values.put("msg_id",msg.id);
                    values.put("msg_obj", ObjectAndByteArray.toByteArray(msg));
                    values.put("msg_status",msg.status);
                    // An empty user_name is what marks a message as public to the queries.
                    values.put("user_name", "");
                    values.put("pubTime",msg.pubTime);
                    db.insert(DBHelper.MESSAGE_TABLE, null, values);
                }
            }


        }finally {
            // The transaction is marked successful even when the loop throws, so rows inserted
            // before the error are kept.
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDB();
        }

    }

    /** 判断系统消息是否存在 **/

    public static boolean isPublicMsgHave(Context c, UserMessage userMessage){

        getDbManger(c);
        // This runs as a nested transaction when called from insertPublicMessag. It does not close
        // the database, so the caller's loop can keep using it.
        db.beginTransaction();
        boolean isPublicMsgHave = false;
        try{

            String sql = "select * from " + DBHelper.MESSAGE_TABLE + " where msg_id = " + userMessage.id;

            Cursor cursor = db.rawQuery(sql,null);
            if(cursor != null && cursor.getCount() > 0){
                isPublicMsgHave = true;
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }


        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return isPublicMsgHave;
    }

    /** 存储个人消息 **/

    public static void inserUserMessage(Context c, List<UserMessage> list, String userName){
        getDbManger(c);
        db.beginTransaction();
        try{

            for(UserMessage msg : list){
                LogUtils.logD("hyh msg"," insert title：" + msg.title);
                if(!isUserMsgHave(c, msg, userName)){
                    ContentValues values = new ContentValues();
                    values.put("msg_id",msg.id);
                    values.put("msg_obj", ObjectAndByteArray.toByteArray(msg));
                    values.put("msg_status",msg.status);
                    values.put("user_name", userName);
                    values.put("pubTime",msg.pubTime);
                    db.insert(DBHelper.MESSAGE_TABLE, null, values);
                }


            }

        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDB();
        }


    }


    /** 判断个人消息是否存在 **/

    public static boolean isUserMsgHave(Context c,UserMessage userMessage,String userName){

        boolean isUserMsgHave =false;
        getDbManger(c);
        // Does not close the database, because inserUserMessage calls this inside its own loop and
        // transaction.
        db.beginTransaction();
        try{

            String sql = "select * from " + DBHelper.MESSAGE_TABLE + " where msg_id = " + userMessage.id + " and user_name = ?";

            // a null user name never matches, so skip the query instead of binding null
            Cursor cursor = userName == null ? null : db.rawQuery(sql, new String[]{userName});
            if(cursor != null && cursor.getCount() > 0){
                isUserMsgHave = true;
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }finally {

            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return isUserMsgHave;
    }


    /** 改变系统已读状态 **/

    public static void changePublicMsgHaveSaw(Context c,String msgId){

        getDbManger(c);
        db.beginTransaction();
        try{
            String[] args = {msgId};
            ContentValues values = new ContentValues();
            // Updates every row with this msg_id, whatever its user_name.
            values.put("msg_status","1");
            db.update(DBHelper.MESSAGE_TABLE, values, "msg_id = ?",args);
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDB();
        }
    }

    /** 改变个人消息已读状态 **/

    public static void changeUserMsgHaveSaw(Context c,String msgId,String userName){

        getDbManger(c);
        db.beginTransaction();
        try{
            String[] args = {msgId,userName};
            ContentValues values = new ContentValues();
            values.put("msg_status","1");
            // The row is matched on this same user_name, so writing it again leaves the value
            // unchanged.
            values.put("user_name",userName);
            db.update(DBHelper.MESSAGE_TABLE, values, "msg_id = ? and user_name = ? ",args);
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDB();
        }
    }

    /** 获取系统未读消息数量 **/
    public static int getPublicNewMsgCount(Context c){

        getDbManger(c);
        db.beginTransaction();
        int newMsgCount = 0;
        try{
            // Counts only unread public rows (empty user_name).
            Cursor cursor = db.rawQuery("select msg_id from "+DBHelper.MESSAGE_TABLE +" where msg_status = 0 and user_name = ''",null);
            if(cursor != null){
                newMsgCount = cursor.getCount();
                cursor.close();
            }
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return newMsgCount;
    }

    /** 获取个人未读消息数量 **/
    public static int getUserNewMsgCount(Context c,String userName){

        getDbManger(c);
        db.beginTransaction();
        int userNewMsgCount = 0;

        try{
            // Counts the user's unread rows plus unread public rows.
            Cursor cursor = db.rawQuery("select msg_id from "+DBHelper.MESSAGE_TABLE +" where msg_status = 0 and user_name in ( ? , '')",new String[]{userName});

            if(cursor != null){
                userNewMsgCount = cursor.getCount();
                cursor.close();
            }
        }finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return userNewMsgCount;
    }

    /** 清空表 **/

    public static void clearTable(String tableName){

        String sql = "delete from  "+tableName;
        db.execSQL(sql, new Object[0]);
    }

    public static void closeDB(){

        db.close();
    }


}
