/*
 * Wraps a native audio engine, loaded from the fmod and fmod_wrapper libraries, as a started
 * service driven by intent actions. The first start that is not a stop sets up the engine under
 * lock and loads the file at AppConstants.RECORDING_PATH. The play and saveAsAudio actions then
 * start a PlaybackTask with action 0 or 1, while applyTimedEffect varies pitch, frequency or
 * volume with the play position. Status, sound length and play position go out as local
 * broadcasts, the position every 200 ms through PlaybackPositionPoller. The wrapper methods reach
 * native code only while initialized is true.
 */
package com.tallevel.voicechanger.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.utils.Interpolation;
import com.tallevel.voicechanger.utils.PreferencesHelper;

import java.io.File;
import java.util.Locale;

public class FMODService extends Service {	
	private native boolean cCreateSound(String fileName);
	private native boolean cCreateStream(String fileName);
	private native void cSetVolume(float volume);
	private native void cSetPitchShift(float pitchShift);
	private native void cAddEffect(int effectId, int sourceFrequency);
	private native void cSetEchoDelay(int index, float delay);
	
	private native void cPrepareForPlay(int variant, int flag);
	private native void cPlayPrepared();
	private native void cPause(boolean pause);
	private native void cRemoveEffects(int sourceFrequency);
	private native void cSetFileOutput(String fileName, int sampleRate);
	private native void cSetSpeakerOutput();
	private native boolean cIsPlaying();
	private native void cSetFrequency(float frequency);
	private native void cUpdate();
	private native float cGetSoundFrequency();
	private native int cGetSoundLength();
	private native int cGetPosition();
	private native void cSetPosition(int ms);
	private native int cGetDSPBufferSize();
	private native int cGetDSPNumBuffers();
	private native void cBegin(int recordingSampleRate);
	private native void cEnd();
	
	/**
	 * Set once cBegin has run, and cleared in onDestroy just before cEnd. The wrapper methods
	 * below do nothing while it is false.
	 */
	protected boolean initialized = false;
	/**
	 * Sample frequency the engine reports for the loaded sound, truncated to int. Timed effects
	 * scale it, while currentFrequency holds the last value sent.
	 */
	protected int baseFrequency = 0;
	protected int currentFrequency = 0;
	/**
	 * Length of the loaded sound in ms. It is 0 before any load or after a failed one, which makes
	 * setPlayPosition requests a no-op.
	 */
	protected int soundLength = 0;
	protected int dspBufferSize = 0;
	protected int playStatus = 0;
	/**
	 * Serializes engine setup in onStartCommand with teardown in onDestroy.
	 */
	protected Object lock = new Object(); 
	
	protected boolean destroyed = false;	
	protected Handler handler = new Handler();
	protected Runnable positionUpdater = new PlaybackPositionPoller(this);
	/**
	 * The current render task; startRender cancels it through stopRender before replacing it.
	 */
	protected AsyncTask<Integer, Void, Bundle> renderTask;
	
	static {
		// The c-prefixed native methods resolve only after these libraries are loaded, which
		// happens when the class is first used.
		System.loadLibrary("fmod");
		System.loadLibrary("fmod_wrapper");
	}	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		destroyed = false;

