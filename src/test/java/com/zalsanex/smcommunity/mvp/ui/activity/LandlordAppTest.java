package com.zalsanex.smcommunity.mvp.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.Owner;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.run.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Base of the landlord's job tests: the app started from its launcher and signed in as the seeded
 * landlord (13800138000) on the Mine tab; pictures for the camera and gallery; what the server now
 * holds, read (and changed as the landlord's other device would) with the app's own Api.
 */
public abstract class LandlordAppTest extends AppTest {

    static final String FILES = "http://api.backend.example:83/app/files/";

    private Object answer;

    protected void signIn() {
        startToMain();
        phone.tap("smart_self").tap("ll_Minefrag_userinfo")
                .type("et_phone_number", "13800138000").type("et_login_secret", "a123456").tap("btn_login");
        phone.newToasts();
    }

    /** Opens house N of the landlord's list (0: 3栋1单元502, 1: 5栋2单元1203). */
    protected void openHouse(int n) {
        phone.tap("mine_house_manager_lay").tap("item_house_name#" + n);
    }

    /** Scrolls the screen's scroll_content (down, then back up) until the view is on the screen. */
    protected void reach(String target) {
        for (int i = 0; i < 4 && !phone.sees(target); i++) {
            phone.scroll("scroll_content");
        }
        for (int i = 0; i < 4 && !phone.sees(target); i++) {
            phone.pull("scroll_content");
        }
    }

    /** Taps a view of a long screen, scrolling to it first. */
    protected void tap(String target) {
        reach(target);
        phone.tap(target);
    }

    /** Types into a field of a long screen, scrolling to it first. */
    protected void type(String target, String text) {
        reach(target);
        phone.type(target, text);
    }

    /** A w × h JPEG, as a camera or gallery hands it back. */
    protected static String photo(int w, int h) throws IOException {
        File f = File.createTempFile("photo", ".jpg");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(90, 140, 200));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** Width and height of the picture the crop screen shows. */
    protected int[] cropped() {
        Bitmap b = ((BitmapDrawable) ((ImageView) phone.find("crop_image_iv")).getDrawable()).getBitmap();
        return new int[]{b.getWidth(), b.getHeight()};
    }

    /** An uploaded picture's address on the server. */
    protected static boolean uploaded(String url) {
        return url != null && url.startsWith(FILES);
    }

    private static String uid() {
        return MainApplication.get().getUid();
    }

    private static String token() {
        return MainApplication.get().getToken();
    }

    @SuppressWarnings("unchecked")
    private <T> T body() {
        phone.settle();
        Object got = answer;
        answer = null;
        if (!(got instanceof BaseResp)) {
            throw new AssertionError("no answer from the server: " + got);
        }
        return ((BaseResp<T>) got).getRetBody();
    }

    protected House serverHouse(String houseId) {
        Api.getInstance().getHouseInfo(houseId, token(), uid(), "1", new HttpCallBack<BaseResp<House>>() {
            @Override
            public void onSuccess(BaseResp<House> resp) {
                answer = resp;
            }

            @Override
            public void onError(Call call, Exception e) {
                answer = e;
            }
        });
        return body();
    }

    protected List<Tenant> serverTenants(String houseId) {
        Api.getInstance().getListTenant(houseId, uid(), token(), new HttpCallBack<BaseResp<List<Tenant>>>() {
            @Override
            public void onSuccess(BaseResp<List<Tenant>> resp) {
                answer = resp;
            }

            @Override
            public void onError(Call call, Exception e) {
                answer = e;
            }
        });
        return body();
    }

    /** Adds a tenant to a house, as the landlord's other device would; the dates may be null. */
    protected void serverAddTenant(String houseId, String name, String start, String end) {
        Tenant t = new Tenant();
        t.setRealName(name);
        t.setContractStartTime(start);
        t.setContractEndTime(end);
        t.setUid(uid());
        t.setHouseId(houseId);
        Api.getInstance().loadTenantInfo(t, answered());
        body();
    }

    /** Unbinds a tenant of a house, as the landlord's other device would. */
    protected void serverRemoveTenant(String houseId, String id) {
        Api.getInstance().removeRelation(houseId, id, uid(), answered());
        body();
    }

    private HttpCallBack<BaseResp> answered() {
        return new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) {
                answer = resp;
            }

            @Override
            public void onError(Call call, Exception e) {
                answer = e;
            }
        };
    }

    protected Owner serverOwner() {
        Api.getInstance().getLandlorInfo(uid(), token(), new HttpCallBack<BaseResp<Owner>>() {
            @Override
            public void onSuccess(BaseResp<Owner> resp) {
                answer = resp;
            }

            @Override
            public void onError(Call call, Exception e) {
                answer = e;
            }
        });
        return body();
    }
}
