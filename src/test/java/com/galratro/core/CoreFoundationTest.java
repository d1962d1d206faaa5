/*
 * Robolectric checks of two core pieces: the saved-account store keeps one row per account, newest
 * first, and the signers give fixed values for fixed input. The second test ties three signers
 * together: ServiceInfo after SdkInfo init, the H5 game's signer given a key, and the JS bridge's
 * signer over a JSON string.
 */
package com.galratro.core;

import static org.junit.Assert.*;

import android.app.Application;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.newui.js.CommonJsInterface;
import com.galratro.ts.HonorJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreFoundationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedAccountsNewestFirst() {
        UserDao dao = UserDao.getInstance(app);
        // Saving player1 again and then updating it must leave a single row, made newest, holding
        // pwd222; the delete then leaves only the phone-login entry.
        dao.save("player1", "pwd111");
        dao.save("手机登录:13812345678", "token1");
        dao.save("player1", "pwd111");
        dao.update("player1", "pwd222");
        List<UserInfo> users = dao.findAllByTimeOrder();
        assertEquals("player1", users.get(0).getUserAccount());
        assertEquals("pwd222", users.get(0).getPassword());
        assertEquals("手机登录:13812345678", users.get(1).getUserAccount());
        dao.delete("player1");
        assertEquals(1, UserDao.getInstance(app).findAllByTimeOrder().size());
    }

    @Test
    public void signsWithAppKey() {
        // SdkInfo is initialised before any sign is asked for.
        SdkInfo.getInstance().init(app);
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", 1);
        assertEquals("2a79bd48c4a7668f91b927b117b291c0", ServiceInfo.getSign(params));
        assertEquals(ServiceInfo.getSign(params), HonorJsInterface.getSign(params, "zk_demo_key_1001"));
        assertEquals("2a79bd48c4a7668f91b927b117b291c0", ServiceInfo.putSign(params).get("sign"));
        // The same value after putSign shows that adding the sign does not change what the map
        // signs to.
        assertEquals("2a79bd48c4a7668f91b927b117b291c0", ServiceInfo.getSign(params));

        String sign = new CommonJsInterface().getSign("{\"a\":\"v\",\"b\":{\"y\":\"2\",\"x\":\"1\"}}");
        assertEquals("1c927fa99c7aadc2d66265b44c478e55", sign);
    }
}
