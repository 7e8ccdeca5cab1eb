/*
 * Tracks the last seen version code in a private preferences file. When the installed code is
 * higher, it shows a non-cancellable changelog dialog built from a ChangeLogProvider and then
 * notifies an UpgradeListener. checkForUpdate reads the stored code, compares it, stores the new
 * code, then calls the listener; isFirstRun reads the same key with a different default.
 */
package com.tallevel.voicechanger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;

import java.util.ArrayList;

import com.tallevel.voicechanger.ChangelogEntry;

import org.vc2d0.j83985e4yt.R;

/**
 * Checks if the app has been updated.  Will display a dialog on 
 * upgrade if a changelog is given to show.
 * 
 */
public class VersionManager {

  public static boolean checkForUpdate(Context context, ChangeLogProvider changeLogProvider, UpgradeListener upgradeListener) {
    boolean hasUpgraded = false;
    
    SharedPreferences preferences = getPreferences(context);
    
    // The default of 0 makes a fresh install count as an upgrade from version 0, so the changelog
    // is also requested then.
    int currentVersion = preferences.getInt("vu_current_version", 0);
    int newVersion = getVersionCode(context);
    
    if (newVersion > currentVersion){
    	// hasUpgraded becomes true only when a dialog was actually shown, not merely when the
    	// version increased.
    	if (changeLogProvider != null) hasUpgraded = showWhatsNew(context, changeLogProvider, currentVersion, newVersion);
    	
    	// commit writes synchronously, so the new code is saved before the listener runs, and a
    	// later call with the same code does nothing.
    	preferences.edit().putInt("vu_current_version", newVersion).commit();
    	
    	if (upgradeListener != null){
    		upgradeListener.onUpgraded(currentVersion, newVersion);
    	}
    }
    
    return hasUpgraded;
  }
  
  public static boolean isFirstRun(Context context){
	  SharedPreferences preferences = getPreferences(context);
	    
	    // The -1 default means this returns true until checkForUpdate has stored a version code.
	    int currentVersion = preferences.getInt("vu_current_version", -1);
	    return (currentVersion == -1);
  }
  
  public static int getVersionCode(Context context){
	  int result = 0;
	  
	  try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
	            context.getPackageName(), 0);
	        // If the lookup fails the result stays 0. That is never greater than a stored value,
	        // so checkForUpdate then does nothing.
	        result = packageInfo.versionCode;
	        
	      } catch (PackageManager.NameNotFoundException e) {
	      }
	    
	  return result;
  }
  
  
  
  private static boolean showWhatsNew(Context context, ChangeLogProvider changeLogProvider, int fromVersion, int toVersion){
	  boolean result = false;
	  
	  ArrayList<ChangelogEntry> changeLogEntries = changeLogProvider.getChangeLog(context, fromVersion, toVersion);
      
      if (changeLogEntries != null){
      	String html = "";
      	
      	for (int x=0; x<changeLogEntries.size(); x++){
      		// For example, entries v2 with changes A and B, then v3 with C, give a bold "v2:"
      		// header, bullets A and B separated by blank lines, a blank gap, then the v3 header
      		// and bullet C.
      		html += (x>0 ? "<br /><br />" : "") + "<b>v" + changeLogEntries.get(x).getVersionName() + ":</b><br /><br />";
      		
      		for (int i=0; i<changeLogEntries.get(x).getChanges().length; i++){
      			html += (i>0 ? "<br /><br />" : "") + "&#8226; " +  changeLogEntries.get(x).getChanges()[i];
      		}
      	}
      	// An empty list leaves html empty, so no dialog is shown and false is returned; a null
      	// list skips the whole block.
      	if(!html.isEmpty()){
              AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
              dialogBuilder
                      .setIcon(R.drawable.ic_launcher)
                      .setTitle(R.string.whats_new)
                      .setMessage(Html.fromHtml(html))
                      .setCancelable(false)
                      .setPositiveButton(android.R.string.ok, new DismissClickListener())
                      .create().show();
              
              result = true;
          }
      }
      
      return result;
  }
  
  private static SharedPreferences getPreferences(Context context) {
	    // A private file named "versionmanager" holds only the "vu_current_version" key shared by
	    // the methods above.
	    return context.getSharedPreferences("versionmanager", Context.MODE_PRIVATE);
  }
}
