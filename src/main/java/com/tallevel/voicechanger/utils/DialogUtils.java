package com.tallevel.voicechanger.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.vc2d0.j83985e4yt.R;

public class DialogUtils {
	
    public static AlertDialog showConfirmDialog(Context context,
    											 Integer title, 
    											 int message,
    											 DialogInterface.OnClickListener yesListener){
        // A null title id gives a dialog with no title. The message must be a valid string id.
        return showYesNoDialog(context, (title != null ? context.getString(title) : null), context.getString(message), yesListener);
    }
    
    public static AlertDialog showYesNoDialog(Context context,
			 String title, 
			 String message,
			 DialogInterface.OnClickListener yesListener){
    	// The button labels come from the app's yes and no strings.
    	return showChoiceDialog(context, title, message, context.getString(R.string.yes), context.getString(R.string.no), yesListener);
    }
    
    public static AlertDialog showChoiceDialog(Context context,
			 String title, 
			 String message,
			 String yesButtonText,
			 String noButtonText,
			 DialogInterface.OnClickListener yesListener){
    	return createChoiceDialog(context, title, message, yesButtonText, noButtonText, yesListener, null);
    }
    
    /**
     * Returned unshown, so the caller must call show().
     */
    public static AlertDialog createChoiceDialog(
    				Context context,
		   			String title,
		   			String message,
		   			String yesButtonText,
		   			String noButtonText,
		   			DialogInterface.OnClickListener yesListener,
		   			DialogInterface.OnClickListener noListener){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	// Not cancelable, so back does not close it. The negative button always cancels, after
    	// noListener if one is given.
    	return builder.setMessage(message)
    			.setTitle(title)
    			.setIcon(R.drawable.ic_launcher)
    			.setCancelable(false)
    			.setPositiveButton(yesButtonText, yesListener)
    			.setNegativeButton(noButtonText,
    				new ChainedCancelListener(noListener))
    			.create();
    }
    
    public static AlertDialog showMessageDialog(Context context,
			 Integer title, 
			 int message){
        return showTextDialog(context, (title != null ? context.getString(title) : null), context.getString(message));
    }
    
    public static AlertDialog showTextDialog(Context context,
							 String title, 
							 String message){
		// Cancelable, with an OK button only; a null listener still closes the dialog on OK.
		return createMessageDialog(context, title, message, null, true);
    }
    
    public static AlertDialog createMessageDialog(Context context,
			   String title,
			   String message,
			   DialogInterface.OnClickListener yesListener,
			   boolean cancelable){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		return builder.setMessage(message)
					.setTitle(title)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(android.R.string.ok, yesListener)
					.setCancelable(cancelable)
					.create();
	}
    
    /**
     * Returned unshown. It cannot be closed by back or by an outside touch, so the caller must
     * dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context,
   			   String title,
   			   String message,
   			   boolean indeterminate){
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setTitle(title);
		dlg.setIcon(R.drawable.ic_launcher);
		dlg.setMessage(message);
		dlg.setIndeterminate(indeterminate);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		
		return dlg;
	}
    
    public static AlertDialog showInputDialog(Context context,
										   int title,
										   String text,
										   Integer maxLength,
										   final PromptCallback callback){
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View promptView = inflater.inflate(R.layout.ui_utils_prompt, null);
        final EditText input = promptView.findViewById(R.id.inputEditText);

        dialogBuilder.setView(promptView);
        
        // set dialog message
        AlertDialog dialog = dialogBuilder
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new PromptClickListener(callback, input))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener())
                .create();
        
        // Selects all of the prefilled text so that typing replaces it.
        if (text != null && text.length() > 0) {
        	input.setText(text);
        	input.setSelection(0, text.length());
        }
        
        // A null or non-positive maxLength leaves the length unlimited. Setting filters replaces
        // any filters set in the layout.
        if (maxLength != null && maxLength > 0){
        	input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        
        
        // Shows the keyboard once the field takes focus.
        input.setOnFocusChangeListener(new SoftInputFocusListener(dialog));
        return dialog;
    }
    
    
    public static DisplayMetrics getDisplayMetrics(Context context){
        return context.getResources().getDisplayMetrics();
    }
    
    public static float dpToPx(float dp, Context context){
        // Scales by densityDpi / 160. At 480 dpi, 10dp gives 30px.
        return dp * (getDisplayMetrics(context).densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
    
    public static float pxToDp(float px, Context context){
        return px / (getDisplayMetrics(context).densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
    
    /**
     * Rebinds the on-screen row whose item is the same object as item. Does nothing if that item
     * is scrolled out of view.
     */
    public static void refreshListItem(ListView listView, Object item){
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for(int i = first; i <= last; i++){
            Object listItem = listView.getItemAtPosition(i);
            if(item == listItem){
                // Child indices count from the first visible row, not from the adapter start.
                View rowView = listView.getChildAt(i - first);
                // The returned view is ignored, so this only works when the adapter updates
                // rowView in place.
                listView.getAdapter().getView(i, rowView, listView);
                break;
            }
        }
    }
}
