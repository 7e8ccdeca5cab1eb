package com.tallevel.voicechanger.activities;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import java.io.File;
import java.util.List;

/**
 * Fallback browser for pre-KitKat devices. It shows only files whose extension is in the list
 * passed by the caller.
 */
public class FilePickerActivity extends AbstractFilePickerActivity<File> {

    protected List<String> extensions;

    // Creates the picker fragment, restricted to the extensions passed by the caller
    @Override
    protected AbstractFilePickerFragment<File> getFragment(String startPath, int mode, boolean allowMultiple, boolean allowDirCreate, boolean allowExistingFile, boolean singleClick) {
        // Null when the caller passed no list. In that case the fragment gets no filter.
        this.extensions = this.getIntent().getStringArrayListExtra("com.tallevel.nononsense.intent.EXTENSIONS");

        final ExtensionFilePickerFragment fragment = new ExtensionFilePickerFragment();

        fragment.setArgs(
                // file/dir to show first
                startPath,
                // Mode (file/dir/file+dir)
                mode,
                // Allow multiple selection
                allowMultiple,
                //allow create dir
                allowDirCreate, allowExistingFile, singleClick);

        if(this.extensions != null){
            fragment.setAllowedExtensions(this.extensions);
        }

        return fragment;
    }

}
