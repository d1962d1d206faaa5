/*
 * Checks that ZKMeidaManager's singleton switches adapter per channel name and that later calls go
 * to the adapter chosen last.
 */
package com.welrilio.media;

import android.app.Activity;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;
import com.welrilio.media.util.MediaLogUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZKMeidaManagerTest {

    @Test
    public void eachChannelPicksItsAdapterAndUnknownOrNullKeepsIt() {
        ZKMeidaManager media = ZKMeidaManager.getSingleInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaLogUtil.events.clear();
        // Order matters: baidu comes last, so it stays the adapter for the calls below.
        for (String channel : new String[]{"uc", "toutiao", "gdt", "iqy", "kuaishou", "baidu"}) {
            media.productTarget(new MediaInfo(channel)).init(activity);
            assertEquals(channel + ":init", MediaLogUtil.events.get(MediaLogUtil.events.size() - 1));
        }
        // productTarget returns the manager, so the call can be chained; neither the unknown name
        // nor null replaces baidu.
        media.productTarget(new MediaInfo("weibo")).productTarget(null);
        MediaLogUtil.events.clear();
        // activate(false) logs nothing; only activate(true) adds the single baidu:active.
        media.activate(activity, false);
        media.activate(activity, true);
        media.register(new String[]{"a"});
        media.login(new String[]{"a"});
        media.pay(new MediaPayInfo());
        media.onPause(activity);
        media.onResume(activity);
        media.onExit(activity);
        media.onRequestPermissionResult(1, new String[0], new int[0]);
        media.createRole(activity);
        media.uploadViewContent(activity, "UPDATE_LEVEL", new JSONObject());
        // Every forwarded call appears once, in call order, under the baidu adapter.
        assertEquals(Arrays.asList("baidu:active", "baidu:register", "baidu:login", "baidu:payComplete",
                "baidu:onPause", "baidu:onResume", "baidu:onExit", "baidu:onRequestPermissionResult",
                "baidu:createRole", "baidu:viewContent:UPDATE_LEVEL"), MediaLogUtil.events);
    }
}
