/*
 * Lists the stored chats, with each row built by CustomAdapter from db.getAllChats(). Tapping a
 * row opens ChatActivity with that chat's id under "chatID". A long press offers Delete, which
 * removes the chat and reloads the list, or Edit, which opens CreateNew with the same id. When
 * there are no chats, an empty-state text is shown, and tapping it opens CreateNew without an id
 * so that a new chat is made. The adapter is rebuilt whenever the fragment resumes.
 */
package in.co.selnevo.chatbubblesdemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilia.whatsfake.R;

import in.co.selnevo.chatbubblesdemo.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment {
    ListView lv;
    private DatabaseHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_tab, container, false);
        lv = (ListView) view.findViewById(R.id.listView);

        // Kept in a field because the long-press dialog deletes through it after onCreateView has
        // returned.
        db = new DatabaseHelper(getActivity());


        lv.setAdapter(new CustomAdapter(getActivity(), db.getAllChats()));

        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        TextView emptyView = (TextView) view.findViewById(R.id.emptyList);
        // The ListView hides itself and shows this text whenever the adapter has zero items, for
        // example after the last chat is deleted.
        lv.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "chatID" extra is sent, so CreateNew reads 0 and treats the screen as a new
                // chat.
                Intent CreateNewChat = new Intent(getActivity(), CreateNew.class);
                startActivity(CreateNewChat);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent StartChating = new Intent(getActivity(), ChatActivity.class);
                // The id comes from CustomAdapter.getItemId, which is the chat's database id, not
                // the row position.
                StartChating.putExtra("chatID", id);
                startActivity(StartChating);
            }

        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long ChatID) {
                final List<String> option = new ArrayList<String>();
                option.add("Delete");
                option.add("Edit");
                final CharSequence[] options = option.toArray(new String[option.size()]);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Item indexes follow the order option was filled: 0 is Delete and 1 is
                        // Edit. Reordering that list means changing these cases too.
                        switch (item) {
                            case 0:
                                //delete
                                db.deleteChat(ChatID);
                                // Reloads from the database so the deleted row disappears; if it
                                // was the last one, the empty view shows.
                                lv.setAdapter(new CustomAdapter(getActivity(), db.getAllChats()));
                                break;
                            case 1:
                                Intent CreateNewChat = new Intent(getActivity(), CreateNew.class);
                                // The id puts CreateNew in edit mode with prefilled fields; no
                                // "from" extra is sent, so Save returns to start.
                                CreateNewChat.putExtra("chatID", ChatID);
                                startActivity(CreateNewChat);
                                break;
                        }
                    }
                });
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();

                // Returning true consumes the long press, so the normal item click does not also
                // open the chat.
                return true;
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every return, so chats created, edited or messaged meanwhile are listed.
        lv.setAdapter(new CustomAdapter(getActivity(), db.getAllChats()));
    }



}
