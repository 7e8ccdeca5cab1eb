// Stand-in for the Java side of the FMOD audio engine (org.fmod.FMOD), which is not rebuilt.
// The real one hands the application context to the engine; the native stand-in
// (libfmod, libfmod_wrapper, libfmod_piano) needs nothing from here.
package org.fmod;

import android.content.Context;

public class FMOD {

    public static void init(Context context) {
    }

    public static void close() {
    }
}
