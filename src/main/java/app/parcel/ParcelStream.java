/*
 * Writes and reads tagged entries in a Parcel, each laid out as a size int, a tag int, then the
 * payload. Writing calls startEntry, writes the payload, then calls startEntry or finishEntry to
 * patch the size into the header. Reading steps from header to header with findField, and
 * beginNested makes a child stream over part of the same Parcel that shares this stream's maps.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelStream extends ParcelBase {
    /**
     * Maps each tag to the Parcel position of that entry's size placeholder, for finishEntry to
     * patch.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public final Parcel parcel;
    public int blockStart = -1;
    public int readPos = 0;
    /**
     * Tag from the last header read, or -1 before any header has been read.
     */
    public int currentKey = -1;
    public final int start;
    public final int end;
    public final String prefix;

    @Override
    public void startEntry(int tag) {
        finishEntry();
        blockStart = tag;
        offsets.put(tag, parcel.dataPosition());
        // size placeholder, patched in finishEntry
        parcel.writeInt(0);
        parcel.writeInt(tag);
    }

    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelStream(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.readPos = this.start;
        this.prefix = prefix;
    }

    @Override
    public void finishEntry() {
        if (this.blockStart >= 0) {
            int pos = this.offsets.get(this.blockStart);
            int posOld = this.parcel.dataPosition();
            // write the entry size into the placeholder
            this.parcel.setDataPosition(pos);
            // The stored size counts from the placeholder, so it includes the 8 header bytes: an
            // entry opened at 100 and finished at 124 stores 24, and findField adding 24 to
            // readPos lands on the next header at 124.
            this.parcel.writeInt(posOld - pos);
            this.parcel.setDataPosition(posOld);
        }
    }

    @Override 
    public boolean findField(int tag) {
        while (this.readPos < this.end) {
            if (this.currentKey == tag) {
                return true;
            }
            // entries are ordered by the string form of their tag
            if (String.valueOf(this.currentKey).compareTo(String.valueOf(tag)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.readPos);
            int size = this.parcel.readInt();
            this.currentKey = this.parcel.readInt();
            this.readPos += size;
        }
        if (this.currentKey != tag) {
            return false;
        } else {
            return true;
        }
    }

    @Override 
    public ParcelBase beginNested() {
        // With no entry read yet, the child runs to this stream's end. Otherwise it runs to
        // readPos, which findField has already moved past the current entry.
        return new ParcelStream(this.parcel, this.parcel.dataPosition(), this.readPos == this.start ? this.end : this.readPos, this.prefix + "  ", this.readMethods, this.writeMethods, this.classes);
    }

    @Override 
    public String readString() {
        return this.parcel.readString();
    }
}
