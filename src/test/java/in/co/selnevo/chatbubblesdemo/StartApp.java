/*
 * Launches start under Robolectric, prints the empty-list text or each chat's name and last
 * message time, then draws the activity's decor view into a bitmap of the window's size and saves
 * it as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package in.co.selnevo.chatbubblesdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilia.whatsfake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.co.selnevo.chatbubblesdemo.model.Chats;

import java.io.FileOutputStream;

/**
 * The start command: launches the launcher activity under Robolectric, prints what the chat list
 * shows and writes a screenshot to target/start.png. Run with mvn -B test -Dtest=StartApp -DredirectTestOutput=false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launch() throws Exception {
        start activity = Robolectric.buildActivity(start.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // With no chats, only the empty view's text is printed.
        if (list.getCount() == 0) {
            System.out.println(((TextView) activity.findViewById(R.id.emptyList)).getText());
        }
        for (int i = 0; i < list.getCount(); i++) {
            // Items are Chats objects read straight from the adapter.
            Chats chat = (Chats) list.getItemAtPosition(i);
            System.out.println(chat.getName() + " " + chat.getLastMessageTime());
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, so target must exist there or opening the
        // stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
