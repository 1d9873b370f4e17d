package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obraren.sceneadsdk.adcore.ad.controller.AdStatisticsController;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics;
import com.tornetra.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticsReporter2Test {

    private GameServer server;
    private AdStatisticsReporter2 reporter;

    @Before
    public void setUp() {
        server = startServer();
        SceneAdSdk.init(app(), new SceneAdParams(false, "15655", "970008"));
        AdStatisticsController.getInstance(app()).clear();
        ThirdPartyStatistics.getInstance().clear();
        reporter = AdStatisticsReporter2.getInstance(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<ThirdPartyStatistics.Event> events() {
        return ThirdPartyStatistics.getInstance().getEvents();
    }

    @Test
    public void eachReportHandsItsMappedEventToThirdParty() throws Exception {
        SceneAdRequest request = new SceneAdRequest("7");
        request.setActivityEntrance("home");
        Map<String, Object> extras = Collections.singletonMap("adSource", "override");
        reporter.reportShow(request, "Sigmob", "s1", 2, null);
        reporter.reportClick(request, "Sigmob", "s1", 0, extras);
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("k", "v");
        reporter.reportShowWithExtra(request, "Sigmob", "s1", 2, null, extraParams);
        reporter.reportClickWithExtra(request, "Sigmob", "s1", 2, null, null);
        reporter.reportVideoShow(8, "Sigmob", "s2", 3, null);
        reporter.reportAppDownload(8, "Sigmob", "s2", 3, null);
        reporter.reportCommonAdPreDownload(8, "s3", 1, null);
        reporter.reportDownloadStart(8, "Sigmob", "s2", 3, null);

        List<String> names = new ArrayList<>();
        for (ThirdPartyStatistics.Event event : events()) {
            names.add(event.name);
        }
        assertEquals(Arrays.asList("ad_show", "ad_click", "ad_show", "ad_click", "ad_video_show",
                "self_custom_app_download", "self_custom_ad_pre_donwload"), names);
        org.json.JSONObject show = events().get(0).params;
        assertEquals(Arrays.asList(7, "Sigmob", 0, "s1", "2", "SDK广告", "home"), Arrays.asList(show.get("adPlacement"),
                show.get("adSource"), show.get("operation"), show.get("ad_source_id"), show.get("ad_style"),
                show.get("adMode"), show.get("activityEntrance")));
        assertTrue(show.has("ad_location"));
        assertFalse(show.has("extraParam"));
        assertEquals("override", events().get(1).params.get("adSource"));
        assertEquals("", events().get(1).params.get("ad_style"));
        assertEquals("v", events().get(2).params.get("k"));
        assertEquals("通用广告", events().get(6).params.get("adMode"));
    }

    @Test
    public void showAndClickCountsAreSentOnlyWhenAboveZero() throws Exception {
        SceneAdRequest request = new SceneAdRequest("7");
        reporter.reportShow(request, "Sigmob", "s1", 2, null);
        StatisticsAdBean bean = new StatisticsAdBean();
        AdStatisticsReporter.reportAdImpression(bean, 200, "ok");
        AdStatisticsReporter.reportAdImpression(bean, 200, "ok");
        reporter.reportShow(request, "Sigmob", "s1", 2, null);

        org.json.JSONObject first = events().get(0).params;
        assertFalse(first.has("adShowTimes"));
        assertFalse(first.has("adClickTimes"));
        org.json.JSONObject second = events().get(events().size() - 1).params;
        assertEquals(2, second.get("adShowTimes"));
        assertFalse(second.has("adClickTimes"));
    }

    @Test
    public void adErrorIsPostedToTheServer() {
        reporter.reportAdError(3, "7", "Sigmob", "s1", "no fill");

        assertTrue(runUntil(() -> server.requests().stream()
                .anyMatch(r -> r.path.equals("/commerce_common_service/api/error/adError"))));
        GameServer.Request request = server.requests().stream()
                .filter(r -> r.path.equals("/commerce_common_service/api/error/adError")).findFirst().get();
        JSONObject body = JSON.parseObject(request.body);
        assertEquals("POST", request.method);
        assertEquals(Arrays.asList(3, "7", "Sigmob", "s1", "no fill"), Arrays.asList(body.get("type"),
                body.get("adPosition"), body.get("adPlatform"), body.get("adId"), body.get("message")));
    }
}
