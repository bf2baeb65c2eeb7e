/*
 * Drives the wallet flows under Robolectric. Each test logs in a mentor, reaches the wallet's
 * browser page or the developer page, and calls the page script's commands through
 * BrowserJobsTest.bridge. It then checks the fragments, toasts and balances that result. The
 * old-withdraw tests go through setAlipay, which fills and saves the payout-account page before an
 * amount is typed. Balances and the WeChat binding are read back with a blocking first() on the
 * app's own net managers, so they show what the taps changed on the backend.
 */
package com.veltadex.mentor.feature.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.WeChatApp;
import com.veltadex.mentor.feature.browser.BrowserJobsTest;
import com.veltadex.mentor.mentorold.MentoroldNetManager;
import com.veltadex.mentor.mentorold.api.OLDApi;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Old withdraw and payout account from the wallet page's script, the native balance, binding WeChat. */
public class WalletJobsTest extends AppTestBase {

    /**
     * Brings uid to the wallet tab entry, whose page opens in web_view_browser; every old-withdraw
     * and WeChat test starts from here.
     */
    private void openWallet(String uid) {
        markEarlierStart();
        logInAs(uid);
        launch();
        openTab("我的");
        tap("钱包");
    }

    /**
     * Sets the text directly on the shown field, with no key events, so only the field's text
     * listeners see the input.
     */
    private void type(String id, String text) {
        ((EditText) findShown(id)).setText(text);
    }

    /** 没有设置支付宝，点击设置 > on the old withdraw page: the payout account's page, filled and saved. */
    private void setAlipay(String account, String name, String idNumber) {
        // The link opens the payout-account page; the same id text_view_withdraw is this page's
        // save button and, later, the withdraw button.
        tap("没有设置支付宝，点击设置 >");
        type("edit_text_pay_off_setting_account_id", account);
        type("edit_text_pay_off_setting_account_name", name);
        type("edit_text_pay_off_setting_id_number", idNumber);
        tap("text_view_withdraw");
    }

    /**
     * m1 may withdraw at most 35, so paying off 20 must leave a balance of 15.
     */
    @Test
    public void oldWithdrawAsksForAnAlipayAccountThenPaysOff() {
        openWallet("m1");
        // execCommand is the call the page's script makes; settle gives the fragment change and
        // its network answers time to land.
        BrowserJobsTest.bridge(this, findShown("web_view_browser")).execCommand("old_withdraw");
        settle(2000);
        assertTrue(fragmentNames().toString(), fragmentNames().contains("OldWithdrawFragment"));
        assertEquals("本次最多可提现¥35", String.valueOf(((EditText) findShown("edit_text_withdraw_amount")).getHint()));
        setAlipay("siyuan@example.com", "陈思远", "11010519800101123X");
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_pay_off_setting] siyuan@example.com >"));

        type("edit_text_withdraw_amount", "20");
        tap("text_view_withdraw");
        // The balance comes from OLDApi after the withdrawal, so 35 - 20 = 15 is the server's
        // figure, not only the screen's.
        assertEquals(15, (int) MentoroldNetManager.getInstance().create(OLDApi.class).getUserFundAccount(null).toBlocking().first().getBalance());
    }

    @Test
    public void oldWithdrawRefusesAnAmountAboveTheBalance() {
        openWallet("m3"); // m3: no payout account, and no other test sets one
        BrowserJobsTest.bridge(this, findShown("web_view_browser")).execCommand("old_withdraw");
        settle(2000);
        setAlipay("lihang@example.com", "李航", "11010519800101123X");
        // For m3 this amount ends in the amount-error toast instead of a payout.
        type("edit_text_withdraw_amount", "20.5");
        tap("text_view_withdraw");
        assertEquals("金额填写有误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payoutAccountWithABadIdNumberIsRefused() {
        openWallet("m2");
        BrowserJobsTest.bridge(this, findShown("web_view_browser")).execCommand("old_withdraw");
        settle(2000);
        // A four-character ID number is refused with a toast, and the payout-account page stays
        // open because nothing was saved.
        setAlipay("ruolan@example.com", "王若兰", "3101");
        assertEquals("收款人身份证号填写有误！", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), fragmentNames().contains("PayOffSettingFragment"));
    }

    @Test
    public void remindBindWeixinSaysWeChatIsNeeded() {
        openWallet("m3");
        // WeChat is not installed in this test, so the command stops at the install hint.
        BrowserJobsTest.bridge(this, findShown("web_view_browser")).execCommand("remind_bind_weixin");
        settle(1500);
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindBindWeixinBindsWeChatOnTheServer() {
        // WeChat is installed before launch; answer("m4") then plays the WeChat app's reply for
        // m4, after which getSelf must report the account as bound.
        WeChatApp.install();
        openWallet("m4");
        BrowserJobsTest.bridge(this, findShown("web_view_browser")).execCommand("remind_bind_weixin");
        settle(1500);
        WeChatApp.answer("m4");
        settle(2000);
        assertTrue(Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null).toBlocking().first().getIsWeixinAppBound());
    }

    @Test
    public void nativeBalanceFromTheDeveloperPageWithdrawsToWeChat() throws Exception {
        // The QDDEV_TEST channel is set before launch; the test then reaches the native balance
        // through text_view_develop_helper_entrance.
        useChannel("QDDEV_TEST");
        markEarlierStart();
        logInAs("m2");
        launch();
        tap("text_view_develop_helper_entrance");
        tap("text_view_old_wallet");
        // m2 starts at 560, so withdrawing 100 must show 460, and the history must list the 100.
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_new_balance] 560"));
        tap("我知道啦"); // the page first tells what each withdrawal does

        tap("text_view_new_with_draw");
        type("edit_text_withdraw_amount", "100");
        tap("text_view_withdraw");
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_new_balance] 460"));
        tap("text_view_new_fund_history");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("100"));
    }

    /**
     * Reads the balance from the bank service's own SELFApi, a different type from the imported
     * SELFApi, hence the full names.
     */
    private static int newBalance() {
        return com.veltadex.mentor.mentorbankv1.MentorBankv1NetManager.getInstance()
                .create(com.veltadex.mentor.mentorbankv1.api.SELFApi.class).getSelf(null).toBlocking().first().getBalance();
    }

    @Test
    public void nativeWithdrawAsksForTheCentsTyped() {
        useChannel("QDDEV_TEST");
        markEarlierStart();
        logInAs("m1");
        launch();
        tap("text_view_develop_helper_entrance");
        tap("text_view_old_wallet");
        tap("我知道啦");
        int before = newBalance();

        tap("text_view_new_with_draw");
        // Typing 4.2 must take 420 off; truncating the float product 419.99997 would take 419, and
        // the assertion would fail.
        type("edit_text_withdraw_amount", "4.2"); // 100 * 4.2f is 419.99997 as a float
        tap("text_view_withdraw");
        assertEquals(before - 420, newBalance());
    }
}
