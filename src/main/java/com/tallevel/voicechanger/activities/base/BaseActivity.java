/*
 * Gives every activity its own AdsHelper, created in onCreate and passed the resume, pause and
 * destroy callbacks.
 */
package com.tallevel.voicechanger.activities.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities: holds their ads helper. */
public class BaseActivity extends AppCompatActivity {
    private AdsHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getHelper returns null until this runs, so subclasses may use it only after their
        // super.onCreate call.
        helper = new AdsHelper(this);
    }

    public AdsHelper getHelper() {
        return helper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    protected void onPause() {
        // The helper pauses before the activity does, the reverse of onResume's order.
        helper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        helper.onDestroy();
        super.onDestroy();
    }
}
