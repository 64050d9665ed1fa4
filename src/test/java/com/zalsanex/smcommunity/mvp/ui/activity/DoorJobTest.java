/*
 * Runs the Smart Community tab's door jobs end to end against the stub servers: choosing and
 * searching communities, opening doors, adding doors with six-character codes, creating visitor
 * codes that a second account then uses, the visitor form's rules, failed pages and requests that
 * hang. Helpers sign in from the open-door tile, pick a community, type codes into the six boxes,
 * and count door opens per mobile in the server's log. The Api singleton and the static location
 * fields are reset before and after each test, so each test starts as in a new process.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.mview.PassWordView2;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.HttpRequestParams;
import com.zalsanex.smcommunity.okhttp.http.OkHttpUtil;
import com.zalsanex.smcommunity.run.AppTest;
import com.zalsanex.smcommunity.run.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import okhttp3.OkHttpClient;

import stubs.server.StubServers;

/** The Smart Community tab's jobs: choose the community, open doors, add doors by code, visitor codes. */
public class DoorJobTest extends AppTest {

    /**
     * Both accounts sign in with the same password in signIn.
     */
    private static final String LANDLORD = "13800138000";
    private static final String VISITOR = "13700137000";

    /** As in a new process, the Api (made on the first request, when it reads the location) starts anew. */
    @Before
    @After
    public void freshApi() throws Exception {
        // Reflection clears the private static instance, so the next request builds a fresh Api
        // that reads the location again.
        Field api = Api.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        // The static location fields are cleared with it, so no coordinates carry over from
        // another test.
        HttpRequestParams.latitude = null;
        HttpRequestParams.longitude = null;
        HttpRequestParams.location = null;
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // Formats as yyyy-MM-dd in the default time zone, the same form the screens show; Calendar
        // rolls month and year ends, so fromToday 2 near a month's end gives a date in the next
        // month.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** On the main screen, signed out: a tap on "智能开门" asks for sign-in first. */
    private void signIn(String mobile) {
        phone.tap("rl_open_door");
        phone.current(LoginActivity.class);
        // After login the app comes back to the main screen, not to the door screen the tile was
        // meant to open.
        phone.type("et_phone_number", mobile).type("et_login_secret", "a123456").tap("btn_login");
        phone.current(MainActivity.class);
    }

    private void choose(String community) {
        phone.tap("tv_location_name").tap("\"" + community + "\"");
        // Switching community can raise a confirm dialog; it is tapped only when it is on screen.
        if (phone.sees("\"确定\"")) {
            phone.tap("\"确定\"");
        }
        assertEquals(community, phone.text("tv_location_name"));
    }

    /** On the door screen: the code boxes (opened when needed) get a 6-character code. */
    private void typeCode(String code) {
        if (!phone.sees("EditText01")) {
            phone.tap("tv_add_door_lock");
        }
        for (int i = 0; i < 6; i++) {
            // Each box takes one character, EditText01 to EditText06; a code shorter than six
            // characters makes substring throw.
            phone.type("EditText0" + (i + 1), code.substring(i, i + 1));
        }
    }

    private int opensBy(String mobile) {
        int n = 0;
        for (Map<String, Object> open : StubServers.doorOpens()) {
            // Counts the rows in the server's open log whose mobile matches, so a before and after
            // difference shows how many opens one account made.
            n += mobile.equals(open.get("mobile")) ? 1 : 0;
        }
        return n;
    }

    private int listed(String id) {
        // The count includes the adapter's two extra rows, which is why the assertions write item
        // counts as items plus 2.
        return ((RecyclerView) phone.find(id)).getAdapter().getItemCount();
    }

    /** Landlord's visitor code for 东门 and 3栋大堂 of 东城雅园: the form is filled by fill, the code is returned. */
    private String visitorCode(Runnable fill) {
        phone.tap("rl_vistor_authorized");
        // Ticks the first two doors of the list before moving on to the visitor form.
        phone.tap("cb_door_lock#0").tap("cb_door_lock#1").tap("tv_next_vistors_authorized");
        phone.current(VistorsBasemessageActivity.class);
        phone.type("et_vistor_name", "陈访客").type("et_vistor_phone", VISITOR);
        // fill sets dates or counts after the contact fields and before the generate tap.
        fill.run();
        phone.tap("tv_get_temporary_number");
        phone.current(GenerateAuthorizedNumberActivity.class);
        return phone.text("tv_authorized_number");
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void chooseTheCommunity() {
        // The phone knows it is in 东莞市, nearest to 南城御景花园.
        Host.at("东莞市");
        startToMain();
        // Until a community is chosen the title shows a prompt, and the visitor tile sends a
        // signed-out user to login.
        assertEquals("请选择小区", phone.text("tv_location_name"));
        phone.tap("rl_vistor_authorized");
        assertTrue(phone.current() instanceof LoginActivity);
        phone.back();
        signIn(LANDLORD);
        phone.tap("rl_open_door");
        assertTrue(phone.newToasts().contains("请先选择小区"));

        phone.tap("tv_location_name");
        assertEquals("南城御景花园", phone.text("tv_current_community"));
        assertEquals("南城御景花园", phone.text("tv_item_community#0"));
        // The first page holds 20 communities; two scrolls load the one left, and the footer then
        // says there are no more.
        assertEquals(20 + 2, listed("xrecyclerView"));
        phone.scroll("xrecyclerView").scroll("xrecyclerView");
        assertEquals(21 + 2, listed("xrecyclerView"));
        assertEquals("没有更多了", phone.text("x_recycler_footer_tv"));

        // The 600 ms wait gives the search time to run before the list is counted.
        phone.type("et_search", "园").waitMs(600);
        assertEquals(6 + 2, listed("xrecyclerView"));
        phone.tap("\"东城雅园\"");
        // Picking a community other than the located one asks for confirmation and names both.
        assertEquals("目前定位到南城御景花园,请确认是否切换至东城雅园?", phone.text("alert_msg_tv"));
        phone.tap("\"确定\"");
        assertEquals("东城雅园", phone.text("tv_location_name"));

        // Kept: the next start shows it and the door screen opens for it.
        phone.close();
        // A new Phone starts the app as a new process would, so the chosen community must have
        // been saved.
        phone = new com.zalsanex.smcommunity.run.Phone(null);
        startToMain();
        assertEquals("东城雅园", phone.text("tv_location_name"));
        phone.tap("rl_open_door");
        assertEquals("东门", phone.text("tv_door_name#0"));
        phone.back().tap("rl_open_talk");
        phone.current(TalkStartActivity.class);
    }

    @Test
    public void openDoorsAndAddByCode() {
        startToMain();
        signIn(LANDLORD);
        choose("东城雅园");
        phone.tap("rl_open_door");
        assertEquals("东门", phone.text("tv_door_name#0"));
        assertEquals("3栋大堂", phone.text("tv_door_name#1"));

        int before = opensBy(LANDLORD);
        phone.tap("tv_door_name#0");
        assertEquals("状态:门已开启", phone.text("tv_door_state#0"));
        assertEquals("开门成功", phone.text("tv_open_result"));
        assertEquals(before + 1, opensBy(LANDLORD));
        // Pull to refresh: the list comes again from the server, every door closed.
        phone.pull("main_refresh_lay");
        assertEquals("状态:门已关闭", phone.text("tv_door_state#0"));

        // A code of another community offers the switch; that community's doors are listed.
        typeCode("246810");
        assertEquals("该授权码属于南城御景花园", phone.text("alert_title_tv"));
        phone.tap("\"切换\"");
        assertEquals("北门", phone.text("tv_door_name#0"));
        phone.tap("tv_door_name#0");
        assertEquals("开门成功", phone.text("tv_open_result"));
        // After a successful open the row shows the code's expiry and its use counts: one used,
        // nineteen left.
        assertEquals("授权将于  2030-12-31  到期", phone.text("tv_number_end_time"));
        assertEquals("授权码已使用  1  次  剩余  19  次", phone.text("tv_used_time"));
        phone.pull("main_refresh_lay");
        assertEquals("北门", phone.text("tv_door_name#0"));
        assertEquals("2栋大堂", phone.text("tv_door_name#1"));
        phone.back();
        // Back on the main screen, the title follows the switch made through the code.
        assertEquals("南城御景花园", phone.text("tv_location_name"));
    }

    @Test
    public void visitorCodeAddsAndOpensDoorsForAnotherUser() {
        startToMain();
        signIn(LANDLORD);
        choose("东城雅园");
        // The form picks the three-day range and two uses, and the code that comes back must be
        // six digits.
        String code = visitorCode(() -> phone.tap("tv_three_days").type("tv_times_number", "2"));
        assertTrue(code.matches("\\d{6}"));
        assertEquals("可使用 2 次", phone.text("tv_use_times_hint"));
        assertEquals(day(0), phone.text("tv_start_time_hint"));
        // Three days means today through today plus two, shown as start and end.
        assertEquals(day(2), phone.text("tv_end_time_hint"));
        assertEquals("3栋大堂", phone.text("item_authorized_door_tv#1"));
        phone.tap("btn_copy_authorized_number");
        assertTrue(phone.newToasts().contains("复制成功"));
        String[] from = day(0).split("-");
        String[] to = day(2).split("-");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text names the code, both doors, the count, and the dates written with the
        // year, month and day characters.
        assertEquals("【智慧社区】您可以通过授权码" + code + "在智慧社区上添加、开启东门、3栋大堂,共计 2 次，生效时间："
                        + from[0] + "年" + from[1] + "月" + from[2] + "日至" + to[0] + "年" + to[1] + "月" + to[2] + "日",
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        phone.tap("btn_complete");
        // Completing leaves the main screen alone on the back stack.
        assertEquals(1, phone.stack().size());

        // The visitor adds the doors with the code and opens them twice; then the code is spent.
        MainApplication.get().loginOut();
        signIn(VISITOR);
        phone.tap("rl_open_door");
        typeCode(code);
        assertEquals("东门", phone.text("tv_door_name#0"));
        int before = opensBy(VISITOR);
        phone.tap("tv_door_name#0");
        assertEquals("授权码已使用  1  次  剩余  1  次", phone.text("tv_used_time"));
        phone.tap("tv_door_name#1");
        // Both doors draw on the one code: the second open spends it, so the third tap on the
        // first door is refused and only two opens reach the server.
        assertEquals("授权码已使用  2  次  剩余  0  次", phone.text("tv_used_time#1"));
        phone.tap("tv_door_name#0");
        assertEquals(before + 2, opensBy(VISITOR));

        // Each door is checked against its own code: 地下车库 opens with 135790, 东门 stays spent.
        typeCode("135790");
        assertEquals("地下车库", phone.text("tv_door_name#2"));
        phone.tap("tv_door_name#2");
        assertEquals("授权码已使用  1  次  剩余  4  次", phone.text("tv_used_time"));
        // Clears earlier toasts so the refusal toast is checked for the next tap alone.
        phone.newToasts();
        phone.tap("tv_door_name#0");
        assertTrue(phone.newToasts().contains("该授权码权限已用完或已过期"));
        // Only the car-park open adds to the server's count; the spent door adds nothing.
        assertEquals(before + 3, opensBy(VISITOR));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void codeOpensOnlyInsideItsDatesAndUnknownCodesAreRefused() {
        startToMain();
        signIn(LANDLORD);
        choose("东城雅园");
        // The code starts tomorrow, so an open today must be refused.
        String code = visitorCode(() -> phone.tap("tv_start_date").date(day(1)));
        phone.tap("btn_complete");

        MainApplication.get().loginOut();
        signIn(VISITOR);
        phone.tap("rl_open_door");
        // An unknown code is refused with a toast, and no log line from the code-box view may
        // contain any of its digits.
        typeCode("985432");
        assertTrue(phone.newToasts().contains("授权码不存在"));
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(PassWordView2.class.getName())) {
            assertFalse(log.msg, log.msg.matches(".*[985432].*"));
        }
        phone.waitMs(900);
        typeCode(code);
        int before = opensBy(VISITOR);
        phone.tap("tv_door_name#0");
        assertTrue(phone.newToasts().contains("该授权码权限已用完或已过期"));
        // The count is unchanged: an open outside the code's dates never reaches the open log.
        assertEquals(before, opensBy(VISITOR));
    }

    @Test
    public void visitorFormChecksShowTheirMessages() {
        startToMain();
        signIn(LANDLORD);
        choose("东城雅园");
        // A door reached through code 135790 (2026-01-01 to 2030-12-31) bounds the visitor's dates.
        phone.tap("rl_open_door");
        typeCode("135790");
        assertEquals("地下车库", phone.text("tv_door_name#2"));
        phone.back();

        // Next with no door ticked gives a toast and stays on the door choice.
        phone.tap("rl_vistor_authorized").tap("tv_next_vistors_authorized");
        assertTrue(phone.newToasts().contains("请选择门禁"));
        // 东门 alone has no code, so 地下车库's dates do not bound it.
        phone.tap("cb_door_lock#0").tap("tv_next_vistors_authorized");
        phone.tap("tv_start_date").date("2031-01-02");
        assertEquals("2031-01-02", phone.text("tv_start_date"));
        // Back on the door list, the first door is unticked and the car-park door ticked, so that
        // door's code dates now bound the form.
        phone.back().tap("cb_door_lock#0").tap("cb_door_lock#2").tap("tv_next_vistors_authorized");
        phone.newToasts();

        // Toasts are gathered in order across the steps and compared with the full expected
        // sequence at the end.
        List<String> seen = new ArrayList<>();
        phone.tap("tv_get_temporary_number");
        phone.type("et_vistor_name", "陈访客").type("et_vistor_phone", "1370013").tap("tv_get_temporary_number");
        phone.type("et_vistor_phone", VISITOR);
        // Subtracting from 1 gives the at-least-once toast; typing 101 gives the 1-to-100 toast,
        // and the field then shows 1.
        phone.tap("iv_subtract_times").type("tv_times_number", "101");
        assertEquals("1", phone.text("tv_times_number"));
        phone.type("tv_times_number", "5").tap("iv_subtract_times");
        assertEquals("4", phone.text("tv_times_number"));
        seen.addAll(phone.newToasts());
        // Each date lies outside the bounding code's range, giving the four range toasts in order:
        // start too late, start too early, end too late, end too early.
        phone.tap("tv_start_date").date("2031-01-02").tap("tv_start_date").date("2025-12-30");
        phone.tap("tv_end_date").date("2031-01-02").tap("tv_end_date").date("2025-12-30");
        // Yesterday as start and then as end gives the two not-before-today toasts.
        phone.tap("tv_start_date").date(day(-1)).tap("tv_end_date").date(day(-1));
        // An end 31 days on is refused with the 30-day toast, and the end stays at tomorrow.
        phone.tap("tv_end_date").date(day(31));
        assertEquals(day(1), phone.text("tv_end_date"));
        // The start is moved past the end and the form submitted; then the end and start are moved
        // so they cross or lie more than 30 days apart, and the start shown stays five days on.
        phone.tap("tv_start_date").date(day(5)).tap("tv_get_temporary_number");
        phone.tap("tv_end_date").date(day(3));
        phone.tap("tv_end_date").date(day(35)).tap("tv_start_date").date(day(0));
        assertEquals(day(5), phone.text("tv_start_date"));
        seen.addAll(phone.newToasts());
        // The list is exact, so a missing, extra or reordered toast fails the test.
        assertEquals(java.util.Arrays.asList("请输入访客姓名", "请输入正确的手机号", "至少可以开门一次", "请允许次数在1到100之间",
                "授权开始日期不能晚于合同结束日期", "授权开始日期不能早于合同开始日期",
                "授权结束日期不能晚于合同结束日期", "授权结束日期不能早于合同开始日期",
                "开始日期请不要早于当前日期", "请不要早于当前日期", "日期设置不能超过30天,请重新设置",
                "结束时间不能早于开始时间", "结束日期不能早于开始日期", "开始日期与结束日期相差不能超过30天"), seen);
    }

    @Test
    public void communityListSearchesAgainAndRetriesAFailedPage() throws Exception {
        startToMain();
        phone.tap("tv_location_name");
        phone.type("et_search", "御景").waitMs(600);
        // The search matches one community, listed with the two extra rows, and the footer says
        // there are no more.
        assertEquals(1 + 2, listed("xrecyclerView"));
        assertEquals("没有更多了", phone.text("x_recycler_footer_tv"));
        phone.type("et_search", "");
        // Clearing the search reloads the first page of 20.
        assertEquals(20 + 2, listed("xrecyclerView"));
        // With the servers down the next page fails with a toast; finally restarts them even when
        // an assert fails.
        StubServers.stop();
        try {
            phone.scroll("xrecyclerView").scroll("xrecyclerView");
            assertTrue(phone.newToasts().contains("获取小区列表失败"));
        } finally {
            StubServers.start();
        }
        // One scroll then retries the failed page and adds the last community.
        phone.scroll("xrecyclerView");
        assertEquals(21 + 2, listed("xrecyclerView"));
    }

    @Test
    public void openingCountsDownThenFailsAndAFailedReloadEmptiesTheList() throws Exception {
        startToMain();
        signIn(LANDLORD);
        choose("东城雅园");
        phone.tap("rl_open_door").tap("tv_door_name#0");
        assertEquals("开门成功", phone.text("tv_open_result"));

        // The server takes the request and never answers: the row counts down until the call fails,
        // also past the 5 s after which the earlier success is reset.
        StubServers.stop();
        final List<String> countdown = new ArrayList<>();
        // A local ServerSocket accepts connections and never answers, so the open request waits
        // until the HTTP call fails.
        try (ServerSocket silent = new ServerSocket(83, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread taker = new Thread(() -> {
                List<Socket> held = new ArrayList<>();
                try {
                    while (true) {
                        // Accepted sockets are held open so the client sees no reset; closing
                        // silent ends accept with an exception, and the handler then closes them
                        // all.
                        held.add(silent.accept());
                    }
                } catch (Exception closed) {
                    for (Socket s : held) {
                        try {
                            s.close();
                        } catch (Exception ignored) {
                            // already gone
                        }
                    }
                }
            });
            // Daemon, so a stuck taker cannot keep the JVM running.
            taker.setDaemon(true);
            taker.start();
            Handler main = new Handler(Looper.getMainLooper());
            // Samples the countdown text at 2.5 s and at 6.5 s, the second sample also noting
            // whether the tap-to-open hint is back; both samples must still read a count in the
            // twenties.
            main.postDelayed(() -> countdown.add(phone.text("tv_openning_door")), 2500);
            main.postDelayed(() -> countdown.add(phone.text("tv_openning_door")
                    + (phone.find("recyclerview_doors").findViewById(R.id.tv_open_activon).isShown() ? " 点击开启" : "")), 6500);
            // The tap returns only after the call has failed, by which time both posted samples
            // have run.
            phone.tap("tv_door_name#0");
            assertEquals(2, countdown.size());
            assertTrue(countdown.get(0), countdown.get(0).matches("正在开门  2\\ds"));
            assertTrue(countdown.get(1), countdown.get(1).matches("正在开门  2\\ds"));
            assertEquals("开门失败", phone.text("tv_open_result"));
            assertEquals("请检查网络是否正常", phone.text("tv_number_end_time"));
        }
        try {
            phone.newToasts();
            // With nothing listening, the reload fails with a toast and the door list is emptied.
            phone.pull("main_refresh_lay");
            assertTrue(phone.newToasts().contains("获取门禁列表失败"));
            assertFalse(phone.sees("tv_door_name"));
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void aReloadWhileADoorOpensIsShownAsItCame() throws Exception {
        startToMain();
        signIn(LANDLORD);
        choose("东城雅园");
        phone.tap("rl_open_door");
        SmartOpenDoorActivity doors = phone.current(SmartOpenDoorActivity.class);
        // 东门's open waits on its way out; meanwhile the list comes again, then can't be had.
        Semaphore go = new Semaphore(0);
        // The shared client is swapped by reflection for one whose interceptor blocks the open
        // request until go is released; finally puts the original back.
        Field field = OkHttpUtil.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpUtil.getInstance());
        field.set(OkHttpUtil.getInstance(), client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/opendoor")) {
                go.acquireUninterruptibly();
            }
            return chain.proceed(chain.request());
        }).build());
        List<Boolean> shown = new ArrayList<>();
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // At 1 s the list reloads while the open request is still held.
            main.postDelayed(doors::onRefresh, 1000);
            main.postDelayed(() -> {
                // At 2.5 s the first row is read: the reloaded row shows no spinner but does show
                // the open action, as the fresh data has it; then the servers stop and another
                // reload fails.
                View row = ((RecyclerView) doors.findViewById(R.id.recyclerview_doors)).getChildAt(0);
                shown.add(row.findViewById(R.id.od_openning).isShown());
                shown.add(row.findViewById(R.id.tv_open_activon).isShown());
                StubServers.stop();
                doors.onRefresh();
            }, 2500);
            // At 4 s the open request is let through; it then fails, and the emptied list must
            // stay empty.
            main.postDelayed(go::release, 4000);
            phone.tap("tv_door_name#0");
            assertEquals(java.util.Arrays.asList(false, true), shown);
            assertFalse(phone.sees("tv_door_name"));
        } finally {
            // Removing pending posts and releasing go keeps a failed test from leaving the request
            // thread blocked or callbacks running into the next test.
            main.removeCallbacksAndMessages(null);
            go.release();
            field.set(OkHttpUtil.getInstance(), client);
            StubServers.start();
        }
    }
}
