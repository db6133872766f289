/*
 * Stand-in for the UserVoice SDK (not served by any registry): its screens need a UserVoice account
 * and server, so each launch opens nothing and only records which screen was asked for.
 */
package com.uservoice.uservoicesdk;

import android.content.Context;

public final class UserVoice {

    /** The screen last asked for: "contact_us", "forum" or "knowledge_base"; null before any. */
    public static String sLastLaunched;

    private UserVoice() {
    }

    public static void launchContactUs(Context context) {
        sLastLaunched = "contact_us";
    }

    public static void launchForum(Context context) {
        sLastLaunched = "forum";
    }

    public static void launchKnowledgeBase(Context context) {
        sLastLaunched = "knowledge_base";
    }
}
