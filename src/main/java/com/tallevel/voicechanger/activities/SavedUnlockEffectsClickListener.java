/*
 * Click handler on the saved-recordings screen that shows an UnlockEffectsDialogFragment, tagged
 * unlock_effects, through the activity's support fragment manager.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

import com.tallevel.voicechanger.fragments.dialogs.UnlockEffectsDialogFragment;

class SavedUnlockEffectsClickListener implements View.OnClickListener{

	final SavedRecordingsActivity activity;

	SavedUnlockEffectsClickListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		new UnlockEffectsDialogFragment().show(activity.getSupportFragmentManager(), "unlock_effects");
	}
}
