/*
 * Robolectric tests of the group list screen. Saved groups are seeded in the "MainActivity"
 * preferences, the file that Activity.getPreferences uses for this activity, and the activity is
 * started; the shown names are read back from the ListView's laid-out children. Adding goes
 * through the add button's dialog, removing through a row's remove button, and a second start
 * checks that each change was stored. The last test walks the name rules of the add dialog, which
 * update the OK button and error text as the text changes.
 */
package com.et.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work, such as the row-state update that onOK posts, so rows are laid out
        // before reading them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void saveGroups(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putString("groups", json).commit();
    }

    static View row(MainActivity activity, int index) {
        return ((ListView) activity.findViewById(R.id.groupList)).getChildAt(index);
    }

    static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        // Counts only children the ListView has laid out, which covers these short lists.
        for (int i = 0; i < ((ListView) activity.findViewById(R.id.groupList)).getChildCount(); i++) {
            rows.add(((TextView) row(activity, i).findViewById(R.id.list_item_string)).getText().toString());
        }
        return rows;
    }

    static AlertDialog typeInAddDialog(MainActivity activity, String name) {
        activity.findViewById(R.id.addBtn).performClick();
        // Clicking the add button makes its dialog the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textEdit)).setText(name);
        return dialog;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedGroupsAreShownAtStart() {
        saveGroups("[\"Riders\",\"Climbers\"]");
        assertEquals(Arrays.asList("Riders", "Climbers"), rows(start()));
    }

    @Test
    public void okAddsTheGroupInARowThatShowsProgressAndSavesIt() {
        MainActivity activity = start();
        tap(typeInAddDialog(activity, "Riders").getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Riders"), rows(activity));
        // Right after OK the row shows progress and keeps remove disabled; this is the state while
        // the subscribe task has not completed.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.pbProcessing).getVisibility());
        assertFalse(row(activity, 0).findViewById(R.id.removeTrackBtn).isEnabled());
        // A fresh start reads the list back from preferences, proving saveGroups stored it.
        assertEquals(Arrays.asList("Riders"), rows(start()));
    }

    @Test
    public void cancelAddsNothing() {
        MainActivity activity = start();
        tap(typeInAddDialog(activity, "Riders").getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(0, rows(activity).size());
        // onCancel does nothing, so neither the list nor storage changes.
        assertEquals(0, rows(start()).size());
    }

    @Test
    public void removeButtonRemovesThatGroupAndSavesTheList() {
        saveGroups("[\"Riders\",\"Climbers\"]");
        MainActivity activity = start();
        tap(row(activity, 0).findViewById(R.id.removeTrackBtn));
        // Removing row 0 drops "Riders" and leaves "Climbers" as the only row, both now and after
        // a restart.
        assertEquals(Arrays.asList("Climbers"), rows(activity));
        assertEquals(Arrays.asList("Climbers"), rows(start()));
    }

    @Test
    public void validateTextRules() {
        Context context = RuntimeEnvironment.getApplication();
        AlertDialog dialog = typeInAddDialog(start(), "Riders");
        EditText edit = dialog.findViewById(R.id.textEdit);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView message = dialog.findViewById(R.id.validationError);
        String wrong = context.getString(R.string.val_wrong, ". @ $ # +");
        // Each pair is a rejected name and the error it must show: empty, a reserved name, leading
        // or trailing space, any of . @ $ # +, and length, where "Sixteen letters!" has 16
        // characters.
        String[][] rejected = {
                {"", context.getString(R.string.val_empty)},
                {"Public Group 2", context.getString(R.string.val_not_allowed)},
                {" Riders", context.getString(R.string.val_space)},
                {"Riders ", context.getString(R.string.val_space)},
                {"a.b", wrong}, {"a@b", wrong}, {"a$b", wrong}, {"a#b", wrong}, {"a+b", wrong},
                {"Sixteen letters!", context.getString(R.string.val_length)},
        };
        for (String[] name : rejected) {
            // setText alone triggers validation; no tap is needed.
            edit.setText(name[0]);
            assertFalse(name[0], ok.isEnabled());
            assertEquals(name[0], View.VISIBLE, message.getVisibility());
            assertEquals(name[0], name[1], message.getText().toString());
        }
        // "Fifteen letters" has 15 characters, the longest accepted here, and the error is hidden
        // with INVISIBLE rather than GONE.
        edit.setText("Fifteen letters");
        assertTrue(ok.isEnabled());
        assertEquals(View.INVISIBLE, message.getVisibility());
    }
}
