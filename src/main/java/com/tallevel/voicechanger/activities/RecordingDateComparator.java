package com.tallevel.voicechanger.activities;

import java.io.File;
import java.util.Comparator;

/**
 * Raw Comparator: the array must hold only File objects, or the cast fails.
 */
class RecordingDateComparator implements Comparator {
	
	final LoadRecordingsTask task;
	
	RecordingDateComparator(LoadRecordingsTask task){
		this.task = task;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByName((File)a, (File)b);
	}
	
	// descending by name; names carry the date, so newest recordings come first
	public int compareByName(File a, File b)
    {
    	return b.getName().compareTo(a.getName());
    }
}
