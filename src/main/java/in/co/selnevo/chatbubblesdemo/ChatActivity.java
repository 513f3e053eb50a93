/*
 * Drives one chat screen whose messages are read from and written to a local database through
 * DatabaseHelper, keyed by the chatID passed in the starting intent. onCreate loads the contact
 * header and the message list, then wires the input, the status and sender pickers, and long-press
 * edit or delete on a message. Sending, saving an edit and deleting all write to the database
 * first and then rebuild or notify the ChatListAdapter so the list matches the stored rows. The
 * fields IsEditing, MessageID, MessagePosition, editedMessageUserType and editedMessageStatus are
 * shared by these handlers and decide whether the send button adds a new message or overwrites the
 * selected one. An emoji panel is shown as a separate window above the keyboard area, and its
 * height is kept in step with the keyboard through the onSizeChanged callback.
 */
package in.co.selnevo.chatbubblesdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenrilia.whatsfake.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import in.co.selnevo.chatbubblesdemo.helper.DatabaseHelper;
import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Item;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;
import in.co.selnevo.chatbubblesdemo.widgets.ChatLayout;
import in.co.selnevo.chatbubblesdemo.widgets.Emoji;
import in.co.selnevo.chatbubblesdemo.widgets.EmojiView;
import in.co.selnevo.chatbubblesdemo.widgets.SizeNotifierRelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers as the size delegate of the root layout and as an observer of notification 999, so it
 * receives keyboard height changes and redraw requests besides the usual activity callbacks.
 */
public class ChatActivity extends ActionBarActivity implements SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate, NotificationCenter.NotificationCenterDelegate {

    @Override
    public void onBackPressed() {

        // Back first closes an open emoji panel and leaves the activity; only a second press
        // finishes it.
        if (isEmojiPopupShowing()){
            showEmojiPopup(false);
        }
        else {
            // super.onBackPressed finishes this activity, and the explicit intent then opens the
            // start screen instead of relying on the back stack.
            super.onBackPressed();
            Intent GetBackToStart = new Intent(this,start.class);
            startActivity(GetBackToStart);
        }
    }


    /**
     * The views below are looked up once in onCreate and then shared by all listeners; they are
     * null until setContentView has run.
     */
    private ListView chatListView;
    private EditText chatEditText1;
    private ImageView enterChatView1,inputCam,enterChatIcon,senderChanger;
    private CircleImageView ProfileImage;
    private TextView lastseen,username,status,myback;
    private RelativeLayout MyActionBar,EditTools;
    private TimePicker TimePicker;


    private ImageButton CloseEditingMessage;

    /**
     * Database id of the conversation, read from the "chatID" extra; every load, insert and delete
     * in this class is scoped by it.
     */
    private long chatID;
    private DatabaseHelper db;

    /**
     * In-memory copy of the conversation's rows; sendMessage appends to it directly, while other
     * paths replace it with a fresh database query and a new adapter.
     */
    private ArrayList<ChatMessage> chatMessages;
    private ChatListAdapter listAdapter;



    /**
     * True from the moment Edit is picked in the long-press menu until a save or the close button;
     * while true the send button overwrites MessageID instead of inserting.
     */
    private boolean IsEditing = false;
    /**
     * Set to 1 or 2 by the options menu; 1 makes new messages UserType.OTHER and 2 makes them
     * UserType.SELF.
     */
    private int User = 1;
    /**
     * List row of the message being edited, or -1 when none; refreshChat scrolls back to it after
     * a save and then resets it to -1.
     */
    private int MessagePosition = -1;
    /**
     * Id of the message being edited; 0 means none, and every save branch requires it to be
     * greater than 0.
     */
    private long MessageID = 0;
    /**
     * Status written into the message on save; the status dialog and the edit menu both set it.
     */
    private Status  editedMessageStatus = Status.UNSENT;
    /**
     * Status given to every newly sent message; the status dialog keeps it equal to
     * editedMessageStatus.
     */
    private Status DefaultMessageSendingStatus = Status.SEEN;
    /**
     * Holds the opposite of the sender the edited message will get: each save writes SELF when
     * this is OTHER and OTHER when it is SELF.
     */
    private UserType editedMessageUserType = UserType.OTHER;
    private ImageButton msgStatus;
    private ListAdapter adapter;
    private InterstitialAd mInterstitialAd;

    /**
     * True while the emoji panel is requested as open; showEmojiPopup sets it and hideEmojiPopup,
     * onBackPressed and the input click read it.
     */
    private boolean showingEmoji;
    /**
     * Last known keyboard height in pixels, also saved under "kbd_height" so the emoji panel can
     * match it before the keyboard has been measured in this session.
     */
    private int keyboardHeight;
    /**
     * Whether the last onSizeChanged reported a positive height; decides if the root layout must
     * add its own bottom padding for the emoji panel.
     */
    private boolean keyboardVisible;
    /**
     * Window parameters for the emoji panel, created together with emojiView and resized in
     * showEmojiPopup and onSizeChanged.
     */
    private WindowManager.LayoutParams windowLayoutParams;
    private SizeNotifierRelativeLayout sizeNotifierRelativeLayout;




