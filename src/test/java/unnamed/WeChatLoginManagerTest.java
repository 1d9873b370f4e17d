/*
 * Robolectric tests that drive WeChatLoginManager against the local GameServer started by
 * AdStatisticsReporterTest.startSdk. Each test checks two things: what the manager's callbacks
 * deliver, and which account-service requests reach the server. Every success and failure callback
 * appends to the one answers list, so its order is the order of all callbacks. setUp clears the
 * login flag on the shared DeviceActivateManager instance, so one test's login cannot leak into
 * the next.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;
import com.tornetra.server.GameServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.stream.Collectors;

import static com.tornetra.animal_elimination.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginManagerTest {

    private GameServer server;
    private WeChatLoginManager manager;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = AdStatisticsReporterTest.startSdk();
        DeviceActivateManager.getInstance().setLoginSuccess(false);
        manager = new WeChatLoginManager(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Parses with fastjson the body of every recorded request to the user API named api, in
     * arrival order; the tests count these and read the fields that were sent.
     */
    private List<com.alibaba.fastjson.JSONObject> bodies(String api) {
        return server.requests().stream().filter(r -> r.path.equals("/scenead_account_service/api/user/" + api))
                .map(r -> JSON.parseObject(r.body)).collect(Collectors.toList());
    }

    /**
     * Fails the test unless runUntil reports that exactly count callbacks have been recorded.
     */
    private void answered(int count) {
        assertTrue(runUntil(() -> answers.size() == count));
    }

    @Test
    public void loginMergesCallsInFlightAndAnswersLaterOnesFromMemory() {
        manager.login(answers::add, answers::add);
        // Made before the first call is answered, so both calls are in flight together and must
        // share one login request.
        manager.login(answers::add, answers::add);
        answered(2);
        // Made after the answer arrived and checked with no wait, so it must be answered at once
        // from memory.
        manager.login(answers::add, answers::add);
        assertEquals(3, answers.size());
        // Compares identity, not equality: all three callers receive the same result instance.
        assertTrue(answers.get(0) instanceof WxUserLoginResult && answers.get(0) == answers.get(1) && answers.get(1) == answers.get(2));
        assertEquals(1, bodies("login").size());
        assertTrue(DeviceActivateManager.getInstance().isLoginSuccess());
    }

    @Test
    public void errorListenerCanRetryLogin() {
        server.routes.put("/scenead_account_service/api/user/login", b -> {
            throw new IllegalStateException("login refused");
        });
        // The retry starts inside the error callback; two login bodies show that the failed call
        // no longer counts as in flight.
        manager.login(answers::add, error -> {
            answers.add(error);
            manager.login(answers::add, answers::add);
        });
        answered(2);
        assertEquals(2, bodies("login").size());
        assertFalse(DeviceActivateManager.getInstance().isLoginSuccess());
    }

    @Test
    public void bindWeChatNeedsItsInfoAndIdsAreBoundOnce() {
        // A null info fails before anything is sent: the message is checked with no wait, and the
        // server has no requests.
        manager.bindWeChat(null, answers::add, error -> answers.add(error.getMessage()));
        assertEquals(Arrays.asList("接口请求参数为空"), answers);
        assertTrue(server.requests().isEmpty());

        manager.bindWeChatWithIds("http://icon", "nick", "open1", "union1");
        assertTrue(runUntil(manager::isWeChatBound));
        // Binding the same ids a second time sends nothing; only two bindWeChat bodies are
        // recorded below.
        manager.bindWeChatWithIds("http://icon", "nick", "open1", "union1");
        WxLoginResult info = new WxLoginResult();
        info.setOpenId("open2");
        manager.bindWeChat(info, answers::add, answers::add);
        // The count is 2 because answers already holds the error message; the bind result is entry
        // 1 and the query result is entry 2.
        answered(2);
        manager.queryWxUserInfo(answers::add, answers::add);
        answered(3);
        // phead is removed and the remaining keys are sorted through TreeMap, so the expected
        // strings depend on neither key order nor the common header.
        assertEquals(Arrays.asList("{avatarUrl=http://icon, nickName=nick, openId=open1, unionId=union1}",
                "{avatarUrl=, nickName=, openId=open2}"), bodies("bindWeChat").stream()
                .map(b -> new TreeMap<>(b.fluentRemove("phead")).toString()).collect(Collectors.toList()));
        assertTrue(((WxUserLoginResult) answers.get(1)).isBindWeixinFlag() && ((WxUserLoginResult) answers.get(2)).isBindWeixinFlag());
    }

    @Test
    public void unionIdIsUpdatedOnlyAfterLogin() {
        manager.updateUnionIdField("u1", answers::add, error -> answers.add(error.getMessage()));
        assertEquals(Arrays.asList("未登陆、或登陆失败时，不更新字段"), answers);
        assertTrue(server.requests().isEmpty());

        manager.login(answers::add, answers::add);
        answered(2);
        manager.updateUnionIdField("u1", answers::add, answers::add);
        answered(3);
        // This is org.json's JSONObject, not the fastjson type that bodies returns.
        assertTrue(answers.get(2) instanceof JSONObject);
        assertEquals("u1", bodies("updateUserInfo").get(0).getString("digital_union_id"));
    }
}
