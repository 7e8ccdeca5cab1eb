/*
 * Dialog button handler created by Mp3EncodeTask after a successful save. It opens
 * SavedRecordingsActivity for a result, on the piano tab, with the last item highlighted.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

class OpenRecordingsClickListener implements DialogInterface.OnClickListener {

    final Mp3EncodeTask owner;

    OpenRecordingsClickListener(Mp3EncodeTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.activity, SavedRecordingsActivity.class);
        // Passes on whether the piano screen was itself shown for a result.
        intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", owner.activity.shownForResult);
        intent.putExtra("extra.SavedRecordingsActivity.ShowPianoTab", true);
        intent.putExtra("extra.SavedRecordingsActivity.highlightLast", true);
        owner.activity.startActivityForResult(intent, 300);
    }
}
