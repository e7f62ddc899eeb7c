/*
 * Drives SMSVerificationViewModel against the backend that TestSupport.startBackend brings up, and
 * checks what its LiveData and toasts show for code requests and for binding a phone. Each request
 * goes out through askCode or bindPhoneInfo, and TestSupport.idleUntil then waits until the result
 * LiveData or the latest toast changes. sentCode reads the issued code over a plain HTTP GET, so a
 * test can bind with either the right code or a wrong one.
 */
package com.brivalio.v.show.viewmodel

import com.brivalio.v.show.TestSupport
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfig
import unnamed.RequestRepository
import unnamed.ResultCallBack
import java.net.URL

/** The phone binding screen's calls: ask for a code, then bind with it. */
@RunWith(RobolectricTestRunner::class)
class SMSVerificationViewModelTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets a fresh
     * view model with empty LiveData.
     */
    private val vm = SMSVerificationViewModel()

    @Before
    fun setUp() = TestSupport.startBackend()

    /** The code as the tester reads it from the backend (the SMS itself is a stand-in). */
    private fun sentCode(phone: String) = JsonParser.parseString(
        URL("http://127.0.0.1:18089/api/debug/sms?phone=$phone").readText()).asJsonObject["data"].asString

    private fun askCode(phone: String) {
        // Clearing the result first lets the wait below tell a new answer from the previous one.
        // Without it, a second askCode in the same test would see the old true or false at once.
        vm.getCodeResult().value = null
        vm.getVerificationCode(phone)
        TestSupport.idleUntil { vm.getCodeResult().value != null }
    }

    @Test
    fun codeIsSentForAValidPhone() {
        askCode("13800138001")
        assertEquals(true, vm.getCodeResult().value)
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast())
        // The issued code is read back for the same phone and must be six characters long.
        assertEquals(6, sentCode("13800138001").length)
    }

    @Test
    fun emptyOrMalformedPhoneIsRefusedWithTheBackendsMessage() {
        askCode("")
        assertEquals(false, vm.getCodeResult().value)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        askCode("12345")
        assertEquals(false, vm.getCodeResult().value)
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onlyTheSentCodeBindsThePhone() {
        askCode("13900139002")
        val code = sentCode("13900139002")
        // Picks a code that surely differs from the sent one: if the sent code is 000000 it tries
        // 111111, otherwise it tries 000000.
        vm.bindPhoneInfo("13900139002", if (code == "000000") "111111" else "000000")
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A refused code leaves the bind result unset rather than false, so the wait has to watch
        // the toast and the expected value here is null.
        assertNull(vm.getBindResult().value)

        vm.bindPhoneInfo("13900139002", code)
        TestSupport.idleUntil { vm.getBindResult().value == true }
        var config: AppConfig? = null
        // A fresh RequestRepository reads the app config back, which shows the binding reached the
        // user's record on the backend and not only the view model.
        RequestRepository().getAppConfig(ResultCallBack({ config = it }, {}))
        TestSupport.idleUntil { config != null }
        assertEquals("13900139002", config!!.userData.phone)
    }
}
