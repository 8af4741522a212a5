/*
 * Robolectric tests of the rating prompt that MainActivity's start triggers through AppRater. Each
 * test seeds the "apprater" preferences with a launch count and a first-launch time, starts the
 * activity, and checks whether that start opened a new dialog. The tests show that six earlier
 * launches together with a first launch at least four days back bring the prompt, and that "Remind
 * me later" asks again while "Rate" and "No thanks" end it.
 */
package com.et.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * Computed as 86,400 in int and then widened by the long 1000L, giving 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void launchedBefore(long launches, long daysSinceFirst) {
        // commit writes synchronously, so the values are in place before the next start reads
        // them; 4 days puts the first launch 345,600,000 ms in the past.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysSinceFirst * DAY).commit();
    }

    /** Starts MainActivity and returns the rate dialog that this start shows, or null. */
    private static Dialog start() {
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays the same across starts in one test, so an unchanged reference
        // means this start showed none.
        return dialog == before ? null : dialog;
    }

    /** The dialog's message (0) and its buttons: Rate (1), Remind me later (2), No thanks (3). */
    private static TextView child(Dialog dialog, int index) {
        // Walks from the content frame to its first child, the scroll view, whose own first child
        // holds the message and the three buttons.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(index);
    }

    private static void tap(Dialog dialog, int button) {
        child(dialog, button).performClick();
        // Runs the main-looper work queued by the click, so the dialog's dismissal and saved
        // choices are done before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seventhStartAfterThreeDaysAsksForARatingAndRateOpensTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        launchedBefore(6, 4);
        Dialog dialog = start();
        assertEquals(app.getString(R.string.rate), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.pleasetakeamoment, app.getString(R.string.app_name)), child(dialog, 0).getText().toString());
        for (int button = 1; button <= 3; button++) {
            // Index 1 of getCompoundDrawables is the top drawable.
            assertNotNull(((Button) child(dialog, button)).getCompoundDrawables()[1]);
        }
        tap(dialog, 1);
        assertEquals(Uri.parse("market://details?id=com.et.notifier"), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
        // With the counters left as the app stored them, the eighth start must show nothing after
        // Rate.
        assertNull(start());
    }

    @Test
    public void promptRules() {
        launchedBefore(5, 4);
        assertNull("6th start", start());
        launchedBefore(6, 2);
        assertNull("7th start, 2 days after the first", start());

        launchedBefore(6, 4);
        // No reseeding follows, so the next start uses whatever the app saved after "Remind me
        // later".
        tap(start(), 2);
        Dialog again = start();
        assertNotNull("later: asks again at the next start", again);
        tap(again, 3);
        assertNull("no thanks: never again", start());
    }
}
