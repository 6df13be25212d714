/*
 * A Realm-stored record of one video channel, kept as public fields behind plain getters and
 * setters. Its constructor starts every new channel as not favorite.
 */
package app.playlist;

import io.realm.RealmObject;

/**
 * Realm-stored video entry. Its stored columns: cf0 holds itemId, cf2 name, cf3
 * imageUrl, cf4 localPath, cf5 group, cf6 title, cf7 sourcePath, cf8 details, and
 * cfs holds favorite.
 */
public class Channel extends RealmObject {
    /**
     * Numeric id of the channel, read and written directly with no range or uniqueness check.
     */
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
        // The constructor calls the setter rather than assigning the field. Java dispatches this
        // call dynamically, so a subclass that overrides setFavorite already sees it while the
        // object is being built.
        setFavorite(false);
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return this.itemId;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public boolean isFavorite() {
        return this.favorite;
    }
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return this.localPath;
    }
    /**
     * PlayerChannelAdapter writes a YouTube thumbnail address here when the field is empty and the
     * source path names a YouTube video.
     */
    public void setLocalPath(String localPath) { this.localPath = localPath; }

    public String getTitle() {
        return this.title;
    }
    public void setGroup(String group) { this.group = group; }

    public String getGroup() {
        return this.group;
    }
    public void setTitle(String title) { this.title = title; }

    public String getSourcePath() { return this.sourcePath; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }

    public String getDetails() { return this.details; }
    public void setDetails(String details) { this.details = details; }
}
