// Stand-in for the drama content SDK's drama record (com.bytedance.sdk.dp.DPDrama).
package com.bytedance.sdk.dp;

import com.google.gson.annotations.SerializedName;

public class DPDrama {
    public long id;
    public String title;
    @SerializedName("cover_image")
    public String coverImage;
    /** 0 = finished, 1 = still running. */
    public int status;
    /** The episode being (or last) watched, from 1. */
    public int index;
    public int total;
    public String scriptName;

    DPDrama copy(int atIndex) {
        DPDrama d = new DPDrama();
        d.id = id; d.title = title; d.coverImage = coverImage; d.status = status;
        d.total = total; d.scriptName = scriptName; d.index = atIndex;
        return d;
    }
}
