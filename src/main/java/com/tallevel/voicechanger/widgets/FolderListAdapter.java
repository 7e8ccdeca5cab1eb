/*
 * List adapter for the folder picker that holds the FileEntry rows and turns each into an
 * icon-and-name view. The picker clears the rows, adds new ones, then notifies the adapter each
 * time it changes folder. The icon theme, chosen once at construction, selects light or dark icons
 * and also sets the picker's path label color.
 */
package com.tallevel.voicechanger.widgets;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.vc2d0.j83985e4yt.R;

class FolderListAdapter extends BaseAdapter {

    final FolderPickerDialog picker;
    ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
    LayoutInflater inflater;
    private Drawable folderIcon;
    private Drawable fileIcon;

    /**
     * An iconTheme of 1 selects the light icons and black text; any other value selects the dark
     * icons and white text.
     */
    public FolderListAdapter(FolderPickerDialog picker, int iconTheme) {
        this.picker = picker;
        inflater = LayoutInflater.from(picker.getContext());

        Resources resources = picker.getContext().getResources();
        folderIcon = resources
                .getDrawable(iconTheme == 1 ?
                        R.drawable.collections_collection_light :
                        R.drawable.collections_collection);

        fileIcon = resources
                .getDrawable(iconTheme == 1 ?
                        R.drawable.content_save_light :
                        R.drawable.content_save);

        // Must run after the picker has assigned currentFolderView, or this call has no label to
        // reach.
        picker.currentFolderView
                .setTextColor(iconTheme == 1 ?
                        Color.BLACK : Color.WHITE);
    }

    public int getCount() {
        return entries.size();
    }

    public void addEntry(FileEntry entry) {
        entries.add(entry);
    }

    public void clearEntries() {
        entries.clear();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list is reloaded.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the convertView argument has no effect.
        View view = inflater.inflate(R.layout.folder, parent, false);
        FileEntry entry = entries.get(position);

        TextView name = view.findViewById(R.id.folder_name);
        Drawable icon;
        // The go-up row always shows "[..]" with the folder icon, whatever the parent's name.
        if (entry.isParent) {
            name.setText("[..]");
            icon = folderIcon;
        } else {
            name.setText(entry.getName());
            icon = entry.isDirectory() ? folderIcon : fileIcon;
        }
        view.findViewById(R.id.folder_icon).setBackgroundDrawable(icon);

        return view;
    }
}
