/*
 * Turns each ChatMessage into a newly inflated row. The text goes through Emoji.replaceEmoji so
 * emoji draw at the text's size, and the row's gravity and bubble background follow the sender.
 * Outgoing rows get an icon for their status, and the top padding shrinks when the sender matches
 * the one before. The adapter reads the list it was given on every call and never changes it, so
 * the owner edits that list and then notifies the adapter.
 */
package in.co.selnevo.chatbubblesdemo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilia.whatsfake.R;

import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;
import in.co.selnevo.chatbubblesdemo.widgets.ChatLayout;
import in.co.selnevo.chatbubblesdemo.widgets.Emoji;

import java.util.ArrayList;

/**
 * Adapter for one conversation. OTHER messages are outgoing bubbles on the right with their status
 * icon, SELF messages incoming bubbles on the left.
 */
public class ChatListAdapter extends BaseAdapter {

    /**
     * The caller's own list, kept by reference; positions index it directly.
     */
    private ArrayList<ChatMessage> chatMessages;
    private Context context;

    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The message's database id; ChatActivity deletes, loads and updates by it.
        return chatMessages.get(position).getMessageID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is unused, so settings made below
        // for one message, such as a hidden status icon, never carry over to another.
        ChatMessage message = chatMessages.get(position);
        LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_message, parent, false);
        ChatLayout bubble = (ChatLayout) row.findViewById(R.id.bubble);
        TextView messageText = (TextView) row.findViewById(R.id.message_text);
        TextView timeText = (TextView) row.findViewById(R.id.time_text);
        ImageView statusIcon = (ImageView) row.findViewById(R.id.user_reply_status);

        // 16 dp rounded up to whole pixels, e.g. 24 px at density 1.5, with the message text's
        // font metrics so emoji sit on its lines.
        messageText.setText(Emoji.replaceEmoji(message.getMessageText(), messageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp(16)));
        timeText.setText(message.getMessageTime());

        // Any sender other than OTHER, a null one included, takes the incoming branch.
        if (message.getUserType() == UserType.OTHER) {
            row.setGravity(Gravity.RIGHT);
            bubble.setBackgroundResource(R.drawable.balloon_outgoing_normal_test);
            // The same icons the status picker shows.
            if (message.getMessageStatus() == Status.SEEN) {
                statusIcon.setImageResource(R.drawable.msg_status_client_read);
            } else if (message.getMessageStatus() == Status.DELIVERED) {
                statusIcon.setImageResource(R.drawable.msg_status_client_received);
            } else if (message.getMessageStatus() == Status.SENT) {
                statusIcon.setImageResource(R.drawable.msg_status_server_receive);
            } else {
                // Any other status, null included, shows the waiting icon.
                statusIcon.setImageResource(R.drawable.msg_status_gray_waiting);
            }
        } else {
            row.setGravity(Gravity.LEFT);
            bubble.setBackgroundResource(R.drawable.balloon_incoming_normal_test);
            statusIcon.setVisibility(View.GONE);
        }

        // A message from the same side as the one before continues its run and sits closer to it.
        int gap = message.getLastMessageType() == message.getUserType() ? 2 : 8;
        // The first message has NONE as its previous sender, so it never matches a SELF or OTHER
        // sender and gets the wider gap. At density 1.5 the gaps are 3 px and 12 px; the cast
        // drops any fraction.
        row.setPadding(0, (int) ChatLayout.convertDpToPixel(gap, context), 0, 0);

        return row;
    }
}
