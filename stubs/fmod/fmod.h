/* Stand-in for the FMOD audio engine (not rebuilt): the small shared part (libfmod.so)
   used by fmod_wrapper.c and fmod_piano.c. 16-bit PCM WAV only; assumes a little-endian host. */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <stdio.h>

typedef struct { short *pcm; long n; int rate; } fm_sound; /* mono samples */

#define FM_PATH 4096
void fm_path(JNIEnv *e, jstring s, char *buf);      /* copies a Java string into buf[FM_PATH] */
int fm_load(const char *path, fm_sound *s);         /* frees s; 1 if a 16-bit PCM WAV was loaded */
void fm_free(fm_sound *s);
int fm_ms(const fm_sound *s, double pos);           /* sample position in ms */
float fm_at(const fm_sound *s, double pos);         /* linear interpolation, 0 outside */
short fm_clip(float v);
FILE *fm_wav_open(const char *path, int rate);      /* 16-bit mono, sizes left 0 */
void fm_wav_close(FILE *f, int rate);               /* fixes the sizes and closes */
double fm_now(void);                                /* monotonic seconds */
void fm_lock(int on);                               /* one mutex for all calls */
