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
import com.velrirel.callback.VelriRelListener;
import com.velrirel.params.VelriRelPayParams;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.testsupport.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A build that ships the KF channel pay SDK (its own class, so the SDK's pay manager finds it from
 * the first pay on): the channel config says its pay goes through that SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class KfPayTest {

    private final List<String> payResults = new CopyOnWriteArrayList<>();
    private volatile boolean loggedIn;

    @Test
    public void theKfChannelsPayGoesThroughItsOwnSdk() throws Exception {
        KFPayConfig.setPresent(true);
        Application app = StandIns.start();
        VelriRelCallbackManager.getInstance().setListener(new VelriRelListener() {
            @Override
            public void onInit(int code, String msg) {
            }

            @Override
            public void onCheckVersion(int result, int code, String msg) {
            }

            @Override
            public void onLogin(int code, String msg) {
                loggedIn = code == 0;
            }

            @Override
            public void onLogout(int code, String msg) {
            }

            @Override
            public void onPay(int code, String msg) {
                payResults.add(code + " " + msg);
            }
        });
        VelriRel.getInstance().onAppCreate(app, Collections.singletonMap("app_id", "10001"));
        VelriRel.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        VelriRel.getInstance().login();
        smsLogin(loginDialog(), "13900009001");
        waitFor(() -> loggedIn);

        pay();
        waitFor(() -> !payResults.isEmpty());
        assertEquals(Collections.singletonList("1 支付失败:未支付"), payResults);

        KFPayConfig.setPaid(true);
        pay();
        waitFor(() -> payResults.size() == 2);
        assertEquals(Arrays.asList("1 支付失败:未支付", "0 支付成功"), payResults);
    }

    /** The game pays for product 1002; the SDK's pay page hands the pay to the KF SDK and closes without its pay screen. */
    private void pay() {
        VelriRelPayParams params = new VelriRelPayParams();
        params.setProductId("1002");
        params.setProductName("月卡");
        params.setPrice(100);
        VelriRel.getInstance().pay(params);
        Activity page = Robolectric.buildActivity(CoolPaySDKActivity.class, nextStarted(CoolPaySDKActivity.class)).setup().get();
        waitFor(page::isFinishing);
        assertNull(page.getFragmentManager().findFragmentByTag("PaymentMainDialog"));
        assertTrue(StandIns.account.paths().contains("/api/rest/channel/reversekp/config"));
    }
}
