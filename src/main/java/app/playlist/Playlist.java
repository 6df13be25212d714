/*
 * Realm model for a playlist. It holds an id, name, description, logo URL, lock code, ordering
 * position, type, selection flag, creation date and its list of channels. Setters write the plain
 * fields. The getters read through the realmGet$ methods, so a proxy subclass supplies its stored
 * values instead of the fields.
 */
package app.playlist;

import io.realm.RealmList;
import io.realm.RealmObject;
import app.store.PlaylistRealmProxyInterface;

import java.util.Date;

/**
 * Playlist record. The realmGet$ overrides return the plain fields; a proxy overrides them to read
 * its stored row.
 */
public class Playlist extends RealmObject implements PlaylistRealmProxyInterface
{
   public long playlistId;
	
    public String name;
    public String logoUrl;
    public String description;
    public String lockCode;
	
    public int position;
    public int type;
    public boolean selected;

    public Date createdDate;

    /**
     * Channels owned by this playlist; the delete code in the listeners removes them from Realm
     * together with the playlist.
     */
    public RealmList<Channel> channels;	
	
   /**
    * A new playlist starts unselected, with its creation date set to the moment of construction.
    */
   public Playlist()
   {
       setSelected(false);
       setCreatedDate(new Date());
   }
   
   public void setPosition(int position)
   {
       this.position = position;
   }
   public void setPlaylistId(long playlistId)
   {
       this.playlistId = playlistId;
   }
    public void setChannels(RealmList<Channel> channels)
    {
        this.channels = channels;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public void setCreatedDate(Date createdDate)
    {
        this.createdDate = createdDate;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    public void setType(int type)
    {
        this.type = type;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public void setLockCode(String lockCode)
    {
        this.lockCode = lockCode;
    }
    public void setLogoUrl(String logoUrl)
    {
        this.logoUrl = logoUrl;
    }	
	
    @Override
    public String realmGet$name()
    {
        return name;
    }

    @Override
    public String realmGet$logoUrl()
    {
        return logoUrl;
    }

    @Override
    public String realmGet$description()
    {
        return description;
    }

    @Override
    public String realmGet$lockCode()
    {
        return lockCode;
    }
	
    /**
     * Returns the raw channel list. The delete code calls deleteAllFromRealm() on it before removing the playlist.
     */
    @Override
    public RealmList<Channel> realmGet$channels() 
    {
        return channels;
    }	

    @Override
    public int realmGet$position()
    {
        return position;
    }

    @Override
    public long realmGet$playlistId()
    {
        return playlistId;
    }
	
    @Override
    public int realmGet$type()
    {
        return type;
    }    

    @Override
    public boolean realmGet$selected()
    {
        return selected;
    }
	
    @Override
    public Date realmGet$createdDate()
    {
        return createdDate;
    }

    /**
     * Goes through realmGet$selected(), so an override of it also changes this result.
     */
    public boolean isSelected()
    {
        return realmGet$selected();
    }	

    public RealmList<Channel> getChannels()
    {
        return realmGet$channels();
    }

    /**
     * The stored channel count, realmGet$type().
     */
    public int getChannelCount()
    {
        return realmGet$type();
    }

    public long getPlaylistId()
    {
        return realmGet$playlistId();
    }

    /**
     * PlaylistMenuListener uses this name for the share subject and file name, the delete prompt
     * and the edit dialog's initial text.
     */
    public String getName()
    {
        return realmGet$name();
    }
   
}
