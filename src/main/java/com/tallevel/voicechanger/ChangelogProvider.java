/*
 * Builds the release-notes list once from localized string resources and answers which entries
 * fall between two version codes. The static array is created lazily on the first getChangeLog
 * call with that call's Context, then reused by every later call, so the text and the conditional
 * 3.2 entry reflect the locale and settings at first use. Results come newest first and leave out
 * entries without any non-empty note.
 */
package com.tallevel.voicechanger;

import android.content.Context;

import com.tallevel.voicechanger.utils.ChangeLogProvider;

import java.util.ArrayList;
import java.util.Locale;

import org.vc2d0.j83985e4yt.R;

public class ChangelogProvider implements ChangeLogProvider {
    /**
     * Shared by all instances and built at most once per process lifetime of the class; null until
     * the first getChangeLog call.
     */
    private static ChangelogEntry[] changelog;

    /**
     * Entries must stay in ascending versionCode order because getChangeLog walks the array
     * backwards to return newest first. Several notes are composed: a localized new-effects prefix
     * followed by lowercase effect names joined with commas, or a format string filled with a
     * number or the app name. The 3.2 entry gets an empty note array unless
     * AppSettings.isAppInviteLimitReached returns true, which makes hasChanges false and hides it;
     * in kids mode its jigsaw name is left out.
     */
    private static void initChangelog(Context context){
        changelog = new ChangelogEntry[]{
                new ChangelogEntry(3100,"3.1.0",new String[]{
                        context.getString(R.string.changelog_v3100_n1),
                        context.getString(R.string.changelog_v3100_n2)
                }),
                new ChangelogEntry(3102,"3.1.2",new String[]{
                        context.getString(R.string.new_effects) + ": " +
                                context.getString(R.string.effect_duck).toLowerCase(Locale.getDefault()) + ", " +
                                context.getString(R.string.effect_et).toLowerCase(Locale.getDefault())
                        ,
                        String.format(context.getString(R.string.invitation_accepted_desc2),10)
                }),
                new ChangelogEntry(3103,"3.1.3",new String[]{
                        String.format(context.getString(R.string.changelog_v3103_n2),context.getString(R.string.app_name))
                }),
                new ChangelogEntry(3104,"3.1.4",new String[]{
                        context.getString(R.string.changelog_v3103_n1)
                }),
                new ChangelogEntry(3107,"3.1.7",new String[]{
                        context.getString(R.string.new_effects) + ": " +
                                context.getString(R.string.effect_deep_voice).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3111,"3.1.11",new String[]{
                        context.getString(R.string.new_effects) + ": " +
                                context.getString(R.string.effect_zombie).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3112,"3.1.12",new String[]{
                        context.getString(R.string.piano),
                        context.getString(R.string.new_effects) + ": " +
                                context.getString(R.string.effect_underwater).toLowerCase(Locale.getDefault())
                }),
                new ChangelogEntry(3200,"3.2",
                        !AppSettings.isAppInviteLimitReached(context) ? new String[0] : new String[]{
                            context.getString(R.string.new_effects) + ": " +
                                    context.getString(R.string.effect_intergalactic).toLowerCase(Locale.getDefault()) + ", " +
                                    context.getString(R.string.effect_dragon).toLowerCase(Locale.getDefault()) + ", " +
                                    context.getString(R.string.effect_fly).toLowerCase(Locale.getDefault()) + ", " +
                                    (AppConfig.kidsMode ? "" : context.getString(R.string.effect_jigsaw).toLowerCase(Locale.getDefault()) + ", ") +
                                    context.getString(R.string.effect_ghost).toLowerCase(Locale.getDefault())
        
                }),
                new ChangelogEntry(3203,"3.2.3",new String[]{
                        context.getString(R.string.new_effects) + ": " +
                                context.getString(R.string.effect_singing_chipmunks).toLowerCase(Locale.getDefault())
                })
        };
    }

    @Override
    public ArrayList<ChangelogEntry> getChangeLog(Context context, int previousVersionCode, int currentVersionCode) {
        // The Context given here is used only on this first call.
        if(changelog == null) initChangelog(context);
        ArrayList<ChangelogEntry> result = new ArrayList<ChangelogEntry>();
        // Keeps codes with previous < code <= current, walking backwards so the newest come first;
        // for example previous 3107 and current 3200 yield 3200 (if it has notes), then 3112, then
        // 3111.
        for(int i = changelog.length - 1; i >= 0; i--){
            if(changelog[i].hasChanges() &&
               changelog[i].versionCode > previousVersionCode &&
               changelog[i].versionCode <= currentVersionCode)
                result.add(changelog[i]);
        }

        // Empty when nothing qualifies, for instance when previousVersionCode is not below
        // currentVersionCode.
        return result;
    }
}
