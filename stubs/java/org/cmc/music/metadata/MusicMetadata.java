// Stand-in for the MyID3 library's MusicMetadata (not served): the title, artist and comment
// of an MP3's ID3 tag, as read and written by org.cmc.music.myid3.MyID3 (mp3agic underneath).
package org.cmc.music.metadata;

public class MusicMetadata {
    private String songTitle;
    private String artist;
    private String comment;

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
