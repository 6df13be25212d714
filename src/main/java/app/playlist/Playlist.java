package app.playlist;

import io.realm.RealmList;
import io.realm.RealmObject;
import app.store.u0;

import java.util.Date;

/**
 * Playlist record. The short-named overrides return the plain fields: m() name, t() logoUrl, r()
 * description, p() lockCode, e() channels, j() position, v() playlistId, f() type, g() selected,
 * u() createdDate.
 */
public class Playlist extends RealmObject implements u0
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

    public RealmList<Channel> channels;	
	
   /**
    * A new playlist starts unselected, stamped with the time it was constructed.
    */
   public Playlist()
   {
       setSelected(false);
       setCreatedDate(new Date());
   }
   
   public void setPosition(int get)
   {
       this.position = get;
   }
   public void setPlaylistId(long get)
   {
       this.playlistId = get;
   }
    public void setChannels(RealmList<Channel> obj)
    {
        channels = obj;
    }
    public void setName(String obj)
    {
        this.name = obj;
    }
    public void setCreatedDate(Date obj)
    {
        this.createdDate = obj;
    }
    public void setSelected(boolean obj)
    {
        this.selected = obj;
    }
    public void setType(int obj)
    {
        this.type = obj;
    }
    public void setDescription(String obj)
    {
        this.description = obj;
    }
    public void setLockCode(String obj)
    {
        this.lockCode = obj;
    }
    public void setLogoUrl(String obj)
    {
        this.logoUrl = obj;
    }	
	
    @Override
    public String m()
    {
        return name;
    }

    @Override
    public String t()
    {
        return logoUrl;
    }

    @Override
    public String r()
    {
        return description;
    }

    @Override
    public String p()
    {
        return lockCode;
    }
	
    /**
     * Returns the raw channel list. The delete code calls e() on it before removing the playlist.
     */
    @Override
    public RealmList<Channel> e() 
    {
        return channels;
    }	

    @Override
    public int j()
    {
        return position;
    }

    @Override
    public long v()
    {
        return playlistId;
    }
	
    @Override
    public int f()
    {
        return type;
    }    

    @Override
    public boolean g()
    {
        return selected;
    }
	
    @Override
    public Date u()
    {
        return createdDate;
    }

    /**
     * Goes through g(), so an override of g() also changes this result.
     */
    public boolean isSelected()
    {
        return g();
    }	

    public RealmList<Channel> getChannels()
    {
        return e();
    }

    /**
     * The stored channel count, f().
     */
    public int getChannelCount()
    {
        return f();
    }

    public long getPlaylistId()
    {
        return v();
    }

    public String getName()
    {
        return m();
    }
   
}
