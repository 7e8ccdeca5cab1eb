/*
 * Accepts a file only when it is non-null and a directory; the folder picker uses it to list
 * subfolders.
 */
package com.tallevel.voicechanger.widgets;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {

    final FolderPickerDialog picker;

    DirectoryFilter(FolderPickerDialog picker) {
        this.picker = picker;
    }

    public boolean accept(File f) {
        return f != null && f.isDirectory();
    }
}
