/*
 * A spinner adapter over a list of playlists that shows each playlist's name, in both the closed
 * view and the dropdown, in place of the text ArrayAdapter would show by default.
 */
package app.playlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists playlists by name in a spinner.
 */
public class PlaylistSpinnerAdapter extends ArrayAdapter<Playlist> {
    public final List<Playlist> playlists;

    public PlaylistSpinnerAdapter(Context context, int resource, List<Playlist> playlists) {
        super(context, resource, playlists);
        this.playlists = playlists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates the row from the given resource or reuses convertView, and named
        // then overwrites its text.
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The whole row view is cast to TextView, so the layout resource passed to the constructor
     * must have a TextView as its root.
     */
    private View named(View view, int position) {
        ((TextView) view).setText(playlists.get(position).getName());
        return view;
    }
}
