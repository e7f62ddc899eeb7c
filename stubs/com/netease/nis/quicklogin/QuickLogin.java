// Stands in for NetEase YiDun's one-tap phone login SDK (com.netease.nis.quicklogin): the carrier
// reads the SIM's number (needs READ_PHONE_STATE) and hands back a token pair for the app's backend.
package com.netease.nis.quicklogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class QuickLogin {
    public interface PreMobileListener {
        void onGetMobileNumberSuccess(String maskedNumber);
        void onGetMobileNumberError(String msg);
    }

    public interface TokenListener {
        void onGetTokenSuccess(String token, String accessToken);
        void onGetTokenError(String msg);
    }

    private static final QuickLogin INSTANCE = new QuickLogin();

    public static QuickLogin getInstance() { return INSTANCE; }

    private static boolean canReadPhone(Context ctx) {
        return ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public void prefetchMobileNumber(Context ctx, PreMobileListener l) {
        // A fixed masked number comes back whenever the permission is held, rather than the
        // carrier's answer.
        if (canReadPhone(ctx)) l.onGetMobileNumberSuccess("138****0000");
        else l.onGetMobileNumberError("无法读取本机号码");
    }

    public void onePass(Context ctx, TokenListener l) {
        if (canReadPhone(ctx)) l.onGetTokenSuccess(UUID.randomUUID().toString(), "access-" + UUID.randomUUID());
        else l.onGetTokenError("无法读取本机号码");
    }
}
