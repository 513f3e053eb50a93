/*
 * On first creation a fragment transaction puts a ChatFragment in the content area; the options
 * menu holds one item, and selecting any item starts CreateNew.
 */
package in.co.selnevo.chatbubblesdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher screen: shows the chat list and a "New Chat" action that opens CreateNew.
 */
public class start extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the ChatFragment from saved state, so
        // adding it only when there is none avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ChatFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added with no id and sits in the action bar only when there is room,
        // otherwise in the overflow menu.
        MenuItemCompat.setShowAsAction(menu.add("New Chat"), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "New Chat" is the only item.
        startActivity(new Intent(this, CreateNew.class));
        return true;
    }
}
