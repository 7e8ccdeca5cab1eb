/*
 * File for one picker row. The three-argument constructor wraps the parent folder instead and sets
 * isParent, so the row acts as the go-up entry.
 */
package com.tallevel.voicechanger.widgets;

import java.io.File;

class FileEntry extends File {

    final FolderPickerDialog picker;
    boolean isParent;

    public FileEntry(FolderPickerDialog picker, File file) {
        super(file.getAbsolutePath());
        this.picker = picker;
    }

    public FileEntry(FolderPickerDialog picker, File f, boolean goUp) {
        // getParent is null at the filesystem root, so the picker never builds this entry there.
        super(f.getParent());
        this.picker = picker;
        isParent = true;
    }
}
