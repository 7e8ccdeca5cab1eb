/*
 * Builds and shows an About dialog whose title joins the app name with the installed version name,
 * and whose body is an inflated layout holding a rich-text credits block and a row of image
 * buttons. The version lookup falls back to an empty string. The credits are assembled as HTML and
 * rendered with Html.fromHtml. The button row is either wired to click listeners or hidden.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.voicechanger.app.R;

public class AboutDialog {

    public static void show(Activity activity) {
        // The throwaway LinearLayout only supplies layout parameters to inflate. With attachToRoot
        // false the inflated view is not added to it, and is handed to the dialog through setView
        // instead.
        final LinearLayout parent = new LinearLayout(activity);
        final View aboutView = LayoutInflater.from(activity)
                .inflate(R.layout.about, parent, false);
        String appVersion = "";
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // The "d" suffix is added only after a successful lookup and only when
            // AppConfig.debugEnabled is set.
            appVersion = appVersion + (AppConfig.debugEnabled ? "d" : "");
        } catch (PackageManager.NameNotFoundException e) {
            // On failure appVersion stays empty, so the title ends with a bare " v" and no suffix.
            e.printStackTrace();
        }
        final String title = activity.getString(R.string.app_name) + " v" + appVersion;
        final androidx.appcompat.app.AlertDialog.Builder aboutBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setView(aboutView)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DismissClickListener());

        final androidx.appcompat.app.AlertDialog aboutDialog = aboutBuilder.create();

        // Tapping outside the dialog also cancels it, in addition to the back key allowed by
        // setCancelable(true).
        aboutDialog.setCanceledOnTouchOutside(true);

        // Lines are joined with <br /> tags because the text is parsed as HTML below, where plain
        // newlines would collapse into spaces.
        String text = "";
        text = text + "Developed by" + "<br/>";
        text = text + "<b>Example Studio</b>" + "<br />";
        text = text + "<br />";
        text = text + "Design" + "<br />";
        text = text + "Graphics" + "<br />";
        text = text + "Programming" + "<br />";
        text = text + "<b>John Doe</b>" + "<br />";
        text = text + "<br />";
        text = text + "Special thanks to" + "<br />";
        text = text + "<b>Jane Doe</b>" + "<br />";
        text = text + "<br />";
        text = text + "Powered by" + "<br />";
        text = text + "<b>FMOD Studio by Firelight Technologies</b>" + "<br />";

        if ("google".equals("google")) {
            text = text + "<br />";
            text = text + "More games developed by Example Studio:";

            // Each button gets its own listener holding the activity.
            final ImageButton tallevelButton = aboutView.findViewById(R.id.tallevelButton);
            tallevelButton.setOnClickListener(new OpenDjAppClickListener(activity));

            final ImageButton c4TallevelButton = aboutView.findViewById(R.id.c4TallevelButton);
            c4TallevelButton.setOnClickListener(new OpenConnect4AppClickListener(activity));

            final ImageButton juggleButton = aboutView.findViewById(R.id.juggleButton);
            juggleButton.setOnClickListener(new OpenDoodleJuggleClickListener(activity));
        } else {
            // In this branch the whole button row is removed from layout with GONE rather than
            // left as empty space.
            final LinearLayout moreGamesLayout = aboutView.findViewById(R.id.moreGamesLayout);
            moreGamesLayout.setVisibility(View.GONE);
        }

        final TextView textView = aboutView.findViewById(R.id.text);
        textView.setText(Html.fromHtml(text));

        aboutDialog.show();
    }
}
