/*
 * Calls CoolpayApi and CoolPayManager directly with a PayInfo and CoolYunAccessInfo built here, so
 * each check changes one field of an otherwise valid purchase. A refusal comes back through the
 * IPayResult listener, recorded in results as status and text; an accepted start shows only as a
 * CoolPaySDKActivity intent started on the game Activity. A new game Activity per test keeps
 * started intents from carrying over.
 */
package com.zenlalio.android.paysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.base.common.PayInfo;
import com.zenlalio.android.paysdk.utils.PromptButtonIds;
import com.zenlalio.android.paysdk.utils.PromptDialogHelper;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.testsupport.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules a purchase passes before the pay screen: CoolpayApi.startPay's parameter checks and its
 * guard against quick repeats, and CoolPayManager's purchase (price fen to yuan, quantity, order);
 * the pay SDK's prompt dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    private final List<String> results = new ArrayList<>();
    private final IPayResult listener = new IPayResult() {
        @Override
        public void onResult(CoolPayResult result) {
            results.add(result.getResultStatus() + " " + result.getResult());
        }
    };
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A prompt whose config sets no button listener takes taps on both buttons and stays. */
    @Test
    public void aPromptWithoutAButtonListenerTakesTaps() {
        // A default DialogConfig, with no button listener set.
        PromptDialogHelper.getInstance().showDialog(game, new PromptDialogHelper.DialogConfig());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(PromptButtonIds.confirm).performClick();
        prompt.findViewById(PromptButtonIds.cancel).performClick();
        assertTrue(prompt.isShowing());
    }

    @Test
    public void startPayRefusesEachMissingPartWithItsMessage() {
        CoolpayApi api = CoolpayApi.createCoolpayApi(game, "10001");
        PayInfo longPrivate = payInfo(600);
        // 129 characters, one over the limit of 128 the message names; 128 is accepted in the next
        // test.
        longPrivate.setCpPrivate(repeat('x', 129));
        CoolYunAccessInfo noToken = token();
        // An empty access token counts as missing, the same as a null one.
        noToken.setAccessToken("");

        // Each call is refused on its own, and results keep the order of the calls: activity,
        // payInfo, accessInfo, private data, token.
        api.startPay(null, payInfo(600), token(), listener, 0);
        api.startPay(game, null, token(), listener, 0);
        api.startPay(game, payInfo(600), null, listener, 0);
        api.startPay(game, longPrivate, token(), listener, 0);
        api.startPay(game, payInfo(600), noToken, listener, 0);
        assertEquals(Arrays.asList(
                "1 startPay activity is null , please check it",
                "1 payInfo is null , please check it",
                "1 accessInfo is null , please check it",
                "1 商户透传信息超过最大限制(128)",
                "1 OpenId or AccessToken is null ,please check it!"), results);
        // None of the refused calls started the pay screen.
        assertNull(shadowOf(game).getNextStartedActivity());
        // A null listener throws instead of reporting through a callback.
        assertThrows(NullPointerException.class, () -> api.startPay(game, payInfo(600), token(), null, 0));
    }

    @Test
    public void aRefusedStartDoesNotHoldUpTheRetryButAQuickRepeatIsIgnored() {
        CoolpayApi api = CoolpayApi.createCoolpayApi(game, "10001");
        PayInfo payInfo = payInfo(600);
        // A blank appId and exactly 128 characters of private data are both accepted; startPay
        // fills in the appId and payKey checked below.
        payInfo.setAppId("");
        payInfo.setCpPrivate(repeat('x', 128));

        // Refused for the missing accessInfo; the refusal does not start the repeat guard, so the
        // next call goes through and the third, right after it, is dropped with no result and no
        // intent.
        api.startPay(game, payInfo, null, listener, 0);
        api.startPay(game, payInfo, token(), listener, 0);
        api.startPay(game, payInfo, token(), listener, 0);
        assertEquals(Collections.singletonList("1 accessInfo is null , please check it"), results);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(CoolPaySDKActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("10001", payInfo.getAppId());
        assertEquals("coolpad", payInfo.getPayKey());
    }

    @Test
    public void thePurchaseCarriesThePriceInYuanAndAnOrder() {
        CoolPayManager manager = CoolPayManager.getInstance();
        // Fen to yuan without trailing zeros: 600 gives "6", 150 gives "1.5", 1 gives "0.01"; 0
        // also gives "0.01", one fen as the floor.
        assertEquals("6", manager.buildSignInfo("10001", payInfo(600), token()).getPrice());
        assertEquals("1.5", manager.buildSignInfo("10001", payInfo(150), token()).getPrice());
        assertEquals("0.01", manager.buildSignInfo("10001", payInfo(1), token()).getPrice());
        assertEquals("0.01", manager.buildSignInfo("10001", payInfo(0), token()).getPrice());

        PayInfo noOrder = payInfo(600);
        // The text "null" counts as no order, so a 20-character order id is generated, new on each
        // call; quantity 0 becomes 1.
        noOrder.setCpOrder("null");
        noOrder.setQuantity(0);
        SignInfo signInfo = manager.buildSignInfo("10001", noOrder, token());
        assertEquals(20, signInfo.getCpOrder().length());
        assertNotEquals(signInfo.getCpOrder(), manager.buildSignInfo("10001", noOrder, token()).getCpOrder());
        assertEquals(1, signInfo.getQuantity());
        // A real order id passes through unchanged.
        assertEquals("cp-1", manager.buildSignInfo("10001", payInfo(600), token()).getCpOrder());
    }

    /** What CoolpadSdk hands over for one product, the price in fen. */
    private static PayInfo payInfo(int fen) {
        PayInfo payInfo = new PayInfo();
        payInfo.setAppId("10001");
        payInfo.setPayKey("");
        payInfo.setCpOrder("cp-1");
        payInfo.setName("月卡");
        payInfo.setPoint("1001");
        payInfo.setQuantity(1);
        payInfo.setPrice(fen);
        return payInfo;
    }

    private static CoolYunAccessInfo token() {
        CoolYunAccessInfo info = new CoolYunAccessInfo();
        info.setOpenId("op1");
        info.setAccessToken("at1");
        return info;
    }

    /**
     * A string of count copies of c, used to build private data of an exact length.
     */
    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }
}
