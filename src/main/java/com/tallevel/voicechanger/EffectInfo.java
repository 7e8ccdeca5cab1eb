/*
 * Describes one voice effect for display: string and drawable resource ids, a primary and
 * secondary color, and mutable state for whether it is active and its level. Every shorter
 * constructor chains to the five-argument one, filling opaque white (0xffffffff) for each color
 * not given and false for animated.
 */
package com.tallevel.voicechanger;

public class EffectInfo {
    /**
     * targetLevel and currentLevel both start at 0; currentLevel follows targetLevel only through
     * updateCurrentLevel, or when set directly.
     */
    protected int nameResId,iconResId,color,secondaryColor,targetLevel,currentLevel;
    protected boolean active,animated;

    public EffectInfo(int nameResId,int iconResId,int color,int secondaryColor,boolean animated){
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.color = color;
        this.secondaryColor = secondaryColor;
        this.animated = animated;
        active = false;
        targetLevel = 0;
        currentLevel = 0;
    }
    public EffectInfo(int nameResId,int iconResId,int secondaryColor,boolean animated){
        this(nameResId,iconResId,0xffffffff,secondaryColor,animated);
    }
    public EffectInfo(int nameResId,int iconResId,int color){
        this(nameResId,iconResId,color,0xffffffff,false);
    }
    public EffectInfo(int nameResId,int iconResId){
        this(nameResId,iconResId,0xffffffff,0xffffffff,false);
    }
    public int getNameResId(){ return nameResId; }
    public int getIconResId(){ return iconResId; }
    public int getColor(){ return color; }
    public int getSecondaryColor(){ return secondaryColor; }
    public boolean isActive(){ return active; }
    public void setCurrentLevel(int currentLevel){ this.currentLevel = currentLevel; }
    public void setTargetLevel(int targetLevel){ this.targetLevel = targetLevel; }
    /**
     * Non-animated effects read level 0 after this call; animated ones jump straight to the target
     * with no stepping.
     */
    public void updateCurrentLevel(){ currentLevel = animated ? targetLevel : 0; }
    public int getCurrentLevel(){ return currentLevel; }
    public int getTargetLevel(){ return targetLevel; }

    /**
     * Activating resets the level: the target becomes 0, so currentLevel is 0 whether or not the
     * effect is animated.
     */
    public void activate(){
        active = true;
        setTargetLevel(0);
        updateCurrentLevel();
    }
    public void deactivate(){
        active = false;
    }
}
