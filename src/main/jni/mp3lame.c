/*
 * mp3lame.c - JNI glue behind com.tallevel.voicechanger.LameMp3Encoder (library "mp3lame").
 *
 * Encodes a 16-bit PCM WAV file into an MP3 file with LAME (Debian's libmp3lame.so.0).
 * The WAV's own header decides the channel count (1 or 2) and input rate: its RIFF chunks
 * are walked for "fmt " and "data", so extra chunks (LIST, fact...) are skipped. The
 * "inChannels" that encodeFile receives is the callers' value (they pass 69) and is not used.
 *
 *   initEncoder(channels, samplerate, bitrate, quality, decimalQuality)
 *       keeps the settings for the next encodeFile: samplerate is the MP3's rate (LAME
 *       resamples when the WAV differs; a rate MP3 has not = the WAV's own, or LAME's
 *       nearest), bitrate in kbit/s (CBR), quality 0 (best) .. 9 (fastest) goes to
 *       lame_set_quality. channels and decimalQuality are not used (the header decides the
 *       channels; decimalQuality would be a VBR setting, and the encoding is CBR).
 *   encodeFile(wavPath, channels, mp3Path)
 *       returns the number of sample frames encoded (samples per channel, >= 0), or
 *         -1  the WAV cannot be opened or is not 16-bit PCM with 1 or 2 channels
 *         -2  the MP3 cannot be created or written
 *         -3  LAME refused the settings or failed to encode
 *         -4  cancelled by cancel()
 *       On any negative result the partial MP3 is removed.
 *   cancel()          stops an encode in progress (flag checked once per chunk); it stays
 *                     set until the next initEncoder or destroyEncoder.
 *   destroyEncoder()  forgets the settings (and clears the cancel flag).
 *
 * A LAME handle lives only inside one encodeFile call, so nothing is left open between calls.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <lame/lame.h>

#define CHUNK_FRAMES 4096
#define MP3_BUF_SIZE (CHUNK_FRAMES * 5 / 4 + 7200)

enum { ERR_WAV = -1, ERR_MP3 = -2, ERR_LAME = -3, ERR_CANCELLED = -4 };

static int out_samplerate = 0;
static int bitrate = 64;
static int quality = 5;
static volatile int cancelled = 0;

static unsigned int le32(const unsigned char *p)
{
    return p[0] | (p[1] << 8) | ((unsigned int) p[2] << 16) | ((unsigned int) p[3] << 24);
}

static unsigned int le16(const unsigned char *p)
{
    return p[0] | (p[1] << 8);
}

/* Walks the RIFF chunks up to "data"; leaves the file at the first sample.
 * Returns 0 with channels, rate and data length (bytes; 0 = up to the end) set, or -1. */
static int read_wav_header(FILE *f, int *channels, int *rate, unsigned long *data_len)
{
    unsigned char b[40];
    int have_fmt = 0;

    if (fread(b, 1, 12, f) != 12 || memcmp(b, "RIFF", 4) != 0 || memcmp(b + 8, "WAVE", 4) != 0)
        return -1;
    for (;;) {
        unsigned long size;
        if (fread(b, 1, 8, f) != 8)
            return -1;
        size = le32(b + 4);
        if (memcmp(b, "fmt ", 4) == 0) {
            unsigned int tag, bits;
            unsigned long n = size < sizeof b ? size : sizeof b;
            if (size < 16 || fread(b, 1, n, f) != n)
                return -1;
            tag = le16(b);
            *channels = (int) le16(b + 2);
            *rate = (int) le32(b + 4);
            bits = le16(b + 14);
            /* 1 = PCM; 0xFFFE = WAVE_FORMAT_EXTENSIBLE, whose sub-format starts with the tag */
            if (tag == 0xFFFE && size >= 26)
                tag = le16(b + 24);
            if (tag != 1 || bits != 16 || *channels < 1 || *channels > 2 || *rate <= 0)
                return -1;
            have_fmt = 1;
            size -= n;
        } else if (memcmp(b, "data", 4) == 0) {
            if (!have_fmt)
                return -1;
            /* 0 or 0xFFFFFFFF: a writer that never filled the size in; read to the end */
            *data_len = size == 0xFFFFFFFFUL ? 0 : size;
            return 0;
        }
        if (fseek(f, (long) (size + (size & 1)), SEEK_CUR) != 0)
            return -1;
    }
}

static int is_mp3_rate(int rate)
{
    static const int rates[] = { 8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000 };
    size_t i;
    for (i = 0; i < sizeof rates / sizeof rates[0]; i++)
        if (rates[i] == rate)
            return 1;
    return 0;
}

/* A LAME handle for this input, at the kept settings; NULL when LAME refuses them. */
static lame_global_flags *open_lame(int channels, int rate)
{
    lame_global_flags *gf = lame_init();
    if (!gf)
        return NULL;
    lame_set_num_channels(gf, channels);
    lame_set_in_samplerate(gf, rate);
    /* the asked rate, else the WAV's own, else (0) the one LAME finds nearest */
    lame_set_out_samplerate(gf, out_samplerate ? out_samplerate : is_mp3_rate(rate) ? rate : 0);
    lame_set_mode(gf, channels == 1 ? MONO : JOINT_STEREO);
    lame_set_brate(gf, bitrate);
    lame_set_quality(gf, quality);
    if (lame_init_params(gf) < 0) {
        lame_close(gf);
        return NULL;
    }
    return gf;
}

