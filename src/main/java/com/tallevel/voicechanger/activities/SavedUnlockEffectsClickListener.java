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
		UnlockEffectsDialogFragment dialog = new UnlockEffectsDialogFragment();
		dialog.show(activity.getSupportFragmentManager(), "unlock_effects");
	}
}
