/*
 * Keeps a list of group names, shows it in a ListView through GroupListAdapter, and ties each name
 * to a Firebase Messaging topic named by DeviceUtils.encrypt of that name. The list is stored as a
 * JSON array under "groups" in the activity's own preferences, is read once in onCreate, and is
 * rewritten by saveGroups after each add or delete. Names come in through GroupNameDialog's onOK
 * callback and leave through DeleteGroupNameByIndex, which works by position in the same list the
 * adapter shows.
 */
package com.et.notifier;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

    public class MainActivity extends AppCompatActivity implements GroupNameDialog.OnGroupNameListener {
        /**
         * Shared with the adapter as the same list object, so adapter rows only follow changes
         * after notifyDataSetChanged.
         */
        private final ArrayList<String> groups = new ArrayList<>();
        private GroupListAdapter adapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            FirebaseApp.initializeApp(this);

            try {
                // The "[]" default gives an empty list on first start; if parsing fails part way,
                // names read before the error stay and start-up goes on.
                JSONArray saved = new JSONArray(getPreferences(MODE_PRIVATE).getString("groups", "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    groups.add(saved.getString(i));
                }
            } catch (JSONException e) {
            }
            ListView listView = findViewById(R.id.groupList);
            adapter = new GroupListAdapter(groups, this, listView);
            listView.setAdapter(adapter);

            findViewById(R.id.addBtn).setOnClickListener(view -> new GroupNameDialog(this, this).show());
            AppRater.app_launched(this);
        }

        @Override
        public void onOK(final String groupName) {
            groups.add(groupName);
            saveGroups();
            // the new row stands in the list once it is laid out
            adapter.listView.post(() -> adapter.setButtonEnableState(groupName, false));
            // The completion listener runs on success and on failure alike, so the row's button is
            // enabled again either way.
            FirebaseMessaging.getInstance().subscribeToTopic(DeviceUtils.encrypt(groupName))
                    .addOnCompleteListener(task -> adapter.setButtonEnableState(groupName, true));
        }

        @Override
        public void onCancel(final String groupName) {
        }

        public void DeleteGroupNameByIndex(int index) {
            // The topic is derived from the name, so it must be read before the entry is removed;
            // an index out of range throws here, before anything changes.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(DeviceUtils.encrypt(groups.get(index)));
            groups.remove(index);
            saveGroups();
        }

        private void saveGroups() {
            // Refreshes the rows first, then stores the list; apply writes to disk in the
            // background.
            adapter.notifyDataSetChanged();
            getPreferences(MODE_PRIVATE).edit().putString("groups", new JSONArray(groups).toString()).apply();
        }
    }
