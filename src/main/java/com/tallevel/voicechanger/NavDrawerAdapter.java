/*
 * Binds NavDrawerItem entries to drawer rows. Enabled items get an inflated row whose subviews are
 * cached in a NavDrawerViewHolder stored as the view tag. Disabled items get an empty placeholder
 * View tagged with the string "hidden", so they take no visible space. The tag type tells the two
 * kinds apart when views are recycled.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import org.voicechanger.app.R;

public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

    public List<NavDrawerItem> items;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> items) {
        super(context, R.layout.nav_drawer_item, R.id.titleTextView, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final NavDrawerItem item = getItem(position);

        if (item.isEnabled()) {
            // A recycled placeholder has no child views, so it cannot serve an enabled item and a
            // fresh row is inflated instead.
            if (
                    (convertView == null) ||
                    (convertView.getTag() instanceof String && "hidden".equals(convertView.getTag()))
            ) {
                LayoutInflater inflater =
                        (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.nav_drawer_item, parent, false);
            } else {
                view = convertView;
            }

            // By this point the tag is either null on a new row or a holder from an earlier bind,
            // never the "hidden" string.
            NavDrawerViewHolder holder = (NavDrawerViewHolder)view.getTag();
            if (holder == null) {
                holder = new NavDrawerViewHolder(this, view);
                view.setTag(holder);
            }

            holder.iconView.setImageResource(item.getIconRes());
            holder.titleView.setText(item.getTitleRes());
            // A null subtitle resource hides the subtitle view, so text left over from a recycled
            // row is not shown.
            holder.subtitleView.setVisibility(
                    (item.getSubtitleRes() != null)
                    ? View.VISIBLE
                    : View.GONE
            );
            if (item.getSubtitleRes() != null) {
                holder.subtitleView.setText(item.getSubtitleRes());
            }
            holder.separatorView.setVisibility(
                    item.isSeparatorVisible()
                    ? View.VISIBLE
                    : View.GONE
            );
        } else if (convertView != null && convertView.getTag() instanceof String && "hidden".equals(convertView.getTag())) {
            // Placeholders are reused only for other disabled items.
            view = convertView;
        } else {
            //Hidden view
            view = new View(getContext());
            view.setTag("hidden");
        }

        return view;
    }
}
