/*
 * Private fields with getters only, and nothing in the class sets them. A fresh instance has null
 * kf_url and userData, and every switch is false.
 */
package unnamed;

/** The app's remote config and the signed-in user, as the backend's getAppConfig answers them. */
public class AppConfig {
    private String kf_url;
    private boolean is_rta_target;
    private boolean zfb_rta_switch;
    private boolean rta_is_tx;
    private boolean dialog_bottom_ad_switch;
    private UserData userData;

    public String getKf_url() { return kf_url; }
    public boolean isIs_rta_target() { return is_rta_target; }
    public boolean isZfb_rta_switch() { return zfb_rta_switch; }
    public boolean isRta_is_tx() { return rta_is_tx; }
    public boolean isDialog_bottom_ad_switch() { return dialog_bottom_ad_switch; }
    public UserData getUserData() { return userData; }
}
