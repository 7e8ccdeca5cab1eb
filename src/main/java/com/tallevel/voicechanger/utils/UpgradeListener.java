package com.tallevel.voicechanger.utils;

/**
 * Allows a hook for code to run if the app has just been upgraded.
 * 
 */
public interface UpgradeListener {
	
	/**
	 * Called after the new version code is stored. oldVersion is 0 on the first run.
	 */
	void onUpgraded(int oldVersion, int newVersion);

}
