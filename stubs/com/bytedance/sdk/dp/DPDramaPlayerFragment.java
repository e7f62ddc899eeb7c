// Stand-in for the drama content SDK's player page: shows the drama's title and episode and calls
// the listener in a player's order (request, page change, gating, play / pause / continue, seek).
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's player, this stub plays no video: it only shows the title and the episode
 * number, so onDPVideoCompletion and onDPVideoOver are never called.
 */
public class DPDramaPlayerFragment extends Fragment {
    DPWidgetDramaDetailParams params;
    private DPDrama drama;
    private TextView titleView, episodeView;
    private boolean requested, playing, paused;

    private IDPDramaListener listener() {
        return params.config.listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.BLACK);
        titleView = text(root, "ttdp_drama_detail_title", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        episodeView = text(root, null, Gravity.CENTER);
        TextView close = text(root, "ttdp_drama_detail_close", Gravity.TOP | Gravity.START);
        close.setText("×");
        close.setOnClickListener(v -> listener().onDPClose());
        DPDrama found = DPSdk.find(params.id);
        if (found != null) {
            drama = found.copy(params.index);
            titleView.setText(drama.title);
        }
        return root;
    }

    private TextView text(FrameLayout root, String idName, int gravity) {
        TextView tv = new TextView(requireContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setPadding(24, 24, 24, 24);
        if (idName != null) {
            tv.setId(getResources().getIdentifier(idName, "id", requireContext().getPackageName()));
        }
        root.addView(tv, new FrameLayout.LayoutParams(-2, -2, gravity));
        return tv;
    }

    /** First resume loads the drama and opens its episode; a resume after a pause continues. */
    @Override
    public void onResume() {
        super.onResume();
        if (!requested) {
            requested = true;
            Map<String, Object> req = new HashMap<>();
            req.put("drama_id", params.id);
            listener().onDPRequestStart(req);
            if (drama == null) {
                listener().onDPRequestFail(-1, "no such drama", req);
                return;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(pageParams());
            listener().onDPRequestSuccess(data);
            select(drama.index);
        } else if (paused) {
            paused = false;
            playing = true;
            listener().onDPVideoContinue(playParams());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playing) {
            playing = false;
            paused = true;
            listener().onDPVideoPause(playParams());
        }
    }

    /** Page change to episode [index], then the listener's gate decides whether it plays now. */
    void select(int index) {
        playing = false;
        paused = false;
        drama.index = index;
        episodeView.setText("第" + index + "集");
        listener().onDPPageChange(index - 1, pageParams());
        if (listener().isNeedBlock(drama, index, playParams())) {
            listener().showAdIfNeeded(drama, () -> play(index), playParams());
        } else {
            play(index);
        }
    }

    private void play(int index) {
        playing = true;
        DPSdk.record(drama, index);
        listener().onDPVideoPlay(playParams());
    }

    /** Seeks the episode playing to [progress] ms, as a drag of the progress bar would. */
    public void seekTo(long progress) {
        listener().onDPSeekTo(drama.index - 1, progress);
    }

    private Map<String, Object> pageParams() {
        Map<String, Object> m = new HashMap<>();
        m.put("drama_id", drama.id);
        m.put("title", drama.title);
        m.put("cover_image", drama.coverImage);
        m.put("status", drama.status);
        m.put("index", drama.index);
        return m;
    }

    private Map<String, Object> playParams() {
        Map<String, Object> m = new HashMap<>();
        m.put("drama_id", drama.id);
        m.put("index", drama.index);
        return m;
    }
}
