/*
 * Launches MainActivity through Robolectric's full lifecycle and prints a text picture of the
 * screen to standard output. It prints the title and the names of every entry in the effect list,
 * marked when the list is not visible. It also prints each visible clickable text view or image
 * button found by walking the view tree, and the message of a dialog if one is showing. Nothing is
 * asserted; the printed output is the result.
 */
package com.tallevel.voicechanger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevel.voicechanger.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start as the host does it: the application and the launcher activity brought to the
 * resumed state; prints what the screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // setup() runs create, start, postCreate, resume and visible, so the screen is as a user
        // first sees it, including any dialog shown at start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getTitle());
        ListView effects = activity.findViewById(org.voicechanger.app.R.id.effectList);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < effects.getAdapter().getCount(); i++) {
            // Each adapter item is an EffectInfo whose name is a string resource id resolved here;
            // names are joined with ", " and nothing goes before the first.
            names.append(i == 0 ? "" : ", ").append(activity.getString(((EffectInfo) effects.getAdapter().getItem(i)).getNameResId()));
        }
        // The list is named even when hidden, with a note that it appears after recording.
        System.out.println("Effects" + (effects.getVisibility() == View.VISIBLE ? "" : " (shown once recorded)") + ": " + names);
        print(activity.getWindow().getDecorView());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (message != null ? message.getText() : ""));
        }
    }

    private static void print(View view) {
        // ListViews are skipped with all their rows, and a view that is not VISIBLE hides its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE || view instanceof ListView) {
            return;
        }
        if (view.isClickable() && (view instanceof TextView || view instanceof android.widget.ImageButton)) {
            // Text views report their text and image buttons their content description, which may
            // be null.
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println("Button: " + label);
        }
        if (view instanceof ViewGroup) {
            // Depth-first walk over the children, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
