/*
 * Logs one player in through the KF channel with KFPayConfig marked present, then pays twice
 * through VelriRel and checks that CoolPaySDKActivity hands each pay over and finishes without
 * ever adding its PaymentMainDialog. The first pay runs while KFPayConfig is unpaid and must end
 * in a code-1 failure; after setPaid(true) the second must end in code 0. The login callback has
 * to arrive before pay() is called, and the listener is registered before onAppCreate so no result
 * is missed.
 */
package com.zenlalio.android.paysdk;

import static com.zenlalio.testsupport.StandIns.loginDialog;
import static com.zenlalio.testsupport.StandIns.nextStarted;
import static com.zenlalio.testsupport.StandIns.smsLogin;
import static com.zenlalio.testsupport.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.reversekp.kf.KFPayConfig;
import com.velrirel.VelriRel;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.coolpad.Callbacks;
import com.velrirel.params.VelriRelPayParams;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.testsupport.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A build that ships the KF channel pay SDK (its own class, so the SDK's pay manager finds it from
 * the first pay on): the channel config says its pay goes through that SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class KfPayTest {

    /**
     * Shared by every step; each wait polls its text(kind, code) until it is no longer null.
     */
    private final Callbacks callbacks = new Callbacks();

    @Test
    public void theKfChannelsPayGoesThroughItsOwnSdk() throws Exception {
        // Set before start(), onAppCreate and init, so the SDK sees the KF config before anything
        // runs.
        KFPayConfig.setPresent(true);
        Application app = StandIns.start();
        VelriRelCallbackManager.getInstance().setListener(callbacks);
        VelriRel.getInstance().onAppCreate(app, Collections.singletonMap("app_id", "10001"));
        VelriRel.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        VelriRel.getInstance().login();
        smsLogin(loginDialog(), "13900009001");
        waitFor(() -> callbacks.text("login", 0) != null);

        pay();
        waitFor(() -> callbacks.text("pay", 1) != null);
        assertEquals("支付失败:未支付", callbacks.text("pay", 1));

        // Only the paid flag changes between the two pays, so the same hand-off now has to end in
        // success.
        KFPayConfig.setPaid(true);
        pay();
        waitFor(() -> callbacks.text("pay", 0) != null);
        assertEquals("支付成功", callbacks.text("pay", 0));
    }

    /** The game pays for product 1002; the SDK's pay page hands the pay to the KF SDK and closes without its pay screen. */
    private void pay() {
        VelriRelPayParams params = new VelriRelPayParams();
        params.setProductId("1002");
        params.setProductName("月卡");
        params.setPrice(100);
        VelriRel.getInstance().pay(params);
        Activity page = Robolectric.buildActivity(CoolPaySDKActivity.class, nextStarted(CoolPaySDKActivity.class)).setup().get();
        // The page finishes itself once it has handed the pay over; waiting on this keeps the
        // asserts from running before that.
        waitFor(page::isFinishing);
        assertNull(page.getFragmentManager().findFragmentByTag("PaymentMainDialog"));
        // The channel config must have been fetched from the account server for this pay.
        assertTrue(StandIns.account.paths().contains("/api/rest/channel/reversekp/config"));
    }
}
