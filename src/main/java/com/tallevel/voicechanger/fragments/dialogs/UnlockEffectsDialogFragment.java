/*
 * Builds a dialog offering two ways to get more effects. One is sending invitations through
 * VoiceChangerApplication's invite dialog; the other opens IabPurchaseActivity for the remove-ads
 * item. The fragment handles both of these buttons itself. Cancel has no listener and only closes
 * the dialog.
 */
package com.tallevel.voicechanger.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.activities.IabPurchaseActivity;

import org.voicechanger.app.R;

/** Explains how to unlock the extra effects: send invitations, or remove the ads. */
public class UnlockEffectsDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Invitations left are effectLimit minus invites already counted, floored at 1 so the
        // message never shows zero or a negative number; a limit of 3 with 5 counted gives max(1,
        // -2) = 1.
        int invitationsLeft = Math.max(1, AppConfig.effectLimit - AppSettings.getAppInvitesCount(getActivity()));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.get_more_effects)
                .setMessage(getString(R.string.unlock_effects_message, invitationsLeft))
                .setPositiveButton(R.string.send_invitation, this)
                .setNeutralButton(R.string.remove_ads, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and neutral buttons get this listener, so the negative button never
        // reaches this switch.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                VoiceChangerApplication.getInstance().showInviteDialog(getActivity(), 600);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Intent intent = new Intent(getActivity(), IabPurchaseActivity.class);
                intent.putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
                startActivity(intent);
                break;
        }
    }
}
