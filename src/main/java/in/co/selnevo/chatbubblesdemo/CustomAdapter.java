/*
 * Turns a list of Chats records into chat-list rows, one per record in the given order. Each row
 * shows the name, the photo read from app-private storage, the last message time, and either a
 * "Typing..." marker or the last message text, which is fetched per row through DatabaseHelper and
 * passed through Emoji.replaceEmoji. getItemId returns the chat's database id, which ChatFragment
 * passes on as "chatID". The list is kept as given and never reloaded, so callers swap in a new
 * adapter to show changes.
 */
package in.co.selnevo.chatbubblesdemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilia.whatsfake.R;

import in.co.selnevo.chatbubblesdemo.helper.DatabaseHelper;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.widgets.Emoji;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.List;

public class CustomAdapter extends BaseAdapter{
    /**
     * Static field, reassigned by each constructor, so all instances share the inflater set most
     * recently.
     */
    private static LayoutInflater inflater=null;

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("hh:mm a");

    Context context;
    DatabaseHelper db;
    List<Chats> result;


    public CustomAdapter(Activity mainActivity, List<Chats> chats) {
        result=chats;
        context=mainActivity;
        db = new DatabaseHelper(context);
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the stored id rather than the position, so clicks and deletes still reach the
        // right record after the rows shift.
        return result.get(position).getId() ;
    }

    public class Holder
    {
        TextView ChatName;
        TextView LastMessage;
        TextView LastMessageTime;
        ImageView Photo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder=new Holder();
        View rowView;
        // Each call inflates a new row and ignores convertView.
        rowView = inflater.inflate(R.layout.chats_list, null);
        holder.ChatName =(TextView) rowView.findViewById(R.id.ChatName);
        holder.LastMessage =(TextView) rowView.findViewById(R.id.LastMessage);

        // "Typing..." appears only for a chat that is typing and not online; an online chat that
        // is typing shows its last message, found by one database query per row drawn.
        if(result.get(position).getIsTyping()==1 && result.get(position).getIsOnline()==0)
        {
            holder.LastMessage.setText("Typing...");
            holder.LastMessage.setTextColor(context.getResources().getColor(R.color.typing));
        }else
            holder.LastMessage.setText(Emoji.replaceEmoji(db.getLastMessage(result.get(position).getId()).getMessageText(), holder.LastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(16)));


        holder.LastMessageTime =(TextView) rowView.findViewById(R.id.LastMessageTime);
        // A chat with no recorded time shows the placeholder "00:00 AM".
        if(result.get(position).getLastMessageTime()== null)
            holder.LastMessageTime.setText("00:00 AM");
        else
            holder.LastMessageTime.setText(result.get(position).getLastMessageTime());


        holder.ChatName.setText(result.get(position).getName());

        holder.Photo = (ImageView) rowView.findViewById(R.id.Photo);

        /**
         * Get Bitmap from internal storage
         */
        try {

            // If the photo file can't be opened or read, the exception is swallowed and the row
            // keeps the image its layout sets.
            FileInputStream is = context.openFileInput(result.get(position).getPhoto());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            is.close();
            byte[] bytes = bos.toByteArray();


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The bitmap is decoded at full size, not scaled to 150x150 the way CreateNew scales
            // its preview.
            Bitmap BitmapOrg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            holder.Photo.setImageBitmap(BitmapOrg);

        } catch (Exception e) {

        }

        return rowView;
    }

}
