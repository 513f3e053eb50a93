/*
 * Checks DatabaseHelper's storage rules directly: deleting a chat, keeping a photo on update,
 * which message gives a chat its time, how stored owner and status text map to enums, and updating
 * one message. Rows are seeded with Fixtures, or for the mapping test written straight into the
 * messages table by rawMessage, so owner and status can hold any text.
 */
package in.co.selnevo.chatbubblesdemo;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.co.selnevo.chatbubblesdemo.helper.DatabaseHelper;
import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;

import java.util.ArrayList;

/** The storage rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own helper over the
     * application's database.
     */
    private final DatabaseHelper db = Fixtures.db();

    /** A row as another writer may have left it, with owner and status text as given. */
    private void rawMessage(long chatID, String owner, String status) {
        // Writes the columns directly, skipping MessageNew, so values MessageNew would not write
        // can be tested.
        ContentValues values = new ContentValues();
        values.put("chat_id", chatID);
        values.put("owner", owner);
        values.put("text", "text");
        values.put("time", "01:00 AM");
        values.put("status", status);
        db.getWritableDatabase().insert("messages", null, values);
    }

    @Test
    public void deleteChatRemovesOnlyThatChatsMessages() {
        long gone = Fixtures.chat("Gone", "", "", 0, 0, "");
        long kept = Fixtures.chat("Kept", "", "", 0, 0, "");
        Fixtures.message(gone, "a", UserType.OTHER, Status.SEEN, "01:00 AM");
        Fixtures.message(kept, "b", UserType.OTHER, Status.SEEN, "01:00 AM");

        // Only the deleted chat's message goes; the other chat and its message stay.
        db.deleteChat(gone);

        assertEquals(1, db.getChatsCount());
        assertEquals(0, db.getAllChatMessages(gone).size());
        assertEquals(1, db.getAllChatMessages(kept).size());
    }

    @Test
    public void updateChatKeepsTheStoredPhotoOnlyWhenGivenNone() {
        long chatID = Fixtures.chat("Vic", "", "", 0, 0, "111111111.png");
        Chats chat = db.getChats(chatID);
        // An empty photo means keep the stored one, while the online flag set alongside is still
        // written.
        chat.setPhoto("");
        chat.setIsOnline(1);
        db.updateChat(chat);
        assertEquals("111111111.png", db.getChats(chatID).getPhoto());
        assertEquals(1, db.getChats(chatID).getIsOnline());

        // A non-empty photo replaces the stored name.
        chat.setPhoto("222222222.png");
        db.updateChat(chat);
        assertEquals("222222222.png", db.getChats(chatID).getPhoto());
    }

    @Test
    public void chatTimeComesFromTheNewestStoredMessage() {
        long chatID = Fixtures.chat("Wes", "", "", 0, 0, "");
        // The 11:00 PM message is stored first and the 01:00 AM one second; the chat takes 01:00
        // AM, so the newest row wins, not the latest clock time.
        Fixtures.message(chatID, "late", UserType.OTHER, Status.SEEN, "11:00 PM");
        Fixtures.message(chatID, "edited early", UserType.OTHER, Status.SEEN, "01:00 AM");

        assertEquals("01:00 AM", db.getAllChats().get(0).getLastMessageTime());
    }

    @Test
    public void messagesMapStatusAndOwnerTextAndChainThePreviousSender() {
        long chatID = Fixtures.chat("Xan", "", "", 0, 0, "");
        // Status text matches without regard to case (seen gives SEEN); unknown or empty status
        // gives UNSENT. Owner text must be exactly OTHER: empty and lowercase other both read as
        // SELF.
        rawMessage(chatID, "OTHER", "seen");
        rawMessage(chatID, "", "DELIVERED");
        rawMessage(chatID, "other", "bogus");
        rawMessage(chatID, "SELF", "");

        ArrayList<ChatMessage> messages = db.getAllChatMessages(chatID);

        assertEquals(Status.SEEN, messages.get(0).getMessageStatus());
        assertEquals(Status.DELIVERED, messages.get(1).getMessageStatus());
        assertEquals(Status.UNSENT, messages.get(2).getMessageStatus());
        assertEquals(Status.UNSENT, messages.get(3).getMessageStatus());
        assertEquals(UserType.OTHER, messages.get(0).getUserType());
        assertEquals(UserType.SELF, messages.get(1).getUserType());
        assertEquals(UserType.SELF, messages.get(2).getUserType());
        // Each message's last-message type is the owner of the message before it, NONE for the
        // first: then OTHER, then SELF.
        assertEquals(UserType.NONE, messages.get(0).getLastMessageType());
        assertEquals(UserType.OTHER, messages.get(1).getLastMessageType());
        assertEquals(UserType.SELF, messages.get(2).getLastMessageType());
    }

    @Test
    public void updateMessageRewritesOnlyThatMessageInItsChat() {
        long chatID = Fixtures.chat("Yul", "", "", 0, 0, "");
        long first = Fixtures.message(chatID, "first", UserType.OTHER, Status.SEEN, "01:00 AM");
        Fixtures.message(chatID, "second", UserType.OTHER, Status.SEEN, "01:01 AM");
        // Only the message id is set, with no chat id, and the update still finds the row by that
        // id.
        ChatMessage change = new ChatMessage();
        change.setMessageID(first);
        change.setMessageText("changed");
        change.setMessageTime("02:00 PM");
        change.setMessageStatus(Status.SENT);
        change.setUserType(UserType.NONE);

        // updateMessage returns the number of rows changed, one here.
        assertEquals(1, db.updateMessage(change));

        ArrayList<ChatMessage> messages = db.getAllChatMessages(chatID);
        assertEquals("changed", messages.get(0).getMessageText());
        assertEquals("02:00 PM", messages.get(0).getMessageTime());
        assertEquals(Status.SENT, messages.get(0).getMessageStatus());
        // The owner given as UserType.NONE is read back as SELF.
        assertEquals(UserType.SELF, messages.get(0).getUserType());
        // The other message in the same chat is left as it was.
        assertEquals("second", messages.get(1).getMessageText());
    }
}
