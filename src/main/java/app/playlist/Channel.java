package app.playlist;

import io.realm.RealmObject;

/**
 * Realm-stored video entry. Getters have short names: getCf0 returns itemId, getCf2 name, getCf3
 * imageUrl, getCf4 localPath, getCf5 group, getCf6 title, getCf7 sourcePath, getCf8 details, and
 * isCfs returns favorite.
 */
public class Channel extends RealmObject {
    public long itemId;
    public String name;
    public String imageUrl;
    public String localPath;
    public String group;
    public String title;
    public String sourcePath;
    public String details;
    public boolean favorite;

    /**
     * New items start as not favorite.
     */
    public Channel(){
        setFavorite(false);
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getCf0() {
        return this.itemId;
    }
    public String getCf2() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public boolean isCfs() {
        return this.favorite;
    }
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getCf3() {
        return this.imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCf4() {
        return this.localPath;
    }
    public void setLocalPath(String localPath) { this.localPath = localPath; }

    public String getCf6() {
        return this.title;
    }
    public void setGroup(String group) { this.group = group; }

    public String getCf5() {
        return this.group;
    }
    public void setTitle(String title) { this.title = title; }

    public String getCf7() { return this.sourcePath; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }

    public String getCf8() { return this.details; }
    public void setDetails(String details) { this.details = details; }
}