		if (intent != null) {			
			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> onStartCommand: " + intent.getAction());

			// A stop request before FMOD has been initialized just stops the service.
			if ("action.FMODService.stop".equals(intent.getAction()) && !initialized) {
				this.stopSelf();
			} else {				
				if (!initialized) {					
					synchronized(lock) {
						((VoiceChangerApplication)getApplication()).acquireFmod();
						
						int recordingSampleRate = 0;
						// cBegin gets the recording frequency only when preference "ltm" is true;
						// otherwise it gets 0.
						if (PreferencesHelper.getBooleanPref(this, "ltm", false)) {
							recordingSampleRate = VoiceChangerApplication.getRecordingFrequency(this);
						}
	
						cBegin(recordingSampleRate);
						
						dspBufferSize = cGetDSPBufferSize();
						int dspNumBuffers = cGetDSPNumBuffers();
						
						initialized = true;
						
						if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> cBegin(). DSPBufferLength = " + dspBufferSize + ", DSPNumBuffers = " + dspNumBuffers);
	
						// If no file exists at RECORDING_PATH, nothing is loaded and baseFrequency
						// and soundLength keep their values, 0 on a fresh instance.
						if (new File(AppConstants.RECORDING_PATH).exists()) loadSound(AppConstants.RECORDING_PATH);
					}
				}
	
				// The actions are tested one after another, but an intent has a single action, so
				// at most one branch runs.
				if ("action.FMODService.play".equals(intent.getAction())) {
					int effect = intent.getIntExtra("extra.FMODService.effect", 0);
					startRender(effect, 0);
				}
				if ("action.FMODService.stop".equals(intent.getAction())) {
					// A stop request on an initialized engine cancels rendering and pauses, but
					// leaves the service running.
					if (isPlaying()) pause();
				}
				if ("action.FMODService.saveAsAudio".equals(intent.getAction())) {
					int effect = intent.getIntExtra("extra.FMODService.effect", 0);
					String mp3Title = intent.getStringExtra("extra.FMODService.mp3Title");
					startRender(effect, 1, mp3Title);
				}
				if ("action.FMODService.broadcastStatus".equals(intent.getAction())) {
					broadcastStatus();
				}
				if ("action.FMODService.setPlayPosition".equals(intent.getAction())) {
					if (soundLength > 0) {
						int position = intent.getIntExtra("extra.FMODService.position", 0);
						// Clamps to the last millisecond: with soundLength 5000, a request for
						// 7000 seeks to 4999. Negative values pass unchanged, and setPosition
						// drops the seek unless the sound is playing.
						position = Math.min(position, soundLength-1);
						setPosition(position);
					}
				}
			}
		}
		
		// START_NOT_STICKY: if the process is killed, the service is not recreated until another
		// start request arrives.
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		destroyed = true;

		if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> onDestroy");
		
		// Polling stops and the render is cancelled before the engine is ended under the lock, so
		// setup cannot overlap with cEnd.
		handler.removeCallbacks(positionUpdater);		
		stopRender();
		
		playStatus = 0;
		
