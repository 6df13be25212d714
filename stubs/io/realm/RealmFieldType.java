// Stand-in for Realm's RealmFieldType (Realm's native core cannot load here): the column types
// the stored models use.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DATE,
    LIST,
    LINKING_OBJECTS
}
