/*
 * Creates a chat or edits an existing one: name, status, photo, online and typing flags, and a
 * last-seen text, all stored as a Chats record through DatabaseHelper. onCreate reads the optional
 * "chatID" and "from" extras. A chatID of 0 means a new chat; any other value loads that record
 * and prefills the form. A picked photo arrives in onActivityResult, which copies it into
 * app-private storage and keeps its file name in ImagePath for Save to store. Save, Cancel and
 * Back all open ChatActivity when from is "chat" and open start otherwise, and the ad view follows
 * the activity's pause, resume and destroy.
 */
package in.co.selnevo.chatbubblesdemo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenrilia.whatsfake.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import in.co.selnevo.chatbubblesdemo.helper.DatabaseHelper;
import in.co.selnevo.chatbubblesdemo.model.Chats;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class CreateNew extends AppCompatActivity {

    private EditText Name;
    private ToggleButton Online;
    private Switch Typing;
    private EditText LastSeen;
    private Button Save;
    private ImageView Photo;
    private EditText Status;
    private Button Cancel;
    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private final int SELECT_PHOTO = 1;
    /**
     * File name, inside the app's private files directory, of the photo picked in this session; it
     * is set only by onActivityResult.
     */
    private String ImagePath = "";
    private String from = "";
    private DatabaseHelper db;
    /**
     * 0 means a new chat; after Save creates the row, it holds the id that CreateChat returned.
     */
    private long chatID = 0;

    private  RelativeLayout ViewUserLastSeen;
    private  RelativeLayout ViewUserType;
    /**
     * Makes sure the sample last-seen text is filled in at most once per activity.
     */
    private  boolean firstTimeStatus = true;

    private NativeExpressAdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        db = new DatabaseHelper(this);


        if(extras != null)
        {
            // Bundle.getLong returns 0 when the key is absent, so extras without "chatID" still
            // mean a new chat.
            chatID = extras.getLong("chatID");
            from = extras.getString("from");
            // The null check matters because the switch on from in Save would throw a
            // NullPointerException on a null String.
            if(from == null)
                from = "";

        }

        Log.i("731my", "Come from : "+ from);

        if(chatID == 0)
            setTitle("New Chat");
        else
            setTitle("Edit Chat");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#075E54")));
        setContentView(R.layout.activity_create_new);

        adView = (NativeExpressAdView) findViewById(R.id.adView);

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into the ad view
        adView.loadAd(adRequest);


        Name = (EditText)findViewById(R.id.ChatName);
        Status = (EditText)findViewById(R.id.ChatStatus);
        Photo = (ImageView)findViewById(R.id.Photo);
        LastSeen = (EditText)findViewById(R.id.LastSeen);
        LastSeen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only on focus, only when the field is empty, only for a new chat, and only the
                // first time does the sample text get filled in.
                if(hasFocus)
                    if(LastSeen.getText().toString().length() == 0)
                        if(chatID == 0)
                            if(firstTimeStatus) {
                                LastSeen.setText("Last Seen Today at 08:10 PM");
                                firstTimeStatus = false;
                            }
            }
        });
        ViewUserLastSeen = (RelativeLayout) findViewById(R.id.ViewUserLastSeen);
        ViewUserType = (RelativeLayout) findViewById(R.id.ViewUserType);
        Online = (ToggleButton)findViewById(R.id.Online);
        Typing = (Switch)findViewById(R.id.Typing);

        // A nonzero chatID loads and prefills that record; otherwise the bundled avatar is scaled
        // to 150x150 by resizeImage.
        if(chatID != 0)
        {
            Chats chat = db.getChats(chatID);
            Name.setText(chat.getName());
            Status.setText(chat.getStatus());
            LastSeen.setText(chat.getLastActivity());
            // The value 1 means online, which hides both the last-seen and typing rows; any other
            // value counts as offline.
            switch (chat.getIsOnline())
            {
                case 1: Online.setChecked(true);
                    ViewUserLastSeen.setVisibility(RelativeLayout.GONE);
                    ViewUserType.setVisibility(RelativeLayout.GONE);
                    break;
                default: Online.setChecked(false);
                    break;
            }
            // The value 1 means typing, which hides only the last-seen row and leaves the typing
            // row visible.
            switch (chat.getIsTyping())
            {
                case 1: Typing.setChecked(true);
                    ViewUserLastSeen.setVisibility(RelativeLayout.GONE);
                    break;
                default: Typing.setChecked(false);
                    break;
            }

            // An empty name means no photo was saved, so the bundled avatar is shown.
            if (chat.getPhoto().isEmpty())
            {
                Photo.setImageDrawable(getResources().getDrawable(R.drawable.avatar_contact));
            }else {
                // The stored name is relative to the app's files directory, where onActivityResult
                // wrote it with openFileOutput.
                try {
                    /**
                     * Get Bitmap from internal storage
                     */
                    FileInputStream is = openFileInput(chat.getPhoto());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // Reads the whole file in 1 KB chunks, because decodeByteArray needs the
                    // complete bytes in memory.
                    while ((bytesRead = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, bytesRead);
                    }
                    is.close();
                    byte[] bytes = bos.toByteArray();


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap BitmapOrg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                    int width = BitmapOrg.getWidth();
                    int height = BitmapOrg.getHeight();
                    // Each axis is stretched to exactly 150 pixels regardless of aspect ratio; for
                    // example, a 600x300 image gets factors 0.25 and 0.5.
                    int newWidth = 150;
                    int newHeight = 150;

                    // calculate the scale
                    float scaleWidth = ((float) newWidth) / width;
                    float scaleHeight = ((float) newHeight) / height;

                    // create a matrix for the manipulation
                    Matrix matrix = new Matrix();
                    // resize the bit map
                    matrix.postScale(scaleWidth, scaleHeight);

                    // recreate the new Bitmap
                    Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                            width, height, matrix, true);

                    Photo.setImageBitmap(resizedBitmap);
                    Log.i("731my", "set bitmap "+chat.getPhoto() );
                } catch (Exception e) {
                    // Any failure, such as a missing file or a null bitmap from an undecodable
                    // image, is only logged, and the ImageView keeps what the layout set.
                    Log.i("731my", e.getMessage());
                }
            }
        }
        else
            Photo.setImageDrawable(resizeImage(R.drawable.avatar_contact, 150,150));
        Save = (Button)findViewById(R.id.save);
        Cancel = (Button)findViewById(R.id.cancel);




        // These listeners are registered after the prefill, so the setChecked calls above do not
        // fire them; the switch statements set the initial visibility instead.
        Typing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) // Now he/she is typing
                {
                    ViewUserLastSeen.setVisibility(RelativeLayout.GONE);
                }
                else
                {
                    ViewUserLastSeen.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        });
        Online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Going online hides both rows; going offline shows both again.
                if(isChecked) // Now he/she in online
                {
                    ViewUserLastSeen.setVisibility(RelativeLayout.GONE);
                    ViewUserType.setVisibility(RelativeLayout.GONE);
                }
                else
                {
                    ViewUserLastSeen.setVisibility(RelativeLayout.VISIBLE);
                    ViewUserType.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        });


        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db = new DatabaseHelper(getApplicationContext());
                Chats newChat = new Chats();
                // Carries chatID so that updateChat can target the existing row; for a new chat it
                // is 0.
                newChat.setId((int) chatID);
                newChat.setName(Name.getText().toString());
                newChat.setStatus(Status.getText().toString());
                newChat.setPhoto(ImagePath);
                // The flags are stored as 1 or 0, the same codes that onCreate's switch statements
                // read back.
                newChat.setIsOnline(Online.isChecked() ? 1 : 0);
                newChat.setIsTyping(Typing.isChecked() ? 1 : 0);
                newChat.setLastActivity(LastSeen.getText().toString());

                if (chatID == 0) {
                    Log.i("731my", ImagePath);
                    // Keeping the returned id lets the "chat" branch below open the new chat, and
                    // a later Save updates it instead of inserting again.
                    chatID = db.CreateChat(newChat);
                } else {
                    db.updateChat(newChat);
                }


                Intent StartChating;
                Log.i("731my", "GoTo:" + from);

                // from is never null here, because the field starts as "" and onCreate replaces a
                // null extra with "".
                switch (from) {
                    case "chat":
                        StartChating = new Intent(CreateNew.this, ChatActivity.class);
                        StartChating.putExtra("chatID", chatID);
                        break;
                    default:
                        // Returns to start without a chatID extra.
                        StartChating = new Intent(CreateNew.this, start.class);
                }
                startActivity(StartChating);
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks the same destination as Save but stores nothing; chatID is passed even
                // when the destination is start.
                Intent GetBackToMain = new Intent(CreateNew.this,start.class);
                if("chat".equals(from))
                    GetBackToMain = new Intent(CreateNew.this,ChatActivity.class);
                GetBackToMain.putExtra("chatID", chatID);
                startActivity(GetBackToMain);
            }
        });

        Name.requestFocus();

        Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Asks any app that provides image content; the result comes back to
                // onActivityResult tagged with SELECT_PHOTO.
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO);

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful pick that returns data goes on; a cancelled picker reaches the
            // else branch and shows a toast.
            if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // Resolves the content Uri to a file path through the MediaStore DATA column,
                // because decodeFile needs a path; if the provider gives no usable path, the outer
                // catch shows the gallery hint.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);

                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                String imgDecodableString = cursor.getString(columnIndex);
                cursor.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap BitmapOrg = BitmapFactory.decodeFile(imgDecodableString, options);


                /**
                 * Save Bitmap to internal storage
                 */
                try {

                    Random r = new Random();
                    // nextInt(888888888) gives 0 to 888888887, and adding 111111111 gives
                    // 111111111 to 999999998, so the name always has nine digits.
                    int RandomName = r.nextInt(888888888) + 111111111;

                    // Keeps the source extension, if any. For example, "/x/cat.jpg" yields ".jpg",
                    // giving a name like "123456789.jpg".
                    String FileExt = imgDecodableString.lastIndexOf(".") <= imgDecodableString.lastIndexOf("/") ? "" : imgDecodableString.substring(imgDecodableString.lastIndexOf("."));
                    String FILENAME = RandomName+FileExt;
                    Log.i("731my", "Save Image TO : " +FILENAME);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bytes are always PNG-encoded, whatever extension the name keeps, and PNG
                    // ignores the quality value 70.
                    BitmapOrg.compress(Bitmap.CompressFormat.PNG, 70, stream);

                    // MODE_PRIVATE writes into the app's files directory, and onCreate and
                    // CustomAdapter read the file back from there with openFileInput.
                    FileOutputStream SaveImage = openFileOutput(FILENAME, Context.MODE_PRIVATE);

                    SaveImage.write(stream.toByteArray());
                    SaveImage.close();

                    ImagePath = FILENAME;

                } catch (Exception e) {
                    // A failed save is only logged, so ImagePath keeps its earlier value while the
                    // preview below is still shown.
                    Log.i("731my", e.getMessage());
                }

                int width = BitmapOrg.getWidth();
                int height = BitmapOrg.getHeight();
                // The preview is stretched to 150x150 in the same way as the edit path in
                // onCreate.
                int newWidth = 150;
                int newHeight = 150;

                // calculate the scale
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                // create a matrix for the manipulation
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(scaleWidth, scaleHeight);

                // recreate the new Bitmap
                Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                        width, height, matrix, true);

                Photo.setImageBitmap(resizedBitmap);

            }
            else
                Toast.makeText(
                        this,
                        "You haven't picked Image.",
                        Toast.LENGTH_LONG).show();
        }catch (Exception ex)
        {
            Log.i("731my", ex.getMessage());
            Toast.makeText(
                    this,
                    "Something went wrong, Try to pick image using the gallery.",
                    Toast.LENGTH_LONG).show();
        }
    }
    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Decodes a drawable resource and stretches it to exactly w by h pixels, ignoring aspect
     * ratio; for example, a 300x200 image resized to 150,150 uses factors 0.5 and 0.75.
     */
    private Drawable resizeImage(int ResourcePhotoID, int w, int h )
    {
        Bitmap BitmapOrg = BitmapFactory.decodeResource(getResources(), ResourcePhotoID);
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

// create a matrix for the manipulation
        Matrix matrix = new Matrix();
// resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

// recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                width, height, matrix, true);


// make a Drawable from Bitmap to allow to set the BitMap
// to the ImageView, ImageButton or what ever
        BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);

        return bmd;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the intent then opens the same destination that Cancel
        // picks, again with chatID.
        super.onBackPressed();
        Intent GetBackToMain = new Intent(CreateNew.this,start.class);
        if("chat".equals(from))
            GetBackToMain = new Intent(CreateNew.this,ChatActivity.class);
        GetBackToMain.putExtra("chatID", chatID);
        startActivity(GetBackToMain);
    }
}
