/*
 * Reports one data change: getState gives its LoadState, and the three getters give added, removed
 * and changed positions as runs of length items starting at startIndex.
 */
package app.store;

import java.util.Locale;

public interface RangeSource {
    enum LoadState {
        INITIAL,
        UPDATE,
        ERROR
    }

    class IndexRange {
        public final int startIndex;
        public final int length;

        public IndexRange(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }

        @Override public String toString() {
            return String.format(Locale.ENGLISH, "startIndex: %d, length: %d", startIndex, length);
        }
    }

    LoadState getState();
    IndexRange[] getAddedRanges();
    IndexRange[] getRemovedRanges();
    IndexRange[] getChangedRanges();
}
