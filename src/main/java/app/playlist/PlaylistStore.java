package app.playlist;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Case;
import io.realm.Sort;

import io.realm.RealmQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles playlist and channel operations within the application.
 *
 * This class provides various methods to save, retrieve, update, and delete
 * playlists and their associated channels using a Realm database.
 */
public class PlaylistStore {

    /**
     * Shared by every instance: the constructor and most methods overwrite it, while
     * removeChannel, updatePlaylist and setChannelFavorite use whatever instance was stored here
     * last.
     */
    public static Realm realm; // Realm instance for database operations

    /**
     * Saves a channel to a specified playlist or creates a new playlist if none is provided.
     *
     * @param playlistId        The ID of the playlist to save the channel to. If 0, a new playlist will be created.
     * @param playlistName      The name of the playlist to be created (only used if playlistId is 0).
     * @param channelName      Name of the channel.
     * @param imageUrl         URL of the channel's image.
     * @param localPath        Local path of the channel.
     */
    public void saveChannel(final long playlistId, final String playlistName, final String channelName,
                            String imageUrl, String localPath, String group,
                            String title, String sourcePath, String details, String playlistSource) {
        realm = Realm.getDefaultInstance(); // Get a Realm instance
        if (playlistId == 0) { // If no playlist ID is provided, create a new playlist
            // No completion callbacks are passed, so the caller cannot tell when the channel has
            // been stored.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    long nextId; // Variable for the next playlist ID
                    long nextCID; // Variable for the next channel ID

                    Playlist playlist = new Playlist(); // Create a new Playlist object
                    // IDs are max plus one and are never reused: with playlists 1, 2 and 5 the
                    // next is 6, even after 3 and 4 were deleted. The count check is needed
                    // because max has no value on an empty table, so numbering starts at 1.
                    if (realm.where(Playlist.class).count() > 0)
                        nextId = realm.where(Playlist.class).max("pf0").longValue() + 1; // Generate the next ID
                    else
                        nextId = 1; // Start from 1 if no playlists exist

                    playlist.setPlaylistId(nextId); // Set the playlist ID
                    playlist.setName(playlistName); // Set the playlist name
                    playlist.setDescription(""); // Set an empty description for the playlist
                    playlist.setPosition(0); // Default position
                    // Type 1 matches the single channel added below. Other paths also set type
                    // from the channel count: 0 in createPlaylist, the list size after an import.
                    playlist.setType(1); // Set the type of playlist
                    playlist.setLogoUrl("youtube".equals(playlistSource) ? "YouTube" : ""); // Set the logo URL based on the source

                    // The channel ID is computed inside the same transaction that inserts it.
                    RealmList<Channel> playlistChannels = new RealmList<Channel>(); // Initialize a new list of channels
                    Channel channel = new Channel(); // Create a new Channel object

                    // Generate the next channel ID
                    if (realm.where(Channel.class).count() > 0)
                        nextCID = realm.where(Channel.class).max("cf0").longValue() + 1;
                    else nextCID = 1;

                    channel.setItemId(nextCID); // Set the channel item ID
                    channel.setName(channelName); // Set the channel name
                    channel.setImageUrl(imageUrl); // Set the channel image URL
                    channel.setLocalPath(localPath); // Set the local path for the channel
                    channel.setGroup(group);
                    channel.setTitle(title);
                    channel.setSourcePath(sourcePath);
                    channel.setDetails(details);


                    playlistChannels.add(channel); // Add the channel to the playlist channels list
                    playlist.setChannels(playlistChannels); // Associate channels with the playlist
                    realm.insert(playlist); // Save the playlist to the database

                }
            }, null, null);
        } else { // If a playlist ID is given, save the channel to that playlist
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    long nextCID; // Variable for the next channel ID
                    Channel channel = new Channel(); // Create a new Channel object

                    // Generate the next channel ID based on existing channels
                    if (realm.where(Channel.class).count() > 0)
                        nextCID = realm.where(Channel.class).max("cf0").longValue() + 1;
                    else nextCID = 1;

                    channel.setItemId(nextCID); // Set the channel item ID
                    channel.setName(channelName); // Set the channel name
                    channel.setImageUrl(imageUrl); // Set the channel image URL
                    channel.setLocalPath(localPath); // Set the local path for the channel
                    channel.setGroup(group);
                    channel.setTitle(title);
                    channel.setSourcePath(sourcePath);
                    channel.setDetails(details);

                    // Retrieve the specified playlist and add the new channel
                    RealmQuery<Playlist> playList = realm.where(Playlist.class);
                    playList.equalTo("pf0", playlistId);
                    // playlistId must name an existing playlist. Otherwise findFirst returns null
                    // and the next line throws inside the async transaction.
                    Playlist pl = playList.findFirst();
                    // This must come before the add below. It stores the count before this channel
                    // plus one, which is the count after it, the same value the importers put in
                    // this field.
                    pl.setType(pl.getChannelCount() + 1); // Increment the channel count
                    pl.getChannels().add(channel); // Add the new channel to the playlist
                }
            }, null, null);
        }
    }

    /**
     * Checks if a playlist with the given ID exists in the database.
     *
     * @param playlistId The ID of the playlist to check.
     * @return true if the playlist exists, false otherwise.
     */
    public boolean hasPlaylist(long playlistId) {
        realm = Realm.getDefaultInstance(); // Get the Realm instance
        RealmQuery<Playlist> playList = realm.where(Playlist.class); // Query for Playlists
        playList.equalTo("pf0", playlistId); // Check for the specific playlist ID
        return playList.findFirst() != null; // Return true if found, otherwise false
    }

    /**
     * Retrieves the channels associated with a specific playlist ID.
     *
     * @param playlistId The ID of the playlist whose channels are to be retrieved.
     * @return The list of channels in the specified playlist.
     */
    public RealmList<Channel> getChannels(long playlistId) {
        realm = Realm.getDefaultInstance(); // Get the Realm instance
        RealmQuery<Playlist> playList = realm.where(Playlist.class); // Query for Playlists
        playList.equalTo("pf0", playlistId); // Check for the specific playlist ID
        // A playlistId with no match gives null here, and the next line throws.
        Playlist pl = playList.findFirst(); // Get the actual playlist
        return pl.getChannels(); // Return the list of channels
    }

    // Class constructor that sets the Realm instance
    public PlaylistStore(Realm newRealm) {
        // Writes the shared static field, replacing the instance every other PlaylistStore uses.
        realm = newRealm; // Assign the Realm instance to the static variable
    }

    /**
     * Selects a playlist by its ID and marks it as the current playlist.
     * Deselects all other playlists and sets the specified one as active.
     *
     * @param lid The ID of the playlist to select.
     */
    public void selectPlaylist(final long lid) {
        realm = Realm.getDefaultInstance(); // Get the Realm instance

        // Execute a transaction to modify playlists
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deselect all playlists
                RealmQuery<Playlist> setCurrent = realm.where(Playlist.class);
                // Every playlist is cleared first, in the same transaction, so exactly one ends up
                // selected when lid exists.
                RealmResults<Playlist> all = setCurrent.findAll();
                all.setValue("pfs", false); // Set all to not current

                // Find the specified playlist and mark it as selected
                setCurrent = realm.where(Playlist.class);
                setCurrent.equalTo("pf0", lid);
                // If lid matches nothing, findFirst returns null and setSelected throws after the
                // clear above.
                Playlist pl = setCurrent.findFirst();
                pl.setSelected(true); // Set the found playlist as selected
            }
        });
    }

    /**
     * Removes a channel from the specified playlist.
     *
     * @param cID The ID of the channel to remove.
     * @param pID The ID of the playlist from which to remove the channel.
     */
    public void removeChannel(final long cID, final long pID) {
        // Uses the static realm as last assigned; no fresh instance is fetched here.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Find the specified playlist by its ID
                RealmQuery<Playlist> setCurrent = realm.where(Playlist.class);
                setCurrent.equalTo("pf0", pID);
                Playlist pl = setCurrent.findFirst();

                // Find the channel to be deleted by its ID and delete it
                RealmQuery<Channel> channelQuery = pl.getChannels().where();
                channelQuery.equalTo("cf0", cID);
                Channel cl = channelQuery.findFirst();
                cl.deleteFromRealm(); // Remove the channel

                pl.setType(pl.getChannelCount() - 1); // Update the channel count for the playlist
            }
        });
    }

    /**
     * Creates a new playlist.
     *
     * @param pName The playlist name.
     * @param pDesc The playlist description.
     * @param pLock The lock code.
     * @param pLogo The logo URL.
     */
    public void createPlaylist(final String pName,final  String pDesc,final  String pLock,final  String pLogo) {
        realm = Realm.getDefaultInstance(); // Get the Realm instance
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                long nextId; // ID for the new playlist
                Playlist playlist = new Playlist(); // Create a new Playlist object

                // Determine the next playlist ID based on existing playlists
                if (realm.where(Playlist.class).count() > 0)
                    nextId = realm.where(Playlist.class).max("pf0").longValue() + 1;
                else
                    nextId = 1;

                playlist.setPlaylistId(nextId); // Set the playlist ID
                playlist.setName(pName); // Set the playlist name
                playlist.setDescription(pDesc); // Set the playlist description
                playlist.setLockCode(pLock); // Set the lock code
                // Type 0: the playlist starts with no channels.
                playlist.setType(0); // Set the playlist type
                playlist.setLogoUrl(pLogo); // Set the logo URL
                realm.insert(playlist); // Save the playlist to the database
            }
        });
    }

    /**
     * Creates a one-channel playlist named "Received " plus the current date as dd/MM/yy. Two
     * playlists received on the same day share a name but get distinct IDs. The name parameter
     * becomes the channel name.
     */
    public void addReceivedPlaylist(final String name, String imageUrl, String localPath,
                                    String group,String title, String sourcePath, String details) {
        realm = Realm.getDefaultInstance(); // Get the Realm instance
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault()); // Date format
                String currentDateAndTime = sdf.format(new Date()); // Get the current date
                long nextId; // ID for the new playlist
                long nextCID; // ID for the new channel
                Playlist playlist = new Playlist(); // Create a new Playlist object

                // Determine the next playlist ID based on existing playlists
                if (realm.where(Playlist.class).count() > 0)
                    nextId = realm.where(Playlist.class).max("pf0").longValue() + 1;
                else
                    nextId = 1;

                playlist.setPlaylistId(nextId); // Set the playlist ID
                playlist.setName("Received " + currentDateAndTime); // Name the playlist after the current date
                playlist.setDescription(""); // Empty description
                playlist.setType(1); // Set the playlist type
                playlist.setLogoUrl("Received");
                playlist.setSelected(false); // Initialize as not selected

                RealmList<Channel> playlistChannels = new RealmList<Channel>(); // List to hold channels
                if (realm.where(Channel.class).count() > 0)
                    nextCID = realm.where(Channel.class).max("cf0").longValue() + 1;
                else
                    nextCID = 1;

                Channel channel = new Channel(); // Create a new Channel object

                // Set channel properties
                channel.setItemId(nextCID);
                channel.setName(name);
                channel.setImageUrl(imageUrl);
                channel.setLocalPath(localPath);
                channel.setGroup(group);
                channel.setTitle(title);
                channel.setSourcePath(sourcePath);
                channel.setDetails(details);


                playlistChannels.add(channel); // Add the channel to the playlist channels list
                playlist.setChannels(playlistChannels); // Associate channels with the playlist
                realm.insert(playlist); // Save the playlist to the database
            }
        });


    }

    /**
     * Updates the details of a specified playlist based on the provided parameters.
     *
     * @param pID         The ID of the playlist to update.
     * @param name        The new name for the playlist.
     * @param description  The new description for the playlist.
     * @param lockCode     The new lock code for the playlist.
     * @param logoUrl      The new logo URL for the playlist.
     */
    public void updatePlaylist(final long pID, final String name, final String description, final String lockCode, final String logoUrl) {
        // Runs asynchronously on the static realm as last assigned, and returns before the update
        // is applied. pID must exist, or the null from findFirst makes the setters throw.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Query to find the specified playlist by its ID
                RealmQuery<Playlist> playList = realm.where(Playlist.class);
                playList.equalTo("pf0", pID); // Filter the playlist by its ID

                Playlist pl = playList.findFirst(); // Retrieve the playlist

                // Update the playlist details
                pl.setName(name); // Set the playlist name
                pl.setDescription(description); // Set the playlist description
                pl.setLockCode(lockCode); // Set the lock code
                pl.setLogoUrl(logoUrl); // Set the logo URL
            }
        }, null, null);
    }

    /**
     * Marks a specified channel as the favorite within a given playlist.
     *
     * @param cID The ID of the channel to be marked as favorite.
     * @param pID The ID of the playlist containing the channel.
     */
    public void selectChannel(final long cID, final long pID) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Query to find the specified playlist by its ID
                RealmQuery<Playlist> playList = realm.where(Playlist.class);
                playList.equalTo("pf0", pID); // Filter the playlist by its ID

                Playlist pl = playList.findFirst(); // Retrieve the playlist

                // Get all channels in the playlist and mark them as not favorite
                RealmQuery<Channel> setCurrent = pl.getChannels().where(); // Query to get channels
                // Only this playlist's channels are cleared first, leaving exactly one favorite in
                // it. Channels of other playlists keep their flags.
                RealmResults<Channel> allc = setCurrent.findAll(); // Get all channels
                allc.setValue("cfs", false); // Set all channels' favorite status to false

                // Now find the specified channel and mark it as favorite
                setCurrent = pl.getChannels().where(); // Query to get channels again
                setCurrent.equalTo("cf0", cID); // Filter the channels by their ID
                // A cID that is not in this playlist gives null here, and setFavorite throws after
                // the clear above.
                Channel cl = setCurrent.findFirst(); // Retrieve the channel

                cl.setFavorite(true); // Mark the channel as favorite
            }
        });
    }

    /**
     * Imports a playlist from a BufferedReader.
     *
     * This method reads playlist data in the given format from a BufferedReader
     * and saves it as a new playlist with its channels in the Realm database.
     *
     * @param txtfileReader A BufferedReader containing the playlist data.
     * @param defaultName The default name for the playlist if it cannot be determined from the file.
     * @param format The format of the data: "#exttvl", "#exttvc", or anything else for M3U.
     * @throws IOException If an error occurs while reading from the BufferedReader.
     */
    public void importPlaylist(BufferedReader txtfileReader, String defaultName, String format) throws IOException {
        // All playlist and channel IDs below are read here, outside any write transaction. The
        // playlist is written once, at the end, so an IOException during parsing stores nothing.
        realm = Realm.getDefaultInstance(); // Get the Realm instance

        // format must be non-null; the match is exact and case-sensitive.
        if (format.equals("#exttvl")) {
            String line;
            long nextId; // ID for the new playlist
            long nextCID; // ID for the new channel

            String playlistName = "";
            String description = "";
            String logoUrl = "";
            // Header pass. It stops right after the header, so the channel loop below continues
            // from the next line. With no #EXTFINFN: line this reads to end of input, and no
            // channels are found afterwards.
            while ((line = txtfileReader.readLine()) != null) {
                if (line.startsWith("#EXTFINFN:")) {
                    // substring(10) drops the 10-character #EXTFINFN: prefix.
                    playlistName = line.substring(10).trim();
                    // The description starts on the next line and runs until the logo line
                    String text = txtfileReader.readLine().substring(10).trim();
                    // The first description line also loses a 10-character prefix; later lines are
                    // kept whole. Reaching end of input before #EXTFINFL: makes line null and
                    // throws out of this method, since this loop has no catch.
                    while (true) {
                        line = txtfileReader.readLine();
                        if (line.startsWith("#EXTFINFL:")) {
                            logoUrl = line.substring(10).trim();
                            description = text;
                            break;
                        } else {
                            text += "\n" + line;
                        }
                    }

                    break;
                }
            }
            // An empty or missing header name keeps the caller's defaultName.
            if (!TextUtils.isEmpty(playlistName)) {
                defaultName = playlistName;
            }
            // Create a new playlist object
            Playlist playlist = new Playlist();
            if (realm.where(Playlist.class).count() > 0)
                nextId = realm.where(Playlist.class).max("pf0").longValue() + 1;
            else
                nextId = 1;

            playlist.setPlaylistId(nextId); // Set the playlist ID
            playlist.setName(defaultName); // Use the name from the file or default name
            playlist.setDescription(description); // Set description if available
            playlist.setPosition(0); // Set default position
            playlist.setLogoUrl(logoUrl);
            playlist.setSelected(false); // Initialize as not selected

            RealmList<Channel> playlistChannels = new RealmList<Channel>(); // List to hold channels
            // Channel IDs run consecutively from max+1. For example, with max 40 and three parsed
            // channels they become 41, 42 and 43.
            if (realm.where(Channel.class).count() > 0)
                nextCID = realm.where(Channel.class).max("cf0").longValue() + 1;
            else
                nextCID = 1;

            // Loop through the lines of the file to extract channel information

            while ((line = txtfileReader.readLine()) != null) {
                try {
                    if (line.replace("\ufeff", "").startsWith("#EXTTVC")) {
                        // Block layout: the next five lines are name, group, local path, source
                        // path and the first details line, each with a 2-character prefix dropped.
                        // Further lines are joined to details until one starts with #EXTE.
                        String name = txtfileReader.readLine().substring(2).trim();
                        String group = txtfileReader.readLine().substring(2).trim();
                        String local_path = txtfileReader.readLine().substring(2).trim();
                        String source_path = txtfileReader.readLine().substring(2).trim();
                        String details = txtfileReader.readLine().substring(2).trim();
                        boolean flag = false;
                        while (flag == false) {

                            line = txtfileReader.readLine();
                            if (line.startsWith("#EXTE")) {
                                flag = true;

                            } else {
                                details += "\n" + line;
                            }
                        }

                        // Create a new channel object and set its properties
                        Channel channel = new Channel();
                        channel.setItemId(nextCID);
                        channel.setLocalPath(local_path);
                        channel.setGroup(group);
                        // The name line is stored as the title; setName is not called for these
                        // channels.
                        channel.setTitle(name);
                        channel.setSourcePath(source_path);
                        channel.setDetails(details);

                        playlistChannels.add(channel); // Add the channel to the playlist
                        // The ID only advances after a block is read completely, so a failed block
                        // does not use one up.
                        nextCID++; // Increment the channel ID for the next channel
                    }

                } catch (Exception e) {
                    // Any failure inside a block, such as a line shorter than 2 characters or end
                    // of input, drops that whole block. This read then discards one more line, so
                    // a #EXTTVC on that line is never seen.
                    line = txtfileReader.readLine(); // Read the next line on error
                }
            }

            // Here type holds the channel count, so 12 parsed channels give type 12.
            playlist.setType(playlistChannels.size()); // Set the type based on the number of channels
            playlist.setChannels(playlistChannels); // Associate channels with the playlist

            // Save the playlist to the database
            realm.executeTransaction(new PlaylistSaver(this, playlist));
        } else if (format.equals("#exttvc")) {
            String line;
            long nextId; // ID for the new playlist
            long nextCID; // ID for the new channel


            // Create a new playlist object
            Playlist playlist = new Playlist();
            if (realm.where(Playlist.class).count() > 0)
                nextId = realm.where(Playlist.class).max("pf0").longValue() + 1;
            else
                nextId = 1;

            playlist.setPlaylistId(nextId); // Set the playlist ID
            playlist.setName(defaultName); // Use the given name
            playlist.setDescription(""); // Empty description
            playlist.setPosition(0); // Set default position
            // This format sets type to 1 whatever number of channels is read.
            playlist.setType(1);
            playlist.setLogoUrl("");
            playlist.setSelected(false); // Initialize as not selected

            RealmList<Channel> playlistChannels = new RealmList<Channel>(); // List to hold channels
            if (realm.where(Channel.class).count() > 0)
                nextCID = realm.where(Channel.class).max("cf0").longValue() + 1;
            else
                nextCID = 1;

            // Loop through the lines of the file to extract channel information
            while ((line = txtfileReader.readLine()) != null) {
                try {
                    // Same block layout and failure handling as the #exttvl branch.
                    if (line.replace("\ufeff", "").startsWith("#EXTTVC")) {
                        String name = txtfileReader.readLine().substring(2).trim();
                        String group = txtfileReader.readLine().substring(2).trim();
                        String local_path = txtfileReader.readLine().substring(2).trim();
                        String source_path = txtfileReader.readLine().substring(2).trim();
                        String details = txtfileReader.readLine().substring(2).trim();
                        boolean flag = false;
                        while (flag == false) {

                            line = txtfileReader.readLine();
                            if (line.startsWith("#EXTE")) {
                                flag = true;

                            } else {
                                details += "\n" + line;
                            }
                        }

                        // Create a new channel object and set its properties
                        Channel channel = new Channel();
                        channel.setItemId(nextCID);
                        channel.setLocalPath(local_path);
                        channel.setGroup(group);
                        channel.setTitle(name);
                        channel.setSourcePath(source_path);
                        channel.setDetails(details);

                        playlistChannels.add(channel); // Add the channel to the playlist
                        nextCID++; // Increment the channel ID for the next channel
                    }

                } catch (Exception e) {
                    line = txtfileReader.readLine(); // Read the next line on error
                }
            }


            playlist.setChannels(playlistChannels); // Associate channels with the playlist
            // Save the playlist to the database
            realm.executeTransaction(new PlaylistWriter(this, playlist));
        } else {
            String line;
            long nextId; // ID for the new playlist
            long nextCID; // ID for the new channel


            // Create a new playlist object
            Playlist playlist = new Playlist();
            if (realm.where(Playlist.class).count() > 0)
                nextId = realm.where(Playlist.class).max("pf0").longValue() + 1;
            else
                nextId = 1;

            playlist.setPlaylistId(nextId); // Set the playlist ID
            playlist.setName(defaultName); // Use the given name
            playlist.setDescription(""); // Empty description
            playlist.setPosition(0); // Set default position
            playlist.setLogoUrl("");
            playlist.setSelected(false); // Initialize as not selected

            RealmList<Channel> playlistChannels = new RealmList<Channel>(); // List to hold channels
            if (realm.where(Channel.class).count() > 0)
                nextCID = realm.where(Channel.class).max("cf0").longValue() + 1;
            else
                nextCID = 1;

            // Loop through the lines of the M3U file to extract channel information
            while ((line = txtfileReader.readLine()) != null) {
                try {
                    // #EXTINF: is matched case-insensitively after trimming. Every other line,
                    // including #EXTM3U, is skipped.
                    if (line.trim().toUpperCase().startsWith("#EXTINF:")) {
                        String cname = "ID";
                        String cimg = "Channel";
                        String clogo = "";
                        String ctitle = "";
                        String cgroup = "General";
                        String cpath = "";

                        // Extract the channel attributes from the line
                        if (line.contains("tvg-id")) {
                            // The offsets skip the attribute name plus =" (tvg-id is 6 characters,
                            // so +8), and the value runs to the next quote: tvg-id="abc" gives
                            // abc. Values are expected as name="value" with no spaces around =. A
                            // missing closing quote throws, and the catch below drops the entry.
                            String tail = line.substring(line.indexOf("tvg-id") + 8);
                            cname = tail.substring(0, tail.indexOf("\""));
                        }
                        if (line.contains("tvg-name")) {
                            // +10 covers the 8 characters of tvg-name plus =".
                            String tail = line.substring(line.indexOf("tvg-name") + 10);
                            cimg = tail.substring(0, tail.indexOf("\""));
                        }
                        if (line.contains("tvg-logo")) {
                            String tail = line.substring(line.indexOf("tvg-logo") + 10);
                            clogo = tail.substring(0, tail.indexOf("\""));
                        }
                        // Logo values under 8 characters are discarded, so "a.png" (5) becomes
                        // empty.
                        if (clogo.length() < 8) clogo = "";
                        if (line.contains("group-title")) {
                            // +13 covers the 11 characters of group-title plus =". A blank group
                            // falls back to General.
                            String tail = line.substring(line.indexOf("group-title") + 13);
                            cgroup = tail.substring(0, tail.indexOf("\""));
                            if (cgroup.trim().equals("")) cgroup = "General";
                        }
                        // The title is the text after the last comma, so ...,News, Live gives
                        // Live. With no comma, lastIndexOf is -1 and the whole line is taken; the
                        // next line then strips #EXTINF:-1 from it.
                        ctitle = line.substring(line.lastIndexOf(",") + 1);
                        ctitle = ctitle.replace("#EXTINF:-1", "").trim();
                        // An empty title falls back to the tvg-name value, or to "Channel" when
                        // that attribute is absent.
                        if (ctitle.equals("")) {
                            ctitle = cimg;
                        }
                        // Read the next line to get the channel's path (URL)
                        line = txtfileReader.readLine().trim(); // Get the next line as the path
                        // End of input right after #EXTINF: makes readLine return null and trim
                        // throw, and the catch then drops the entry.
                        cpath = line;
                        if (line.startsWith("#EXT") || line.isEmpty()) {
                            // Skip directive and empty lines; the last line read becomes the path
                            while ((line = txtfileReader.readLine()) != null) {
                                line = line.trim();
                                cpath = line;
                                if (!line.startsWith("#EXT") && !line.isEmpty()) {
                                    break;
                                }
                            }

                        }


                        // Create a new channel object and set its properties
                        Channel channel = new Channel();
                        channel.setItemId(nextCID);
                        // tvg-id goes to the name, tvg-name to the image URL and the logo to the
                        // local path.
                        channel.setName(cname);
                        channel.setImageUrl(cimg);
                        channel.setLocalPath(clogo);
                        channel.setGroup(cgroup);
                        channel.setTitle(ctitle);
                        channel.setSourcePath(cpath);
                        channel.setDetails("");

                        playlistChannels.add(channel); // Add the channel to the playlist
                        nextCID++; // Increment the channel ID for the next channel
                    }
                } catch (Exception e) {
                    // As in the other branches, the entry is dropped and one more line is
                    // consumed, so an #EXTINF on that line is skipped.
                    line = txtfileReader.readLine(); // Read the next line on error
                }
            }

            // Type holds the channel count, as in the #exttvl branch.
            playlist.setType(playlistChannels.size()); // Set the type based on the number of channels
            playlist.setChannels(playlistChannels); // Associate channels with the playlist
            // Save the playlist to the database
            realm.executeTransaction(new PlaylistInsert(this, playlist));

        }
    }

    /**
     * Retrieves a sorted list of playlists based on the specified sort criteria.
     *
     * This method queries the Realm database for playlists sorted by various criteria
     * such as name, creation date, or size.
     *
     * @param pSort The sort criteria: One of "az", "za", "new", "old", "large", or "small".
     * @return A sorted list of Playlist objects.
     */
    public RealmResults<Playlist> getPlaylists(String pSort) {
        realm = Realm.getDefaultInstance(); // Get the Realm instance
        RealmQuery<Playlist> playList = realm.where(Playlist.class); // Create a query on the Playlist objects

        // Sort based on the specified criteria
        switch (pSort) {
            case "az":
                playList.sort("pf1", Sort.ASCENDING);
                break;//sort by name a..z
            case "za":
                playList.sort("pf1", Sort.DESCENDING);
                break;//sort by name z..a
            case "new":
                playList.sort("dateCreated", Sort.DESCENDING);
                break;//sort by new
            case "old":
                playList.sort("dateCreated", Sort.ASCENDING);
                break;//sort by old
            case "large":
                playList.sort("pf5", Sort.DESCENDING);
                break;//biggest 9..0
            case "small":
                playList.sort("pf5", Sort.ASCENDING);
                break;//smalest 0..9
            default: // Default case
                playList.sort("dateCreated", Sort.DESCENDING);
                break; // Default to newest first
        }

        return playList.findAll(); // Return the sorted list of playlists
    }

    /**
     * Searches for playlists based on the provided text and sort criteria.
     *
     * This method allows filtering playlists based on partial matches in their names,
     * descriptions or channel fields and sorts the results by specified criteria.
     *
     * @param search_text The text to search for.
     * @param pSort       The sort criteria: One of "az", "za", "new", "old", "large", or "small".
     * @return A sorted list of Playlist objects matching the search criteria.
     */
    public RealmResults<Playlist> searchPlaylists(String search_text, String pSort) {
        realm = Realm.getDefaultInstance(); // Get the Realm instance
        RealmQuery<Playlist> playList = realm.where(Playlist.class); // Create a query on the Playlist objects

        // Build the search query based on the provided text
        playList.like("pf1", "*" + search_text.replace(" ", "*") + "*", Case.INSENSITIVE);
        // The four like conditions are joined by or. The channels.* conditions match a playlist
        // when any one of its channels matches.
        playList.or();
        playList.like("pf2", "*" + search_text.replace(" ", "*") + "*", Case.INSENSITIVE);
        playList.or();
        playList.like("channels.cf6", "*" + search_text.replace(" ", "*") + "*", Case.INSENSITIVE);
        playList.or();
        playList.like("channels.cf8", "*" + search_text.replace(" ", "*") + "*", Case.INSENSITIVE);

        // Sort based on the specified criteria
        switch (pSort) {
            case "az":
                playList.sort("pf1", Sort.ASCENDING);
                break;//sort by name a..z
            case "za":
                playList.sort("pf1", Sort.DESCENDING);
                break;//sort by name z..a
            case "new":
                playList.sort("dateCreated", Sort.DESCENDING);
                break;//sort by new
            case "old":
                playList.sort("dateCreated", Sort.ASCENDING);
                break;//sort by old
            case "large":
                playList.sort("pf5", Sort.DESCENDING);
                break;//biggest 9..0
            case "small":
                playList.sort("pf5", Sort.ASCENDING);
                break;//smalest 0..9
            default:
                playList.sort("dateCreated", Sort.DESCENDING); // Default to newest first
                break;
        }

        return playList.findAll(); // Return the sorted list of matching playlists
    }

}
