package com.tallevel.voicechanger.utils;

import android.content.Context;

import java.util.ArrayList;

import com.tallevel.voicechanger.ChangelogEntry;

/**
 * Provides the changelog shown after an upgrade.
 * 
 */
public interface ChangeLogProvider {
	/**
	 * 
	 * @param context
	 * @param fromVersion Previously installed version code.
	 * @param toVersion Current version code.
	 * @return The ChangeLog entries for the versions given.
	 */
	ArrayList<ChangelogEntry> getChangeLog(Context context, int fromVersion, int toVersion);
}
