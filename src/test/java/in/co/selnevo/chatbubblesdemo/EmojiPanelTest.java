/*
 * Tests the emoji panel of ChatActivity and Emoji.replaceEmoji. The panel is not in the activity's
 * view tree but added to the window manager, so panel() finds it among the views the shadow window
 * manager holds, and a null parent means it is closed. The keyboard is mimicked by growing the
 * window past the display frame and idling the main looper, which lets the chat notice it, close
 * the panel and save its height to the emoji preferences that size the panel next time.
 */
package in.co.selnevo.chatbubblesdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilia.whatsfake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import in.co.selnevo.chatbubblesdemo.widgets.Emoji;
import in.co.selnevo.chatbubblesdemo.widgets.EmojiView;

/** The emoji panel, and Emoji.replaceEmoji that draws emoji in the app's texts. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {

    /**
     * Stores a chat and opens ChatActivity on it, returning the controller so a test can drive its
     * lifecycle.
     */
    private static ActivityController<ChatActivity> openChat() {
        long chatID = Fixtures.chat("Uma", "", "", 0, 0, "");
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatID", chatID)).setup();
    }

    private static EmojiView panel() {
        WindowManager wm = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        EmojiView panel = null;
        // Scans every view the shadow window manager holds and keeps the last EmojiView found; the
        // result is null if the panel was never added.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof EmojiView) {
                panel = (EmojiView) view;
            }
        }
        return panel;
    }

    /**
     * The keyboard covers the bottom height pixels of the window: the window reaches that far
     * past the visible display frame, and the layout runs again.
     */
    private static void showKeyboard(ChatActivity chat, int height) {
        // The height is the display height plus the status bar plus the keyboard; with 400 the
        // window reaches 400 pixels past the visible frame.
        chat.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                AndroidUtilities.displaySize.y + AndroidUtilities.statusBarHeight + height);
        // Idling runs the queued layout and its listeners, where the change is noticed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int emojiSpans(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), Emoji.EmojiSpan.class).length;
    }

    @Test
    public void panelInsertsEmojiDeletesAndCloses() {
        ChatActivity chat = openChat().get();
        EditText input = (EditText) chat.findViewById(R.id.chat_edit_text1);

        chat.findViewById(R.id.emojiButton).performClick();
        EmojiView panel = panel();
        assertNotNull(panel.getParent());
        // With no saved keyboard height the panel is 200 dp tall and as wide as the display.
        assertEquals(AndroidUtilities.dp(200), panel.getLayoutParams().height);
        assertEquals(AndroidUtilities.displaySize.x, panel.getLayoutParams().width);

        GridView grid = (GridView) panel.getChildAt(0);
        // The grid lays out its cells only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(0);
        // Each cell's content area, its width less left and right padding, is at least 28 dp.
        assertTrue(cell.getWidth() - cell.getPaddingLeft() - cell.getPaddingRight() >= AndroidUtilities.dp(28));
        // Positions 0 and 16 insert the two emoji checked next, each drawn as its own span.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 16, 16);
        assertEquals("😀👍", input.getText().toString());
        assertEquals(2, emojiSpans(input.getText()));
        // The panel's second child deletes backwards, removing the two-char thumbs-up in one step.
        panel.getChildAt(1).performClick();
        assertEquals("😀", input.getText().toString());

        // Tapping the input closes the panel.
        input.performClick();
        assertNull(panel.getParent());
        chat.findViewById(R.id.emojiButton).performClick();
        // Back closes an open panel instead of finishing the activity.
        chat.onBackPressed();
        assertNull(panel.getParent());
        assertFalse(chat.isFinishing());
        // The button toggles: the second click closes what the first opened.
        chat.findViewById(R.id.emojiButton).performClick();
        chat.findViewById(R.id.emojiButton).performClick();
        assertNull(panel.getParent());

        // A message sent with emoji shows them in its bubble.
        chat.findViewById(R.id.enter_chat1).performClick();
        ListView list = (ListView) chat.findViewById(R.id.chat_list_view);
        View bubble = list.getAdapter().getView(0, null, list);
        assertEquals(1, emojiSpans(((TextView) bubble.findViewById(R.id.message_text)).getText()));
    }

    @Test
    public void keyboardHeightIsSavedAndSizesThePanel() {
        ActivityController<ChatActivity> controller = openChat();
        ChatActivity chat = controller.get();
        // A saved height of 300 replaces the 200 dp default.
        App.getInstance().getSharedPreferences("emoji", Context.MODE_PRIVATE).edit().putInt("kbd_height", 300).commit();

        chat.findViewById(R.id.emojiButton).performClick();
        EmojiView panel = panel();
        assertEquals(300, panel.getLayoutParams().height);

        // A keyboard that opens closes the panel, and its height while it is open is saved.
        showKeyboard(chat, 400);
        // The keyboard opening closes the panel.
        assertNull(panel.getParent());
        // Each layout with the keyboard open saves its current height, so 420 overwrites 400.
        showKeyboard(chat, 420);
        assertEquals(420, App.getInstance().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height", 0));
        chat.findViewById(R.id.emojiButton).performClick();
        // Reopening reuses the same panel object, resized to the new height.
        assertSame(panel, panel());
        assertEquals(420, panel.getLayoutParams().height);

        // Pausing the activity removes the panel from the window.
        controller.pause();
        assertNull(panel.getParent());
    }

    @Test
    public void replaceEmojiSpansEachEmojiAndPassesPlainTextThrough() {
        Paint.FontMetricsInt metrics = new Paint().getFontMetricsInt();

        // The three emoji are a surrogate pair, a thumbs-up with a skin-tone modifier, and a heart
        // with a variation selector; each must become exactly one span covering all its chars.
        CharSequence text = Emoji.replaceEmoji("a😀b👍🏽c❤️", metrics, 20);
        Spanned spanned = (Spanned) text;
        Emoji.EmojiSpan[] spans = spanned.getSpans(0, text.length(), Emoji.EmojiSpan.class);
        assertEquals("a😀b👍🏽c❤️", text.toString());
        assertEquals(3, spans.length);
        // 😀 spans chars 1 to 3, its two UTF-16 units after a.
        assertEquals(1, spanned.getSpanStart(spans[0]));
        assertEquals(3, spanned.getSpanEnd(spans[0]));
        assertEquals("👍🏽", text.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());
        assertEquals("❤️", text.subSequence(spanned.getSpanStart(spans[2]), spanned.getSpanEnd(spans[2])).toString());
        // A span's width is the size argument, 20.
        assertEquals(20, spans[0].getSize(new Paint(), text, 1, 3, new Paint.FontMetricsInt()));

        // Text with no emoji gets no span; null returns null, and empty text stays empty.
        assertEquals(0, emojiSpans(Emoji.replaceEmoji("plain text", metrics, 20)));
        assertNull(Emoji.replaceEmoji(null, metrics, 20));
        assertEquals("", Emoji.replaceEmoji("", metrics, 20));
    }
}
