/*
 * Holds process-wide static settings and the effect descriptor list, all fixed when the class is
 * first loaded. Fields that copy another field (DEBUG, INFO_ENABLED, initialFlag, legacyMode,
 * showEffectIcons) take that field's value at static initialization, so later changes to the
 * source field do not reach them. The static block then picks one of two effect arrays according
 * to kidsMode at that moment.
 */
package com.tallevel.voicechanger;

import org.vc2d0.j83985e4yt.R;

public class AppConfig {
    public static boolean debugEnabled = false;
    public static final boolean DEBUG = debugEnabled, INFO_ENABLED = debugEnabled;
    public static boolean defaultFlag = true;
    public static boolean initialFlag = defaultFlag;
    public static boolean enableEffects = true;
    public static boolean offlineMode = false;
    public static boolean legacyMode = offlineMode;
    /**
     * True on API level 14 or newer.
     */
    public static boolean supportsIcs = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static int effectLimit = 5;
    public static boolean showEffectIcons = initialFlag;
    public static boolean premiumUnlocked = false;
    public static boolean kidsMode = false;

    public static EffectInfo[] effects;

    static {
        // kidsMode is read once, during class initialization, so changing it afterwards does not
        // rebuild effects; the kids list has four effects with explicit colors, the other has five
        // with default white.
        if(kidsMode){
            effects = new EffectInfo[]{
                    new EffectInfo(R.string.effect_intergalactic,R.drawable.icon_intergalactic,0xff2196f3),
                    new EffectInfo(R.string.effect_dragon,R.drawable.icon_dragon,0xff4caf50),
                    new EffectInfo(R.string.effect_fly,R.drawable.icon_fly,0xfffdd835),
                    new EffectInfo(R.string.effect_ghost,R.drawable.icon_ghost,0xffff5722)
            };
        }
        else{
            effects = new EffectInfo[]{
                    new EffectInfo(R.string.effect_intergalactic,R.drawable.icon_intergalactic),
                    new EffectInfo(R.string.effect_dragon,R.drawable.icon_dragon),
                    new EffectInfo(R.string.effect_fly,R.drawable.icon_fly),
                    new EffectInfo(R.string.effect_ghost,R.drawable.icon_ghost),
                    new EffectInfo(R.string.effect_jigsaw,R.drawable.icon_jigsaw)
            };
        }
    }

}
