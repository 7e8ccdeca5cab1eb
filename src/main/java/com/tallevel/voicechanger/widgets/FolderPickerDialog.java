/*
 * Dialog that browses the filesystem from a starting folder and lets the user pick a folder or a
 * single file. Each navigation sets currentFolder and calls reloadFolder, which rebuilds the
 * adapter rows. These rows are a go-up entry when not at root, then the readable subfolders, then
 * the files when in file mode. OK reports through the caller's listener, and the listener then
 * reads getSelectedPath. The back key moves up one level by reusing the first row.
 */
package com.tallevel.voicechanger.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import androidx.appcompat.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import org.vc2d0.j83985e4yt.R;

public class FolderPickerDialog extends Dialog implements
        DialogInterface.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Fixed at "/" and compared with currentFolder to decide whether a go-up row exists.
     */
    private File rootDir;
    /**
     * Only used in file mode, and reset to null whenever the user enters another folder.
     */
    private FileEntry selectedFile;
    private DialogInterface.OnClickListener listener;
    private FileFilter directoryFilter = new DirectoryFilter(this);
    private FileFilter fileFilter = new FileOnlyFilter(this);
    TextView currentFolderView;
    private boolean pickFile;
    private View okButton;
    private ListView folderList;
    private FolderListAdapter adapter;
    /**
     * Always non-null after construction, because every navigation replaces it with a FileEntry.
     */
    private FileEntry currentFolder;

    public FolderPickerDialog(Context context, DialogInterface.OnClickListener listener, int theme, File startingFolder, int iconTheme) {
        this(context, listener, theme, false, startingFolder, iconTheme);
    }

    public FolderPickerDialog(Context context, DialogInterface.OnClickListener listener, int theme, boolean pickFile, File startingFolder, int iconTheme) {
        super(context, theme);
        this.listener = listener;
        this.pickFile = pickFile;
        setTitle(pickFile ? R.string.pick_file : R.string.pick_folder);
        setContentView(R.layout.folders);
        rootDir = new File("/");
        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        currentFolderView = findViewById(R.id.current_folder);
        currentFolderView.setSelected(true);
        folderList = findViewById(R.id.folders);
        folderList.setOnItemClickListener(this);
        adapter = new FolderListAdapter(this, iconTheme);
        folderList.setAdapter(adapter);
        // Falls back to external storage when no starting folder is given or the given one does
        // not exist.
        if (startingFolder != null && startingFolder.exists()) {
            currentFolder = new FileEntry(this, startingFolder);
        } else {
            currentFolder = new FileEntry(this, Environment.getExternalStorageDirectory());
        }
        // Needs the adapter and views from the steps above, so it must stay after them.
        reloadFolder();
        setOnKeyListener(this);
    }

    /**
     * In file mode this returns null until a file is tapped; in folder mode it returns the folder
     * being viewed.
     */
    public String getSelectedPath() {
        return pickFile ? (selectedFile != null ? selectedFile.getAbsolutePath() : null) : currentFolder
                .getAbsolutePath();
    }

    public void onClick(View v) {
        if (v == okButton) {
            // Folder mode only accepts a writable folder, while file mode accepts any selection,
            // including none.
            if (pickFile || currentFolder.canWrite()) {
                if (listener != null)
                    listener.onClick(this, DialogInterface.BUTTON1);
            } else {
                new AlertDialog.Builder(getContext()).setMessage(
                        R.string.read_only_folder).setPositiveButton(android.R.string.ok, null)
                        .show();
                // Returning here keeps the picker open after the read-only warning.
                return;
            }
        }

        // Reached both by Cancel and by an accepted OK; the listener is called before the dialog
        // closes.
        dismiss();
    }

    private void reloadFolder() {
        currentFolderView.setText(currentFolder.getAbsolutePath());
        adapter.clearEntries();
        // At root there is no parent, so no go-up row is added and getParent is never null here.
        if (!currentFolder.equals(rootDir)) {
            adapter.addEntry(new FileEntry(this, currentFolder, true));
        }
        File[] files = currentFolder.listFiles(directoryFilter);
        // listFiles returns null on an unreadable folder or an I/O error, which is treated as
        // empty.
        if (files == null)
            files = new File[0];
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            FileEntry entry = new FileEntry(this, files[i]);
            // Subfolders the app cannot read are left out, so the user cannot enter them.
            if (entry.canRead()) {
                adapter.addEntry(entry);
            }
        }
        if (pickFile) {
            // Files are added after the folders and are not filtered by readability.
            files = currentFolder.listFiles(fileFilter);
            if (files == null)
                files = new File[0];
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                FileEntry entry = new FileEntry(this, files[i]);
                adapter.addEntry(entry);
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the top so the new folder's listing starts at its first row.
        folderList.setSelection(0);
    }

    // user clicked an entry in the folder list
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (pickFile) {
            // The go-up row is also a directory, so tapping it navigates upward.
            FileEntry entry = (FileEntry) adapter.getItem(position);
            if (entry.isDirectory()) {
                currentFolder = entry;
                reloadFolder();
                selectedFile = null;
            } else {
                // A tapped file replaces the path label with the file's own path until the next
                // reload.
                currentFolderView.setText(entry.getAbsolutePath());
                selectedFile = entry;
            }
        } else {
            // In folder mode every row is a directory, so any tap navigates into it.
            currentFolder = (FileEntry) adapter.getItem(position);
            reloadFolder();
        }
    }

    // back button goes to parent folder
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!currentFolder.equals(rootDir)) {
                    // When not at root, row 0 is always the go-up entry added first by
                    // reloadFolder.
                    currentFolder = (FileEntry) adapter.getItem(0);
                    reloadFolder();
                    return true;
                }
            }
        }
        // At root, or for any other key, the event is not consumed and the dialog handles it
        // normally.
        return false;
    }

}