    /**
     * Order matters here: the action bar's custom view is set before setContentView, and every
     * findViewById call must come after setContentView or it returns null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setBackgroundDrawableResource(R.drawable.default_wallpaper);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.chat_action_bar);
        setContentView(R.layout.activity_main);


        // An interstitial ad is requested on every creation of this screen and shown as soon as it
        // loads, through the listener below.
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_fullscreen));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        // showInterstitial checks isLoaded again before calling show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        // The application context is passed so the helper does not hold on to this activity.
        db = new DatabaseHelper(getApplicationContext());

        // Shared helper code reads the status bar height from AndroidUtilities, so it is filled in
        // before any emoji window is laid out.
        AndroidUtilities.statusBarHeight = getStatusBarHeight();

        chatMessages = new ArrayList<ChatMessage>();
        chatListView = (ListView) findViewById(R.id.chat_list_view);
        // Gives the list a 40 pixel top padding only while the first row is the first visible one,
        // so the first bubble keeps clear of the header but the gap goes away once the list is
        // scrolled.
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The first onScroll argument is the index of the first visible row, so 0 means
                // the list is at its top.
                if (i == 0){
                    chatListView.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin),40,(int) getResources().getDimension(R.dimen.activity_horizontal_margin),0);

                }else {
                    chatListView.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin),0,(int) getResources().getDimension(R.dimen.activity_horizontal_margin),0);

                }
            }
        });

        // The order of these entries fixes the index the status dialog receives: 0 Seen, 1
        // Delivered, 2 Sent, 3 Waiting.
        final Item[] items = {
                new Item("Seen", R.drawable.msg_status_client_read),
                new Item("Delivered", R.drawable.msg_status_client_received),
                new Item("Sent", R.drawable.msg_status_server_receive),
                new Item("Waiting", R.drawable.msg_status_gray_waiting)

        };

        // Subclasses ArrayAdapter so each dialog row shows its status icon to the left of the
        // label taken from Item's toString.
        adapter = new ArrayAdapter<Item>(
                this,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                //User super class to create the View
                View v = super.getView(position, convertView, parent);
                // The platform select_dialog_item layout holds a single TextView with id text1,
                // which is why the lookup succeeds.
                TextView tv = (TextView)v.findViewById(android.R.id.text1);

                //Put the image on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

                //Add margin between image and text (support various screen densities)
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                // Five dp converted to pixels with rounding, e.g. density 1.5 gives (int)(7.5 +
                // 0.5) = 8 pixels.
                tv.setCompoundDrawablePadding(dp5);

                return v;
            }
        };
        
        // The status button opens a picker that sets both the status of the message being edited
        // and the status of future new messages.
        msgStatus = (ImageButton) findViewById(R.id.msg_status);
        msgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the picker from the shared adapter, so the dialog rows come in the same
                // order as the items array.
                new AlertDialog.Builder(getActivity())
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Each case sets both status fields to the same value and shows
                                // the matching icon on the button, so the button always shows the
                                // last status picked.
                                switch (item){
                                    case 0:
                                        editedMessageStatus = Status.SEEN;
                                        DefaultMessageSendingStatus = Status.SEEN;
                                        msgStatus.setImageResource(R.drawable.msg_status_client_read);
                                        break;
                                    case 1:
                                        editedMessageStatus = Status.DELIVERED;
                                        DefaultMessageSendingStatus = Status.DELIVERED;
                                        msgStatus.setImageResource(R.drawable.msg_status_client_received);
                                        break;
                                    case 2:
                                        editedMessageStatus = Status.SENT;
                                        DefaultMessageSendingStatus = Status.SENT;
                                        msgStatus.setImageResource(R.drawable.msg_status_server_receive);
                                        break;
                                    case 3:
                                        editedMessageStatus = Status.UNSENT;
                                        DefaultMessageSendingStatus = Status.UNSENT;
                                        msgStatus.setImageResource(R.drawable.msg_status_gray_waiting);
                                        break;
                                }
                            }
                        }).show();
            }
        });

        // The message input, the send button and its icon; the icon is switched between mic, send
        // and save by the text watcher and the edit handlers.
        chatEditText1 = (EditText) findViewById(R.id.chat_edit_text1);
        enterChatView1 = (ImageView) findViewById(R.id.enter_chat1);
        enterChatIcon = (ImageView) findViewById(R.id.enter_chat_icon);
        chatEditText1.setHintTextColor(getResources().getColor(R.color.hint_color));
        inputCam = (ImageView) findViewById(R.id.input_cam);
        // The camera button only shows a toast.
        inputCam.setOnClickListener(StayTuned);

        // Cancels an edit without saving: hides the edit controls, clears the input and drops
        // MessageID to 0 so the next send inserts a new message.
        CloseEditingMessage = (ImageButton) findViewById(R.id.CloseEditingMessage);

        CloseEditingMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterChatIcon.setImageResource(R.drawable.input_mic_white);
                EditTools.setVisibility(View.GONE);
                senderChanger.setVisibility(View.GONE);
                msgStatus.setVisibility(View.GONE);

                inputCam.setVisibility(View.VISIBLE);
                chatEditText1.setText("");
                IsEditing = false;
                MessageID = 0;


                // Restores the normal input padding of 44, 17, 52 and 20 dp; edit mode widens the
                // right side to 70 dp to fit the extra controls.
                left = (int) ChatLayout.convertDpToPixel(44,getActivity());
                top = (int) ChatLayout.convertDpToPixel(17,getActivity());
                right = (int) ChatLayout.convertDpToPixel(52,getActivity());
                bottom = (int) ChatLayout.convertDpToPixel(20,getActivity());
                chatEditText1.setPadding(left,top,right,bottom);
            }
        });


        // The time picker feeds the time written into an edited message; the edit menu fills it
        // from the stored time string.
        TimePicker = (TimePicker) findViewById(R.id.message_time_picker);
        senderChanger = (ImageView) findViewById(R.id.sender);



        // Flips the sender the saved edit will get and shows the bubble style that matches the
        // result; the stored field keeps the opposite value, as save inverts it again.
        senderChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editedMessageUserType == UserType.OTHER){
                    senderChanger.setImageDrawable(getResources().getDrawable(R.drawable.balloon_outgoing_normal_test));
                    editedMessageUserType = UserType.SELF;
                    Log.i("731my","Changed to reciver");

                }else if (editedMessageUserType == UserType.SELF){
                    senderChanger.setImageDrawable(getResources().getDrawable(R.drawable.balloon_incoming_normal_test));
                    editedMessageUserType = UserType.OTHER;
                    Log.i("731my","Changed to sender");

                }
            }
        });



        // Header views in the custom action bar, filled from the Chats row below.
        ProfileImage = (CircleImageView) findViewById(R.id.profile_image);
        username = (TextView) findViewById(R.id.username);
        lastseen = (TextView) findViewById(R.id.lastseen);


        status = (TextView) findViewById(R.id.status);
        myback = (TextView) findViewById(R.id.myback);


        // The back label in the header opens the start screen without finishing this activity.
        myback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent MainActivity = new Intent(getActivity(),start.class);
                startActivity(MainActivity);
            }
        });


        MyActionBar = (RelativeLayout) findViewById(R.id.my_action_bar);
        EditTools = (RelativeLayout) findViewById(R.id.EditTools);


        // With no extras there is no chat to show, so the start screen is opened; onCreate still
        // goes on with an empty message list.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatID = extras.getLong("chatID");

            Log.i("731my","ChatID:"+chatID);
            // Loads the contact row for the header: name, status line, presence text and photo.
            Chats ChatInfo = db.getChats(chatID);
            //ActionBar Setting
            username.setText(ChatInfo.getName());



            // An empty status hides the status line and removes the list's top padding and
            // margins, so the list moves up into the freed space.
            if (ChatInfo.getStatus() == null || ChatInfo.getStatus().length() == 0){
                status.setVisibility(View.GONE);
                chatListView.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin),0,(int) getResources().getDimension(R.dimen.activity_horizontal_margin),0);
                setMargins(chatListView,0,0,0,0);

            }else {
                status.setText(ChatInfo.getStatus());
            }

            // Presence text takes the first that applies: online, then typing, then the stored
            // last-activity text; when none applies the layout's default text stays.
            if (ChatInfo.getIsOnline() == 1){
                lastseen.setText("Online");


            }else if (ChatInfo.getIsTyping() == 1){
                lastseen.setText("Typing...");
            }else if (!ChatInfo.getLastActivity().isEmpty()){
                lastseen.setText(ChatInfo.getLastActivity());
            }
            // An empty photo name shows the default avatar; otherwise the name is a file in the
            // app's private storage.
            if (ChatInfo.getPhoto().isEmpty()){
                ProfileImage.setImageDrawable(getResources().getDrawable(R.drawable.avatar_contact));
            }else{

                Log.i("731my","Load Image From : "+ChatInfo.getPhoto());
                try {
                    // Reads the whole file into memory in 1024-byte chunks, because
                    // decodeByteArray needs the complete encoded image.
                    FileInputStream is = this.openFileInput(ChatInfo.getPhoto());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int nRead;
                    byte[] data = new byte[1024];

                    while ( ( nRead = is.read( data, 0, data.length ) ) != -1 )
                    {
                        bos.write( data, 0, nRead );
                    }
                    is.close();
                    byte[] bytes = bos.toByteArray();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Any failure, including a missing file or bytes that do not decode, ends in
                    // the catch and leaves the avatar from the layout.
                    Bitmap BitmapOrg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    int width = BitmapOrg.getWidth();
                    int height = BitmapOrg.getHeight();
                    // Scales both sides to 150 pixels on their own, so the aspect ratio is not
                    // kept: a 600x300 image gets factors 0.25 and 0.5 and ends up 150x150.
                    int newWidth = 150;
                    int newHeight = 150;
                    float scaleWidth = ((float) newWidth) / width;
                    float scaleHeight = ((float) newHeight) / height;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);



                    ProfileImage.setImageBitmap(resizedBitmap);


                }catch (Exception ex){
                    Log.i("731my",ex.getMessage());
                }


            }

            // Replaces the empty list with the conversation's stored messages before the adapter
            // is built on it.
            chatMessages = db.getAllChatMessages(chatID);
        }else {
            Intent BackToStart = new Intent(this,start.class);
            startActivity(BackToStart);
        }

        // Built after the extras block so it wraps whichever list chatMessages ended up as.
        listAdapter = new ChatListAdapter(chatMessages, this);

        // Tapping the header opens CreateNew with this chatID and "from" set to "chat", so the
        // contact can be changed from this screen.
        MyActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent StartChating = new Intent(getActivity(),CreateNew.class);
                StartChating.putExtra("chatID", chatID);
                StartChating.putExtra("from", "chat");
                startActivity(StartChating);
            }
        });



        // Tapping the input closes the emoji panel so the keyboard can take its place.
        chatEditText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showingEmoji) {

                    hideEmojiPopup();
                }
            }
        });


        // Selecting the presence text lets a long value scroll as a marquee, if the layout allows
        // it.
        lastseen.setSelected(true);

        emojiButton = (ImageView)findViewById(R.id.emojiButton);
        // The emoji button toggles the panel, using showingEmoji as the current state.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmojiPopup(!showingEmoji);
            }
        });

        chatListView.setAdapter(listAdapter);

        listAdapter.notifyDataSetChanged();


        if (listAdapter != null) {
            // Scrolls to the last row so the newest message is visible on open.
            chatListView.setSelection(listAdapter.getCount() - 1);
        }

        // Enter on the hardware or soft keyboard does the same as the send button: it saves an
        // edit when IsEditing is set and MessageID is above 0, and otherwise sends a new message.
        chatEditText1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    if (v == chatEditText1) {
                        // User 1 sends new messages as OTHER and User 2 as SELF; the edit branches
                        // below are the same for both values.
                        if (User == 1) {
                            // Builds a new ChatMessage with only the id, sender, text, time and
                            // status set and hands it to updateMessage for the stored row with
                            // that id.
                            if (IsEditing == true && MessageID > 0) {
                                ChatMessage message = new ChatMessage();
                                message.setMessageID(MessageID);
                                // Inverts editedMessageUserType into the sender to store; see the
                                // field comment.
                                if (editedMessageUserType == UserType.OTHER){
                                    message.setUserType(UserType.SELF);
                                }else{
                                    message.setUserType(UserType.OTHER);
                                }
                                message.setMessageText(chatEditText1.getText().toString());
                                try{

                                    // The picker gives a 24-hour time, which is stored in the same
                                    // "hh:mm AM" form sendMessage uses, e.g. 15:05 becomes "03:05
                                    // PM"; a failure only leaves the time unset.
                                    message.setMessageTime(convert24To12System(TimePicker.getCurrentHour(),TimePicker.getCurrentMinute()));
                                }catch (Exception ex){
                                    Log.i("731my","Time Error:"+ex.getMessage());
                                }
                                message.setMessageStatus(editedMessageStatus);

                                db.updateMessage(message);


                                // Leaves edit mode visually: hides the edit tools, sender and
                                // status buttons, brings back the camera button and the normal
                                // padding.
                                EditTools.setVisibility(View.GONE);
                                senderChanger.setVisibility(View.GONE);
                                msgStatus.setVisibility(View.GONE);

                                inputCam.setVisibility(View.VISIBLE);

                                left = (int) ChatLayout.convertDpToPixel(44,getActivity());
                                top = (int) ChatLayout.convertDpToPixel(17,getActivity());
                                right = (int) ChatLayout.convertDpToPixel(52,getActivity());
                                bottom = (int) ChatLayout.convertDpToPixel(20,getActivity());
                                chatEditText1.setPadding(left,top,right,bottom);

                            }else {
                                // Not editing: a new message is appended; sendMessage ignores text
                                // that is blank after trimming.
                                sendMessage(chatEditText1.getText().toString(), UserType.OTHER);
                            }
                        } else if (User == 2) {
                            // Same save logic as the User 1 branch.
                            if (IsEditing == true && MessageID > 0) {
                                ChatMessage message = new ChatMessage();
                                message.setMessageID(MessageID);
                                if (editedMessageUserType == UserType.OTHER){
                                    message.setUserType(UserType.SELF);
                                }else{
                                    message.setUserType(UserType.OTHER);
                                }
                                message.setMessageText(chatEditText1.getText().toString());
                                try{

                                    message.setMessageTime(convert24To12System(TimePicker.getCurrentHour(),TimePicker.getCurrentMinute()));
                                }catch (Exception ex){
                                    Log.i("731my","Time Error:"+ex.getMessage());
                                }
                                message.setMessageStatus(editedMessageStatus);

                                db.updateMessage(message);


                                EditTools.setVisibility(View.GONE);
                                senderChanger.setVisibility(View.GONE);
                                msgStatus.setVisibility(View.GONE);

                                inputCam.setVisibility(View.VISIBLE);
                                left = (int) ChatLayout.convertDpToPixel(44,getActivity());
                                top = (int) ChatLayout.convertDpToPixel(17,getActivity());
                                right = (int) ChatLayout.convertDpToPixel(52,getActivity());
                                bottom = (int) ChatLayout.convertDpToPixel(20,getActivity());
                                chatEditText1.setPadding(left,top,right,bottom);

                            }else {
                                sendMessage(chatEditText1.getText().toString(), UserType.SELF);
                            }
                        }
                    }
                    // The input is cleared in every case, and when a save happened refreshChat
                    // reloads the list and resets the edit state.
                    chatEditText1.setText("");
                    if (IsEditing == true){
                        refreshChat();
                    }
                    // Returning true consumes Enter so the EditText does not also insert a
                    // newline.
                    return true;
                }
                return false;
            }
        });

        // Send button handler; it follows the same rules as the Enter key handler above.
        enterChatView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == enterChatView1) {

                    if (User == 1) {
                        // Saving an edit writes the fields shown in the input, the picker and the
                        // sender and status buttons over the stored row.
                        if (IsEditing == true && MessageID > 0) {
                            ChatMessage message = new ChatMessage();
                            message.setMessageID(MessageID);
                            if (editedMessageUserType == UserType.OTHER){
                                message.setUserType(UserType.SELF);
                            }else{
                                message.setUserType(UserType.OTHER);
                            }
                            message.setMessageText(chatEditText1.getText().toString());
                            try{

                                message.setMessageTime(convert24To12System(TimePicker.getCurrentHour(),TimePicker.getCurrentMinute()));
                            }catch (Exception ex){
                                Log.i("731my","Time Error:"+ex.getMessage());
                            }
                            message.setMessageStatus(editedMessageStatus);

                            db.updateMessage(message);


                            EditTools.setVisibility(View.GONE);
                            senderChanger.setVisibility(View.GONE);
                            msgStatus.setVisibility(View.GONE);

                            inputCam.setVisibility(View.VISIBLE);
                            left = (int) ChatLayout.convertDpToPixel(44,getActivity());
                            top = (int) ChatLayout.convertDpToPixel(17,getActivity());
                            right = (int) ChatLayout.convertDpToPixel(52,getActivity());
                            bottom = (int) ChatLayout.convertDpToPixel(20,getActivity());
                            chatEditText1.setPadding(left,top,right,bottom);

                        }else {
                            // Plain send path for User 1.
                            sendMessage(chatEditText1.getText().toString(), UserType.OTHER);
                        }
                    } else if (User == 2) {
                        // Same save as the User 1 branch, hiding the edit controls as it does.
                        if (IsEditing == true && MessageID > 0) {
                            ChatMessage message = new ChatMessage();
                            message.setMessageID(MessageID);
                            if (editedMessageUserType == UserType.OTHER){
                                message.setUserType(UserType.SELF);
                            }else{
                                message.setUserType(UserType.OTHER);
                            }
                            message.setMessageText(chatEditText1.getText().toString());
                            try{

                                message.setMessageTime(convert24To12System(TimePicker.getCurrentHour(),TimePicker.getCurrentMinute()));
                            }catch (Exception ex){
                                Log.i("731my","Time Error:"+ex.getMessage());
                            }
                            message.setMessageStatus(editedMessageStatus);

                            db.updateMessage(message);


                            EditTools.setVisibility(View.GONE);
                            senderChanger.setVisibility(View.GONE);
                            msgStatus.setVisibility(View.GONE);

                            inputCam.setVisibility(View.VISIBLE);
                            left = (int) ChatLayout.convertDpToPixel(44,getActivity());
                            top = (int) ChatLayout.convertDpToPixel(17,getActivity());
                            right = (int) ChatLayout.convertDpToPixel(52,getActivity());
                            bottom = (int) ChatLayout.convertDpToPixel(20,getActivity());
                            chatEditText1.setPadding(left,top,right,bottom);
                        }else {
                            sendMessage(chatEditText1.getText().toString(), UserType.SELF);
                        }
                    }
                    // refreshChat is what ends edit mode after a save, by clearing IsEditing and
                    // MessagePosition.
                    if (IsEditing == true){
                        refreshChat();
                    }

                }
                // Clearing the text makes the watcher reset the icon, and the mic icon is then set
                // again explicitly.
                chatEditText1.setText("");
                enterChatIcon.setImageResource(R.drawable.input_mic_white);
            }
        });

        // Long press reloads the conversation, then offers Delete or Edit for the pressed row.
        chatListView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {

                        List<String> option = new ArrayList<String>();
                        // Reloads and rebinds before reading the row id, so the id comes from an
                        // adapter built on the current database contents.
                        chatMessages = db.getAllChatMessages(chatID);

                        listAdapter = new ChatListAdapter(chatMessages, getActivity());
                        chatListView.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                        chatListView.setSelection(position);

                        option.add("Delete");
                        option.add("Edit");
                        // The id the adapter gives for the row is used as the message's database
                        // id for delete, load and update; it is cast to int.
                        final int msgID = (int) chatListView.getItemIdAtPosition(position);
                        final CharSequence[] options = option.toArray(new String[option.size()]);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                        // Item indexes follow the order of the option list: 0 is Delete, 1 is
                        // Edit.
                        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item) {
                                    case 0:
                                        // Deletes, then rebuilds the list from the database and
                                        // moves the selection one row up, so the view stays near
                                        // the removed message; row 0 keeps the default selection.
                                        db.deleteMessage(msgID);
                                        chatMessages = db.getAllChatMessages(chatID);
                                        listAdapter = new ChatListAdapter(chatMessages, getActivity());
                                        chatListView.setAdapter(listAdapter);

                                        if (listAdapter != null) {
                                            if (position > 0) {
                                                chatListView.setSelection(position - 1);
                                            }
                                            listAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 1:
                                        // Enters edit mode: remembers the message id and row,
                                        // shows the edit tools, hides the camera button and
                                        // switches the send icon to save.
                                        IsEditing = true;
                                        MessageID = msgID;
                                        MessagePosition = position;

                                        EditTools.setVisibility(View.VISIBLE);
                                        senderChanger.setVisibility(View.VISIBLE);
                                        msgStatus.setVisibility(View.VISIBLE);

                                        inputCam.setVisibility(View.GONE);
                                        left = (int) ChatLayout.convertDpToPixel(44,getActivity());
                                        top = (int) ChatLayout.convertDpToPixel(17,getActivity());
                                        // Right padding grows to 70 dp while editing, compared
                                        // with 52 dp otherwise.
                                        right = (int) ChatLayout.convertDpToPixel(70,getActivity());
                                        bottom = (int) ChatLayout.convertDpToPixel(20,getActivity());
                                        chatEditText1.setPadding(left,top,right,bottom);
                                        enterChatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_black_24dp));

                                        // Loads the stored message to fill the controls with its
                                        // current status, sender, time and text.
                                        ChatMessage Message = db.getMessage(msgID);
                                        // Keeps the loaded status so saving without opening the
                                        // status picker writes it back unchanged.
                                        editedMessageStatus = Message.getMessageStatus();
                                        if (Message.getMessageStatus() == Status.SEEN){
                                            Log.i("731my","status: SEEN");
                                            msgStatus.setImageResource(R.drawable.msg_status_client_read);
                                        }else if (Message.getMessageStatus() == Status.DELIVERED){
                                            Log.i("731my","status: DELIVERED");
                                            msgStatus.setImageResource(R.drawable.msg_status_client_received);
                                        }else if (Message.getMessageStatus() == Status.SENT){
                                            Log.i("731my","status: SENT");
                                            msgStatus.setImageResource(R.drawable.msg_status_server_receive);
                                        }else if (Message.getMessageStatus() == Status.UNSENT){
                                            Log.i("731my","status: UNSENT");
                                            msgStatus.setImageResource(R.drawable.msg_status_gray_waiting);
                                        }

                                        // For a SELF message the field is set to OTHER, which the
                                        // save branches turn back into SELF.
                                        if (Message.getUserType() == UserType.SELF){
                                            senderChanger.setImageDrawable(getResources().getDrawable(R.drawable.balloon_incoming_normal_test));
                                            editedMessageUserType = UserType.OTHER;
                                            Log.i("731my","Changed to sender");
                                        }
                                        else if (editedMessageUserType == UserType.OTHER){
                                            senderChanger.setImageDrawable(getResources().getDrawable(R.drawable.balloon_outgoing_normal_test));
                                            editedMessageUserType = UserType.SELF;
                                            Log.i("731my","Changed to reciver");
                                        }

                                        Log.i("731my","Time Problem:"+Message.getMessageTime());


                                        // Expects the stored "hh:mm AM" form: "03:45 PM" splits
                                        // into "03" and "45 PM", and the second part into "45" and
                                        // "PM".
                                        String[] msgHour = Message.getMessageTime().split(":");

                                        String[] MsgMinute = msgHour[1].split(" ");

                                        // convert the stored 12-hour time to 24-hour for the picker
                                        if ("PM".equals(MsgMinute[1])){

                                            // PM hours become 13 to 23, with 12 PM staying 12: 3 %
                                            // 12 + 12 = 15 and 12 % 12 + 12 = 12.
                                            msgHour[0] = "" + (Integer.parseInt(msgHour[0]) % 12 + 12);

                                        } else {

                                            // AM hours keep their value except 12 AM, which
                                            // becomes 0, since 12 % 12 = 0.
                                            msgHour[0] = "" + (Integer.parseInt(msgHour[0]) % 12);

                                        }


                                        TimePicker.setCurrentHour(Integer.parseInt(msgHour[0]));
                                        TimePicker.setCurrentMinute(Integer.parseInt(MsgMinute[0]));
                                        // The picker is switched to 24-hour view so the converted
                                        // hour is shown as set.
                                        TimePicker.setIs24HourView(true);


                                        // Turns emoji characters into drawable spans sized 20 dp
                                        // for the input's font, the same way emoji picked from the
                                        // panel are inserted.
                                        CharSequence emojiText = Emoji.replaceEmoji(Message.getMessageText(), chatEditText1.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20));
                                        chatEditText1.setText(emojiText);

                                        break;
                                    default:
                                        break;

                                }

                            }


                        });

                        dialogBuilder.create().show();


                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

        // The watcher switches the send icon as the text changes.
        chatEditText1.addTextChangedListener(watcher1);

        sizeNotifierRelativeLayout = (SizeNotifierRelativeLayout) this.findViewById(R.id.chat_layout);
        // The root layout reports size changes to this activity through onSizeChanged, which
        // drives the emoji panel height.
        sizeNotifierRelativeLayout.delegate = this;

        // Registered here and removed in onDestroy, so notification 999 reaches this activity only
        // while it exists.
        NotificationCenter.getInstance().addObserver(this, 999);
    }


    /**
     * Reloads the conversation into a new adapter and, when a row was being edited, scrolls back
     * to it and leaves edit mode; with MessagePosition at -1 the edit flags are left as they are.
     */
    private void refreshChat() {
        chatMessages = db.getAllChatMessages(chatID);
        listAdapter = new ChatListAdapter(chatMessages, getActivity());

        chatListView.setAdapter(listAdapter);

        if (MessagePosition >= 0) {
            chatListView.setSelection(MessagePosition);

            MessagePosition = -1;
            IsEditing = false;
            enterChatIcon.setImageResource(R.drawable.input_mic_white);

        }
        listAdapter.notifyDataSetChanged();

    }

