/*
 * A list preference whose entries arrive after it is created. setEntriesAndValues fills both
 * arrays, marks the preference loaded and calls notifyChanged so its shown state refreshes. Until
 * then onClick ignores taps, so the dialog never opens without entries.
 */
package com.tallevel.voicechanger.widgets.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/** A ListPreference whose entries are loaded later; it opens only once they are there. */
public class AsyncLoadListPreference extends ListPreference {
    private boolean loaded = false;

    public AsyncLoadListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntriesAndValues(CharSequence[] entries, CharSequence[] entryValues) {
        setEntries(entries);
        setEntryValues(entryValues);
        loaded = true;
        notifyChanged();
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onClick() {
        if (loaded) {
            super.onClick();
        }
    }
}
