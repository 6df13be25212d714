// Stand-in for realm-android-adapters' RealmRecyclerViewAdapter (part of the
// in-memory Realm replacement in stubs/): a RecyclerView adapter over live results. After each
// change it works out the removed, inserted and changed ranges from the row keys it showed and the
// ones it shows now, hands them on as a RangeSource and notifies them.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

import app.store.RangeSource;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    RealmResults<?> data;
    final boolean autoUpdate;
    final List<Long> shownKeys = new ArrayList<>();
    final List<Long> shownVersions = new ArrayList<>();
    final RealmChangeListener<Object> listener = results -> onChange(changes());

    public RealmRecyclerViewAdapter(RealmResults<?> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
        listen();
    }

    private void listen() {
        shownKeys.clear();
        shownVersions.clear();
        if (data == null) return;
        shownKeys.addAll(data.osResults.keys());
        for (int i = 0; i < shownKeys.size(); i++) shownVersions.add(data.version(i));
        // The listener is added here in the constructor, where the library's adapter adds it only
        // once attached to a RecyclerView and removes it on detach.
        if (autoUpdate) data.osResults.addListener(data, listener);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /** The item at a position. */
    public Object getItem(int position) {
        return data.get(position);
    }

    public void updateData(RealmResults<?> data) {
        if (this.data != null) this.data.osResults.observerPairs.removeIf(pair -> pair[1] == listener);
        this.data = data;
        listen();
        notifyDataSetChanged();
    }

    /** The ranges between the rows shown and the rows now in the results. */
    RangeSource changes() {
        // Changes come from comparing row keys and per-row write counts with what was last shown,
        // where the library reads Realm's own changeset.
        List<Long> keys = new ArrayList<>(data.osResults.keys());
        List<Long> common = new ArrayList<>();
        List<Integer> removed = new ArrayList<>();
        List<Integer> inserted = new ArrayList<>();
        List<Integer> changed = new ArrayList<>();
        for (int i = 0; i < shownKeys.size(); i++) {
            if (keys.contains(shownKeys.get(i))) common.add(shownKeys.get(i)); else removed.add(i);
        }
        List<Long> kept = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            int old = shownKeys.indexOf(keys.get(i));
            if (old < 0) {
                inserted.add(i);
            } else {
                kept.add(keys.get(i));
                if (data.version(i) != shownVersions.get(old)) changed.add(i);
            }
        }
        // A change of relative order among kept rows yields INITIAL and a full reload, where the
        // library reports moved rows as removals and insertions.
        boolean moved = !kept.equals(common);
        shownKeys.clear();
        shownVersions.clear();
        shownKeys.addAll(keys);
        for (int i = 0; i < keys.size(); i++) shownVersions.add(data.version(i));
        return new KeyRanges(moved ? RangeSource.LoadState.INITIAL : RangeSource.LoadState.UPDATE,
                ranges(removed), ranges(inserted), ranges(changed));
    }

    private static RangeSource.IndexRange[] ranges(List<Integer> indexes) {
        List<RangeSource.IndexRange> ranges = new ArrayList<>();
        for (int i = 0; i < indexes.size(); ) {
            int start = i;
            while (i + 1 < indexes.size() && indexes.get(i + 1) == indexes.get(i) + 1) i++;
            ranges.add(new RangeSource.IndexRange(indexes.get(start), i - start + 1));
            i++;
        }
        return ranges.toArray(new RangeSource.IndexRange[0]);
    }

    /** Notifies the ranges; a change of order reloads the whole list. */
    void onChange(RangeSource changes) {
        if (changes.getState() == RangeSource.LoadState.INITIAL) {
            notifyDataSetChanged();
            return;
        }
        RangeSource.IndexRange[] removed = changes.getRemovedRanges();
        for (int i = removed.length - 1; i >= 0; i--) {
            notifyItemRangeRemoved(removed[i].startIndex, removed[i].length);
        }
        for (RangeSource.IndexRange range : changes.getAddedRanges()) {
            notifyItemRangeInserted(range.startIndex, range.length);
        }
        for (RangeSource.IndexRange range : changes.getChangedRanges()) {
            notifyItemRangeChanged(range.startIndex, range.length);
        }
    }

    static class KeyRanges implements RangeSource {
        final LoadState state;
        final IndexRange[] removed;
        final IndexRange[] added;
        final IndexRange[] changed;

        KeyRanges(LoadState state, IndexRange[] removed, IndexRange[] added, IndexRange[] changed) {
            this.state = state;
            this.removed = removed;
            this.added = added;
            this.changed = changed;
        }

        @Override public LoadState getState() { return state; }
        @Override public IndexRange[] getAddedRanges() { return added; }
        @Override public IndexRange[] getRemovedRanges() { return removed; }
        @Override public IndexRange[] getChangedRanges() { return changed; }
    }
}
