package in.co.selnevo.chatbubblesdemo.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import in.co.selnevo.chatbubblesdemo.AndroidUtilities;

/**
 * Root of the chat screen. On each layout pass it works out how much of the window the keyboard
 * covers and hands that height to its delegate.
 */
public class SizeNotifierRelativeLayout extends RelativeLayout {

    public interface SizeNotifierRelativeLayoutDelegate {
        void onSizeChanged(int height);
    }

    public SizeNotifierRelativeLayoutDelegate delegate;

    private final Rect rect = new Rect();

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (delegate != null) {
            // The keyboard covers what the window's visible frame leaves out of the root view,
            // less the status bar.
            int usableViewHeight = getRootView().getHeight() - AndroidUtilities.statusBarHeight;
            getWindowVisibleDisplayFrame(rect);
            delegate.onSizeChanged(usableViewHeight - (rect.bottom - rect.top));
        }
    }
}
