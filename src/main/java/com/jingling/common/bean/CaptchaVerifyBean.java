/*
 * Plain field holder; result stays false when the answer omits it.
 */
package com.jingling.common.bean;

/** The backend's check of a captcha token. */
public class CaptchaVerifyBean {
    public boolean result;
}
