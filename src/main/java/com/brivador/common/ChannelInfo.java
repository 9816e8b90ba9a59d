package com.brivador.common;

import com.brivador.entry.MainEntry;

public class ChannelInfo {
    /** The app's channel: its PARAM_SVID meta-data. */
    public static String getChannel() {
        return AppMetaUtils.getSvid(MainEntry.getContext());
    }
}
