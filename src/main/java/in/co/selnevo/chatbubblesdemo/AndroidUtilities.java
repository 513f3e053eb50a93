package in.co.selnevo.chatbubblesdemo;

import android.graphics.Point;

/**
 * Screen values shared by the chat screen and the emoji panel.
 */
public class AndroidUtilities {

    /**
     * Set by ChatActivity; SizeNotifierRelativeLayout leaves it out of the keyboard height.
     */
    public static int statusBarHeight = 0;
    /**
     * Display size in pixels, filled by App.
     */
    public static Point displaySize = new Point();

    /**
     * Converts dp to whole pixels, rounding up, from the display density.
     */
    public static int dp(float value) {
        return (int) Math.ceil(App.getInstance().getResources().getDisplayMetrics().density * value);
    }
}
