/*
 * Each test logs a fresh player in by SMS, asks VelriRel to pay for one product, then taps through
 * CoolPaySDKActivity's dialogs as a player would. Results are checked two ways: the onPay
 * callbacks GameListener records in payResults, and the orders the PayStub keeps. setUp clears the
 * static login, token and app-detail state the SDK carries between tests and re-registers the
 * listener before onAppCreate and init, so every test starts logged out and unpaid. started()
 * keeps the built Activity and its controller in fields that dialogView and the tests read, so
 * payScreen must run before any dialog lookup.
 */
package com.zenlalio.android.paysdk;

import static com.zenlalio.testsupport.StandIns.account;
import static com.zenlalio.testsupport.StandIns.loginDialog;
import static com.zenlalio.testsupport.StandIns.nextStarted;
import static com.zenlalio.testsupport.StandIns.smsLogin;
import static com.zenlalio.testsupport.StandIns.text;
import static com.zenlalio.testsupport.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.stub.server.PayStub;
import com.unionpay.uppay.PayActivity;
import com.velrirel.VelriRel;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.callback.VelriRelListener;
import com.velrirel.coolpad.CoolpadSdk;
import com.velrirel.params.VelriRelPayParams;
import com.zenlalio.android.paysdk.utils.AppDetailManager;
import com.zenlalio.android.paysdk.utils.CommonIdRes;
import com.zenlalio.android.paysdk.utils.CouponItemIds;
import com.zenlalio.android.paysdk.utils.PaymentDialogIdRes;
import com.zenlalio.android.paysdk.utils.PromptButtonIds;
import com.zenlalio.account.R;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;
import com.zenlalio.android.paysdk.view.pay.dialog.PayScanCodeDialog;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.testsupport.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pay end to end, as the game calls it: VelriRel.pay(params) after a login through the channel
 * adapter; the player's part on the pay screen (CoolPaySDKActivity and its dialogs); the result the
 * game hears and the order the pay stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * Built on the first setUp and kept static, so its order list grows across tests; lastOrder
     * only ever reads the newest entry.
     */
    private static PayStub pay;
    /** A new player per test: paid orders spend the player's coupons and points. */
    private static int players;

    /** Each pay callback the game hears, as "code text". */
    private final List<String> payResults = new CopyOnWriteArrayList<>();
    /**
     * Each test instance starts it false; onLogin sets it and login() polls it, so it is volatile
     * for reads from the waiting thread.
     */
    private volatile boolean loggedIn;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = StandIns.start();
        // Locked on the class so only one PayStub is ever created, even if setUp runs on more than
        // one thread.
        synchronized (PayFlowTest.class) {
            if (pay == null) {
                pay = new PayStub(StandIns.server, account);
            }
        }
        // statics outlive a test: no stored login, no pay token, no pay app detail (each pay
        // screen fetches its own), the ipaynow stand-in unpaid
        CacheDataRepositoryImpl.getInstance().onLogout();
        AppDetailManager.getInstance().saveAppDetail(null);
        CoolpadSdk.getInstance().mCoolYunAccessInfo = null;
        IpaynowPlugin.setPaid(false);
        // Registered before onAppCreate and init so no callback those calls produce is missed.
        VelriRelCallbackManager.getInstance().setListener(new GameListener());
        VelriRel.getInstance().onAppCreate(app, Collections.singletonMap("app_id", "10001"));
        VelriRel.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void payScreenShowsTheOrderAndRecalculatesForCouponAndPoints() {
        View screen = payScreen(login(), "1001");
        // the best coupon (CP1002, 3.00 off) is preselected; the server hides UnionPay for 1001
        assertEquals("3.00", text(screen, PaymentDialogIdRes.payAmount));
        assertEquals("原价：¥6.00", text(screen, PaymentDialogIdRes.originalPrice));
        // The struck-through original price needs the strike-through paint flag set on its
        // TextView.
        assertTrue((((TextView) screen.findViewById(PaymentDialogIdRes.originalPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("确认支付 ¥3.00", text(screen, PaymentDialogIdRes.payButtonText));
        assertEquals(View.VISIBLE, screen.findViewById(PaymentDialogIdRes.aliLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(PaymentDialogIdRes.wechatLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(PaymentDialogIdRes.unionLayout).getVisibility());

        // the other coupon, CP1001 (1.00 off): 5.00
        screen.findViewById(PaymentDialogIdRes.couponsLayout).performClick();
        // The list id is resolved by name at run time; getIdentifier returns 0 when no such id
        // exists, and the lookup below would then find nothing.
        ListView coupons = dialogView("PayCouponsDialog").findViewById(
                app.getResources().getIdentifier("cp_pay_coupons_list", "id", app.getPackageName()));
        // The rows fill in after the dialog shows; two rows stand for the two coupons of product
        // 1001.
        waitFor(() -> coupons.getChildCount() == 2);
        // Row 0 is CP1001; once the server recalculates, 6.00 - 1.00 gives 5.00.
        coupons.getChildAt(0).findViewById(CouponItemIds.useButton).performClick();
        waitFor(() -> "5.00".equals(text(screen, PaymentDialogIdRes.payAmount)));

        // then all the points this order can take (300 points = 3.00): 2.00
        screen.findViewById(PaymentDialogIdRes.integralLayout).performClick();
        // Confirming without changing the dialog takes the full 300 points, so 5.00 - 3.00 leaves
        // 2.00.
        dialogView("PayIntegralDialog").findViewById(CommonIdRes.btnConfirm).performClick();
        waitFor(() -> "2.00".equals(text(screen, PaymentDialogIdRes.payAmount)));
        assertEquals("确认支付 ¥2.00", text(screen, PaymentDialogIdRes.payButtonText));
        // The new amounts came from the server's calculate endpoint, not from the screen alone.
        assertTrue(pay.paths().contains("/api/rest/pay/order/calculate"));
    }

    @Test
    public void ipaynowUnpaidFailsOnceThePlayerGivesUp() {
        View screen = payScreen(login(), "1001");
        // Alipay is chosen with IpaynowPlugin still unpaid from setUp, so the order must end in
        // PAYERROR and notifyFailed must be called.
        screen.findViewById(PaymentDialogIdRes.aliLayout).performClick();
        screen.findViewById(PaymentDialogIdRes.payButtonLayout).performClick();
        // Polls the order's state at the PayStub, since no callback reaches the game at this
        // point.
        waitFor(() -> PayStub.PAYERROR.equals(pay.orderState(lastOrder())));
        assertTrue(pay.paths().contains("/api/rest/pay/order/notifyFailed"));
        // the screen stays open for another try; the game hears of the failure when it closes
        assertTrue(payResults.isEmpty());
        closeAndConfirm(screen);
        waitFor(() -> !payResults.isEmpty());
        // The failure text here differs from the cancel text a plain close gives.
        assertEquals(Collections.singletonList("1 支付失败:支付失败"), payResults);
    }

    @Test
    public void ipaynowPaidGivesSuccessAtOnce() {
        Activity game = login();
        // Set after login and before the pay screen so the plugin reports paid as soon as the pay
        // button is pressed.
        IpaynowPlugin.setPaid(true);
        View screen = payScreen(game, "1001");
        screen.findViewById(PaymentDialogIdRes.aliLayout).performClick();
        screen.findViewById(PaymentDialogIdRes.payButtonLayout).performClick();
        waitFor(() -> !payResults.isEmpty());
        assertEquals(Collections.singletonList("0 支付成功"), payResults);
        // The order keeps the product id as "point", the 3.00 left after the best coupon, the
        // ipaynow Alipay pay type and the logged-in player's openId.
        Map<String, String> order = pay.order(lastOrder());
        assertEquals("1001", order.get("point"));
        assertEquals("3.00", order.get("payAmount"));
        assertEquals("now_ali", order.get("payType"));
        assertEquals(CoolpadSdk.getInstance().mCoolYunAccessInfo.getOpenId(), order.get("openId"));
        // back from the plugin's screens the pay screen resumes and shows the success dialog;
        // its close ends the pay screen, and the game hears nothing more
        controller.pause().resume();
        dialogView("PaySuccessDialog").findViewById(CommonIdRes.closeButton).performClick();
        waitFor(() -> current.isFinishing());
        // Tearing the Activity down must not add a second result, which the next assert checks.
        controller.pause().stop().destroy();
        assertEquals(Collections.singletonList("0 支付成功"), payResults);
    }

    @Test
    public void closingThePayScreenAndConfirmingFailsThePay() {
        View screen = payScreen(login(), "1001");
        closeAndConfirm(screen);
        waitFor(() -> !payResults.isEmpty());
        // Closing before any pay gives code 1 with the cancel text, not the pay-failure text.
        assertEquals(Collections.singletonList("1 支付失败:用户取消支付"), payResults);
    }

    @Test
    public void withoutWechatTheQrCodeFollowsTheOrder() throws Exception {
        View screen = payScreen(login(), "1001");
        screen.findViewById(PaymentDialogIdRes.wechatLayout).performClick();
        screen.findViewById(PaymentDialogIdRes.payButtonLayout).performClick();
        // Called only to wait until the scan-code dialog shows; its view is not used.
        dialogView("PayScanCodeDialog");
        ImageView qr = ((PayScanCodeDialog) current.getFragmentManager().findFragmentByTag("PayScanCodeDialog")).qrCodeImage;
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride of the width, the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader; decode throws
        // when no code is found, which fails the test.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("weixin://wxpay/bizpayurl?pr=" + lastOrder(), content);

        assertTrue(payResults.isEmpty());
        // Nothing on screen is tapped: the success has to follow from the order's paid state
        // alone.
        pay.markPaid(lastOrder());
        waitFor(() -> !payResults.isEmpty());
        assertEquals(Collections.singletonList("0 支付成功"), payResults);
    }

    @Test
    public void anOrderThatFallsToZeroIsPaidAtOnce() {
        View screen = payScreen(login(), "1002");
        // Product 1002's discounts bring the amount to 0.00 before any pay method is chosen.
        assertEquals("0.00", text(screen, PaymentDialogIdRes.payAmount));
        // With nothing owed, the pay button completes the order without a pay channel, and the
        // PayStub marks it SUCCESS.
        screen.findViewById(PaymentDialogIdRes.payButtonLayout).performClick();
        waitFor(() -> !payResults.isEmpty());
        assertEquals(Collections.singletonList("0 支付成功"), payResults);
        assertEquals(PayStub.SUCCESS, pay.orderState(lastOrder()));
    }

    @Test
    public void payBeforeLoginFailsWithTheMissingTokenMessage() {
        payResults.clear();
        VelriRelPayParams params = new VelriRelPayParams();
        params.setProductId("1001");
        params.setPrice(600);
        // No login() here, so there is no access info and the pay is refused with startPay's
        // message before any screen starts.
        VelriRel.getInstance().pay(params);
        waitFor(() -> !payResults.isEmpty());
        assertEquals(Collections.singletonList("1 支付失败:accessInfo is null , please check it"), payResults);
    }

    @Test
    public void withoutThePayAppItIsDownloadedCheckedAndInstalled() {
        // Product 1003 without the pay app installed leads Alipay to the download dialog.
        View screen = payScreen(login(), "1003");
        // setUp cleared the stored detail, so this waits for the pay screen's own fetch.
        waitFor(() -> AppDetailManager.getInstance().getAppDetail() != null);
        TextView button = downloadButton(screen);
        button.performClick();
        // downloaded, and its MD5, package and version code match the detail: "install"
        waitFor(() -> "安装".equals(button.getText().toString()));
        assertTrue(account.paths().contains("/files/gameservice.apk"));
        button.performClick();

        // The install intent is read from the application, where the SDK started it.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI from the app's file provider, with the read grant, lets the installer read
        // the downloaded APK.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zenlalio.account.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aPayAppDownloadTheServerRefusesFails() {
        View screen = payScreen(login(), "1003");
        waitFor(() -> AppDetailManager.getInstance().getAppDetail() != null);
        // the detail names an APK the server doesn't have (404)
        AppDetailDto detail = AppDetailManager.getInstance().getAppDetail();
        // Every field is copied from the fetched detail except the URL, which now points at an APK
        // the server lacks.
        AppDetailManager.getInstance().saveAppDetail(new AppDetailDto(detail.getPackageId(), detail.getAppName(),
                detail.getVersionCode(), detail.getVersionName(), detail.getApkSize(), detail.getApkSizeDesc(),
                StandIns.server.baseUrl() + "/files/missing.apk", detail.getApkMD5(), detail.getPackageX()));
        downloadButton(screen).performClick();
        // The download-failed toast appears, then the download dialog is removed.
        waitFor(() -> app.getString(R.string.cp_pay_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> current.getFragmentManager().findFragmentByTag("PayAppDownloadDialog") == null);
    }

    @Test
    public void unionPayWithoutThePayAppStartsTheUnionPlugin() {
        View screen = payScreen(login(), "1003");
        screen.findViewById(PaymentDialogIdRes.unionLayout).performClick();
        screen.findViewById(PaymentDialogIdRes.payButtonLayout).performClick();
        // UnionPay starts its PayActivity carrying the order's "tn" extra.
        assertNotNull(nextStarted(PayActivity.class).getStringExtra("tn"));
    }

    // ---- the player's and the game's part ----

    /** The player's SMS login through the adapter; returns the game's Activity. */
    private Activity login() {
        // players is static, so each test gets a new number: the first login uses 13900000001, the
        // second 13900000002, padded to four digits.
        String phone = String.format("1390000%04d", ++players);
        VelriRel.getInstance().login();
        smsLogin(loginDialog(), phone);
        waitFor(() -> loggedIn);
        // The Activity given to init in setUp.
        return VelriRel.getInstance().getContext();
    }

    /** The game pays for a product; the pay screen's view. */
    private View payScreen(Activity game, String productId) {
        VelriRelPayParams params = new VelriRelPayParams();
        params.setProductId(productId);
        params.setProductName("月卡");
        // 600 fen, the 6.00 original price the pay screen shows.
        params.setPrice(600);
        params.setExtension("role=1");
        VelriRel.getInstance().pay(params);
        // The return value is unused; started() stores controller and current for dialogView and
        // the tests.
        started(CoolPaySDKActivity.class);
        return dialogView("PaymentMainDialog");
    }

    /** Builds the Activity the SDK started, as the system would. */
    private Activity started(Class<? extends Activity> type) {
        controller = Robolectric.buildActivity(type, nextStarted(type)).setup();
        current = controller.get();
        return current;
    }

    /**
     * Replaced on each started() call; current is the Activity dialogView and the tests search.
     */
    private ActivityController<? extends Activity> controller;
    private Activity current;

    /** The view of the current Activity's dialog fragment with this tag, once it shows. */
    private View dialogView(String tag) {
        // Copied so the wait keeps polling this Activity even if current changes meanwhile.
        Activity activity = current;
        // The fragment can be added before its Dialog exists, so both must be present before the
        // view is read.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Alipay without the pay app: the download dialog's button, once it offers the download. */
    private TextView downloadButton(View screen) {
        screen.findViewById(PaymentDialogIdRes.aliLayout).performClick();
        screen.findViewById(PaymentDialogIdRes.payButtonLayout).performClick();
        TextView button = dialogView("PayAppDownloadDialog").findViewById(CommonIdRes.btnConfirm);
        // Waits until the dialog has the app detail and offers a live download button.
        waitFor(() -> "下载".equals(button.getText().toString()) && button.isEnabled());
        return button;
    }

    /** The close button, then "give up" on the prompt it brings. */
    private static void closeAndConfirm(View screen) {
        screen.findViewById(CommonIdRes.closeButton).performClick();
        // The give-up prompt is a plain Dialog rather than a fragment, so it is found as the
        // latest dialog shown.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        prompt.findViewById(PromptButtonIds.confirm).performClick();
    }

    /** The newest order at the stand-in, or null. */
    private static String lastOrder() {
        List<String> orders = pay.orders();
        // Null when no order exists yet, which the PayStub lookups then receive as the order id.
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    private class GameListener implements VelriRelListener {
        @Override
        public void onInit(int code, String msg) {
        }

        @Override
        public void onCheckVersion(int result, int code, String msg) {
        }

        @Override
        public void onLogin(int code, String msg) {
            // Any nonzero code leaves the flag false, so login() keeps waiting.
            loggedIn = code == 0;
        }

        @Override
        public void onLogout(int code, String msg) {
        }

        @Override
        public void onPay(int code, String msg) {
            // Stored as code and message, for example code 0 gives "0 " followed by the success
            // text; the copy-on-write list lets tests read while callbacks add.
            payResults.add(code + " " + msg);
        }
    }
}
