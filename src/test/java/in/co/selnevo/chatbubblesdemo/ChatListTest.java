/*
 * Drives the chat list activity start and the CreateNew form under Robolectric, seeding chats and
 * messages through Fixtures and reading rows straight from the list adapter. Moves between
 * activities by taking the Intent a shadow recorded as started and building the next activity from
 * it, so the screens run in the order a user would see them. The Gallery provider answers the
 * form's image lookup with a file the test wrote, so the photo test can follow a pick from the
 * copy to the preview to the list row. Counts and row positions assume the store holds only what
 * each test seeds.
 */
package in.co.selnevo.chatbubblesdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.NativeExpressAdView;
import com.zenrilia.whatsfake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;
import in.co.selnevo.chatbubblesdemo.widgets.Emoji;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The chat list in start and the CreateNew form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatListTest {

    /**
     * Looks the list up on each call, so callers read the adapter the activity holds at that
     * moment, also after a restart.
     */
    private static ListView list(Activity start) {
        return (ListView) start.findViewById(R.id.listView);
    }

    /**
     * Builds the row for a position by asking the adapter directly with no recycled view, so a row
     * can be checked without the ListView laying it out.
     */
    private static View row(Activity start, int position) {
        ListView list = list(start);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listShowsEachChatWithItsLastMessageOrTyping() {
        // Anna gets two messages, and the row must show the one inserted second, with its emoji
        // and its time.
        long anna = Fixtures.chat("Anna", "", "", 0, 0, "");
        Fixtures.message(anna, "first", UserType.OTHER, Status.SEEN, "09:00 AM");
        Fixtures.message(anna, "see you 😀", UserType.SELF, Status.SEEN, "10:15 PM");
        // Bob's typing flag is 1, so his row shows the typing text instead of a message.
        Fixtures.chat("Bob", "", "", 0, 1, "");
        Fixtures.chat("Carl", "", "", 0, 0, "");

        Activity start = Robolectric.buildActivity(start.class).setup().get();

        assertEquals(3, list(start).getCount());
        View anna0 = row(start, 0);
        assertEquals("Anna", Fixtures.text(anna0, R.id.ChatName));
        assertEquals("10:15 PM", Fixtures.text(anna0, R.id.LastMessageTime));
        CharSequence last = ((TextView) anna0.findViewById(R.id.LastMessage)).getText();
        assertEquals("see you 😀", last.toString());
        // The emoji in the last message must be drawn as exactly one EmojiSpan, so the row text is
        // a Spanned and not plain text.
        assertEquals(1, ((Spanned) last).getSpans(0, last.length(), Emoji.EmojiSpan.class).length);
        assertEquals("Typing...", Fixtures.text(row(start, 1), R.id.LastMessage));
        // A chat with no messages still shows, with the placeholder time.
        assertEquals("", Fixtures.text(row(start, 2), R.id.LastMessage));
        assertEquals("00:00 AM", Fixtures.text(row(start, 2), R.id.LastMessageTime));
        // No CloseGuard error collected during the test may mention a Cursor, meaning the cursors
        // the list opened were closed.
        for (Throwable leak : ShadowCloseGuard.getErrors()) {
            assertFalse(leak.toString(), leak.toString().contains("Cursor"));
        }
    }

    @Test
    public void emptyListOpensCreateNewAndListsTheChatOnReturn() {
        // The controller is kept so start can be paused, stopped and later brought back, like a
        // user leaving and returning.
        ActivityController<start> controller = Robolectric.buildActivity(start.class).setup();
        Activity start = controller.get();
        View empty = start.findViewById(R.id.emptyList);
        // With no chats stored, the empty view shows, and clicking it is the way into CreateNew.
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.performClick();
        // start leaves the foreground while the form is open; without this the later restart and
        // resume would have nothing to return from.
        controller.pause().stop();

        Intent create = shadowOf(start).getNextStartedActivity();
        assertEquals(CreateNew.class.getName(), create.getComponent().getClassName());
        CreateNew form = Robolectric.buildActivity(CreateNew.class, create).setup().get();
        ((EditText) form.findViewById(R.id.ChatName)).setText("Ivy");
        form.findViewById(R.id.save).performClick();
        // Returning runs restart, start and resume, and the list must show the chat saved
        // meanwhile without the activity being rebuilt.
        controller.restart().start().resume();

        assertEquals(1, list(start).getCount());
        assertEquals("Ivy", Fixtures.text(row(start, 0), R.id.ChatName));
    }

    @Test
    public void newChatActionOpensCreateNew() {
        Activity start = Robolectric.buildActivity(start.class).setup().get();

        // The first options item is selected through the activity itself; the same item is then
        // checked to be titled New Chat.
        start.onOptionsItemSelected(shadowOf(start).getOptionsMenu().getItem(0));

        assertEquals("New Chat", shadowOf(start).getOptionsMenu().getItem(0).getTitle());
        assertEquals(CreateNew.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newChatIsSavedAndListed() {
        // Built with no extras, the form is in create mode and titled New Chat.
        CreateNew form = Robolectric.buildActivity(CreateNew.class).setup().get();
        assertEquals("New Chat", form.getTitle());
        // NativeExpressAdView's loadAd adds no child, so the ad slot stays empty.
        assertEquals(0, ((NativeExpressAdView) form.findViewById(R.id.adView)).getChildCount());

        ((EditText) form.findViewById(R.id.ChatName)).setText("Dora");
        ((EditText) form.findViewById(R.id.ChatStatus)).setText("Busy");
        EditText lastSeen = (EditText) form.findViewById(R.id.LastSeen);
        // Focusing the last-seen field fills it with the text checked next, and that text is what
        // gets saved if left as it is.
        lastSeen.requestFocus();
        assertEquals("Last Seen Today at 08:10 PM", lastSeen.getText().toString());
        form.findViewById(R.id.save).performClick();

        List<Chats> chats = Fixtures.db().getAllChats();
        assertEquals(1, chats.size());
        assertEquals("Busy", chats.get(0).getStatus());
        assertEquals("Last Seen Today at 08:10 PM", chats.get(0).getLastActivity());
        // Saving starts start, and that recorded intent builds the list that must show the new
        // chat.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(start.class.getName(), next.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(start.class, next).setup().get();
        assertEquals("Dora", Fixtures.text(row(start, 0), R.id.ChatName));
    }

    @Test
    public void onlineAndTypingHideTheirRows() {
        // Typing on hides the last-seen row but keeps the typing row; Online on hides both rows;
        // turning each off brings them back.
        CreateNew form = Robolectric.buildActivity(CreateNew.class).setup().get();
        View lastSeenRow = form.findViewById(R.id.ViewUserLastSeen);
        View typingRow = form.findViewById(R.id.ViewUserType);

        ((Switch) form.findViewById(R.id.Typing)).setChecked(true);
        assertEquals(View.GONE, lastSeenRow.getVisibility());
        assertEquals(View.VISIBLE, typingRow.getVisibility());
        ((Switch) form.findViewById(R.id.Typing)).setChecked(false);
        assertEquals(View.VISIBLE, lastSeenRow.getVisibility());

        ((ToggleButton) form.findViewById(R.id.Online)).performClick();
        assertEquals(View.GONE, lastSeenRow.getVisibility());
        assertEquals(View.GONE, typingRow.getVisibility());
        ((ToggleButton) form.findViewById(R.id.Online)).performClick();
        assertEquals(View.VISIBLE, lastSeenRow.getVisibility());
        assertEquals(View.VISIBLE, typingRow.getVisibility());
    }

    @Test
    public void cancelAndBackStoreNothing() {
        CreateNew form = Robolectric.buildActivity(CreateNew.class).setup().get();
        ((EditText) form.findViewById(R.id.ChatName)).setText("Nobody");
        // Cancel and back each start start without saving, so the store stays empty although a
        // name was typed.
        form.findViewById(R.id.cancel).performClick();
        assertEquals(start.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        form.onBackPressed();
        assertEquals(start.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Fixtures.db().getChatsCount());
    }

    /** A content provider that answers the MediaStore DATA column with the file it was given. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test must set it before the
         * form queries the picked uri.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri and every query argument and always returns one row whose DATA column
         * holds path, so any uri under this authority resolves to the test's file.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The write operations do nothing: insert returns null, delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedPhotoIsCopiedPreviewedAndShownInTheList() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 600 PNG: its width is checked later in the list row, and its unequal sides
            // set it apart from the square 150 preview.
            Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");

        CreateNew form = Robolectric.buildActivity(CreateNew.class).setup().get();
        form.findViewById(R.id.Photo).performClick();
        // Clicking the photo starts a chooser for a result, wrapping a GET_CONTENT request for any
        // image type.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        // Delivers the pick as if the chooser returned it; the form then resolves the uri through
        // Gallery to the written file.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));

        String[] files = form.getFilesDir().list();
        assertEquals(1, files.length);
        // The copy lands in the files directory named by nine digits, the first not zero, plus
        // .png.
        assertTrue(files[0], files[0].matches("[1-9][0-9]{8}\\.png"));
        Bitmap preview = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.Photo)).getDrawable()).getBitmap();
        // The form's preview is 150 by 150, not the file's 300 by 600.
        assertEquals(150, preview.getWidth());
        assertEquals(150, preview.getHeight());

        ((EditText) form.findViewById(R.id.ChatName)).setText("Eve");
        form.findViewById(R.id.save).performClick();
        // Only the copied file's name, without a directory, is stored as the chat's photo.
        assertEquals(files[0], Fixtures.db().getAllChats().get(0).getPhoto());
        Activity start = Robolectric.buildActivity(start.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(start, 0).findViewById(R.id.Photo)).getDrawable()).getBitmap();
        // The list row shows the stored copy at 300 wide, the picked image's width, unlike the 150
        // preview.
        assertEquals(300, shown.getWidth());
        // The cast makes the extra a long; getLongExtra does not find an extra stored as an int.
        Intent byId = new Intent().putExtra("chatID", (long) Fixtures.db().getAllChats().get(0).getId());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, byId).setup().get();
        // The chat screen and the edit form both show the photo 150 wide.
        assertEquals(150, ((BitmapDrawable) ((ImageView) chat.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());
        CreateNew edit = Robolectric.buildActivity(CreateNew.class, byId).setup().get();
        assertEquals(150, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.Photo)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelledPickToasts() {
        CreateNew form = Robolectric.buildActivity(CreateNew.class).setup().get();
        form.findViewById(R.id.Photo).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;

        // A cancelled result with no data makes the form toast and copy no file.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        assertEquals("You haven't picked Image.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, form.getFilesDir().list().length);
    }

    @Test
    public void editFillsTheFormAndSaveUpdatesKeepingThePhoto() {
        // Fred is stored typing (1), offline (0) and with a photo name, and the edit form must
        // reflect each of these.
        Fixtures.chat("Fred", "Away", "Last seen at noon", 0, 1, "123456789.png");
        Activity start = Robolectric.buildActivity(start.class).setup().get();

        // Dialog item 1 is Edit.
        Fixtures.longPressAndPick(list(start), 0, 1);

        Intent edit = shadowOf(start).getNextStartedActivity();
        assertEquals(CreateNew.class.getName(), edit.getComponent().getClassName());
        CreateNew form = Robolectric.buildActivity(CreateNew.class, edit).setup().get();
        assertEquals("Edit Chat", form.getTitle());
        assertEquals("Fred", ((EditText) form.findViewById(R.id.ChatName)).getText().toString());
        assertEquals("Away", ((EditText) form.findViewById(R.id.ChatStatus)).getText().toString());
        assertEquals("Last seen at noon", ((EditText) form.findViewById(R.id.LastSeen)).getText().toString());
        assertTrue(((Switch) form.findViewById(R.id.Typing)).isChecked());
        assertFalse(((ToggleButton) form.findViewById(R.id.Online)).isChecked());
        // Typing on hides the last-seen row, as in the toggle test.
        assertEquals(View.GONE, form.findViewById(R.id.ViewUserLastSeen).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ViewUserType).getVisibility());

        ((EditText) form.findViewById(R.id.ChatName)).setText("Frida");
        ((Button) form.findViewById(R.id.save)).performClick();

        Chats saved = Fixtures.db().getAllChats().get(0);
        assertEquals("Frida", saved.getName());
        // No new photo was picked, so saving keeps the stored photo name.
        assertEquals("123456789.png", saved.getPhoto());
    }

    @Test
    public void deleteRemovesTheChatAndItsMessages() {
        long gone = Fixtures.chat("Gone", "", "", 0, 0, "");
        Fixtures.message(gone, "bye", UserType.OTHER, Status.SEEN, "01:00 AM");
        Fixtures.chat("Kept", "", "", 0, 0, "");
        Activity start = Robolectric.buildActivity(start.class).setup().get();

        // Dialog item 0 is Delete, on the first row, Gone.
        Fixtures.longPressAndPick(list(start), 0, 0);

        assertEquals(1, list(start).getCount());
        assertEquals("Kept", Fixtures.text(row(start, 0), R.id.ChatName));
        // Deleting the chat removes its messages too.
        assertEquals(0, Fixtures.db().getAllChatMessages(gone).size());
        // With no messages left, getLastMessage still returns an object, whose text is null.
        assertNull(Fixtures.db().getLastMessage(gone).getMessageText());
    }

    @Test
    public void contactEditedFromAChatReturnsToThatChat() {
        long chatID = Fixtures.chat("Hana", "", "", 0, 0, "");
        Intent open = new Intent().putExtra("chatID", chatID);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();

        // Clicking the chat's action bar opens CreateNew marked as coming from a chat and carrying
        // its id.
        chat.findViewById(R.id.my_action_bar).performClick();

        Intent edit = shadowOf(chat).getNextStartedActivity();
        assertEquals("chat", edit.getStringExtra("from"));
        assertEquals(chatID, edit.getLongExtra("chatID", 0));
        CreateNew form = Robolectric.buildActivity(CreateNew.class, edit).setup().get();
        // Save, cancel and back each start an activity; the loop takes the three recorded intents
        // in turn, and each must reopen ChatActivity on the same chatID.
        form.findViewById(R.id.save).performClick();
        form.findViewById(R.id.cancel).performClick();
        form.onBackPressed();
        for (int i = 0; i < 3; i++) {
            Intent back = shadowOf(form).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(chatID, back.getLongExtra("chatID", 0));
        }
    }
}
