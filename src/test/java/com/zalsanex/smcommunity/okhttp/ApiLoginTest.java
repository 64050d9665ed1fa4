/*
 * Calls the app's Api singleton directly against the stub servers: a password login, then a house
 * list fetched with the token that login returned. Each call's callback stores its outcome in one
 * shared field. await polls that field while running the main looper, so calls must be made one
 * after another, and the field must be reset between them.
 */
package com.zalsanex.smcommunity.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.User;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.Call;
import stubs.server.StubServers;

/** A password login sent through the app's own Api reaches the stub server and signs the seeded landlord in. */
@RunWith(RobolectricTestRunner.class)
public class ApiLoginTest {

    /**
     * The last callback's outcome: the parsed response on success, or the exception on error.
     */
    private Object received;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubServers.start();
    }

    @AfterClass
    public static void stopStubs() {
        StubServers.stop();
    }

    /**
     * Waits up to 400 × 25 ms = 10 s. Idling the main looper each turn runs callbacks posted
     * there, and the assert fails the test if nothing arrived.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 400 && received == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(received);
    }

    @Test
    public void passwordLoginReturnsTheSeededUsersToken() throws Exception {
        Api.getInstance().login("13800138000", "a123456", "", new HttpCallBack<BaseResp<User>>() {
            @Override
            public void onSuccess(BaseResp<User> resp) {
                received = resp;
            }

            @Override
            public void onError(Call call, Exception e) {
                received = e;
            }
        });
        await();
        // If onError had run, this cast throws and the test fails.
        BaseResp<User> login = (BaseResp<User>) received;
        assertEquals("000", login.getRetStatus());
        // The seeded landlord has uid 1.
        assertEquals(1, login.getRetBody().uid);
        String token = login.getRetBody().token;
        assertTrue(token != null && !token.isEmpty());

        // The token is that user's: his houses are listed with it.
        received = null;
        Api.getInstance().getHouseList("1", token, new HttpCallBack<BaseResp<List<House>>>() {
            @Override
            public void onSuccess(BaseResp<List<House>> resp) {
                received = resp;
            }

            @Override
            public void onError(Call call, Exception e) {
                received = e;
            }
        });
        await();
        BaseResp<List<House>> houses = (BaseResp<List<House>>) received;
        assertEquals("000", houses.getRetStatus());
        // The seeded landlord has two houses.
        assertEquals(2, houses.getRetBody().size());
    }
}
