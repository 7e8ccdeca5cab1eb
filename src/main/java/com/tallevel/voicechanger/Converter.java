package com.tallevel.voicechanger;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.voicechanger.app.R;

/**
 * Audio import and video making through the ffmpeg program (its path is the string resource
 * ffmpeg_path). Each call throws an IOException when ffmpeg cannot be run, exits with an error
 * (an input that is not audio, a picture that is not a picture...) or writes nothing; an
 * interrupted call stops ffmpeg and throws an InterruptedIOException. A failed call leaves no output.
 */
public class Converter {

    private static Converter instance;

    public static Converter getInstance() {
        if (instance == null) {
            instance = new Converter();
        }
        return instance;
    }

    /** Converts the first audio stream of any file into a 16-bit PCM WAV at the given rate and channel count. */
    public void convert(Context context, String inPath, String outPath, int frequency, int channels) throws IOException {
        run(context, outPath,
                "-i", inPath,
                "-map", "0:a:0", "-vn",
                "-ac", String.valueOf(channels),
                "-ar", String.valueOf(frequency),
                "-c:a", "pcm_s16le",
                // a plain 44-byte header: no LIST/INFO chunk
                "-map_metadata", "-1", "-fflags", "+bitexact", "-flags:a", "+bitexact",
                "-f", "wav", outPath);
    }

    /** Makes an MP4 (H.264 + AAC) showing the picture, scaled to the width, for as long as the audio lasts. */
    public void makeVideo(Context context, String imagePath, String audioPath, String outPath, int width) throws IOException {
        int evenWidth = Math.max(2, width - width % 2);
        run(context, outPath,
                "-framerate", "5", "-loop", "1", "-i", imagePath,
                "-i", audioPath,
                "-map", "0:v:0", "-map", "1:a:0",
                "-vf", "scale=" + evenWidth + ":-2,format=yuv420p",
                "-c:v", "libx264", "-tune", "stillimage",
                "-c:a", "aac", "-b:a", "128k",
                "-shortest", "-fflags", "+shortest", "-max_interleave_delta", "100M",
                "-movflags", "+faststart",
                "-f", "mp4", outPath);
    }

    private void run(Context context, String outPath, String... args) throws IOException {
        String ffmpeg = context.getString(R.string.ffmpeg_path);
        List<String> command = new ArrayList<String>();
        command.add(ffmpeg);
        command.addAll(Arrays.asList("-nostdin", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));

        File outFile = new File(outPath);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        OutputDrain drain = new OutputDrain(process.getInputStream());
        drain.start();
        int exitCode;
        try {
            exitCode = process.waitFor();
            drain.join();
        } catch (InterruptedException e) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
            }
            outFile.delete();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("ffmpeg interrupted");
        }

        if (exitCode != 0 || outFile.length() == 0) {
            outFile.delete();
            throw new IOException("ffmpeg failed (exit code " + exitCode + "): " + drain.getOutput().trim());
        }
    }

    /** Reads what ffmpeg prints, so that it never blocks on a full pipe; keeps the start of it for the error message. */
    private static class OutputDrain extends Thread {
        private static final int KEEP = 4096;

        private final InputStream input;
        private final ByteArrayOutputStream output = new ByteArrayOutputStream();

        OutputDrain(InputStream input) {
            this.input = input;
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            int read;
            try {
                while ((read = input.read(buffer)) != -1) {
                    int keep = Math.min(read, KEEP - output.size());
                    if (keep > 0) {
                        output.write(buffer, 0, keep);
                    }
                }
            } catch (IOException e) {
                // the process is gone
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

        String getOutput() {
            return output.toString();
        }
    }
}
