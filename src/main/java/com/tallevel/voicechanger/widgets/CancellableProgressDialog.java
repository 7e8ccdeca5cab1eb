/*
 * Progress dialog whose neutral Cancel button appears only when it is opened through
 * showCancelable. The create factory configures the title, icon and message, and registers that
 * button. Plain show hides the button and blocks back-key cancelling, while showCancelable enables
 * both and installs the caller's cancel listener. Every cancel also shows a "cancelled" toast.
 */
package com.tallevel.voicechanger.widgets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.vc2d0.j83985e4yt.R;

public class CancellableProgressDialog extends ProgressDialog {
	
	/**
	 * Touches outside the dialog never cancel it, and the neutral button always routes to cancel
	 * through CancelClickListener.
	 */
	public static CancellableProgressDialog create(Context context, String title, String message, boolean indeterminate) {
		CancellableProgressDialog progressDialog = new CancellableProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(android.R.string.cancel), new CancelClickListener());
		return progressDialog;
	}

	public CancellableProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	public void show() {
		// Clears any listener left from an earlier showCancelable call, so reuse of the dialog
		// does not fire a stale callback.
		setCancelable(false);
		setOnCancelListener(null);
		
		super.show();
		
		// getButton is only populated after super.show(), which is why the visibility is set
		// afterwards.
		Button cancelButton = getButton(AlertDialog.BUTTON_NEUTRAL);
		cancelButton.setVisibility(View.GONE);
	}
	
	public void showCancelable(DialogInterface.OnCancelListener onCancelListener) {
		setCancelable(true);
		setOnCancelListener(onCancelListener);
		
		super.show();
		
		Button cancelButton = getButton(AlertDialog.BUTTON_NEUTRAL);
		cancelButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void cancel() {
		// The toast appears for both a button press and a back-key cancel.
		super.cancel();
		Toast.makeText(getContext(), R.string.cancelled, Toast.LENGTH_LONG).show();
	}

}
