/* Stand-in for the FMOD audio engine (not rebuilt): WAV reading/writing, resampling, clock, lock. */
#include "fmod.h"
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static unsigned u16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned long u32(const unsigned char *p) { return u16(p) | (unsigned long)u16(p + 2) << 16; }

void fm_path(JNIEnv *e, jstring s, char *buf)
{
    const char *p = s ? (*e)->GetStringUTFChars(e, s, 0) : 0;
    snprintf(buf, FM_PATH, "%s", p ? p : "");
    if (p) (*e)->ReleaseStringUTFChars(e, s, p);
}

int fm_load(const char *path, fm_sound *s)
{
    FILE *f = fopen(path, "rb");
    unsigned char *b = 0, *fmt = 0, *data = 0;
    unsigned long len = 0, size = 0, i, at, channels;
    fm_free(s);
    if (!f) return 0;
    if (!fseek(f, 0, SEEK_END) && (long)(len = ftell(f)) > 12 && (b = malloc(len))) {
        rewind(f);
        if (fread(b, 1, len, f) != len) len = 0;
    }
    fclose(f);
    if (!b || len < 12 || memcmp(b, "RIFF", 4) || memcmp(b + 8, "WAVE", 4)) { free(b); return 0; }
    for (at = 12; at + 8 <= len; at += 8 + size + (size & 1)) {  /* walk the chunks */
        size = u32(b + at + 4);
        if (size > len - at - 8) size = len - at - 8;
        if (!memcmp(b + at, "fmt ", 4) && size >= 16) fmt = b + at + 8;
        if (!memcmp(b + at, "data", 4)) { data = b + at + 8; break; }
    }
    channels = fmt ? u16(fmt + 2) : 0;
    if (data && (channels == 1 || channels == 2) && (u16(fmt) == 1 || u16(fmt) == 0xFFFE) && u16(fmt + 14) == 16
        && u32(fmt + 4) > 0 && (s->pcm = malloc(size / 2 / channels * 2 + 2))) {
        s->rate = u32(fmt + 4);
        s->n = size / 2 / channels;
        for (i = 0; i < (unsigned long)s->n; i++)
            s->pcm[i] = channels == 1 ? (short)u16(data + 2 * i)
                               : ((short)u16(data + 4 * i) + (short)u16(data + 4 * i + 2)) / 2;
    }
    free(b);
    return s->pcm != 0;
}

void fm_free(fm_sound *s) { free(s->pcm); s->pcm = 0; s->n = 0; s->rate = 0; }

int fm_ms(const fm_sound *s, double pos) { return s->rate ? pos * 1000 / s->rate : 0; }

float fm_at(const fm_sound *s, double pos)
{
    long i = (long)pos;
    if (pos < 0 || i >= s->n) return 0;
    return s->pcm[i] + (i + 1 < s->n ? s->pcm[i + 1] - s->pcm[i] : 0) * (float)(pos - i);
}

short fm_clip(float v) { return v > 32767 ? 32767 : v < -32768 ? -32768 : (short)v; }

static void header(FILE *f, int rate, unsigned data)
{
    unsigned h[11] = { 0x46464952, 36 + data, 0x45564157, 0x20746d66, 16, 0x10001,
                       rate, rate * 2, 0x100002, 0x61746164, data }; /* RIFF..WAVEfmt ..data */
    rewind(f);
    fwrite(h, 4, 11, f);
}

FILE *fm_wav_open(const char *path, int rate)
{
    FILE *f = fopen(path, "wb");
    if (f) header(f, rate, 0);
    return f;
}

void fm_wav_close(FILE *f, int rate)
{
    fseek(f, 0, SEEK_END);
    header(f, rate, ftell(f) - 44);
    fclose(f);
}

double fm_now(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static pthread_mutex_t m = PTHREAD_MUTEX_INITIALIZER;
void fm_lock(int on) { if (on) pthread_mutex_lock(&m); else pthread_mutex_unlock(&m); }
