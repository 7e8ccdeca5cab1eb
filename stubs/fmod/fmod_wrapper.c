/* Stand-in for the FMOD audio engine (not rebuilt): the JNI methods of
   com.tallevel.voicechanger.services.FMODService. One sound, one channel. To the speaker the
   channel is a clock; after cSetFileOutput each cUpdate renders one DSP buffer into a WAV. */
#include "fmod.h"
#include <string.h>
#include <time.h>

#define J(type, name) JNIEXPORT type JNICALL Java_com_tallevel_voicechanger_services_FMODService_##name
#define DSP 1024

static fm_sound snd;
static char outPath[FM_PATH];     /* set: render to this WAV instead of the speaker */
static FILE *out;                 /* the WAV being rendered */
static int playing, paused, sampleRate, variant, flag, effect, effectSource;
static double pos, t0;            /* input position in samples; wall time it was taken at */
static float freq, vol = 1, pitch = 1, echo[8];

static void stop(void)            /* ends the channel; a rendered WAV gets its sizes */
{
    if (out) fm_wav_close(out, snd.rate);
    out = 0;
    playing = 0;
}

static void tick(void)            /* to the speaker the position follows the wall clock */
{
    double now = fm_now();
    if (playing && !paused && !out && (pos += (now - t0) * freq) >= snd.n) pos = snd.n, playing = 0;
    t0 = now;
}

static void reset(void) { stop(); fm_free(&snd); *outPath = 0; freq = 0; }

J(void, cBegin)(JNIEnv *e, jobject o, jint rate) { fm_lock(1); reset(); sampleRate = rate; fm_lock(0); }
J(void, cEnd)(JNIEnv *e, jobject o) { fm_lock(1); reset(); fm_lock(0); }
J(jint, cGetDSPBufferSize)(JNIEnv *e, jobject o) { return DSP; }
J(jint, cGetDSPNumBuffers)(JNIEnv *e, jobject o) { return 4; }

J(jboolean, cCreateSound)(JNIEnv *e, jobject o, jstring path)
{
    char p[FM_PATH];
    int r;
    fm_path(e, path, p);
    fm_lock(1);
    stop();
    r = fm_load(p, &snd);
    freq = snd.rate;
    fm_lock(0);
    return r;
}

J(jboolean, cCreateStream)(JNIEnv *e, jobject o, jstring path)
{
    return Java_com_tallevel_voicechanger_services_FMODService_cCreateSound(e, o, path);
}

J(jfloat, cGetSoundFrequency)(JNIEnv *e, jobject o) { return snd.rate; }
J(jint, cGetSoundLength)(JNIEnv *e, jobject o) { return fm_ms(&snd, snd.n); }

J(void, cSetFileOutput)(JNIEnv *e, jobject o, jstring path, jint rate)
{
    fm_lock(1);
    stop();
    fm_path(e, path, outPath);
    fm_lock(0);
}

J(void, cSetSpeakerOutput)(JNIEnv *e, jobject o) { fm_lock(1); stop(); *outPath = 0; fm_lock(0); }

/* A paused channel at the start; to a file, the WAV is created now at the sound's rate. */
J(void, cPrepareForPlay)(JNIEnv *e, jobject o, jint effectVariant, jint effectFlag)
{
    fm_lock(1);
    stop();
    variant = effectVariant;
    flag = effectFlag;
    pos = 0;
    paused = 1;
    playing = snd.pcm && (!*outPath || (out = fm_wav_open(outPath, snd.rate)));
    fm_lock(0);
}

J(void, cPlayPrepared)(JNIEnv *e, jobject o) { fm_lock(1); tick(); paused = 0; fm_lock(0); }
J(void, cPause)(JNIEnv *e, jobject o, jboolean p) { fm_lock(1); tick(); paused = p; fm_lock(0); }

J(jboolean, cIsPlaying)(JNIEnv *e, jobject o)
{
    int r;
    fm_lock(1);
    tick();
    r = playing && !paused;
    fm_lock(0);
    return r;
}

J(jint, cGetPosition)(JNIEnv *e, jobject o)
{
    jint r;
    fm_lock(1);
    tick();
    r = fm_ms(&snd, pos);
    fm_lock(0);
    return r;
}

J(void, cSetPosition)(JNIEnv *e, jobject o, jint ms)
{
    fm_lock(1);
    tick();
    pos = ms < 0 ? 0 : ms * (double)snd.rate / 1000;
    if (pos > snd.n) pos = snd.n;
    fm_lock(0);
}

J(void, cSetFrequency)(JNIEnv *e, jobject o, jfloat f) { fm_lock(1); tick(); freq = f < 0 ? 0 : f; fm_lock(0); }
J(void, cSetVolume)(JNIEnv *e, jobject o, jfloat v) { vol = v; }
J(void, cSetPitchShift)(JNIEnv *e, jobject o, jfloat p) { pitch = p; }
J(void, cSetEchoDelay)(JNIEnv *e, jobject o, jint i, jfloat d) { if (i >= 0 && i < 8) echo[i] = d; }
J(void, cAddEffect)(JNIEnv *e, jobject o, jint id, jint source) { effect = id; effectSource = source; }

J(void, cRemoveEffects)(JNIEnv *e, jobject o, jint source)
{
    fm_lock(1);
    tick();
    freq = source;
    vol = pitch = 1;
    effect = 0;
    memset(echo, 0, sizeof echo);
    fm_lock(0);
}

/* To a file: one DSP buffer, input read at step freq / rate, scaled by the volume. */
J(void, cUpdate)(JNIEnv *e, jobject o)
{
    static short buf[DSP];
    int i = 0;
    fm_lock(1);
    tick();
    if (out && playing && !paused) {
        for (; i < DSP && pos < snd.n; i++, pos += freq / snd.rate)
            buf[i] = fm_clip(fm_at(&snd, pos) * vol);
        fwrite(buf, 2, i, out);
        if (pos >= snd.n) stop();
    }
    fm_lock(0);
    if (!i) nanosleep(&(struct timespec){ 0, 5000000 }, 0); /* the speaker loop polls: don't spin */
}
