/*
 * Public fields; any key the answer omits stays null.
 */
package com.jingling.common.bean;

/** The backend's answer to a withdraw. */
public class WithdrawResultBean {
    public String msg;
    public String money;
    public String nick;
}
