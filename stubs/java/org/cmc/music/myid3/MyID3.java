// Stand-in for the MyID3 library (org.cmc.music.myid3, not served): reads and rewrites the
// title, artist and comment of an MP3's ID3 tag, handing the tag work to mp3agic.
// The audio bytes are copied as they are (mp3agic's Mp3File.save drops frames it misreads,
// e.g. in 22050 Hz files), so only the ID3v2 tag at the start of the file changes.
package org.cmc.music.myid3;

import com.mpatric.mp3agic.BufferTools;
import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.ID3v2TagFactory;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.NoSuchTagException;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MyID3 {

    /** The ID3v2 tag's values, else the ID3v1 tag's; none when the file has no tag. */
    public MusicMetadataSet read(File file) throws IOException {
        MusicMetadata metadata = new MusicMetadata();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            ID3v2 v2 = readId3v2(in, id3v2Length(in));
            ID3v1 v1 = v2 == null ? readId3v1(in) : null;
            if (v2 != null) {
                metadata.setSongTitle(v2.getTitle());
                metadata.setArtist(v2.getArtist());
                metadata.setComment(v2.getComment());
            } else if (v1 != null) {
                metadata.setSongTitle(v1.getTitle());
                metadata.setArtist(v1.getArtist());
                metadata.setComment(v1.getComment());
            }
        }
        return new MusicMetadataSet(metadata);
    }

    /** Writes the metadata's values into the file's ID3v2 tag (a new v2.4 tag if it has none). */
    public void update(File file, MusicMetadataSet set, MusicMetadata metadata) throws IOException {
        File tmp = File.createTempFile(file.getName(), ".id3.tmp", file.getAbsoluteFile().getParentFile());
        try {
            try (RandomAccessFile in = new RandomAccessFile(file, "r");
                 FileOutputStream out = new FileOutputStream(tmp)) {
                int oldLength = id3v2Length(in);
                ID3v2 tag = oldLength > 0 ? readId3v2(in, oldLength) : new ID3v24Tag();
                tag.setTitle(metadata.getSongTitle());
                tag.setArtist(metadata.getArtist());
                tag.setComment(metadata.getComment());
                out.write(tag.toBytes());

                in.seek(oldLength);
                byte[] buffer = new byte[65536];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (NotSupportedException e) {
                throw new IOException(file + ": " + e.getMessage(), e);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            tmp.delete();
        }
    }

    /** Length of the ID3v2 tag at the start of the file, header and footer included; 0 if none. */
    private static int id3v2Length(RandomAccessFile in) throws IOException {
        byte[] header = new byte[10];
        in.seek(0);
        if (in.read(header) < header.length || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            return 0;
        }
        int footer = (header[5] & 0x10) != 0 ? 10 : 0;
        return header.length + BufferTools.unpackSynchsafeInteger(header[6], header[7], header[8], header[9]) + footer;
    }

    private static ID3v2 readId3v2(RandomAccessFile in, int length) throws IOException {
        if (length == 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.seek(0);
        in.readFully(bytes);
        try {
            return ID3v2TagFactory.createTag(bytes);
        } catch (NoSuchTagException | UnsupportedTagException | InvalidDataException e) {
            throw new IOException("ID3v2 tag: " + e.getMessage(), e);
        }
    }

    private static ID3v1 readId3v1(RandomAccessFile in) throws IOException {
        if (in.length() < ID3v1Tag.TAG_LENGTH) {
            return null;
        }
        byte[] bytes = new byte[ID3v1Tag.TAG_LENGTH];
        in.seek(in.length() - bytes.length);
        in.readFully(bytes);
        try {
            return new ID3v1Tag(bytes);
        } catch (NoSuchTagException e) {
            return null;
        }
    }
}
