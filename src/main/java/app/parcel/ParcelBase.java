package app.parcel;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of the tagged parcel streams: holds the reflection caches that nested streams share, and
 * declares the entry operations that a stream over a concrete parcel implements.
 */
public abstract class ParcelBase {
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Class> classes;

    public ParcelBase(ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classes) {
        this.readMethods = readMethods;
        this.writeMethods = writeMethods;
        this.classes = classes;
    }

    public abstract void startEntry(int tag);

    public abstract void finishEntry();

    public abstract boolean findField(int tag);

    public abstract ParcelBase beginNested();

    public abstract String readString();
}
