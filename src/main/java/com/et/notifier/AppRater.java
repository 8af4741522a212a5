/*
 * Decides on each launch whether to ask the user to rate the app, and builds that prompt.
 * app_launched keeps a launch count, the first launch time and a "dontshowagain" flag in the
 * private "apprater" preferences. Once both thresholds are met, it calls showRateDialog with its
 * still-open editor. The dialog's rate and decline buttons set the flag through that same editor,
 * which stops all later counting. The remind-later button leaves it unset, so the prompt returns
 * on the next launch that still meets the thresholds.
 */
package com.et.notifier;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

    public class AppRater {
        /**
         * Minimum time since the first recorded launch, in days. With the 24*60*60*1000 factor
         * this is 259,200,000 ms, which still fits in an int.
         */
        private final static int DAYS_UNTIL_PROMPT = 3;
        /**
         * Minimum launch count, including the current launch, before the prompt can appear.
         */
        private final static int LAUNCHES_UNTIL_PROMPT = 7;

        public static void app_launched(Context mContext) {
            SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            // Once the flag is set, launches are no longer counted or timed at all.
            if ( prefs.getBoolean("dontshowagain", false) ) { return ; }

            SharedPreferences.Editor editor = prefs.edit();
            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // Zero means no first launch is stored yet, so the current time becomes the start of
            // the waiting period and is kept from then on.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least n days before opening
            if ( launch_count >= LAUNCHES_UNTIL_PROMPT ) {
                // Both conditions must hold. For example, launch 7 two days after the first launch
                // shows nothing, while launch 8 four days after it shows the dialog.
                if (System.currentTimeMillis() >= date_firstLaunch + ( DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                    showRateDialog(mContext, editor);
                }
            }
            // Committing here saves the new count and any first-launch time whether or not the
            // dialog was shown. The dialog's buttons commit again later through the same editor.
            editor.commit();
        }

        /**
         * Builds the layout in code: a text and three buttons in a vertical LinearLayout inside a
         * ScrollView, so the buttons stay reachable on short screens. If editor is null, no button
         * records anything.
         */
        public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
            final Dialog dialog = new Dialog( mContext, R.style.Dialog );
            dialog.setTitle( mContext.getResources().getText(R.string.rate) );

            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and paddings here are raw pixels, not density-independent units.
            lp.setMargins(10, 0, 10, 10);
            LinearLayout ll = new LinearLayout(mContext);
            ll.setBackgroundColor( ContextCompat.getColor(mContext, R.color.colorWhite));
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(20, 10, 20, 20);

            TextView tv = new TextView(mContext);
            tv.setText( mContext.getResources().getString(R.string.pleasetakeamoment, mContext.getResources().getString(R.string.app_name)));
            tv.setTextColor( ContextCompat.getColor(mContext, R.color.colorText));
            tv.setTextSize(18);
            tv.setPadding(10, 10, 10, 20);
            ll.addView(tv, lp);

            Button b = new Button(mContext);
            b.setText( mContext.getResources().getText(R.string.rateBtn) );
            b.setBackgroundColor( ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            b.setTextColor( ContextCompat.getColor(mContext, R.color.colorText));
            // A null transformation method keeps the button text as written instead of the theme's
            // all-caps style.
            b.setTransformationMethod(null);
            b.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.ic_rate, null),null,null);
            b.setOnClickListener(view -> {
                // Sets the flag before leaving for the store, so the prompt never appears again
                // even if no store can be opened.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                try {
                    // Tries the store app's market URI first. If no activity handles it, it falls
                    // back to the web store page, and if that also fails the click just closes the
                    // dialog.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException exception) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                    } catch (ActivityNotFoundException exception1) {}
                }
                dialog.dismiss();
            });
            ll.addView(b, lp);

            Button cancel = new Button(mContext);
            cancel.setText( mContext.getResources().getText(R.string.remindmelater) );
            cancel.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            cancel.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
            // Only dismisses, leaving the flag unset so the next qualifying launch shows the
            // prompt again.
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            cancel.setTransformationMethod(null);
            cancel.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.ic_later, null),null,null);
            ll.addView(cancel, lp);

            Button b1 = new Button(mContext);
            b1.setText( mContext.getResources().getText(R.string.nothanks) );
            b1.setBackgroundColor( ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            b1.setTextColor( ContextCompat.getColor(mContext, R.color.colorText));
            b1.setTransformationMethod(null);
            b1.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.ic_nothanks, null),null,null);
            // Declining sets the same flag as rating but opens nothing.
            b1.setOnClickListener(view -> {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            });
            ll.addView(b1, lp);

            ScrollView scrollView = new ScrollView(mContext);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            scrollView.addView(ll);

            dialog.setContentView(scrollView);
            dialog.show();
        }
    }
