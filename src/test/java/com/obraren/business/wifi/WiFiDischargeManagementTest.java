package com.obraren.business.wifi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import discharge.DischargeConfig;

@RunWith(RobolectricTestRunner.class)
public class WiFiDischargeManagementTest {

    @Test
    public void savedConfigIsReturnedAndCachedWhetherTheStoreIsAbsentOrEmpty() {
        // No store: nothing to read, but a saved config is kept in memory.
        WiFiDischargeManagement withoutStore = new WiFiDischargeManagement();
        assertNull(withoutStore.loadConfig());
        DischargeConfig config = new DischargeConfig();
        withoutStore.saveConfig(config);
        assertSame(config, withoutStore.loadConfig());

        // With a store, a saved config is read back by a new instance.
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        WiFiDischargeManagement writer = new WiFiDischargeManagement();
        assertNull(writer.loadConfig());
        DischargeConfig saved = new DischargeConfig();
        writer.saveConfig(saved);
        assertNotNull(new WiFiDischargeManagement().loadConfig());

        // Emptying the store does not drop the cached config.
        context.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE).edit().clear().commit();
        assertSame(saved, writer.loadConfig());
        assertNull(new WiFiDischargeManagement().loadConfig());
    }
}
