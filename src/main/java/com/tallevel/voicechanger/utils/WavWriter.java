/*
 * Rewrites a WAV file with a newly built 44-byte PCM header. It copies the source's audio bytes
 * after skipping its 44-byte header and can append whole seconds of silence. The header sizes come
 * from the source length plus the padding. The static format fields (mono, 16 bits, fmt chunk size
 * 16) feed both the byte-rate calculation and the header.
 */
package com.tallevel.voicechanger.utils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavWriter {
	/**
	 * The source's first 44 bytes are skipped without parsing, so the format recorded in them is
	 * ignored.
	 */
	public static int HEADER_SIZE = 44;
	/**
	 * These fields are public and not final, so changing them affects every file written
	 * afterwards.
	 */
	public static short channelCount = 1;
	public static int fmtChunkSize = 16;
	public static short bitsPerSample = 16;
	
	public static void writeWavFile(String wavFilePathSrc, int sampleRate, String wavFilePathDst, int padTrailingSilenceSeconds){
    	byte[] paddingBuffer = null;
    	// Example: 16 bits × 44100 Hz × 1 channel / 8 = 88200 bytes per second.
    	int byteRate = bitsPerSample * sampleRate * channelCount / 8;
    	
    	// One second of zeros is allocated once and written once per padding second; Java arrays
    	// already start zero-filled.
    	if (padTrailingSilenceSeconds > 0){
    		paddingBuffer = new byte[byteRate];
    		for (int x=0; x<paddingBuffer.length; x++){
    			paddingBuffer[x] = 0;
    		}
    	}
    	
    	DataOutputStream os = null;
    	FileInputStream fis = null;
    	
    	try{
            fis = new FileInputStream(wavFilePathSrc);
	        os = new DataOutputStream(new FileOutputStream(wavFilePathDst,false));
	        
	        // The data size is the source length minus 44 plus the padding. For example, an
	        // 88244-byte source with 2 seconds of padding at 44100 Hz gives 88200 + 176400 =
	        // 264600.
	        writeWavHeader(os, channelCount, sampleRate, fmtChunkSize, bitsPerSample, byteRate * padTrailingSilenceSeconds + (int)(fis.getChannel().size() - HEADER_SIZE));

	        byte[] buffer = new byte[4096];
	        int len = 0;
	        
	        // The input is moved past the old header so only audio bytes are copied after the new
	        // header.
	        fis.skip(HEADER_SIZE);
	        
	        while ((len=fis.read(buffer))!=-1) {
	            os.write(buffer,0,len);
	        }
	        
	       //Pad Silence
	       if (paddingBuffer != null){
	    	   for (int x=0; x<padTrailingSilenceSeconds; x++){
	    		   os.write(paddingBuffer);
	    	   }
	       }
    	}catch(IOException e){
    		// An I/O error is only logged, which can leave a partly written destination file.
    		e.printStackTrace();
    	}finally{
    		if (fis != null){
    			try{
    				fis.close();
    			}catch(IOException e){
    				e.printStackTrace();
    			}
    		}
    		if (os != null) {
    			try{
        			os.flush();
        			os.close();
    			}catch(IOException e){
    				e.printStackTrace();
    			}
    		}
    	}
	}
	
	/**
	 * Numbers are split into bytes by hand, least significant byte first, because WAV fields are
	 * little-endian while DataOutputStream's writeInt writes big-endian.
	 */
	public static void writeWavHeader(DataOutputStream os, short channelCount, int samplerate, int fmtChunkSize, short bitsPerSample, int audioSize) throws IOException {
		byte[] header = new byte[12];
        
        //chunkId
        os.writeBytes("RIFF");

        //chunkSize
        header[0] = (byte)(audioSize + 36);
        // The RIFF chunk size is the audio size plus the 36 remaining header bytes. For example,
        // 264600 gives 264636 = 0x000409BC, written as BC 09 04 00.
        header[1] = (byte)((audioSize + 36) >> 8);
        header[2] = (byte)((audioSize + 36) >> 16);
        header[3] = (byte)((audioSize + 36) >> 24);
        os.write(header,0,4);

        //waveId
        os.writeBytes("WAVE");

        //fmtId
        os.writeBytes("fmt ");

        //fmtSize
        header[0] = (byte)(fmtChunkSize);
        header[1] = (byte)(fmtChunkSize >> 8);
        header[2] = (byte)(fmtChunkSize >> 16);
        header[3] = (byte)(fmtChunkSize >> 24);
        os.write(header,0,4);

        //fmtCode
        header[0] = 1;
        // Format code 1 marks uncompressed PCM.
        header[1] = 0;
        os.write(header,0,2);

        //channelCount
        header[0] = (byte)channelCount;
        header[1] = (byte)(channelCount >> 8);
        os.write(header,0,2);

        //sampleRate
        header[0] = (byte)samplerate;
        header[1] = (byte)(samplerate >> 8);
        header[2] = (byte)(samplerate >> 16);
        header[3] = (byte)(samplerate >> 24);
        os.write(header,0,4);

        //byteRate
        int byteRate = bitsPerSample * samplerate * channelCount / 8;
        // This is recomputed from the arguments rather than passed in; 44100 Hz mono 16-bit gives
        // 88200.
        header[0] = (byte)byteRate;
        header[1] = (byte)(byteRate >> 8);
        header[2] = (byte)(byteRate >> 16);
        header[3] = (byte)(byteRate >> 24);
        os.write(header,0,4);

        //blockAlign
        int blockAlign = channelCount * bitsPerSample / 8;
        // Bytes per sample frame: mono 16-bit gives 1 × 16 / 8 = 2.
        header[0] = (byte)blockAlign;
        header[1] = (byte)(blockAlign >> 8);
        os.write(header,0,2);

        //bitsPerSample
        header[0] = (byte)bitsPerSample;
        header[1] = (byte)(bitsPerSample >> 8);
        os.write(header,0,2);

        //audioId
        os.writeBytes("data");

        //audioSize
        header[0] = (byte)(audioSize);
        // The data chunk size is the audio byte count alone, 36 less than the RIFF chunk size
        // written earlier.
        header[1] = (byte)(audioSize >> 8);
        header[2] = (byte)(audioSize >> 16);
        header[3] = (byte)(audioSize >> 24);
        os.write(header,0,4);
	}
}
