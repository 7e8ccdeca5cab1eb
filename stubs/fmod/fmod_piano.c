/* Stand-in for the FMOD audio engine (not rebuilt): the JNI methods of
   com.tallevel.voicechanger.activities.PianoActivity. Channels play resampled copies of one sound;
   cUpdate advances them with the wall clock and, while a WAV is being written, mixes them into it. */
#include "fmod.h"
#include <string.h>

#define J(type, name) JNIEXPORT type JNICALL Java_com_tallevel_voicechanger_activities_PianoActivity_##name
#define N 32

typedef struct { double pos, step; float vol, fade; int on, paused; } chan;
static chan ch[N];
static fm_sound snd;
static int rate, last;            /* mixing rate; the channel started last */
static double t0;                 /* wall time of the mixing clock's start */
static long done;                 /* samples mixed since t0 */
static FILE *wav;

static int ok(int c) { return c >= 0 && c < N && ch[c].on; }

static void end(void)
{
    if (wav) fm_wav_close(wav, rate);
    wav = 0;
    fm_free(&snd);
    memset(ch, 0, sizeof ch);
}

J(void, cBegin)(JNIEnv *e, jobject o, jstring path, jint sampleRate)
{
    char p[FM_PATH];
    fm_path(e, path, p);
    fm_lock(1);
    end();
    fm_load(p, &snd);
    rate = sampleRate > 0 ? sampleRate : snd.rate;
    t0 = fm_now();
    done = 0;
    fm_lock(0);
}

J(void, cEnd)(JNIEnv *e, jobject o) { fm_lock(1); end(); fm_lock(0); }
J(jfloat, cGetSoundFrequency)(JNIEnv *e, jobject o) { return snd.rate; }
J(jint, cGetSoundLength)(JNIEnv *e, jobject o) { return fm_ms(&snd, snd.n); }

/* A new channel reading the sound from ms at frequency Hz (step frequency / mixing rate). */
J(jint, cPlay)(JNIEnv *e, jobject o, jint frequency, jint ms)
{
    int c, k, r = -1;
    double pos;
    fm_lock(1);
    pos = ms * (double)snd.rate / 1000;
    for (k = 1; k <= N && r < 0 && frequency > 0 && pos >= 0 && pos < snd.n; k++)
        if (!ch[c = (last + k) % N].on) {
            ch[c] = (chan){ pos, (double)frequency / rate, 1, 0, 1, 0 };
            r = last = c;
        }
    fm_lock(0);
    return r;
}

J(void, cStop)(JNIEnv *e, jobject o, jint c) { fm_lock(1); if (ok(c)) ch[c].on = 0; fm_lock(0); }
J(void, cPause)(JNIEnv *e, jobject o, jboolean p, jint c) { fm_lock(1); if (ok(c)) ch[c].paused = p; fm_lock(0); }
J(void, cSetVolume)(JNIEnv *e, jobject o, jfloat v, jint c) { fm_lock(1); if (ok(c)) ch[c].vol = v; fm_lock(0); }

/* From volume, down by speed on each cUpdate; the channel stops at 0. */
J(void, cFadeOut)(JNIEnv *e, jobject o, jfloat v, jfloat speed, jint c)
{
    fm_lock(1);
    if (ok(c)) ch[c].vol = v, ch[c].fade = speed;
    fm_lock(0);
}

J(jint, cGetPosition)(JNIEnv *e, jobject o, jint c)
{
    jint r;
    fm_lock(1);
    r = ok(c) ? fm_ms(&snd, ch[c].pos) : 0;
    fm_lock(0);
    return r;
}

J(jboolean, cIsPlaying)(JNIEnv *e, jobject o, jint c)
{
    int r;
    fm_lock(1);
    r = ok(c);
    fm_lock(0);
    return r;
}

J(void, cUpdate)(JNIEnv *e, jobject o)
{
    long i, n;
    int c;
    fm_lock(1);
    n = (long)((fm_now() - t0) * rate) - done;
    done += n;
    for (i = 0; i < n; i++) {
        float s = 0, g;
        for (c = 0; c < N; c++)
            if (ch[c].on && !ch[c].paused) {
                g = ch[c].vol - ch[c].fade * i / n; /* a fade ramps within the step */
                s += fm_at(&snd, ch[c].pos) * (g > 0 ? g : 0);
                if ((ch[c].pos += ch[c].step) >= snd.n) ch[c].on = 0;
            }
        if (wav) {
            short v = fm_clip(s);
            fwrite(&v, 2, 1, wav);
        }
    }
    for (c = 0; c < N; c++)
        if (ch[c].on && !ch[c].paused && ch[c].fade > 0 && (ch[c].vol -= ch[c].fade) <= 0) ch[c].on = 0;
    fm_lock(0);
}

J(jboolean, cStartWavWriting)(JNIEnv *e, jobject o, jstring path)
{
    char p[FM_PATH];
    int r;
    fm_path(e, path, p);
    fm_lock(1);
    if (wav) fm_wav_close(wav, rate);
    r = (wav = rate > 0 ? fm_wav_open(p, rate) : 0) != 0;
    fm_lock(0);
    return r;
}

J(void, cStopWavWriting)(JNIEnv *e, jobject o)
{
    fm_lock(1);
    if (wav) fm_wav_close(wav, rate);
    wav = 0;
    fm_lock(0);
}

J(jboolean, cIsWavWriting)(JNIEnv *e, jobject o)
{
    int r;
    fm_lock(1);
    r = wav != 0;
    fm_lock(0);
    return r;
}
