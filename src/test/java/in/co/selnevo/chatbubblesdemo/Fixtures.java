/*
 * Seeds the store and reads views for the tests, going through the DatabaseHelper methods the app
 * itself calls, so stored rows take the shapes the app writes. chat and message return the new
 * row's id, used as chatID or message id; longPressAndPick drives the list's long-press dialog.
 */
package in.co.selnevo.chatbubblesdemo;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import in.co.selnevo.chatbubblesdemo.helper.DatabaseHelper;
import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;

/** Stores chats and messages through the app's own DatabaseHelper. */
class Fixtures {

    /**
     * A new helper on each call, all over the one application database, so rows written through
     * one are read through another.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * online and typing are 0 or 1 flags; an empty photo means none.
     */
    static long chat(String name, String status, String lastActivity, int online, int typing, String photo) {
        Chats chat = new Chats();
        chat.setName(name);
        chat.setStatus(status);
        chat.setLastActivity(lastActivity);
        chat.setIsOnline(online);
        chat.setIsTyping(typing);
        chat.setPhoto(photo);
        return db().CreateChat(chat);
    }

    static long message(long chatID, String text, UserType owner, Status status, String time) {
        ChatMessage message = new ChatMessage();
        message.setMessageText(text);
        message.setUserType(owner);
        message.setMessageStatus(status);
        message.setMessageTime(time);
        return db().MessageNew(message, chatID);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Long-presses a row and picks an item of the dialog that opens: 0 Delete, 1 Edit. */
    static void longPressAndPick(ListView list, int position, int item) {
        // Calls the long-click listener directly with a null view, taking the row id from the
        // adapter, so the listener must not need the view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
        // Clicks the item in the latest dialog, which must be the one the long press just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
