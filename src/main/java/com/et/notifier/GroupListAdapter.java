/*
 * Shows a list of group names as rows with a label and a remove button, and lets callers mark a
 * row as busy. getView binds each row and routes remove clicks to
 * MainActivity.DeleteGroupNameByIndex, so context must be that activity. setButtonEnableState
 * finds the row's view through getViewByPosition and toggles the button's enabled state, its
 * opacity and the row's progress bar. The list is held by reference, so changes to it appear only
 * after the adapter is notified.
 */
package com.et.notifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

    public class GroupListAdapter extends BaseAdapter implements ListAdapter {

        public Context context;
        public ArrayList<String> list;
        public ListView listView;
        private final float DISABLEDOPACITY = 0.3f;
        private final float ENABLEDOPACITY = 1.0f;

        /**
         * Disabling dims the remove button to 30% opacity and shows the progress bar. Enabling
         * restores full opacity and hides the bar with INVISIBLE, so the row's layout does not
         * shift. A null view or missing child views are skipped.
         */
        public void setButtonEnableState(int index, boolean enableState) {
            View view = getViewByPosition(index, listView);
            ImageButton removeTrackBtn;
            float curOp;
            if(view != null) {
                removeTrackBtn = view.findViewById(R.id.removeTrackBtn);
                if(removeTrackBtn != null) {
                    if (!enableState) {
                        removeTrackBtn.setEnabled(false);
                        curOp = DISABLEDOPACITY;
                    } else {
                        removeTrackBtn.setEnabled(true);
                        curOp = ENABLEDOPACITY;
                    }
                    removeTrackBtn.setAlpha(curOp);
                }
                ProgressBar pb;
                pb = view.findViewById(R.id.pbProcessing);
                if( pb != null) {
                    if ( enableState )
                        pb.setVisibility(View.INVISIBLE);
                    else
                        pb.setVisibility(View.VISIBLE);
                }
            }
        }

        public void setButtonEnableState(String group, boolean enableState) {
            // indexOf picks the first row with this exact name; an unknown name gives -1 and
            // nothing changes.
            int i = list.indexOf(group);
            if ( i >= 0 && i < list.size())
                setButtonEnableState(i, enableState);
        }

        public GroupListAdapter(ArrayList<String> list, Context context, ListView listView) {
            this.list = list;
            this.context = context;
            this.listView = listView;
        }

        /**
         * For a visible position, returns the on-screen row: with first visible position 4 and 5
         * children, positions 4 to 8 map to child indexes 0 to 4, so position 6 gives child 2.
         * Other positions get a freshly built row from the adapter, which is not attached to the
         * list. Any exception yields null.
         */
        private View getViewByPosition(int pos, ListView listView) {
            try {
                final int firstListItemPosition = listView.getFirstVisiblePosition();
                final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

                if (pos < firstListItemPosition || pos > lastListItemPosition ) {
                    return listView.getAdapter().getView(pos, null, listView);
                } else {
                    final int childIndex = pos - firstListItemPosition;
                    return listView.getChildAt(childIndex);
                }
            }
            catch ( Exception e ) {
            }
            return null;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {

    /*just return 0 if your list items do not have an Id variable.*/
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when given one and inflates a new row only when it is null.
            View vi = view;
            if (vi == null)
                vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_layout, null);


            final String listItem = list.get(position);

            TextView listItemTvw = vi.findViewById(R.id.list_item_string);
            listItemTvw.setText(listItem);

            ImageButton removeBtn = vi.findViewById(R.id.removeTrackBtn);
            // The listener is reset on each bind, so a recycled row always deletes by the position
            // it currently shows.
            removeBtn.setOnClickListener(view1 -> {
                ((MainActivity) context).DeleteGroupNameByIndex(position);
            });
            return vi;
        }
    }
