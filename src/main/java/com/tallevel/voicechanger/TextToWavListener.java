package com.tallevel.voicechanger;

public interface TextToWavListener {
	/*Values passed on onInitialized and onFinished parameter:
		0 = Success
		1 = Initialization or synthesize error
		2 = Cancelled
		3 = Language missing data (need to install TTS Data)
		4 = Language not supported
	*/
    void onStarted(TextToWavFile textToWav);
	void onInitialized(TextToWavFile textToWav,int result);
	/**
	 * onInitialized may receive any code from 0 to 4, but onFinished receives only 0, 1 or 2.
	 */
	void onFinished(TextToWavFile textToWav,int result);
}
