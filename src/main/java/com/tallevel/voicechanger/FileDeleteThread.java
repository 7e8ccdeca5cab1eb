/*
 * Background thread that deletes the owner TextToWavFile's current output file when a path is set;
 * the delete result is ignored.
 */
package com.tallevel.voicechanger;

import java.io.File;

class FileDeleteThread extends Thread {
    final TextToWavFile owner;

    FileDeleteThread(TextToWavFile owner) {
        this.owner = owner;
    }

    public void run(){
        if(owner.outputPath != null) {
            File file = new File(owner.outputPath);
            file.delete();
        }
    }
}
