package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;

import app.clip.Clip;
import app.clip.TakeClip;

import com.draratro.promobile.ctbm.main.R;

public final class ClipDisplayNames {

    /**
     * Converts a clip to a displayable String for the UI.
     * @param context the Context to get i18n strings from.
     * @param clip    clip object
     * @return The String to be shown on the UI
     */
    public static String displayName(Context context, Clip clip) {
        // For chunks, "S03" is appended when the take's name ends with it, then the localized
        // chunk marker; every chunk is cast to TakeClip.
        String clipName = clip.getName();
        if (clip.isChunk()) {
            if (((TakeClip) clip).endsWithName("S03")) {
                clipName += "S03";
            }
            clipName += context.getString(R.string.chunk);
        }
        return clipName;
    }
}
