package unnamed;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;
import com.tornetra.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginManagerTest {

    private static final String ACCOUNT = "/scenead_account_service/api/user/";

    private GameServer server;
    private WeChatLoginManager manager;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = startServer();
        SceneAdSdk.init(app(), new SceneAdParams(false, "15655", "970008"));
        DeviceActivateManager.getInstance().setLoginSuccess(false);
        manager = new WeChatLoginManager(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<com.alibaba.fastjson.JSONObject> bodies(String api) {
        return server.requests().stream().filter(r -> r.path.equals(ACCOUNT + api))
                .map(r -> JSON.parseObject(r.body)).collect(Collectors.toList());
    }

    private void login() {
        manager.login(answers::add, answers::add);
        assertTrue(runUntil(() -> !answers.isEmpty()));
    }

    @Test
    public void loginMergesCallsInFlightAndAnswersLaterOnesFromMemory() {
        manager.login(answers::add, answers::add);
        login();
        assertEquals(2, answers.size());
        assertSame(answers.get(0), answers.get(1));
        assertTrue(answers.get(0) instanceof WxUserLoginResult);
        manager.login(answers::add, answers::add);
        assertEquals(3, answers.size());
        assertSame(answers.get(0), answers.get(2));
        assertEquals(1, bodies("login").size());
        assertTrue(DeviceActivateManager.getInstance().isLoginSuccess());
    }

    @Test
    public void bindWeChatNeedsItsInfoAndIdsAreBoundOnce() {
        manager.bindWeChat(null, answers::add, error -> answers.add(error.getMessage()));
        assertEquals(Arrays.asList("接口请求参数为空"), answers);

        manager.bindWeChatWithIds("http://icon", "nick", "open1", "union1");
        assertTrue(runUntil(manager::isWeChatBound));
        manager.bindWeChatWithIds("http://icon", "nick", "open1", "union1");
        run(500);
        assertEquals(1, bodies("bindWeChat").size());
        assertEquals(Arrays.asList("http://icon", "nick", "open1", "union1"), Arrays.asList(bodies("bindWeChat").get(0)
                .getString("avatarUrl"), bodies("bindWeChat").get(0).getString("nickName"),
                bodies("bindWeChat").get(0).getString("openId"), bodies("bindWeChat").get(0).getString("unionId")));

        WxLoginResult info = new WxLoginResult();
        info.setOpenId("open2");
        manager.bindWeChat(info, answers::add, answers::add);
        assertTrue(runUntil(() -> answers.size() == 2));
        manager.queryWxUserInfo(answers::add, answers::add);
        assertTrue(runUntil(() -> answers.size() == 3));
        assertEquals("", bodies("bindWeChat").get(1).getString("nickName"));
        assertTrue(((WxUserLoginResult) answers.get(1)).isBindWeixinFlag());
        assertTrue(((WxUserLoginResult) answers.get(2)).isBindWeixinFlag());
    }

    @Test
    public void unionIdIsUpdatedOnlyAfterLogin() {
        manager.updateUnionIdField("u1", answers::add, error -> answers.add(error.getMessage()));
        assertEquals(Arrays.asList("未登陆、或登陆失败时，不更新字段"), answers);
        assertTrue(server.requests().isEmpty());

        answers.clear();
        login();
        manager.updateUnionIdField("u1", answers::add, answers::add);
        assertTrue(runUntil(() -> answers.size() == 2));
        assertTrue(answers.get(1) instanceof JSONObject);
        assertEquals("u1", bodies("updateUserInfo").get(0).getString("digital_union_id"));
    }
}
