/*
 * Builds its two children in the constructor: an eight-column GridView over a fixed list of 40
 * emoji, given all height left over, and a 40 dp backspace row beneath it. Both forward taps to a
 * single Listener, which may be absent; taps before setListener is called, or after it is given
 * null, are dropped. Cells draw their emoji through Emoji.replaceEmoji at 28 dp, so the grid shows
 * them at a fixed size whatever the cell's text size.
 */
package in.co.selnevo.chatbubblesdemo.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.co.selnevo.chatbubblesdemo.AndroidUtilities;

/**
 * The emoji panel: a grid of emoji to pick from and a backspace key below it.
 */
public class EmojiView extends LinearLayout {

    public interface Listener {
        void onBackspace();

        void onEmojiSelected(String symbol);
    }

    /**
     * Forty entries in eight columns fill five rows; a tap's position indexes this array directly,
     * so the order here is the grid's order.
     */
    private static final String[] EMOJI = {
            "😀", "😂", "😊", "😍", "😘", "😎", "😉", "😜",
            "😢", "😭", "😡", "😱", "😴", "🤔", "🙄", "😇",
            "👍", "👎", "👌", "👏", "🙏", "💪", "👋", "✌",
            "❤", "💔", "🔥", "⭐", "🎉", "🎂", "☕", "🍕",
            "🌹", "☀", "🌙", "⚽", "🚗", "✈", "📱", "💯"
    };

    private Listener listener;
    private final GridView grid;

    public EmojiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);

        grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The built-in simple_list_item_1 row is a TextView, which super fills with the
                // plain string before it is replaced with the spanned one below.
                TextView emoji = (TextView) super.getView(position, convertView, parent);
                emoji.setGravity(Gravity.CENTER);
                // Side padding is dropped so the emoji can center in its narrow eighth-width
                // column; top and bottom keep the layout's values.
                emoji.setPadding(0, emoji.getPaddingTop(), 0, emoji.getPaddingBottom());
                // 28 dp rounded up to whole pixels, e.g. 56 px at density 2.
                emoji.setText(Emoji.replaceEmoji(EMOJI[position], emoji.getPaint().getFontMetricsInt(), AndroidUtilities.dp(28)));
                return emoji;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiSelected(EMOJI[position]);
                }
            }
        });
        // Height 0 with weight 1 lets the grid take whatever height the fixed backspace row
        // leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        TextView backspace = new TextView(context);
        backspace.setText("⌫ Delete");
        backspace.setGravity(Gravity.CENTER);
        backspace.setTextColor(0xFF000000);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackspace();
                }
            }
        });
        addView(backspace, new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(40)));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the emoji grid.
     */
    public void invalidateViews() {
        // Makes the grid rebuild its visible cells through the adapter's getView.
        grid.invalidateViews();
    }
}
