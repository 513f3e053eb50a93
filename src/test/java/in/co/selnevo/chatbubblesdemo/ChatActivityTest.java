/*
 * Drives ChatActivity under Robolectric. Each test seeds a chat and its messages through Fixtures
 * and opens the activity with that chat's id as the "chatID" extra. It then works the real views,
 * menus and dialogs and checks both what is shown and what Fixtures.db() has stored. Rows are
 * checked through the list's adapter rather than the children on screen, and drawables through the
 * resource id Robolectric records for them.
 */
package in.co.selnevo.chatbubblesdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrilia.whatsfake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;

import java.util.ArrayList;

/** The chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so layout and list are
     * ready when it returns.
     */
    private static ChatActivity open(long chatID) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatID", chatID)).setup().get();
    }

    private static ListView list(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.chat_list_view);
    }

    /**
     * Asks the adapter for a new view with no convertView, so it works for any position, even one
     * scrolled off screen, and is not the row actually shown.
     */
    private static View bubble(ChatActivity chat, int position) {
        ListView list = list(chat);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The drawable resource id Robolectric recorded for the ImageView found under view, so tests
     * compare resource ids rather than images.
     */
    private static int drawableOf(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets the text in one step with no key events, so only the later click or Enter acts on it.
     */
    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edit_text1)).setText(text);
    }

    /**
     * Only the key-down half of Enter is sent; a send here shows the activity acts on the down
     * event.
     */
    private static void pressEnter(ChatActivity chat) {
        chat.findViewById(R.id.chat_edit_text1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void openShowsHeaderAndBubblesScrolledToTheNewest() {
        // One outgoing message, one incoming, then 20 more incoming, so the list holds 22 rows and
        // index 21 is the newest.
        long chatID = Fixtures.chat("Ivy", "At work", "Last seen at 9", 0, 0, "");
        Fixtures.message(chatID, "hi", UserType.OTHER, Status.DELIVERED, "09:00 AM");
        Fixtures.message(chatID, "hello", UserType.SELF, Status.SEEN, "09:01 AM");
        for (int i = 0; i < 20; i++) {
            Fixtures.message(chatID, "how are you", UserType.SELF, Status.SEEN, "09:02 AM");
        }

        // A user opens a chat by tapping, which puts the window in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ChatActivity chat = open(chatID);

        assertEquals("Ivy", Fixtures.text(chat.findViewById(R.id.my_action_bar), R.id.username));
        assertEquals("At work", Fixtures.text(chat.findViewById(R.id.my_action_bar), R.id.status));
        assertEquals("Last seen at 9", Fixtures.text(chat.findViewById(R.id.my_action_bar), R.id.lastseen));
        assertEquals(R.drawable.avatar_contact, drawableOf(chat.findViewById(R.id.my_action_bar), R.id.profile_image));
        // Last visible 21 means the newest row is on screen straight after opening.
        assertEquals(22, list(chat).getCount());
        assertEquals(21, list(chat).getLastVisiblePosition());

        View outgoing = bubble(chat, 0);
        assertEquals("hi", Fixtures.text(outgoing, R.id.message_text));
        assertEquals("09:00 AM", Fixtures.text(outgoing, R.id.time_text));
        // Masked to the horizontal bits, since the row's gravity can carry vertical bits as well.
        assertEquals(Gravity.RIGHT, ((LinearLayout) outgoing).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(R.drawable.balloon_outgoing_normal_test, shadowOf(outgoing.findViewById(R.id.bubble).getBackground()).getCreatedFromResId());
        // DELIVERED maps to the received icon in the adapter.
        assertEquals(R.drawable.msg_status_client_received, drawableOf(outgoing, R.id.user_reply_status));
        View incoming = bubble(chat, 1);
        assertEquals(Gravity.LEFT, ((LinearLayout) incoming).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(R.drawable.balloon_incoming_normal_test, shadowOf(incoming.findViewById(R.id.bubble).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, incoming.findViewById(R.id.user_reply_status).getVisibility());
        // The third message continues the second one's run and sits closer to it.
        assertTrue(bubble(chat, 2).getPaddingTop() < incoming.getPaddingTop());
    }

    @Test
    public void headerPresenceTakesOnlineThenTypingAndHidesAnEmptyStatus() {
        // With the fourth and fifth arguments both set, the header reads Online rather than
        // Typing..., and the empty status line is hidden.
        ChatActivity online = open(Fixtures.chat("Jo", "", "Last seen at 9", 1, 1, ""));
        assertEquals("Online", ((TextView) online.findViewById(R.id.lastseen)).getText().toString());
        assertEquals(View.GONE, online.findViewById(R.id.status).getVisibility());

        // Only the fifth argument set gives Typing..., and a non-empty status stays visible.
        ChatActivity typing = open(Fixtures.chat("Kim", "Hey", "Last seen at 9", 0, 1, ""));
        assertEquals("Typing...", ((TextView) typing.findViewById(R.id.lastseen)).getText().toString());
        assertEquals(View.VISIBLE, typing.findViewById(R.id.status).getVisibility());

        // A null status hides the line just as an empty one does.
        ChatActivity noStatus = open(Fixtures.chat("Ned", null, "", 0, 0, ""));
        assertEquals(View.GONE, noStatus.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void sendButtonAndEnterSendWithTheTimeAndDefaultStatus() {
        long chatID = Fixtures.chat("Lea", "", "", 0, 0, "");
        ChatActivity chat = open(chatID);

        // Three sends: by button, by Enter, and by button with only spaces, which adds nothing,
        // hence a count of 2.
        type(chat, "hello");
        chat.findViewById(R.id.enter_chat1).performClick();
        type(chat, "again");
        pressEnter(chat);
        type(chat, "   ");
        chat.findViewById(R.id.enter_chat1).performClick();

        assertEquals(2, list(chat).getCount());
        assertEquals("again", Fixtures.text(bubble(chat, 1), R.id.message_text));
        // The input is emptied after the last send, whitespace-only text included.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit_text1)).getText().toString());
        ArrayList<ChatMessage> stored = Fixtures.db().getAllChatMessages(chatID);
        assertEquals(2, stored.size());
        assertEquals("hello", stored.get(0).getMessageText());
        // With no side chosen in the menu, new messages are OTHER with status SEEN.
        assertEquals(UserType.OTHER, stored.get(0).getUserType());
        assertEquals(Status.SEEN, stored.get(0).getMessageStatus());
        // The stored time is in the 12-hour hh:mm AM/PM form; the time itself is passed as the
        // failure message.
        assertTrue(stored.get(0).getMessageTime(), stored.get(0).getMessageTime().matches("\\d\\d:\\d\\d (AM|PM)"));
    }

    @Test
    public void menuChoosesTheSideOfNewMessages() {
        long chatID = Fixtures.chat("Max", "", "", 0, 0, "");
        ChatActivity chat = open(chatID);

        // The menu ids are spelled as the resources define them: reciver makes new messages SELF,
        // sender makes them OTHER.
        shadowOf(chat).clickMenuItem(R.id.reciver);
        type(chat, "from them");
        pressEnter(chat);
        shadowOf(chat).clickMenuItem(R.id.sender);
        type(chat, "from me");
        pressEnter(chat);

        ArrayList<ChatMessage> stored = Fixtures.db().getAllChatMessages(chatID);
        assertEquals(UserType.SELF, stored.get(0).getUserType());
        assertEquals(UserType.OTHER, stored.get(1).getUserType());
    }

    @Test
    public void editFillsTheControlsAndSendSavesTheChanges() {
        long chatID = Fixtures.chat("Ned", "", "", 0, 0, "");
        // 03:45 PM has to load into the picker as hour 15.
        long messageID = Fixtures.message(chatID, "old 😀", UserType.OTHER, Status.SEEN, "03:45 PM");
        ChatActivity chat = open(chatID);

        // Long-presses row 0 and picks item 1 from its menu, the edit action; item 0 deletes, as
        // deleteRemovesTheMessage shows.
        Fixtures.longPressAndPick(list(chat), 0, 1);

        // Edit mode swaps the camera button for the edit tools.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.EditTools).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.input_cam).getVisibility());
        assertEquals("old 😀", ((EditText) chat.findViewById(R.id.chat_edit_text1)).getText().toString());
        TimePicker picker = (TimePicker) chat.findViewById(R.id.message_time_picker);
        assertEquals(15, (int) picker.getCurrentHour());
        assertEquals(45, (int) picker.getCurrentMinute());
        // The tools show the message's SEEN status and its OTHER side with the same drawables the
        // bubbles use.
        assertEquals(R.drawable.msg_status_client_read, drawableOf(chat.getWindow().getDecorView(), R.id.msg_status));
        assertEquals(R.drawable.balloon_outgoing_normal_test, drawableOf(chat.getWindow().getDecorView(), R.id.sender));

        // Item 1 of the status dialog is DELIVERED, and clicking the side button flips OTHER to
        // SELF; both show in the saved message below.
        chat.findViewById(R.id.msg_status).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        chat.findViewById(R.id.sender).performClick();
        // 9:05 in 24-hour time is saved as 09:05 AM.
        picker.setCurrentHour(9);
        picker.setCurrentMinute(5);
        type(chat, "new");
        chat.findViewById(R.id.enter_chat1).performClick();

        // Saving updates the message with the same id in place rather than adding one.
        ChatMessage saved = Fixtures.db().getMessage(messageID);
        assertEquals("new", saved.getMessageText());
        assertEquals("09:05 AM", saved.getMessageTime());
        assertEquals(Status.DELIVERED, saved.getMessageStatus());
        assertEquals(UserType.SELF, saved.getUserType());
        assertEquals("new", Fixtures.text(bubble(chat, 0), R.id.message_text));
        assertEquals(View.GONE, chat.findViewById(R.id.EditTools).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_cam).getVisibility());
        // Edit mode has ended: the next send adds a message.
        type(chat, "next");
        chat.findViewById(R.id.enter_chat1).performClick();
        assertEquals(2, Fixtures.db().getAllChatMessages(chatID).size());
    }

    @Test
    public void receiverSideSavesByButtonOrEnterHideTheEditControls() {
        long chatID = Fixtures.chat("Ola", "", "", 0, 0, "");
        long messageID = Fixtures.message(chatID, "one", UserType.SELF, Status.SENT, "10:00 AM");
        ChatActivity chat = open(chatID);
        // With the menu set to the receiving side, saving an edit has to end edit mode the same
        // way by button and by Enter.
        shadowOf(chat).clickMenuItem(R.id.reciver);

        Fixtures.longPressAndPick(list(chat), 0, 1);
        type(chat, "by button");
        chat.findViewById(R.id.enter_chat1).performClick();
        // Every edit tool, the status and side buttons included, is hidden again and the camera
        // button returns.
        assertEquals(View.GONE, chat.findViewById(R.id.EditTools).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.msg_status).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.sender).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_cam).getVisibility());
        assertEquals("by button", Fixtures.db().getMessage(messageID).getMessageText());

        Fixtures.longPressAndPick(list(chat), 0, 1);
        type(chat, "by enter");
        pressEnter(chat);
        assertEquals(View.GONE, chat.findViewById(R.id.EditTools).getVisibility());
        // Side and status were left alone, so they keep their stored SELF and SENT.
        ChatMessage saved = Fixtures.db().getMessage(messageID);
        assertEquals("by enter", saved.getMessageText());
        assertEquals(UserType.SELF, saved.getUserType());
        assertEquals(Status.SENT, saved.getMessageStatus());
    }

    @Test
    public void closeButtonCancelsTheEdit() {
        long chatID = Fixtures.chat("Pia", "", "", 0, 0, "");
        long messageID = Fixtures.message(chatID, "keep", UserType.OTHER, Status.SEEN, "11:00 AM");
        ChatActivity chat = open(chatID);

        Fixtures.longPressAndPick(list(chat), 0, 1);
        // Closing leaves edit mode without saving and clears the input.
        chat.findViewById(R.id.CloseEditingMessage).performClick();

        assertEquals(View.GONE, chat.findViewById(R.id.EditTools).getVisibility());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit_text1)).getText().toString());
        type(chat, "added");
        chat.findViewById(R.id.enter_chat1).performClick();
        // The original stays unchanged, and the next send adds a second message.
        assertEquals("keep", Fixtures.db().getMessage(messageID).getMessageText());
        assertEquals(2, Fixtures.db().getAllChatMessages(chatID).size());
    }

    @Test
    public void twelveOClockTimesRoundTripThroughTheEditPicker() {
        // Hour 0 shows as 12 AM and hour 12 as 12 PM; hours and minutes are padded to two digits.
        assertEquals("12:07 AM", ChatActivity.convert24To12System(0, 7));
        assertEquals("12:30 PM", ChatActivity.convert24To12System(12, 30));
        assertEquals("03:05 PM", ChatActivity.convert24To12System(15, 5));

        long chatID = Fixtures.chat("Quin", "", "", 0, 0, "");
        Fixtures.message(chatID, "midnight", UserType.OTHER, Status.SEEN, "12:07 AM");
        Fixtures.message(chatID, "noon", UserType.OTHER, Status.SEEN, "12:30 PM");
        ChatActivity chat = open(chatID);
        TimePicker picker = (TimePicker) chat.findViewById(R.id.message_time_picker);

        // Opening each message for editing parses its time back: 12:07 AM gives hour 0 and 12:30
        // PM gives hour 12.
        Fixtures.longPressAndPick(list(chat), 0, 1);
        assertEquals(0, (int) picker.getCurrentHour());
        Fixtures.longPressAndPick(list(chat), 1, 1);
        assertEquals(12, (int) picker.getCurrentHour());
    }

    @Test
    public void deleteRemovesTheMessage() {
        long chatID = Fixtures.chat("Rey", "", "", 0, 0, "");
        Fixtures.message(chatID, "first", UserType.OTHER, Status.SEEN, "11:00 AM");
        Fixtures.message(chatID, "second", UserType.SELF, Status.SEEN, "11:01 AM");
        ChatActivity chat = open(chatID);

        // Item 0 of the long-press menu deletes; the message leaves both the list and the
        // database.
        Fixtures.longPressAndPick(list(chat), 0, 0);

        assertEquals(1, list(chat).getCount());
        assertEquals("second", Fixtures.text(bubble(chat, 0), R.id.message_text));
        assertEquals(1, Fixtures.db().getAllChatMessages(chatID).size());
    }

    @Test
    public void cameraButtonToasts() {
        ChatActivity chat = open(Fixtures.chat("Sam", "", "", 0, 0, ""));

        chat.findViewById(R.id.input_cam).performClick();

        // The camera button shows only this toast.
        assertEquals("Stay Tuned For The Next Version With This Features.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndTheBackLabelOpenStart() {
        ChatActivity chat = open(Fixtures.chat("Tom", "", "", 0, 0, ""));

        // getNextStartedActivity takes the intent off Robolectric's queue, so the second check
        // sees only what onBackPressed started.
        chat.findViewById(R.id.myback).performClick();
        assertEquals(start.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.onBackPressed();
        assertEquals(start.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Back also finishes the chat screen.
        assertTrue(chat.isFinishing());
    }
}
