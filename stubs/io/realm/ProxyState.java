// Stand-in for Realm's ProxyState (part of the in-memory Realm replacement in stubs/): the row
// and the Realm of a proxy, and whether it is still under construction.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public class ProxyState<E> {
    public boolean underConstruction = true;
    public Row row;
    public BaseRealm realm;
    public boolean acceptDefaultValue;
    public List<String> excludeFields;
    public ProxyState(E model) {
    }

    /** Construction is finished: setters write to the row from now on. */
    public void setConstructionFinished() {
        underConstruction = false;
    }
}
