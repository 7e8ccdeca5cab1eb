/*
 * Holds the resources and display flags for one drawer entry. The shorter constructors default to
 * no separator and no subtitle. Every item starts enabled, and NavDrawerAdapter renders a disabled
 * one as an empty placeholder.
 */
package com.tallevel.voicechanger;

public class NavDrawerItem {

    protected int titleRes;

    /**
     * Boxed so that null can mean the entry has no subtitle; the adapter hides the subtitle view
     * in that case.
     */
    protected Integer subtitleRes;

    protected int iconRes;

    protected boolean separatorVisible;

    protected boolean enabled;

    public NavDrawerItem(int titleRes, int iconRes) {
        this(titleRes, iconRes, false);
    }

    public NavDrawerItem(int titleRes, int iconRes, boolean separatorVisible) {
        this(titleRes, null, iconRes, separatorVisible);
    }

    public NavDrawerItem(int titleRes, Integer subtitleRes, int iconRes, boolean separatorVisible) {
        super();
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.iconRes = iconRes;
        this.separatorVisible = separatorVisible;
        this.enabled = true;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public Integer getSubtitleRes() {
        return subtitleRes;
    }

    public void setSubtitleRes(Integer subtitleRes) {
        this.subtitleRes = subtitleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSeparatorVisible() {
        return separatorVisible;
    }

    public void setSeparatorVisible(boolean separatorVisible) {
        this.separatorVisible = separatorVisible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
