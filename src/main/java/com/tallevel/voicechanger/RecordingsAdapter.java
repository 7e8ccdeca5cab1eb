/*
 * Binds RecordingItem rows for the saved recordings list. Each bind shows either the play or the
 * stop control depending on processing state, and positions the seek bar from the item's progress
 * unless a drag is under way. It adjusts title and subtitle layout and attaches new click and seek
 * listeners that route to the adapter's public callback fields. selectionMode swaps the more
 * button's icon and label. Rows flagged fresh get a short background highlight, and any highlight
 * still pending from a recycled row is cancelled first.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.List;

import org.voicechanger.app.R;

public class RecordingsAdapter extends ArrayAdapter<RecordingItem> {
	
	public List<RecordingItem> recordings;
	public ResultListener onFirstAction;
	public ResultListener onSecondAction;
	public ResultListener onThirdAction;
	public SelectionListener onSeekListener;

    public boolean selectionMode = false;
    public boolean seeking = false;

	public RecordingsAdapter(Context context, List<RecordingItem> recordings) {
		super(context, R.layout.activity_saved_recordings_row, R.id.titleTextView, recordings);
		this.recordings = recordings;
	}

	public void setOnFirstActionListener(ResultListener onFirstAction) {
		this.onFirstAction = onFirstAction;
	}
	
	public void setOnSecondActionListener(ResultListener onSecondAction) {
		this.onSecondAction = onSecondAction;
	}

    public void setOnThirdActionListener(ResultListener onThirdAction) {
        this.onThirdAction = onThirdAction;
    }

    public void setOnSeekListener(SelectionListener onSeekListener) {
        this.onSeekListener = onSeekListener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater =
                    (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.activity_saved_recordings_row, parent, false);
        }

        ItemViewHolder holder = (ItemViewHolder)rowView.getTag();
        if (holder == null) {
            holder = new ItemViewHolder(this, rowView);
            rowView.setTag(holder);
        }
        final RecordingItem item = getItem(position);

        holder.playButtonLayout.setVisibility(item.isProcessing() ? View.GONE : View.VISIBLE);
        holder.stopButtonLayout.setVisibility(item.isProcessing() ? View.VISIBLE : View.GONE);
        // While processing, the bar shows whenever total is not negative, including a total of 0.
        holder.seekBar.setVisibility(item.isProcessing() && item.getTotal() >= 0 ? View.VISIBLE : View.GONE);
        // Skipped while seeking is true, so a rebind does not move the bar under the user's
        // finger. Progress is scaled to the bar's range: with max 100, progress 3000 and total
        // 12000 the bar is set to 25. A total of 0 gives 0 instead of dividing by zero.
        if (item.isProcessing() && !seeking) {
            final int progress =
                (item.getTotal() == 0)
                ? 0
                : Math.min(holder.seekBar.getMax(), (int)((float)holder.seekBar.getMax()*item.getProgress()/item.getTotal())
            );
            holder.seekBar.setProgress(progress);
        }

        // With the bar visible, the title is held to one line and the subtitle is hidden.
        // Otherwise the title may wrap freely and the file name shows as the subtitle.
        final int titleLines = holder.seekBar.getVisibility() == View.VISIBLE ? 1 : Integer.MAX_VALUE;
        holder.titleView.setMaxLines(titleLines);

        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(new File(item.getPath()).getName());
        holder.subtitleView.setVisibility(holder.seekBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        holder.moreView.setImageResource(
                this.selectionMode
                ? R.drawable.select_row
                : R.drawable.more_options_row
        );
        holder.moreText.setText(this.selectionMode ? R.string.select : R.string.more);

        // Listeners are replaced on every bind because a recycled row may now show a different
        // item.
        holder.playButton.setOnClickListener(new OnFirstActionClickListener(this, item));
        holder.stopButton.setOnClickListener(new OnSecondActionClickListener(this, item));
        holder.moreButton.setOnClickListener(new OnThirdActionClickListener(this, item));

        holder.seekBar.setOnSeekBarChangeListener(new OnSeekBarListener(this, item));

        // The plain background is restored first, since a recycled row may still carry the
        // highlight drawable.
        rowView.setBackgroundResource(R.drawable.shape_row_background_original);

        // A reverser still pending from the row's previous item is removed so it cannot act on the
        // new binding.
        if (holder.updateTask != null) {
            rowView.removeCallbacks(holder.updateTask);
            holder.updateTask = null;
        }

        if (item.isFresh()) {
            // Clearing the flag here means the highlight plays only on the first bind after the
            // item is marked fresh.
            item.setFresh(false);

            // Briefly highlight the new row
            holder.updateTask = new BackgroundTransitionReverser(this, rowView);
            rowView.setBackgroundResource(R.drawable.transition_new_row);

            final TransitionDrawable transition = (TransitionDrawable)rowView.getBackground();
            // A duration of 0 switches to the transition's second layer at once, and the reverser
            // is posted to run 750 ms later. The cast requires transition_new_row to be a
            // transition drawable.
            transition.startTransition(0);

            rowView.postDelayed(holder.updateTask, 750);
        }

        return rowView;
    }
}
