/*
 * Shows songs with a play button whose look depends on whether the song has a preview and whether
 * it is the current song. The adapter keeps one current song and one loading flag.
 * toggleCurrentlyPlaying, setCurrentSongLoading and clearCurrentlyPlaying change that state and
 * redraw the whole list, and getView derives every button from it.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrenor.app.model.Song;
import com.dranotix.android.shared.adapter.TmAbstractListAdapter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

public class SongListAdapter extends TmAbstractListAdapter<Song> {

    private LayoutInflater mLayoutInflater;
    private boolean currentlyLoading;

    /**
     * Compared by reference in getView, so the same instance as the list item must be passed in.
     */
    private Song currentlyPlaying;


    public SongListAdapter(Context ctx) {
        super(ctx, null);
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    private static class ViewHolder {
        TextView sequence;
        TextView artist;
        TextView song;
        View playButton;
        ProgressBar playButtonProgress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.listitem_song, null);

            holder = new ViewHolder();
            holder.playButton = view.findViewById(R.id.play_button);
            holder.playButtonProgress = (ProgressBar) view.findViewById(R.id.play_button_progress);
            holder.sequence = (TextView) view.findViewById(R.id.sequence);
            holder.artist = (TextView) view.findViewById(R.id.artist);
            holder.song = (TextView) view.findViewById(R.id.song);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Song item = this.getItem(position);

        // Numbered label, e.g. sequence 3 shows as 3 followed by a dot.
        holder.sequence.setText(Integer.toString(item.getSequence()) + ".");
        holder.artist.setText(ctx.getResources().getString(R.string.tm_by) + " " + item.getArtistName());
        holder.song.setText(item.getName());

        boolean hasPreview = !TmUtil.isEmpty(item.getPreviewUrl());
        boolean isCurrentlyPlaying = item == currentlyPlaying;
        // Loading and playing apply only to the current song with a preview, and they differ only
        // by the loading flag.
        boolean isLoading = hasPreview && isCurrentlyPlaying && currentlyLoading;
        boolean isPlaying = hasPreview && isCurrentlyPlaying && !currentlyLoading;

        // Set default background
        int background = R.drawable.tm_transparent_background;
        if (!hasPreview) {
            background = R.drawable.play_btn_disabled;
        } else if (!isCurrentlyPlaying) {
            background = R.drawable.play_btn;
        }

        holder.playButton.setBackgroundResource(background);

        // Show progress for the currently loaded button
        int showProgress = isLoading ? View.VISIBLE : View.GONE;

        if (isPlaying) {
            holder.playButton.setBackgroundResource(R.drawable.pause_btn);
        }

        holder.playButtonProgress.setVisibility(showProgress);

        return view;
    }

    public Song getCurrentlyPlaying() {
        return this.currentlyPlaying;
    }

    /**
     * The flag applies to whichever song is current; it is not cleared when the current song
     * changes.
     */
    public void setCurrentSongLoading(boolean loading) {
        currentlyLoading = loading;
        notifyDataSetChanged();
    }

    /**
     * Tapping the current song again clears it, and any other song becomes current. The loading
     * flag is left as it is.
     */
    public void toggleCurrentlyPlaying(Song item) {

        // If new play button being pushed, set it to playing.
        if (currentlyPlaying == item) {
            currentlyPlaying = null;
        } else {
            currentlyPlaying = item;
        }

        notifyDataSetChanged();
    }

    public void clearCurrentlyPlaying() {
        currentlyPlaying = null;
        notifyDataSetChanged();
    }
}