JNIEXPORT void JNICALL
Java_com_tallevel_voicechanger_LameMp3Encoder_initEncoder(JNIEnv *env, jobject thiz, jint inChannels,
        jint inSamplerate, jint inBitrate, jint inQuality, jint decimalQuality)
{
    (void) env; (void) thiz; (void) inChannels; (void) decimalQuality;
    out_samplerate = is_mp3_rate(inSamplerate) ? inSamplerate : 0;
    bitrate = inBitrate > 0 ? inBitrate : 64;
    quality = inQuality < 0 ? 0 : inQuality > 9 ? 9 : inQuality;
    cancelled = 0;
}

/* Writes what LAME gave (n bytes, negative on a LAME error): 0, or the error code */
static int put(FILE *out, const unsigned char *mp3, int n)
{
    if (n < 0)
        return ERR_LAME;
    return n > 0 && fwrite(mp3, 1, (size_t) n, out) != (size_t) n ? ERR_MP3 : 0;
}

static int encode(const char *wav_path, const char *mp3_path)
{
    short pcm[CHUNK_FRAMES * 2];
    unsigned char raw[CHUNK_FRAMES * 4];
    unsigned char mp3[MP3_BUF_SIZE];
    FILE *in, *out = NULL;
    lame_global_flags *gf = NULL;
    int channels = 0, rate = 0, result = 0, n;
    unsigned long data_len = 0, left;
    long frames = 0;

    in = fopen(wav_path, "rb");
    if (!in)
        return ERR_WAV;
    if (read_wav_header(in, &channels, &rate, &data_len) != 0) {
        result = ERR_WAV;
        goto done;
    }
    gf = open_lame(channels, rate);
    if (!gf) {
        result = ERR_LAME;
        goto done;
    }
    out = fopen(mp3_path, "w+b");
    if (!out) {
        result = ERR_MP3;
        goto done;
    }

    left = data_len;
    for (;;) {
        size_t want = sizeof raw - sizeof raw % (2 * channels), got, i;
        int count;
        if (cancelled) {
            result = ERR_CANCELLED;
            goto done;
        }
        if (data_len && left < want)
            want = left - left % (2 * channels);
        got = want ? fread(raw, 1, want, in) : 0;
        got -= got % (2 * channels);
        if (got == 0)
            break;
        left -= got;
        for (i = 0; i < got / 2; i++)
            pcm[i] = (short) le16(raw + 2 * i);
        count = (int) (got / (2 * channels));
        if (channels == 1)
            n = lame_encode_buffer(gf, pcm, pcm, count, mp3, sizeof mp3);
        else
            n = lame_encode_buffer_interleaved(gf, pcm, count, mp3, sizeof mp3);
        if ((result = put(out, mp3, n)) != 0)
            goto done;
        frames += count;
    }

    if ((result = put(out, mp3, lame_encode_flush(gf, mp3, sizeof mp3))) != 0)
        goto done;
    lame_mp3_tags_fid(gf, out); /* the Info frame at the start, with the real length */
    result = frames > 0x7FFFFFFFL ? 0x7FFFFFFF : (int) frames;

done:
    if (gf)
        lame_close(gf);
    fclose(in);
    if (out && fclose(out) != 0 && result >= 0)
        result = ERR_MP3;
    if (out && result < 0)
        remove(mp3_path);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_tallevel_voicechanger_LameMp3Encoder_encodeFile(JNIEnv *env, jobject thiz, jstring sourceFilePath,
        jint inChannels, jstring mp3FilePath)
{
    const char *wav_path, *mp3_path;
    int result;

    (void) thiz; (void) inChannels;
    if (!sourceFilePath || !mp3FilePath)
        return ERR_WAV;
    wav_path = (*env)->GetStringUTFChars(env, sourceFilePath, NULL);
    if (!wav_path)
        return ERR_WAV;
    mp3_path = (*env)->GetStringUTFChars(env, mp3FilePath, NULL);
    if (!mp3_path) {
        (*env)->ReleaseStringUTFChars(env, sourceFilePath, wav_path);
        return ERR_MP3;
    }
    result = encode(wav_path, mp3_path);
    (*env)->ReleaseStringUTFChars(env, mp3FilePath, mp3_path);
    (*env)->ReleaseStringUTFChars(env, sourceFilePath, wav_path);
    return result;
}

JNIEXPORT void JNICALL
Java_com_tallevel_voicechanger_LameMp3Encoder_cancel(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    cancelled = 1;
}

JNIEXPORT void JNICALL
Java_com_tallevel_voicechanger_LameMp3Encoder_destroyEncoder(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    out_samplerate = 0;
    bitrate = 64;
    quality = 5;
    cancelled = 0;
}
