/*
 * Value object for one release's notes: a numeric version code used for range filtering, a display
 * name and the note strings.
 */
package com.tallevel.voicechanger;

public class ChangelogEntry {
    protected int versionCode;
    protected String versionName;
    protected String[] changes;

    public ChangelogEntry(int versionCode,String versionName,String[] changes){
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.changes = changes;
    }
    public String getVersionName(){
        return versionName;
    }
    public String[] getChanges(){
        return changes;
    }
    /**
     * True when at least one note is non-empty, so an empty array or one holding only empty
     * strings counts as no changes; ChangelogProvider skips such entries.
     */
    public boolean hasChanges(){
        boolean result = false;
        for(String change : changes){
            if(change.length() > 0){
                result = true;
                break;
            }
        }
        return result;
    }
}
