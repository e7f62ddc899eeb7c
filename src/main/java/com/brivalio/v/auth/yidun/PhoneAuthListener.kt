/*
 * JlAuth.verifyPhone reports here, and onFail covers both SDK token errors and backend rejections.
 */
package com.brivalio.v.auth.yidun

/** Outcome of a one-tap phone verification that the backend has checked. */
interface PhoneAuthListener {
    fun onFail()
    fun onSuccess()
}
