// Stands in for NetEase YiDun's captcha SDK (com.netease.nis.captcha): the captcha's settings.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    public enum ModeType { MODE_CAPTCHA, MODE_INTELLIGENT_NO_SENSE }

    final String captchaId;
    final CaptchaListener listener;

    private CaptchaConfiguration(Builder b) {
        captchaId = b.captchaId;
        listener = b.listener;
    }

    public static class Builder {
        private String captchaId;
        private CaptchaListener listener;

        public Builder captchaId(String id) { captchaId = id; return this; }
        /**
         * size, mode, timeout and debug are ignored here, while the SDK applies them.
         */
        public Builder size(String size) { return this; }
        public Builder mode(ModeType mode) { return this; }
        public Builder listener(CaptchaListener l) { listener = l; return this; }
        public Builder timeout(long ms) { return this; }
        public Builder debug(boolean debug) { return this; }
        public CaptchaConfiguration build(Context context) { return new CaptchaConfiguration(this); }
    }
}