		synchronized (lock) {
			if (initialized) {
				initialized = false;
				if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> cEnd()");
				cEnd();
				((VoiceChangerApplication)getApplication()).releaseFmod();				
			}
		}
		super.onDestroy();
	}
	
	public void setStatus(int status) {
		updateStatus(status, null);
	}
	
	/**
	 * The status is stored before broadcasting, so a later broadcastStatus() with no argument
	 * reports the same value.
	 */
	public void updateStatus(int status, Bundle bundle) {
		playStatus = status;
		broadcastStatus(bundle);
	}
	
	public void broadcastStatus() {
		broadcastStatus(null);
	}
	
	/**
	 * Sent through LocalBroadcastManager, so only receivers in this process see it. Any bundle
	 * extras are added next to the status.
	 */
	public void broadcastStatus(Bundle bundle) {
		Intent broadcastIntent = new Intent("broadcast.FMODService.getStatus");
		broadcastIntent.putExtra("extra.FMODService.status", playStatus);
		if (bundle != null) {
			broadcastIntent.putExtras(bundle);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Sends 0 when the engine is not initialized or not playing, since getPlayPosition returns 0
	 * then.
	 */
	public void broadcastPlayPosition() {
		Intent broadcastIntent = new Intent("broadcast.FMODService.getPlayPosition");
		broadcastIntent.putExtra("extra.FMODService.position", getPlayPosition());
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}
	
	public void broadcastSoundLength() {
		Intent broadcastIntent = new Intent("broadcast.FMODService.getSoundLength");
		broadcastIntent.putExtra("extra.FMOD.Service.soundLength", soundLength);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Clears existing effects and resets currentFrequency to baseFrequency before adding the new
	 * one, so successive calls do not stack effects.
	 */
	public void applyEffect(int effect) {
		if (initialized) {
			cRemoveEffects(baseFrequency);
			currentFrequency = baseFrequency;
			cAddEffect(effect, baseFrequency);
		}
	}
	
	/**
	 * Maps an effect id to 1, 2 or 3 seconds; any id not listed gives 0.
	 */
	final int trailingSilenceSeconds(int effect) {
		switch(effect) {
		case 200:
		case 300:
		case 600:
		case 2800:
		case 3100:
		case 3900:
		case 4000:
		case 4500:
			return 1;
		case 1200:
		case 2300:
		case 4100:
			return 2;
		case 1300:
		case 1400:
		case 2100:
			return 3;
		default:
			return 0;	
		}
	}
	
	/**
	 * Puts the listed effect ids in variant 2 or 3; every other id gives variant 1.
	 */
	final int effectVariant(int effect) {
		switch(effect) {
		case 4000:
		case 4100:
		case 4200:
		case 4400:
			return 2;
		case 4300:
		case 4500:
			return 3;
		default:
			return 1;	
		}
	}
	
	/**
	 * Only effect 700 gives flag 1; all others give 0.
	 */
	final int effectFlag(int effect) {
		switch(effect) {
		case 700:
			return 1;
		default:
			return 0;	
		}
	}
	
	/**
	 * Picks a value from positionMs for the listed effects and sends it to the engine; other
	 * effect ids change nothing.
	 */
	void applyTimedEffect(int effect, long positionMs) {
		if (initialized) {
			switch (effect) {
			case 1600:
			case 2100:
				float pitchShift = 0.95f;
				// sin(0.1·t) has a period of about 62.8 ms, so the pitch toggles between 0.95 and
				// 0.85 roughly every 31.4 ms.
				if (Math.sin(positionMs*0.1f) < 0) {
					pitchShift = 0.85f;
				}
				cSetPitchShift(pitchShift);
				break;
			case 1900:
				pitchShift = 1.45f;
				if (Math.sin(positionMs*0.1f) > 0) {
					pitchShift = 1.15f;
				}
				cSetPitchShift(pitchShift);
				break;
			case 2000:
				pitchShift = 2.0f;
				if (Math.sin(positionMs*0.1f) > 0) {
					pitchShift = 1.7f;
				}
				cSetPitchShift(pitchShift);
				break;
			case 2400:
				// sin(0.01·t) has a period of about 628 ms. The sine's range -1..1 and the target
				// range 0.85..1.5 go to Interpolation.interpolate, whose result scales
				// baseFrequency.
				float v = (float)Math.sin(positionMs*0.01f);
				setFrequency(Interpolation.interpolate(v, -1f, 1f, 0.85f, 1.5f) * baseFrequency);
				break;
			case 2800:
				// Switches roughly every 31.4 ms; with a 44100 Hz base, the frequency alternates
				// between 26460 and 61740.
				float factor = (float)Math.sin(positionMs*0.1f) > 0f ? 0.6f : 1.4f;
				setFrequency(factor * baseFrequency);
				break;
			case 3200:
				float frequency;
				// Sounds up to 1500 ms use one curve over their whole length. Longer sounds use
				// one curve until the last 1500 ms and another after that. Each square root undoes
				// the later squaring, so an interpolated value at its upper bound gives factors 1
				// - 0.9 = 0.1, 1 - 0.5 = 0.5 and 0.5 - 0.4 = 0.1.
				if (soundLength <= 1500f) {
					v = (float)Math.sqrt(0.9f);
					frequency = 1.0f + (float)-Math.pow(Interpolation.interpolate(positionMs, 0, soundLength, 0f, v), 2f);
				} else if (positionMs < soundLength - 1500f) {
					v = (float)Math.sqrt(0.5f);
					frequency = 1.0f + (float)-Math.pow(Interpolation.interpolate(positionMs, 0, soundLength - 1500, 0f, v), 2f);
				} else {
					v = (float)Math.sqrt(0.4f);
					frequency = (float)-Math.pow(Interpolation.interpolate(positionMs, soundLength - 1500, soundLength, 0f, v), 2f) + 0.5f;
				}
				setFrequency(frequency * baseFrequency);				
				break;
			case 3300:
				// Cubic ramp over the sound: halfway through it gives 1 + 0.75³ = 1.421875, and at
				// the end 1 + 1.5³ = 4.375 times baseFrequency.
				float rampFactor = 1.0f + (float)Math.pow(1.5f * ((float)positionMs / soundLength), 3f);
				setFrequency(rampFactor * baseFrequency);
				break;
			case 1800:
				// For non-negative positions, x is positionMs·0.025 modulo 3, so one cycle lasts
				// 120 ms. vol equals (x-1)², running from 0 at x = 1 up to nearly 4.
				float x = (positionMs*0.025f) - (((int)(positionMs*0.025f))/3)*3;
				float vol = x*(x-2f) + 1f;
				setFrequency(baseFrequency * Interpolation.interpolate(vol,  0f, 1f, 0.8f, 0.85f));	
				
				float volFactor = 1.3f;
				float outputVol = 1f;
				// Volume is 1.3/vol capped at 1, and stays 1 when vol is 0. For example, at t =
				// 100 ms, x = 2.5, vol = 2.25 and the volume is about 0.578.
				if (vol != 0f) {
					outputVol = Math.min(1f, volFactor / vol);
				}
				cSetVolume(outputVol);				
				break;				
			}
		}
	}
	
	protected void stopRender() {
		// Acts only on a task not already cancelled. cancel(false) does not interrupt its thread,
		// and the LameMp3Encoder singleton is told to cancel as well.
		if (renderTask != null && !renderTask.isCancelled()) {
			if (AppConfig.DEBUG) {
				if (renderTask.getStatus() == AsyncTask.Status.RUNNING) {
					Log.v("VOICE_CHANGER", "FMODService -> Canceling mFMODAsyncTask..." + renderTask.hashCode());
				}
			}
			renderTask.cancel(false);
			LameMp3Encoder.getInstance().cancelEncoding();
		}
	}
	
	public void startRender(int effect, int action) {
		startRender(effect, action, null);
	}
	
	/**
	 * Does nothing before the engine is initialized. The previous render is cancelled before the
	 * new task replaces renderTask.
	 */
	public void startRender(int effect, int action, String mp3Title) {
		if (initialized) {
			stopRender();
			
			// Action 0 plays through the speaker, so the play position is reported periodically
			if (action == 0) {				
				broadcastSoundLength();
				handler.removeCallbacks(positionUpdater);
				handler.postDelayed(positionUpdater, 200);
			}
	
			// Status 1 is broadcast before the task is started.
			setStatus(1);			
			
			renderTask = new PlaybackTask(this, action, effect, mp3Title);

			// The effect id goes to execute as the task parameter, while action and mp3Title go
			// through the constructor.
			renderTask.execute(effect);
		}
	}
	
	/**
	 * Paths ending in .mp3, in any letter case, are opened as a stream and all others as a sound.
	 * On success, both frequencies and soundLength come from the engine; on failure all three are
	 * zeroed. When not initialized, it returns true without loading anything.
	 */
	public boolean loadSound(String path) {	
		boolean success = true;
		
		if (initialized) {
			if (path.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
				if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Creating stream: " + path);
				success = cCreateStream(path);
			} else {
				if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Creating sound: " + path);
				success = cCreateSound(path);
			}
			
			if (success) {
				baseFrequency = currentFrequency = (int)cGetSoundFrequency();
				soundLength = cGetSoundLength();
				if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Sound loaded: " + path + "\n" + baseFrequency + "Hz " + soundLength + " ms");
			} else {
				currentFrequency = baseFrequency = 0;
				soundLength = 0;
				if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Error loading: " + path);
			}
		}
		
		return success;
	}
	
	protected void prepareForPlay(int variant, int flag) {
		if (initialized) {
			cPrepareForPlay(variant, flag);
		}
	}
	
	protected void playPrepared() {
		if (initialized) {
			cPlayPrepared();
		}
	}
	
	protected void setFileOutput(String path, int sampleRate) {
		if (initialized) {
			cSetFileOutput(path, sampleRate);
		}
	}
	
	protected void setSpeakerOutput() {
		if (initialized) {
			cSetSpeakerOutput();
		}
	}
	
	protected boolean isPlaying() {
		if (initialized) {
			return cIsPlaying();
		}
		return false;
	}
	
	protected void update() {
		if (initialized) cUpdate();
	}
	
	/**
	 * The render task is cancelled before the engine is paused.
	 */
	protected void pause() {
		if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "FMODService -> pause()");
		
		if (initialized) {
			stopRender();
			cPause(true);
		}
	}
	
	/**
	 * Seeks only while the engine reports playing; otherwise the request is dropped.
	 */
	protected void setPosition(int ms) {
		if (initialized) {
			if (cIsPlaying()) cSetPosition(ms);
		}
	}
	
	protected int getPlayPosition() {
		int ret = 0;
		
		if (initialized) {
			if (cIsPlaying()) ret = cGetPosition();
		}
		
		return ret;
	}
	
	/**
	 * currentFrequency keeps the truncated int while the engine gets the exact float: 44100 ×
	 * 1.421875 = 62704.6875 is stored as 62704.
	 */
	protected void setFrequency(float frequency) {
		if (initialized) {
			currentFrequency = (int)frequency;
			cSetFrequency(frequency);
		}
	}	
}
