package com.et.notifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.QueuedWork;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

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
        if (System.getProperty("add") != null) {
            AlertDialog dialog = MainActivityTest.typeInAddDialog(activity, System.getProperty("add"));
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (ok.isEnabled()) {
                ok.performClick();
            } else {
                System.out.println(((TextView) dialog.findViewById(R.id.validationError)).getText());
            }
        }
        if (System.getProperty("remove") != null) {
            MainActivityTest.row(activity, Integer.parseInt(System.getProperty("remove"))).findViewById(R.id.removeTrackBtn).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = MainActivityTest.rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            System.out.println(i + ": " + rows.get(i));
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
