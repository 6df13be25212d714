package app.store;

/**
 * Read side of a Channel row; each getter reads the column that Channel names for its field.
 */
public interface ChannelAccessor {
    long getItemId();
    String getName();
    String getImageUrl();
    String getLocalPath();
    String getGroup();
    String getTitle();
    String getSourcePath();
    String getDetails();
    boolean isFavorite();
}
