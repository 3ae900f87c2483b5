/*
 * Carries a song's numeric id, a path and a local flag, and lets Android pass it between
 * components as a Parcel. writeToParcel writes long, string, byte in that order, and the Creator's
 * createFromParcel hands the Parcel to the protected constructor, which reads them back in the
 * same order.
 */
package com.wm.remusic.info;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo implements Parcelable{
    public static final String KEY_SONG_ID = "songid";
    public static final String KEY_ISLOCAL = "path";

    /**
     * Keeps -1 until setSongid or a Parcel supplies an id.
     */
    private long songid = -1;
    private String path = "";
    private boolean islocal;

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    public MusicInfo() {

    }

    /**
     * Reads must follow writeToParcel's order exactly, because reordering either side shifts every
     * later field.
     */
    protected MusicInfo(Parcel in) {
        songid = in.readLong();
        path = in.readString();
        islocal = in.readByte() != 0;
    }

    public long getSongid() {
        return songid;
    }

    public void setSongid(long songid) {
        this.songid = songid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Depends only on path, not on the islocal field: a path with an "http" prefix, which already
     * matches "https", is not local. A null path throws NullPointerException.
     */
    public boolean islocal() {
        return !(path.startsWith("http") || path.startsWith("https"));
    }

    public void setIslocal(boolean islocal) {
        this.islocal = islocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(songid);
        dest.writeString(path);
        // The boolean goes out as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte(islocal ? (byte) 1 : (byte) 0);
    }
}
