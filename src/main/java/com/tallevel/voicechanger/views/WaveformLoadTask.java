/*
 * Builds waveform display data from a 16-bit PCM file on a background thread and hands it to a
 * WaveformView. The data after the header is split into one equal byte range per column, and each
 * range is reduced to a normalized minimum and maximum. While running, the task writes
 * loadProgress on the view. On completion it writes waveformData and loadProgress, then redraws.
 * Cancellation is checked inside every loop, so a cancelled run stops early without delivering a
 * result.
 */
package com.tallevel.voicechanger.views;

import android.os.AsyncTask;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.utils.WavWriter;

import java.io.FileInputStream;

/**
 * Expects params[0] to be the file path and params[1] the column count as a decimal string.
 */
class WaveformLoadTask extends AsyncTask<String, Integer, WaveformData> {

    private static final int BUFFER_SIZE = 4096;

    final WaveformView view;

    WaveformLoadTask(WaveformView view) {
        this.view = view;
    }

    @Override
    protected WaveformData doInBackground(String... params) {
        return decodeSamples(params);
    }

    @Override
    protected void onPostExecute(WaveformData waveformData) {
        showResult(waveformData);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        setProgress(values);
    }

    // create the waveform data
    protected WaveformData decodeSamples(String... params) {
        String filePath = params[0];
        int width = Integer.parseInt(params[1]);
        WaveformData waveformData = new WaveformData(width);

        FileInputStream inputStream = null;
        int line = 0;

        try {
            if (width == 0) throw new Exception("WaveformView: numLines is 0");
            inputStream = new FileInputStream(filePath);

            // Bytes of audio per column; for example, 800000 data bytes over 400 columns gives
            // 2000.
            int byteArrayLength = (int) (inputStream.getChannel().size() - WavWriter.HEADER_SIZE) / width;
            // Kept even so that each read holds only whole two-byte samples.
            if (byteArrayLength % 2 == 1) byteArrayLength--;

            // A column wider than BUFFER_SIZE is sampled from its first 4096 bytes and the rest is
            // skipped; for example, 10000 bytes per column reads 4096 and skips 5904.
            int bytesToSkip = byteArrayLength > BUFFER_SIZE ? byteArrayLength - BUFFER_SIZE : 0;
            if (byteArrayLength > BUFFER_SIZE) byteArrayLength = BUFFER_SIZE;

            // Fewer than two bytes per column would leave no complete sample to measure.
            if (byteArrayLength < 2) throw new Exception("WaveformView: sound file length is too short");

            byte[] blockBytes = new byte[byteArrayLength];
            inputStream.skip(WavWriter.HEADER_SIZE);

            int byteIndex = 0;

            while (true) {
                int bytesRead = inputStream.read(blockBytes);
                // Also stops once every column is filled, so trailing bytes left over from the
                // integer division are ignored.
                if (bytesRead == -1 || line >= width || isCancelled() || bytesRead < 2) break;

                // 16-bit depth
                int[] samples = new int[bytesRead / 2];
                while (byteIndex < samples.length * 2 && !isCancelled()) {
                    byte low = blockBytes[byteIndex++];
                    byte high = blockBytes[byteIndex++];
                    // Little-endian decode: the low byte is masked to unsigned and the high byte
                    // keeps its sign, giving values from -32768 to 32767.
                    samples[byteIndex / 2 - 1] = (high << 8) + (low & 0xff);
                }
                byteIndex = 0;

                // get min and max values for this block
                int max = 0;
                int min = 0;

                for (int i = 0; i < samples.length && !isCancelled(); i++) {
                    if (samples[i] > max) max = samples[i];
                    if (samples[i] < min) min = samples[i];
                }

                if (!isCancelled()) {
                    // Dividing by 32768 maps samples into roughly -1.0 to 1.0.
                    waveformData.setSample(line, (float) min / 32768.0f, (float) max / 32768.0f);
                    if (bytesToSkip > 0) inputStream.skip(bytesToSkip);
                }

                publishProgress((int) (((float) line * 100.0f) / (float) width));
                line++;
            }
        } catch (Exception e) {
            // Errors are only logged; the partly filled data is still returned, with missing
            // columns zeroed below.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Filling the samples not loaded
        for (; line < width && !isCancelled(); line++) {
            waveformData.setSample(line, 0.0f, 0.0f);
        }

        return waveformData;
    }

    protected void setProgress(Integer... values) {
        super.onProgressUpdate(values);

        // update the progress bar value
        view.loadProgress = values[0];
        view.invalidate();
    }

    @Override
    protected void onCancelled() {
        if (AppConfig.INFO_ENABLED) {
            Log.v("VOICE_CHANGER", "WaveformView -> AsyncTask.onCancelled");
        }

        super.onCancelled();
    }

    protected void showResult(WaveformData waveformData) {
        if (AppConfig.INFO_ENABLED) {
            Log.v("VOICE_CHANGER", "WaveformView -> AsyncTask.onPostExecute");
        }

        super.onPostExecute(waveformData);

        // Runs on the UI thread, so the view can take the finished data and mark loading as
        // complete.
        view.waveformData = waveformData;
        view.loadProgress = 100;
        view.invalidate();
    }
}
