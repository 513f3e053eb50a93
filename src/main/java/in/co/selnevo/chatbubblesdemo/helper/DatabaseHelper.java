/*
 * Stores chats and their messages in a local SQLite database with two tables: one row per chat,
 * and one row per message that points at its chat through chat_id. Callers pass in model objects.
 * The helper flattens them into ContentValues, turning the Status and UserType enums into
 * upper-case text, and rebuilds the objects from cursors when reading. Reading all chats also runs
 * a query for the newest message of each chat to fill in its time. Deleting a chat removes its
 * messages by the same id. Database handles come from SQLiteOpenHelper, which creates both tables
 * when the database is first opened.
 */
package in.co.selnevo.chatbubblesdemo.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public query method opens its own handle through getWritableDatabase or
 * getReadableDatabase and never closes it. Each cursor is closed before the method returns.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade the next time an
     * existing database is opened.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * File name of the database in the app's private storage, shared by every instance of this
     * helper.
     */
    private static final String DATABASE_NAME = "whatsfake";

    // Chats table name
    private static final String TABLE_CHATS = "chats";

    // Chats Table - column names
    private static final String TABLE_CHATS_ID = "id"; // id
    private static final String TABLE_CHATS_NAME = "name"; // name
    private static final String TABLE_CHATS_STATUS = "status"; // Status
    private static final String TABLE_CHATS_PHOTO = "photo"; // Photo
    private static final String TABLE_CHATS_LASTACTIVITY = "lastActivity"; // Last Activity
    /**
     * The online and typing flags are stored as INT columns, written from the model's int getters
     * and read back with getInt.
     */
    private static final String TABLE_CHATS_ISONLINE = "isOnline"; // IsOnline
    private static final String TABLE_CHATS_ISTYPING = "isTyping"; // IsTyping

    // The Create Table Query for the Table "Chats"
    private static final String CREATE_TABLE_CHATS = "CREATE TABLE IF NOT EXISTS `"
            + TABLE_CHATS + "` (" +
            TABLE_CHATS_ID + " INTEGER PRIMARY KEY, " +
            TABLE_CHATS_NAME + " VARCHAR, " +
            TABLE_CHATS_STATUS + " VARCHAR, " +
            TABLE_CHATS_PHOTO + " VARCHAR, " +
            TABLE_CHATS_LASTACTIVITY + " VARCHAR, " +
            TABLE_CHATS_ISONLINE + " INT, " +
            TABLE_CHATS_ISTYPING + " INT);";

    // Messages table name
    private static final String TABLE_MESSAGES = "messages";

    // Messages Table - column names
    private static final String TABLE_MESSAGES_ID = "id"; // id
    /**
     * Links a message to chats.id. The schema declares no foreign key, so deleteChat removes the
     * matching messages itself.
     */
    private static final String TABLE_MESSAGES_CHAT_ID = "chat_id"; // Chat id
    private static final String TABLE_MESSAGES_OWNER = "owner"; // Owner
    private static final String TABLE_MESSAGES_TEXT = "text"; // Text
    /**
     * Times are kept as text, so getLastMessage picks the newest message by id rather than by this
     * column.
     */
    private static final String TABLE_MESSAGES_TIME = "time"; // Time
    /**
     * Holds UNSENT, SENT, DELIVERED or SEEN as written by MessageNew and updateMessage, or an
     * empty string when the status matched none of them.
     */
    private static final String TABLE_MESSAGES_STATUS = "status"; // Status

    // The Create Table Query for the Table "Messages"
    private static final String CREATE_TABLE_MESSAGES = "CREATE TABLE IF NOT EXISTS `"
            + TABLE_MESSAGES + "` (" +
            TABLE_MESSAGES_ID + " INTEGER PRIMARY KEY, " +
            TABLE_MESSAGES_CHAT_ID + " INTEGER, " +
            TABLE_MESSAGES_OWNER + " VARCHAR, " +
            TABLE_MESSAGES_TEXT + " VARCHAR, " +
            TABLE_MESSAGES_TIME + " VARCHAR, " +
            TABLE_MESSAGES_STATUS + " VARCHAR);";

    /**
     * Only records the name and version. The file is opened or created on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Chats is created before messages. Because both statements use IF NOT EXISTS, running
        // them against an existing database leaves its tables and rows unchanged.
        db.execSQL(CREATE_TABLE_CHATS);
        db.execSQL(CREATE_TABLE_MESSAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No table is dropped or altered here, so existing rows survive a version bump. The create
        // statements only add tables that are absent.
        onCreate(db);
        db.execSQL(CREATE_TABLE_CHATS);
        db.execSQL(CREATE_TABLE_MESSAGES);
    }


    // All Chats Query Functions
    public long CreateChat(Chats mChat) {
        // The id column is left out of the values, so SQLite assigns the INTEGER PRIMARY KEY.
        // insert returns that new row id, or -1 if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TABLE_CHATS_NAME, mChat.getName());
        values.put(TABLE_CHATS_STATUS, mChat.getStatus());
        values.put(TABLE_CHATS_PHOTO, mChat.getPhoto());
        values.put(TABLE_CHATS_LASTACTIVITY, mChat.getLastActivity());
        values.put(TABLE_CHATS_ISONLINE, mChat.getIsOnline());
        values.put(TABLE_CHATS_ISTYPING, mChat.getIsTyping());

        // insert row
        long chatID = db.insert(TABLE_CHATS, null, values);


        return chatID;
    }

    public Chats getChats(long chatID) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is appended as a number into the SQL text, so only one row can match the primary
        // key.
        String selectQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + TABLE_CHATS_ID + " = " + chatID;

        Log.i("731my", selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);

        // Precondition: a chat with this id must exist, because the column reads below run on the
        // first row without checking whether moveToFirst succeeded.
        if (c != null)
            c.moveToFirst();

        Chats chat = new Chats();
        chat.setId(c.getInt(c.getColumnIndex(TABLE_CHATS_ID)));
        chat.setName(c.getString(c.getColumnIndex(TABLE_CHATS_NAME)));
        chat.setStatus(c.getString(c.getColumnIndex(TABLE_CHATS_STATUS)));
        chat.setPhoto(c.getString(c.getColumnIndex(TABLE_CHATS_PHOTO)));
        chat.setLastActivity(c.getString(c.getColumnIndex(TABLE_CHATS_LASTACTIVITY)));
        chat.setIsOnline(c.getInt(c.getColumnIndex(TABLE_CHATS_ISONLINE)));
        chat.setIsTyping(c.getInt(c.getColumnIndex(TABLE_CHATS_ISTYPING)));
        c.close();

        return chat;
    }

    /**
     * Counts chats by fetching every row and taking the cursor's row count. An empty table gives
     * 0.
     */
    public int getChatsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CHATS;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Returns chats in the order SQLite yields them, since the query has no ORDER BY. An empty
     * table gives an empty list.
     */
    public List<Chats> getAllChats() {
        List<Chats> chats = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_CHATS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Chats chat = new Chats();
                chat.setId(c.getInt(c.getColumnIndex(TABLE_CHATS_ID)));
                chat.setName(c.getString(c.getColumnIndex(TABLE_CHATS_NAME)));
                chat.setStatus(c.getString(c.getColumnIndex(TABLE_CHATS_STATUS)));
                chat.setPhoto(c.getString(c.getColumnIndex(TABLE_CHATS_PHOTO)));
                chat.setLastActivity(c.getString(c.getColumnIndex(TABLE_CHATS_LASTACTIVITY)));
                chat.setIsOnline(c.getInt(c.getColumnIndex(TABLE_CHATS_ISONLINE)));
                chat.setIsTyping(c.getInt(c.getColumnIndex(TABLE_CHATS_ISTYPING)));
                // Runs one extra query per chat. For a chat with no messages, getLastMessage
                // returns a fresh ChatMessage, so the chat gets whatever time a new ChatMessage
                // holds.
                chat.setLastMessageTime(getLastMessage(c.getLong(c.getColumnIndex(TABLE_CHATS_ID))).getMessageTime());

                chats.add(chat);
            } while (c.moveToNext());
        }
        c.close();

        return chats;
    }

    // Update Chat Title and Profile
    public int updateChat(Chats mChat) {
        // Rewrites the chat row whose id equals mChat.getId() and returns the number of rows
        // changed, which is 0 when no chat has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TABLE_CHATS_NAME, mChat.getName());
        values.put(TABLE_CHATS_STATUS, mChat.getStatus());
        // An empty photo string leaves the stored photo as it was, so the name and status can be
        // updated without sending the picture again.
        if(!mChat.getPhoto().isEmpty()) values.put(TABLE_CHATS_PHOTO, mChat.getPhoto());
        values.put(TABLE_CHATS_LASTACTIVITY, mChat.getLastActivity());
        values.put(TABLE_CHATS_ISONLINE, mChat.getIsOnline());
        values.put(TABLE_CHATS_ISTYPING, mChat.getIsTyping());

        // Affected rows
        return db.update(TABLE_CHATS, values, TABLE_CHATS_ID + " = ?",
                new String[]{String.valueOf(mChat.getId())});        
    }

    /**
     * The chat row is deleted first, then every message whose chat_id matches. The two deletes are
     * not wrapped in a transaction.
     */
    public void deleteChat(long chatID) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("731my", "id = " + String.valueOf(chatID));

        db.delete(TABLE_CHATS, TABLE_CHATS_ID + " = ?",
                new String[]{String.valueOf(chatID)});
        db.delete(TABLE_MESSAGES, TABLE_MESSAGES_CHAT_ID + " = ?",
                new String[]{String.valueOf(chatID)});
    }

    // All Messages Query Functions
    public long MessageNew(ChatMessage mMessage, long chat_id) {
        SQLiteDatabase db = this.getWritableDatabase(); // Writing into the Database

        // Stays an empty string when the status is none of the four values, and is stored that
        // way.
        String MessageStatus = "";
        if (mMessage.getMessageStatus() == Status.UNSENT) {
            MessageStatus = "UNSENT";
        } else if (mMessage.getMessageStatus() == Status.SENT) {
            MessageStatus = "SENT";
        } else if (mMessage.getMessageStatus() == Status.DELIVERED) {
            MessageStatus = "DELIVERED";
        } else if (mMessage.getMessageStatus() == Status.SEEN) {
            MessageStatus = "SEEN";
        }

        String OWNER;
        // Any type other than OTHER, including NONE, is stored as SELF.
        if (mMessage.getUserType() == UserType.OTHER) {
            OWNER = "OTHER";
        } else {
            OWNER = "SELF";
        }

        ContentValues values = new ContentValues();
        // The chat id is written as a string, but the INTEGER column's affinity stores "5" as the
        // integer 5, so the numeric WHERE in getAllChatMessages still matches it.
        values.put(TABLE_MESSAGES_CHAT_ID, String.valueOf(chat_id)); // Chat ID
        values.put(TABLE_MESSAGES_OWNER, OWNER); // UserType
        values.put(TABLE_MESSAGES_TEXT, mMessage.getMessageText()); // Message Text
        values.put(TABLE_MESSAGES_TIME, mMessage.getMessageTime()); // Message Sending Time
        values.put(TABLE_MESSAGES_STATUS, MessageStatus); // Message Sending Status

        // insert row
        long MessageID = db.insert(TABLE_MESSAGES, null, values);

        Log.i("731my", "New Message : " + MessageID + " Time : " + mMessage.getMessageTime());

        // The new message's row id, or -1 if the insert failed. It is what later calls to
        // updateMessage and deleteMessage expect as the message id.
        return MessageID;
    }

    /**
     * Removes one message by its id. An unknown id deletes nothing and raises no error.
     */
    public void deleteMessage(int MessageID) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("731my", "id = " + String.valueOf(MessageID));

        db.delete(TABLE_MESSAGES, TABLE_MESSAGES_ID + " = ?",
                new String[]{String.valueOf(MessageID)});
    }

    /**
     * Selects the row by mMessage.getMessageID(). chat_id is not among the values, so the message
     * stays in its chat. Returns the number of rows changed.
     */
    public int updateMessage(ChatMessage mMessage) {
        SQLiteDatabase db = this.getWritableDatabase();
        String MessageStatus = "";
        String OWNER = "";

        if (mMessage.getMessageStatus() == Status.UNSENT) {
            MessageStatus = "UNSENT";
        } else if (mMessage.getMessageStatus() == Status.SENT) {
            MessageStatus = "SENT";
        } else if (mMessage.getMessageStatus() == Status.DELIVERED) {
            MessageStatus = "DELIVERED";
        } else if (mMessage.getMessageStatus() == Status.SEEN) {
            MessageStatus = "SEEN";
        }

        Log.i("731my", "Updated message status:" + MessageStatus);

        // Unlike MessageNew, a type that is neither OTHER nor SELF leaves the owner empty. Reading
        // it back falls into the default branch and yields SELF.
        if (mMessage.getUserType() == UserType.OTHER) {
            OWNER = "OTHER";
        } else if (mMessage.getUserType() == UserType.SELF){
            OWNER = "SELF";
        }

        ContentValues values = new ContentValues();
        values.put(TABLE_MESSAGES_OWNER, OWNER); // UserType
        values.put(TABLE_MESSAGES_TEXT, mMessage.getMessageText()); // Message Text
        values.put(TABLE_MESSAGES_TIME, mMessage.getMessageTime()); // Message Sending Time
        values.put(TABLE_MESSAGES_STATUS, MessageStatus); // Message Sending Status


        // Affected rows
        return db.update(TABLE_MESSAGES, values, TABLE_MESSAGES_ID + " = ?",
                new String[]{String.valueOf(mMessage.getMessageID())});
    }

    /**
     * Rebuilds every message of one chat in the order SQLite returns the rows, since the query has
     * no ORDER BY. A chat with no rows gives an empty list.
     */
    public ArrayList<ChatMessage> getAllChatMessages(long chat_id) {
        ArrayList<ChatMessage> Messages = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE `chat_id`=" + chat_id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);


        // Always equals Messages.size() at the top of each pass, so Messages.get(i - 1) is the
        // message added just before the current one.
        int i = 0;
        Status MessageStatus;
        if (c.moveToFirst()) {
            do {
                ChatMessage Message = new ChatMessage();
                // Compares after toUpperCase, so "sent" and "SENT" both map to SENT. An empty or
                // unknown value falls back to UNSENT.
                if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("UNSENT")) {
                    MessageStatus = Status.UNSENT;
                } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SENT")) {
                    MessageStatus = Status.SENT;
                } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("DELIVERED")) {
                    MessageStatus = Status.DELIVERED;
                } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SEEN")) {
                    MessageStatus = Status.SEEN;
                } else {
                    MessageStatus = Status.UNSENT;
                }
                UserType OWNER;
                // Only the exact text "OTHER" gives OTHER. "SELF", an empty string and anything
                // else give SELF.
                switch (c.getString(c.getColumnIndex(TABLE_MESSAGES_OWNER))) {
                    case "OTHER":
                        OWNER = UserType.OTHER;
                        break;
                    default:
                        OWNER = UserType.SELF;
                        break;
                }


                Message.setMessageID(c.getLong(c.getColumnIndex(TABLE_MESSAGES_ID)));
                Message.setMessageText(c.getString(c.getColumnIndex(TABLE_MESSAGES_TEXT)));
                Message.setUserType(OWNER);
                Message.setMessageTime(c.getString(c.getColumnIndex(TABLE_MESSAGES_TIME)));
                Message.setMessageStatus(MessageStatus);

                // Message Chat ID 
                Message.setChatID(c.getLong(c.getColumnIndex(TABLE_MESSAGES_CHAT_ID)));


                // Records who sent the previous message, and the first message gets NONE. For
                // example, owners OTHER, OTHER, SELF give NONE, OTHER, OTHER.
                if (i > 0 && Messages.get(i - 1).getUserType() == UserType.OTHER) {
                    Message.setLastMessageType(UserType.OTHER);
                } else if (i > 0 && Messages.get(i - 1).getUserType() == UserType.SELF) {
                    Message.setLastMessageType(UserType.SELF);
                } else {
                    Message.setLastMessageType(UserType.NONE);
                }

                Messages.add(Message);
                i++;
            } while (c.moveToNext());
        }
        c.close();

        return Messages;
    }

    /**
     * Looks up one message by id. If no row matches, it returns a new, unfilled ChatMessage. A
     * found message gets its text, owner, time and status, but its id and chat id are not set.
     */
    public ChatMessage getMessage(long MessageID) {

        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE `id`=" + MessageID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);


        // Default used when no row is found. The branches below overwrite it for a found row.
        Status MessageStatus = Status.UNSENT;

        ChatMessage Message = new ChatMessage();
        Log.i("731my", "getMessage Result Count : " + c.getCount());
        if (c.moveToFirst()) {
            if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("UNSENT")) {
                MessageStatus = Status.UNSENT;
            } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SENT")) {
                MessageStatus = Status.SENT;
            } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("DELIVERED")) {
                MessageStatus = Status.DELIVERED;
            } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SEEN")) {
                MessageStatus = Status.SEEN;
            } else {
                MessageStatus = Status.UNSENT;
            }
            UserType OWNER;
            switch (c.getString(c.getColumnIndex(TABLE_MESSAGES_OWNER))) {
                case "OTHER":
                    OWNER = UserType.OTHER;
                    break;
                default:
                    OWNER = UserType.SELF;
                    break;
            }


            Message.setMessageText(c.getString(c.getColumnIndex(TABLE_MESSAGES_TEXT)));
            Message.setUserType(OWNER);
            Message.setMessageTime(c.getString(c.getColumnIndex(TABLE_MESSAGES_TIME)));
            Message.setMessageStatus(MessageStatus);
            // Set to NONE because a message read on its own has no neighbour to compare with.
            Message.setLastMessageType(UserType.NONE);

        }
        c.close();

        return Message;
    }

    /**
     * The row with the largest id is taken as the newest. SQLite gives a new INTEGER PRIMARY KEY
     * row one more than the largest id present, so this is normally the most recent insert.
     */
    public ChatMessage getLastMessage(long ChatID) {

        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE `chat_id`=" + ChatID + " order by `id` desc limit 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);


        // Kept when the stored text matches none of the checks below. The checks compare exactly
        // and are case-sensitive, unlike getAllChatMessages, so "sent" stays UNSENT here.
        Status MessageStatus = Status.UNSENT;


        Log.i("731my", selectQuery);

        ChatMessage Message = new ChatMessage();
        if (c.moveToFirst()) {
            if ("UNSENT".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.UNSENT;
            } else if ("SENT".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.SENT;
            } else if ("DELIVERED".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.DELIVERED;
            } else if ("SEEN".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.SEEN;
            }

            UserType OWNER;
            switch (c.getString(c.getColumnIndex(TABLE_MESSAGES_OWNER))) {
                case "OTHER":
                    OWNER = UserType.OTHER;
                    break;
                default:
                    OWNER = UserType.SELF;
                    break;
            }



            Message.setMessageText(c.getString(c.getColumnIndex(TABLE_MESSAGES_TEXT)));
            Message.setUserType(OWNER);
            Message.setMessageTime(c.getString(c.getColumnIndex(TABLE_MESSAGES_TIME)));
            Message.setMessageStatus(MessageStatus);
            // Like getMessage, the id and chat id are not set. getAllChats uses only the time
            // taken from this object.
            Message.setLastMessageType(UserType.NONE);

        }
        c.close();

        return Message;
    }

    /**
     * Adds nothing beyond the superclass close, which closes any open database handle held by this
     * helper. A later query call opens a handle again.
     */
    @Override
    public synchronized void close() {
        super.close();
    }
}
