/*
 * File picker that always shows folders and shows only those files whose extension matches a list
 * set by the caller, ignoring case. It also paints the picker's button bar in the app's primary
 * color and makes the OK and Cancel text white.
 */
package com.tallevel.voicechanger.activities;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallevel.voicechanger.utils.FileUtil;
import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;
import java.util.List;

import org.vc2d0.j83985e4yt.R;

public class ExtensionFilePickerFragment extends FilePickerFragment {
    /**
     * Set this before the picker lists files in a file mode. Each entry is compared with
     * FileUtil's extension for each file.
     */
    protected List<String> allowedExtensions = null;

    public void setAllowedExtensions(List<String> allowedExtensions) {
        this.allowedExtensions = allowedExtensions;
    }

    @Override
    protected boolean isItemVisible(File file) {
        // Folders are always shown. In modes other than MODE_FILE and MODE_FILE_AND_DIR, every
        // non-folder is hidden, so the extension check below runs only for plain files in those
        // two modes.
        if((isDir(file)) || ((this.mode != MODE_FILE) && (this.mode != MODE_FILE_AND_DIR))){
            return isDir(file);
        }

        String fileExt = FileUtil.getFileExtension(file);

        // A match with any entry shows the file. Folders have already returned above, so reaching
        // the final return means the file is hidden.
        for(String allowedExt : allowedExtensions){
            if(allowedExt.equalsIgnoreCase(fileExt)){
                return true;
            }
        }

        return isDir(file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Color the button bar and make its buttons' text white
        try {
            // Any failure here, such as a layout without these ids, is swallowed, so the picker
            // still opens, just without the colors.
            LinearLayout buttonContainer = view.findViewById(R.id.nnf_button_container);
            buttonContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

            ((Button) view.findViewById(R.id.nnf_button_ok)).setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            ((Button) view.findViewById(R.id.nnf_button_cancel)).setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        } catch(Exception e){
        }

        return view;
    }
}
