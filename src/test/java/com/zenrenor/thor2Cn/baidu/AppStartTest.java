/*
 * Robolectric creates the manifest's application. The assertion holds only if CmgameApplication
 * handed itself to the pay SDK's initSDK at startup, since getContext is null until then.
 */
package com.zenrenor.thor2Cn.baidu;

import static org.junit.Assert.assertSame;

import com.unicom.dcLoader.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestStartsThePaySdk() {
        CmgameApplication app = (CmgameApplication) RuntimeEnvironment.getApplication();
        assertSame(app, Utils.getInstances().getContext());
    }
}
