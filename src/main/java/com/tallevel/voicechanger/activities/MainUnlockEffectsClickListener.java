/*
 * Click handler that opens the unlock-effects dialog fragment on the activity's support fragment
 * manager, under the tag unlock_effects.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

import com.tallevel.voicechanger.fragments.dialogs.UnlockEffectsDialogFragment;

class MainUnlockEffectsClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainUnlockEffectsClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View currentView) {
		new UnlockEffectsDialogFragment().show(activity.getSupportFragmentManager(), "unlock_effects");
	}

}
