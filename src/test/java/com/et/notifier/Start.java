package com.et.notifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.QueuedWork;
import android.os.Looper;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host's part in starting the app (README): Robolectric stands in for the device. It keeps the app's saved
 * data in target/device between starts, launches MainActivity, does what a user asks on the command line
 * (-Dadd=NAME types NAME into the add dialog and taps OK, -Dremove=N taps row N's remove button), and prints
 * the rows that MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final File DEVICE = new File("target/device/shared_prefs");

    @Test
    public void start() throws IOException {
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        copy(DEVICE, prefs);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.groupList);
        if (System.getProperty("add") != null) {
            activity.findViewById(R.id.addBtn).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.textEdit)).setText(System.getProperty("add"));
            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else {
                System.out.println(((TextView) dialog.findViewById(R.id.validationError)).getText());
            }
        }
        if (System.getProperty("remove") != null) {
            list.getChildAt(Integer.parseInt(System.getProperty("remove"))).findViewById(R.id.removeTrackBtn).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.list_item_string)).getText());
        }
        QueuedWork.waitToFinish();
        copy(prefs, DEVICE);
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