    /**
     * Chooses the send icon from the text and the edit state: mic for empty input, send for text,
     * save while editing.
     */
    private final TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // afterTextChanged runs after this method for the same change, so the icon it picks is
            // the one that remains.
            if (!chatEditText1.getText().toString().equals(""))
                enterChatIcon.setImageResource(R.drawable.input_mic_white);
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() == 0 && IsEditing == false){
                enterChatIcon.setImageResource(R.drawable.input_mic_white);
            }

            else if (s.length() > 0 && IsEditing == false) {
                enterChatIcon.setImageResource(R.drawable.input_send);
            }else if (IsEditing == true){
                enterChatIcon.setImageResource(R.drawable.ic_save_black_24dp);
            }

        }
    };

    /**
     * Appends one new message to the database and to the shown list, with the current time and the
     * default status.
     */
    private void sendMessage(String messageText, UserType userType) {
        // Blank or whitespace-only text sends nothing and leaves the input as it is.
        if (messageText.trim().length() != 0) {
            ChatMessage message = new ChatMessage();
            message.setMessageStatus(DefaultMessageSendingStatus);
            message.setMessageText(messageText);
            message.setUserType(userType);
            Calendar now = Calendar.getInstance();

            // Builds the time as "hh:mm AM" or "hh:mm PM", the same form convert24To12System gives
            // and the edit menu parses, e.g. 9:05 in the evening gives "09:05 PM".
            String Hour = "" + now.get(Calendar.HOUR);
            String Minute = "" + now.get(Calendar.MINUTE);
            String AM_PM = "AM";


            // Calendar.HOUR runs from 0 to 11, so every value below 10 gets a leading zero, and 0
            // is shown as 12.
            if (now.get(Calendar.HOUR) < 10) {
                Hour = "0" + now.get(Calendar.HOUR) ;

            } if (now.get(Calendar.HOUR) == 0) {
                Hour = "12";

            } if (now.get(Calendar.MINUTE) < 10) {
                Minute = "0"+now.get(Calendar.MINUTE) ;

            } if (now.get(Calendar.AM_PM) == 1) {
                AM_PM = "PM" ;

            }

            Log.i("731my", "New Message Time:"+Hour+":"+Minute+" "+AM_PM);

            message.setMessageTime(Hour+":"+Minute+" "+AM_PM);
            // Records the sender of the current last message, or NONE for an empty chat, so the
            // adapter can tell whether this message continues a run from the same side.
            if (chatMessages.size() > 0 && chatMessages.get(chatMessages.size() - 1).getUserType() == UserType.SELF){
                message.setLastMessageType(UserType.SELF);

            }
            else if (chatMessages.size() > 0 && chatMessages.get(chatMessages.size() - 1).getUserType() == UserType.OTHER){
                message.setLastMessageType(UserType.OTHER);

            }else{
                message.setLastMessageType(UserType.NONE);
            }


            // Written to the database before it is added to the list, which the adapter is then
            // told about.
            db.MessageNew(message,chatID);
            chatMessages.add(message);

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
                // Scrolls to the new last row.
                chatListView.setSelection(listAdapter.getCount() - 1);
            }
        }
    }

    /////setMargines method
    public static void setMargins (View v, int l, int t, int r, int b) {
        // Only layouts whose params carry margins are changed; for any other params the call does
        // nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }




    /**
     * Button that opens and closes the emoji panel.
     */
    private ImageView emojiButton;



    /**
     * Shared click handler for buttons whose action is not provided; it only shows a toast.
     */
    private final View.OnClickListener StayTuned = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(ChatActivity.this, "Stay Tuned For The Next Version With This Features.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns this activity; used inside anonymous listeners, where this refers to the listener.
     */
    private Activity getActivity(){
        return this;
    }






    /**
     * Opens the emoji panel as a separate window sized to the keyboard height, or removes it and
     * clears the bottom padding reserved for it.
     */
    private void showEmojiPopup(boolean show) {
        showingEmoji = show;

        if (show) {
            // The panel view and its window params are created once and reused for every later
            // opening.
            if (emojiView == null) {
                if (getActivity() == null) {
                    return;
                }
                emojiView = new EmojiView(getActivity());
                emojiView.setListener(new EmojiView.Listener() {
                    @Override
                    public void onBackspace() {

                        // Backspace in the panel sends a DEL key down event to the input, which
                        // deletes as the keyboard would.
                        chatEditText1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }

                    @Override
                    public void onEmojiSelected(String symbol) {
                        // getSelectionEnd returns -1 when the input has no cursor, so the position
                        // is clamped to 0 and the emoji goes at the start.
                        int i = chatEditText1.getSelectionEnd();
                        if (i < 0) {
                            i = 0;
                        }
                        try {
                            CharSequence localCharSequence = Emoji.replaceEmoji(symbol, chatEditText1.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20));
                            chatEditText1.setText(chatEditText1.getText().insert(i, localCharSequence));
                            // Moves the cursor past the inserted emoji span so the next emoji
                            // follows it.
                            int j = i + localCharSequence.length();
                            chatEditText1.setSelection(j, j);
                        } catch (Exception e) {
                            Log.e(Constants.TAG, "Error showing emoji");
                        }
                    }
                });
                windowLayoutParams = new WindowManager.LayoutParams();
                // Anchors the panel to the bottom left of the screen; its width is set to the
                // display width below.
                windowLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // The window type depends on the API level; below Lollipop the panel is attached
                // to this activity's window token.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                } else {
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                    windowLayoutParams.token = getActivity().getWindow().getDecorView().getWindowToken();
                }
                // Not focusable, so the input keeps focus and key events while the panel is open.
                windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }

            // Without a measured height, the saved keyboard height is used, and 200 dp when
            // nothing has been saved.
            if (keyboardHeight <= 0) {
                keyboardHeight = App.getInstance().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height", AndroidUtilities.dp(200));
            }

            int currentHeight = keyboardHeight;

            WindowManager wm = (WindowManager) App.getInstance().getSystemService(Activity.WINDOW_SERVICE);

            windowLayoutParams.height = currentHeight;
            windowLayoutParams.width = AndroidUtilities.displaySize.x;

            try {
                // A view that is still attached is removed first, because adding a view that
                // already has a parent throws.
                if (emojiView.getParent() != null) {
                    wm.removeViewImmediate(emojiView);
                }
            } catch (Exception e) {
                Log.e(Constants.TAG, e.getMessage());
            }

            try {
                wm.addView(emojiView, windowLayoutParams);
            } catch (Exception e) {
                Log.e(Constants.TAG, e.getMessage());
                showingEmoji = false;
                // When the window cannot be added, the panel does not show and no padding is
                // reserved.
                return;
            }

            // With the keyboard closed nothing pushes the layout up, so the root gets a bottom
            // padding equal to the panel height to keep the input above the panel.
            if (!keyboardVisible) {
                if (sizeNotifierRelativeLayout != null) {
                    sizeNotifierRelativeLayout.setPadding(0, 0, 0, currentHeight);
                }
            }
        }
        else {
            // Hiding removes the window and resets the padding on the next layout pass through
            // post.
            removeEmojiWindow();
            if (sizeNotifierRelativeLayout != null) {
                sizeNotifierRelativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sizeNotifierRelativeLayout != null) {
                            sizeNotifierRelativeLayout.setPadding(0, 0, 0, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Detaches the emoji window if it is attached; the view itself is kept for reuse.
     */
    private void removeEmojiWindow() {
        if (emojiView == null) {
            return;
        }
        try {
            if (emojiView.getParent() != null) {
                WindowManager wm = (WindowManager) App.getInstance().getSystemService(Activity.WINDOW_SERVICE);
                wm.removeViewImmediate(emojiView);
            }
        } catch (Exception e) {
            Log.e(Constants.TAG, e.getMessage());
        }
    }


    /**
     * Closes the panel only when it is marked as showing.
     */
    public void hideEmojiPopup() {
        if (showingEmoji) {
            showEmojiPopup(false);
        }
    }

    public boolean isEmojiPopupShowing() {
        return showingEmoji;
    }




    /**
     * Created on the first opening of the panel and kept for the rest of the activity's life.
     */
    private EmojiView emojiView;




    /**
     * Shared scratch values for the input padding in pixels; each handler sets all four just
     * before calling setPadding.
     */
    private int top, left,right,bottom;
    //interstitial Ads Method
    private void showInterstitial() {
        // Called from onAdLoaded; showing only when isLoaded is true avoids calling show before an
        // ad is ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args){
        // Notification 999 makes the emoji panel and the chat list redraw their visible rows.
        if(id == 999) {
            if(emojiView != null) {
                emojiView.invalidateViews();
            }
            if(chatListView != null) {
                chatListView.invalidateViews();
            }
        }
    }

    /**
     * Gets the height from the root layout; a positive value is treated as the keyboard being
     * open.
     */
    @Override
    public void onSizeChanged(int height) {
        Rect localRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);

        WindowManager wm = (WindowManager) App.getInstance().getSystemService(Activity.WINDOW_SERVICE);
        if(wm == null || wm.getDefaultDisplay() == null) {
            return;
        }

        // Saves the height only when above 50 dp and the keyboard was already marked visible;
        // keyboardVisible still holds the previous state here.
        if(height > AndroidUtilities.dp(50) && keyboardVisible) {
            keyboardHeight = height;
            App.getInstance().getSharedPreferences("emoji", Activity.MODE_PRIVATE).edit().putInt("kbd_height", keyboardHeight).commit();
        }

        // Resizes the open panel when the display width or keyboard height has changed, and with
        // no keyboard moves the root's bottom padding to the new height on the next layout pass.
        if(showingEmoji) {
            int newHeight = keyboardHeight;

            if(windowLayoutParams.width != AndroidUtilities.displaySize.x || windowLayoutParams.height != newHeight) {
                windowLayoutParams.width = AndroidUtilities.displaySize.x;
                windowLayoutParams.height = newHeight;
                wm.updateViewLayout(emojiView, windowLayoutParams);
                if(!keyboardVisible) {
                    sizeNotifierRelativeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sizeNotifierRelativeLayout != null) {
                                sizeNotifierRelativeLayout.setPadding(0, 0, 0, windowLayoutParams.height);
                                sizeNotifierRelativeLayout.requestLayout();
                            }
                        }
                    });
                }


            }
        }

        boolean oldValue = keyboardVisible;
        // Updates the visibility from the current height: any positive height counts as open.
        keyboardVisible = height > 0;
        // A keyboard opening while the root is padded for the panel closes the panel, so the two
        // do not stack.
        if(keyboardVisible && sizeNotifierRelativeLayout.getPaddingBottom() > 0) {
            showEmojiPopup(false);
        }
        else if(!keyboardVisible && keyboardVisible != oldValue && showingEmoji) {
            showEmojiPopup(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate.
        NotificationCenter.getInstance().removeObserver(this, 999);
    }



    /**
     * Looks up the platform's status_bar_height dimension; returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the emoji panel so its window does not stay attached while
        // another screen is in front.
        hideEmojiPopup();
    }

    /**
     * Turns a 24-hour time into "hh:mm AM" or "hh:mm PM", e.g. (0, 7) gives "12:07 AM", (12, 30)
     * gives "12:30 PM" and (15, 5) gives "03:05 PM".
     */
    public static String convert24To12System(int Hour, int Minute) {
        String Time = "";
        String AM_PM;


        // Hours 0 to 11 are AM, with 0 shown as 12; hours 12 to 23 are PM, with 13 to 23 reduced
        // by 12 and 12 left as it is.
        if (Hour < 12) {

            if (Hour == 0) {

                Hour = 12;
            }

            AM_PM = "AM";

        } else {

            if (Hour != 12) {

                Hour = Hour - 12;

            }

            AM_PM = "PM";

        }

        String h = "" + Hour;
        String m = "" + Minute;

        // Single-digit hours and minutes get a leading zero, so both parts are always two digits
        // for the split in the edit menu.
        if (h.length() == 1) {

            h = "0" + h;
        }
        if (m.length() == 1) {

            m = "0" + m;
        }


        Time = h + ":" + m + " " + AM_PM;
        return Time;
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        // The menu offers the two user choices handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Picks the side for new messages: the sender item sets User 1, which sends as OTHER, and
        // the reciver item sets User 2, which sends as SELF.
        if (id == R.id.sender){
            User = 1;
        }else if (id == R.id.reciver){
            User = 2;
        }

        return super.onOptionsItemSelected(item);
    }
}
