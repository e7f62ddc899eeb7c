// Stand-in for the drama content SDK's detail page config (com.bytedance.sdk.dp.DPDramaDetailConfig).
package com.bytedance.sdk.dp;

public class DPDramaDetailConfig {
    final String mode;
    int bottomOffset;
    int scriptTipsTopMargin;
    IDPDramaListener listener;

    private DPDramaDetailConfig(String mode) {
        this.mode = mode;
    }

    public static DPDramaDetailConfig obtain(String mode) {
        return new DPDramaDetailConfig(mode);
    }

    public DPDramaDetailConfig bottomOffset(int dp) {
        bottomOffset = dp;
        return this;
    }

    public DPDramaDetailConfig scriptTipsTopMargin(int dp) {
        scriptTipsTopMargin = dp;
        return this;
    }

    public DPDramaDetailConfig listener(IDPDramaListener listener) {
        this.listener = listener;
        return this;
    }

    /** The plain player shows no ads of its own. */
    public DPDramaDetailConfig adListener(Object adListener) {
        return this;
    }
}
