/*
 * Helpers that send the user to an app store: a Play services availability check that can show the
 * platform's resolution dialog, a walk over configured store links, and a market-URI launch with a
 * web fallback.
 */
package com.tallevel.voicechanger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tallevel.voicechanger.AppStoreLinks;
import com.google.android.gms.common.GoogleApiAvailability;

import org.vc2d0.j83985e4yt.R;

public class MarketUtils {

	public static boolean checkPlayServices(Activity activity, Integer resolutionRequestCode) {
		boolean result = false;
		
		GoogleApiAvailability gAPI = GoogleApiAvailability.getInstance();
		int resultCode = gAPI.isGooglePlayServicesAvailable(activity);
		// 0 means Play services are available
		if (resultCode != 0) {
			// The resolution dialog appears only when a request code is supplied and the user can
			// fix the error; in every non-zero case the method returns false.
			if (resolutionRequestCode != null && gAPI.isUserResolvableError(resultCode)) {
				gAPI.getErrorDialog(activity, resultCode,
						resolutionRequestCode.intValue()).show();
			}
		}else{
			result = true;
		}
		
		return result;
	}

	public static void openFallbackUrls(Context context){
		boolean successful = false;
		
		if (AppStoreLinks.STORE_LINKS != null){
			// Links are tried in order. The first one an activity accepts ends the loop, and a
			// link that throws is logged and skipped.
			for (String url : AppStoreLinks.STORE_LINKS){
				try{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(i);
					successful = true;
					
					break;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		// The error toast appears when no link opened, including when the link list is null or
		// empty.
		if (!successful){
			Toast.makeText(context,
	                   context.getString(R.string.error),
	                  Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void openMarketPage(Context context, String packageName) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			context.startActivity(i);
			
		} catch (Exception e) {
			// startActivity throws when no app handles the market scheme, so the web store URL is
			// tried instead; this second launch has no catch of its own.
			Intent intent = new Intent(Intent.ACTION_VIEW,
								       Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(intent);
		}
	}
	
}
