// Stand-in for Realm's RealmConfiguration (part of the in-memory Realm replacement in stubs/):
// only the path that the proxies compare.
package io.realm;

public class RealmConfiguration {
    public final String canonicalPath;

    public RealmConfiguration(String path) {
        this.canonicalPath = path;
    }
}
