/*
 * End-to-end tests of the pay container. Each test launches DKContainerActivity with a
 * GamePropsInfo (price 6, third-pay flag set per test) and sometimes SMS data, then taps pay
 * buttons or sends events. The tests check the texts shown, the channel and order that
 * BillingStandIn recorded, the server's request log and the latest toast. setUp clears
 * BillingStandIn's static fields so that one test's payment can't satisfy the next test's
 * assertions.
 */
package com.bridetra.platform.single.pay;

import static com.bridetra.platform.single.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.manager.UIManager;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.order.PayOrder;
import com.bridetra.platform.single.pay.model.ConfirmParams;
import com.bridetra.platform.single.stub.BillingStandIn;
import com.bridetra.platform.single.stub.StandInServer;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.zenrenor.thor2Cn.baidu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = server();
        BillingStandIn.lastChannel = null;
        BillingStandIn.lastOrder = null;
    }

    /**
     * smsKey names an extra for the container (cm_mdo_data or cm_gb_data in these tests); null
     * leaves it out.
     */
    DKContainerActivity open(String thirdPay, String smsKey, Serializable sms) {
        Intent intent = new Intent().putExtra("cp_to_bridetra_data",
                new GamePropsInfo("P1", "6", "金币礼包", "u1", thirdPay));
        if (smsKey != null) {
            intent.putExtra(smsKey, sms);
        }
        return launch(DKContainerActivity.class, intent);
    }

    static List<String> shown(Activity a) {
        // Reads texts under the activity's content root, leaving out the window decor.
        return texts(a.findViewById(android.R.id.content));
    }

    static void transverse(EventType event) {
        // Sends the event straight to the current container's controller, with the other arguments
        // null or 0, then idles the main looper so the posted UI work has run before the
        // assertions.
        UIManager.getInstance().getContainer().getController().sendEvent(null, event, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An unpaid answer means the expected channel was opened, the unpaid message was toasted, and
     * no loading dialog is left showing.
     */
    static void assertUnpaidAnswered(String channel) {
        assertEquals(channel, BillingStandIn.lastChannel);
        assertEquals(BillingStandIn.UNPAID, ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
    }

    @Test
    public void listShowsGoodsDiscountAndMore() {
        assertTrue(NetworkUtil.isNetworkAvailable(app));
        // Installing the package that WechatUtil looks for adds the 微信支付 row.
        install("com.tencent.mm", "8.0", 800);
        DKContainerActivity a = open("1", null, null);
        // The first channel carries the 8.5折 badge and 6 × 0.85 = 5.10, the second keeps the full
        // ¥ 6, and with thirdPay "1" the list ends in the 更多 entry.
        assertEquals(Arrays.asList("金币礼包", "¥ 6", "选择支付方式", "支付宝", "8.5折", "¥ 5.10",
                "微信支付", "¥ 6", "一键支付", "更多"), shown(a));
        // Tapping 更多 appends the remaining channels, so 游戏卡 and 充值卡 end up last.
        tap(a.findViewById(R.id.loadmore));
        List<String> all = shown(a);
        assertEquals(Arrays.asList("一键支付", "游戏卡", "充值卡"), all.subList(all.size() - 3, all.size()));
    }

    @Test
    public void wechatListedOnlyWhenInstalled() {
        List<String> without = shown(open("0", null, null));
        assertTrue(without.containsAll(Arrays.asList("支付宝", "一键支付", "游戏卡")));
        assertFalse(without.contains("微信支付") || without.contains("更多") || without.contains("充值卡"));
        // Installing after the first launch shows that the check is made again on each launch.
        install("com.tencent.mm", "8.0", 800);
        assertTrue(shown(open("0", null, null)).contains("微信支付"));
    }

    @Test
    public void alipaySendsDiscountedTaggedOrderAndToastsUnpaid() {
        install("com.tencent.mm", "8.0", 800);
        DKContainerActivity a = open("0", null, null);
        // tap() first moves the main looper's clock on by two seconds, past ClickUtil's default
        // 500 ms window.
        for (int i = 0; i < 2; i++) { // a second tap, after the unpaid answer, pays the same
            tap(a.findViewById(R.id.pay1));
            assertUnpaidAnswered("ET_GOAlipayView");
            PayOrder order = (PayOrder) BillingStandIn.lastOrder;
            // price carries 6 × 0.85 rounded to two places, 5.10, while originalPrice keeps the
            // listed 6; the discount tag is compared as a fixed string.
            assertEquals(Arrays.asList("alipay", "5.10", "6", "DK85DK"),
                    Arrays.asList(order.payChannel, order.price, order.originalPrice, order.discountTag));
        }
        tap(a.findViewById(R.id.pay2)); // WeChat after it, at no discount
        PayOrder order = (PayOrder) BillingStandIn.lastOrder;
        // The undiscounted channel still formats its price with two decimals, 6.00.
        assertEquals(Arrays.asList("tencentmm", "6.00", "6"), Arrays.asList(order.payChannel, order.price, order.originalPrice));
    }

    @Test
    public void quickpayAndGamecardAskPayServerThenOpenChannel() throws Exception {
        DKContainerActivity a = open("1", null, null);
        tap(a.findViewById(R.id.pay2));
        // The channel opens only after the server answers, off the main thread, so the test waits
        // instead of asserting right after the tap.
        waitFor(() -> BillingStandIn.lastChannel != null);
        assertUnpaidAnswered("VT_PayQuickpayDefaultView");
        // over TLS: the JVM's https proxy setting sends each connection through the tunnel
        assertEquals("[CONNECT pay.service.example:443, POST /standalone/getQuickpayBindinglist]", server.requests.toString());
        BillingStandIn.lastChannel = null;
        tap(a.findViewById(R.id.pay3));
        waitFor(() -> BillingStandIn.lastChannel != null);
        assertUnpaidAnswered("VT_PayMainPrepaidCardView");
        // Remembers how many requests have been logged, to show later that pay4 adds none.
        int asked = server.requests.size();
        assertEquals("POST /standalone/queryRechargeCardList", server.requests.get(asked - 1));
        BillingStandIn.lastChannel = null;
        // pay4 is reachable only after 更多 has expanded the list.
        tap(a.findViewById(R.id.loadmore));
        tap(a.findViewById(R.id.pay4));
        assertEquals("VT_PayMainPrepaidCardView", BillingStandIn.lastChannel);
        assertEquals(asked, server.requests.size());
    }

    @Test
    public void phoneSmsOpensMdoConfirmOrHandsGameBaseOver() {
        // With cm_mdo_data, pay2 opens a confirm dialog instead of paying at once.
        DKContainerActivity a = open("0", "cm_mdo_data", new DKCMMdoData());
        tap(a.findViewById(R.id.pay2));
        String text = ((TextView) a.findViewById(R.id.dk_dialog_tv_main)).getText().toString();
        assertTrue(text, text.contains("\"  金币礼包,信息费6元,需要发送一条短信6元/条"));
        // The second dialog button confirms, and BillingStandIn then records ConfirmParams instead
        // of a PayOrder.
        tap(a.findViewById(R.id.dk_dialog_btn2));
        assertUnpaidAnswered("ET_ConfirmSendSMS");
        assertTrue(BillingStandIn.lastOrder instanceof ConfirmParams);
        // With cm_gb_data, the same button hands over to ET_GOCMGBView at once, with no confirm
        // step.
        tap(open("0", "cm_gb_data", new DKCMGBData()).findViewById(R.id.pay2));
        assertEquals("ET_GOCMGBView", BillingStandIn.lastChannel);
    }

    @Test
    public void transverseToSmsShowsTipWithSimOperator() {
        // Set before launch; 46000 is in PhoneUtil's first code list, and the dropdown title
        // checked below names that operator.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        DKContainerActivity a = open("0", "cm_mdo_data", new DKCMMdoData());
        transverse(EventType.ET_TransverseToSMS);
        assertEquals("中国移动短信支付", ((TextView) a.findViewById(R.id.dropdown_tv)).getText().toString());
        assertTrue(shown(a).contains("确认后将发送一条短信,扣除话费6元(不含通信费)"));
        tap(a.findViewById(R.id.dkBtnConfirmPay));
        assertUnpaidAnswered("ET_ConfirmSendSMS");
    }

    @Test
    public void otherViewFollowsLastChannelOrListsRecentApart() {
        DKContainerActivity a = open("0", null, null);
        // With alipay as the last channel, ET_TransverseToOther goes straight into that channel's
        // view.
        lastSuccess("alipay");
        transverse(EventType.ET_TransverseToOther);
        assertUnpaidAnswered("ET_GOAlipayView");
        // With quickpay as the last channel, the other-methods page lists it apart under 最近使用 and
        // the remaining channels below.
        lastSuccess("quickpay");
        transverse(EventType.ET_TransverseToOther);
        View rest = (View) a.findViewById(R.id.dkTxtOtherPaymethod).getParent();
        assertEquals(Arrays.asList("最近使用", "一键支付", "支付"), texts(a.findViewById(R.id.pay_recent_linearlayout)));
        assertEquals(Arrays.asList("其他支付方式", "支付宝", "支付", "游戏卡", "支付"), texts(rest));
        BillingStandIn.lastChannel = null;
        // include_id1 is the first row among the other methods; tapping its item_main opens the
        // alipay view.
        tap(rest.findViewById(R.id.include_id1).findViewById(R.id.item_main));
        assertUnpaidAnswered("ET_GOAlipayView");
    }

    void lastSuccess(String channel) {
        // Same file name as PreferenceUtil uses, mode 0 (MODE_PRIVATE), and commit() so the value
        // is on disk before the next event.
        app.getSharedPreferences("bridetra_pay_prefs", 0).edit()
                .putString("share_last_thirdpay_success", channel).commit();
    }
}
