// Stand-in for the drama content SDK's player listener (com.bytedance.sdk.dp.IDPDramaListener).
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPDramaListener {
    public interface Callback {
        /** Releases a blocked episode: the player plays it. */
        void onDramaRewardArrived();
    }

    public void onDPClose() {}

    public void onDPRequestStart(Map<String, Object> params) {}

    public void onDPRequestSuccess(List<Map<String, Object>> data) {}

    public void onDPRequestFail(int code, String msg, Map<String, Object> params) {}

    /** params: drama_id (Long), title, cover_image, status (Integer), index (Integer). */
    public void onDPPageChange(int position, Map<String, Object> params) {}

    public void onDPVideoPlay(Map<String, Object> params) {}

    public void onDPVideoPause(Map<String, Object> params) {}

    public void onDPVideoContinue(Map<String, Object> params) {}

    public void onDPVideoCompletion(Map<String, Object> params) {}

    public void onDPVideoOver(Map<String, Object> params) {}

    public void onDPSeekTo(int position, long progress) {}

    /** True blocks episode [index] until showAdIfNeeded's callback releases it. */
    public boolean isNeedBlock(DPDrama drama, int index, Map<String, Object> params) {
        return false;
    }

    public void showAdIfNeeded(DPDrama drama, Callback callback, Map<String, Object> params) {}
}
