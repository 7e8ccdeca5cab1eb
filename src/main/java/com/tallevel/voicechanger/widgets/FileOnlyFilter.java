/*
 * Accepts only regular files, letting the picker list files after the folders when picking a file.
 */
package com.tallevel.voicechanger.widgets;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {

    final FolderPickerDialog picker;

    FileOnlyFilter(FolderPickerDialog picker) {
        this.picker = picker;
    }

    public boolean accept(File f) {
        return f.isFile();
    }
}
