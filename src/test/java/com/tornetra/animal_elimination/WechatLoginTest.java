/*
 * Checks WeChat login, which game event 6 triggers. Each test sets a profile on UMShareAPI for
 * WEIXIN and registers the com.tencent.mm package, and the app then posts the profile to the login
 * endpoint on GameServer. Results are read from the game calls bindWechatSuccess and
 * bindWechatFailed, from toasts, from the stored access_token and from the bottom banner. setUp
 * clears the profile, so an event 6 with no profile set ends as a cancelled authorization.
 */
package com.tornetra.animal_elimination;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.tornetra.animal_elimination.ui.activity.MainGameActivity;
import com.tornetra.animal_elimination.utils.DimenUtils;
import com.tornetra.animal_elimination.utils.PrefsUtils;
import com.tornetra.server.GameServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.cocos2dx.event.CocosEvent;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.tornetra.animal_elimination.AppTestSupport.answerPermissions;
import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.game;
import static com.tornetra.animal_elimination.AppTestSupport.launch;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static com.tornetra.animal_elimination.AppTestSupport.showsText;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    private static final String LOGIN = "/redchat-account/api/user/login/weChat";

    private GameServer server;
    private MainGameActivity activity;

    @Before
    public void setUp() {
        server = startServer();
        // A null profile makes authorization end as cancelled unless a test calls login first.
        UMShareAPI.get(app()).setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginBindsSavesTokenTellsGameAndLoadsBanner() {
        startGame();
        ViewGroup banner = activity.findViewById(R.id.fl_bottom_banner);
        // The banner is empty before login, so any children later show that login loaded it.
        assertEquals(0, banner.getChildCount());

        installWechat();
        // Gender 男 must arrive as "1". The body also renames profile keys: openid becomes openId,
        // name becomes nickname and iconurl becomes iconUrl.
        login("o-1", "男");
        assertTrue(runUntil(() -> game(activity).getGameCalls().contains("bindWechatSuccess")));
        JSONObject body = loginBody();
        assertEquals("u-1", body.getString("uid"));
        assertEquals("小明", body.getString("nickname"));
        assertEquals("o-1", body.getString("openId"));
        assertEquals("1", body.getString("gender"));
        assertEquals("http://img/u-1.png", body.getString("iconUrl"));
        // The returned token is both stored under access_token and set on AppContext.instance.
        assertFalse(PrefsUtils.getString("access_token").isEmpty());
        assertEquals(PrefsUtils.getString("access_token"), AppContext.instance.token);
        assertBannerShown(banner);
    }

    @Test
    public void serverErrorAndFailedRequestToastAndTellGame() {
        startGame();
        installWechat();
        // An empty openId makes the server reply with an error whose message is toasted as is.
        // Gender 女 maps to "2".
        login("", "女");
        assertTrue(runUntil(() -> game(activity).getGameCalls().contains("bindWechatFailed")));
        assertEquals("openId不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("2", loginBody().getString("gender"));

        // A throwing route makes the request fail, which shows the generic login-failed toast and
        // a second bindWechatFailed.
        server.routes.put(LOGIN, b -> {
            throw new IllegalStateException("login refused");
        });
        // With no gender key in the profile, the body sends "0".
        login("o-2", null);
        assertTrue(runUntil(() -> game(activity).getGameCalls().stream().filter("bindWechatFailed"::equals).count() == 2));
        assertEquals("微信登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("0", loginBody().getString("gender"));
        // Neither failure stores a token or loads the banner.
        assertEquals("", PrefsUtils.getString("access_token"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_bottom_banner)).getChildCount());
    }

    @Test
    public void notInstalledOrCancelledToasts() {
        startGame();
        // Without the package installed, event 6 only toasts. run(200) lets the toast appear,
        // since there is no game call to wait for.
        EventBus.getDefault().post(new CocosEvent(6, null));
        run(200);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        installWechat();
        EventBus.getDefault().post(new CocosEvent(6, null));
        assertTrue(runUntil(() -> game(activity).getGameCalls().contains("bindWechatFailed")));
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        // A cancelled authorization never reaches the login endpoint.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals(LOGIN)));
    }

    /**
     * Launches with permissions granted and waits until the progress overlay is gone, which marks
     * the game as loaded.
     */
    private void startGame() {
        activity = launch().get();
        answerPermissions(activity, true);
        assertTrue(runUntil(() -> activity.findViewById(R.id.cl_main_progress).getVisibility() == View.GONE));
    }

    private static void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Builds the profile as UMShareAPI returns it and then posts event 6. Gender is left out when
     * null so the "0" mapping can be checked.
     */
    private static void login(String openId, String gender) {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "u-1");
        profile.put("openid", openId);
        profile.put("name", "小明");
        profile.put("iconurl", "http://img/u-1.png");
        if (gender != null) {
            profile.put("gender", gender);
        }
        UMShareAPI.get(app()).setPlatformProfile(SHARE_MEDIA.WEIXIN, profile);
        EventBus.getDefault().post(new CocosEvent(6, null));
    }

    /**
     * Parses the body of the latest login request. reduce keeps the last match, and get throws if
     * none was sent.
     */
    private JSONObject loginBody() {
        return JSONObject.parseObject(server.requests().stream().filter(r -> r.path.equals(LOGIN))
                .reduce((a, b) -> b).get().body);
    }

    private static void assertBannerShown(ViewGroup banner) {
        // Waits until the banner has children and its width equals the screen width. It then
        // requires the banner to be visible, to show the ad text, and to have a height in the
        // range (0, 55dp].
        assertTrue(runUntil(() -> banner.getChildCount() > 0 && banner.getLayoutParams().width == DimenUtils.screenWidth()));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(showsText(banner, "广告"));
        assertTrue(banner.getLayoutParams().height > 0 && banner.getLayoutParams().height <= DimenUtils.dp2px(55f));
    }
}
