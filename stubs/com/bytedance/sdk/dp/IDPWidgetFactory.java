// Stand-in for the drama content SDK's widget factory (com.bytedance.sdk.dp.IDPWidgetFactory).
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public interface IDPWidgetFactory {
    IDPWidget createDramaDetail(DPWidgetDramaDetailParams params);

    /** The catalogue's dramas with these ids, each at the episode last watched (else 1). */
    void requestDrama(List<Long> ids, DramaCallback callback);

    /** One page (from 1) of the catalogue; the map holds "has_more" (Boolean). */
    void requestAllDrama(int page, int count, DramaCallback callback);

    /** One page (from 1) of the dramas played, latest first, each at its last played episode. */
    void getDramaHistory(int page, int count, DramaCallback callback);

    interface DramaCallback {
        void onError(int code, String msg);

        void onSuccess(List<DPDrama> list, Map<String, Object> map);
    }
}
