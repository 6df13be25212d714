/*
 * Round-trip test of ParcelStream's tagged entries. It writes three tagged strings of different
 * lengths into one Parcel, rewinds, and reads with a fresh stream. findField must locate tags 2
 * and 5, and must return false for tag 3, which was never written, and for tag 7, which lies past
 * the last entry.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelStreamTest {

    @Test
    public void entriesAreFoundAgainByTag() {
        Parcel parcel = Parcel.obtain();
        ParcelStream writer = new ParcelStream(parcel);
        writer.startEntry(1);
        parcel.writeString("first");
        writer.startEntry(2);
        parcel.writeString("second, longer payload");
        writer.startEntry(5);
        parcel.writeString("third");
        // Only the last entry gets an explicit finishEntry. The test relies on each later
        // startEntry closing the entry before it.
        writer.finishEntry();

        // Rewinds the parcel so that a new stream reads from the first entry.
        parcel.setDataPosition(0);
        ParcelStream reader = new ParcelStream(parcel);
        assertTrue(reader.findField(2));
        assertEquals("second, longer payload", reader.readString());
        // A miss on tag 3, which falls between 2 and 5, must still leave the reader able to find
        // tag 5 next.
        assertFalse("a tag never written", reader.findField(3));
        assertTrue(reader.findField(5));
        assertEquals("third", reader.readString());
        assertFalse("past the end", reader.findField(7));
        parcel.recycle();
    }
}
