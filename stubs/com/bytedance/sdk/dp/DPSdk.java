// Stand-in for the drama content SDK's entry point (com.bytedance.sdk.dp.DPSdk): a catalogue read
// from the classpath file com/bytedance/sdk/dp/catalogue.json, and the dramas played kept in memory.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DPSdk {
    public interface StartListener {
        void onStartComplete(boolean success);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean started;
    static final List<DPDrama> CATALOGUE = new ArrayList<>();
    /** Dramas played, latest first, each at its last played episode. */
    static final List<DPDrama> HISTORY = Collections.synchronizedList(new ArrayList<>());

    private DPSdk() {}

    /** Reads the catalogue and reports on the main thread, as the SDK's start finishes later. */
    public static void start(Context context, StartListener listener) {
        boolean ok;
        try (InputStreamReader in = new InputStreamReader(
                DPSdk.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            List<DPDrama> list = new Gson().fromJson(in, new TypeToken<List<DPDrama>>() {}.getType());
            for (DPDrama d : list) d.index = 1;
            synchronized (CATALOGUE) {
                CATALOGUE.clear();
                CATALOGUE.addAll(list);
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        boolean success = ok;
        MAIN.post(() -> {
            started = success;
            listener.onStartComplete(success);
        });
    }

    public static boolean isStartSuccess() {
        return started;
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }

    static DPDrama find(long id) {
        synchronized (CATALOGUE) {
            for (DPDrama d : CATALOGUE) if (d.id == id) return d;
        }
        return null;
    }

    /** Puts the played episode at the head of the history. */
    static void record(DPDrama drama, int index) {
        synchronized (HISTORY) {
            HISTORY.removeIf(d -> d.id == drama.id);
            HISTORY.add(0, drama.copy(index));
        }
    }

    /**
     * The SDK's requests can fail and report through the callback's onError, but this stub never
     * calls onError and always answers with onSuccess.
     */
    private static void answer(IDPWidgetFactory.DramaCallback cb, List<DPDrama> all, int page, int count) {
        int from = Math.min((page - 1) * count, all.size()), to = Math.min(from + count, all.size());
        List<DPDrama> list = new ArrayList<>();
        for (DPDrama d : all.subList(from, to)) list.add(d.copy(d.index));
        Map<String, Object> map = new HashMap<>();
        map.put("has_more", to < all.size());
        MAIN.post(() -> cb.onSuccess(list, map));
    }

    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override
        public IDPWidget createDramaDetail(DPWidgetDramaDetailParams params) {
            DPDramaPlayerFragment fragment = new DPDramaPlayerFragment();
            fragment.params = params;
            return new IDPWidget() {
                @Override public androidx.fragment.app.Fragment getFragment() { return fragment; }
                @Override public void setCurrentDramaIndex(int index) { fragment.select(index); }
                // The plain player holds nothing to release.
                @Override public void destroy() {}
            };
        }

        @Override
        public void requestDrama(List<Long> ids, DramaCallback callback) {
            List<DPDrama> list = new ArrayList<>();
            for (Long id : ids) {
                DPDrama d = find(id);
                if (d == null) continue;
                int index = 1;
                synchronized (HISTORY) {
                    for (DPDrama h : HISTORY) if (h.id == id) index = h.index;
                }
                list.add(d.copy(index));
            }
            answer(callback, list, 1, Math.max(list.size(), 1));
        }

        @Override
        public void requestAllDrama(int page, int count, DramaCallback callback) {
            List<DPDrama> all;
            synchronized (CATALOGUE) { all = new ArrayList<>(CATALOGUE); }
            answer(callback, all, page, count);
        }

        @Override
        public void getDramaHistory(int page, int count, DramaCallback callback) {
            List<DPDrama> all;
            synchronized (HISTORY) { all = new ArrayList<>(HISTORY); }
            answer(callback, all, page, count);
        }
    };
}
