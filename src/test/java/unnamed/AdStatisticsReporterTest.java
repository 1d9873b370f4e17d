/*
 * Checks that each AdStatisticsReporter call lands in AdStatisticsController as an event with the
 * expected name and with properties built from a StatisticsAdBean plus common device parameters.
 * Events are read back through getUploadedEvents, and thirdParty() lists which of them were also
 * forwarded to ThirdPartyStatistics. startSdk, events and thirdParty are shared with the other
 * test classes in this package, which rely on startSdk emptying both event stores before every
 * test. Request and show times are fixed on the bean so that derived durations come out exact.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obraren.sceneadsdk.adcore.ad.controller.AdStatisticsController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics;
import com.tornetra.server.GameServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;
import java.util.stream.Collectors;

import static com.tornetra.animal_elimination.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticsReporterTest {

    private GameServer server;

    /** The server stand-in, and the ad SDK stand-in initialised as the app's start does, with no events kept. */
    static GameServer startSdk() {
        GameServer server = startServer();
        SceneAdSdk.init(app(), new SceneAdParams(false, "15655", "970008"));
        // Clearing after init leaves both event lists empty, so tests that index events from zero
        // see only their own reports.
        AdStatisticsController.getInstance(app()).clear();
        ThirdPartyStatistics.getInstance().clear();
        return server;
    }

    @Before
    public void setUp() {
        server = startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Package-private so the loader tests can inspect the same controller event list.
     */
    static List<AdStatisticsController.Event> events() {
        return AdStatisticsController.getInstance(app()).getUploadedEvents();
    }

    /**
     * Walks every event and keeps the properties of the last one with a matching name, so a later
     * report of the same name wins; returns null when none matched.
     */
    private static JSONObject last(String name) {
        JSONObject found = null;
        for (AdStatisticsController.Event event : events()) {
            found = event.name.equals(name) ? event.properties : found;
        }
        return found;
    }

    /**
     * The request starts at 1000 and finishes at 1350, so request events expect take = 1350 - 1000
     * = 350.
     */
    private static StatisticsAdBean bean() {
        PositionConfigBean position = new PositionConfigBean();
        position.setCpAdPosId("101");
        position.setAdPosName("开屏");
        position.setAdPositionType(2);
        StatisticsAdBean bean = StatisticsAdBean.fromPositionBean(position);
        bean.setSourceId("Sigmob");
        bean.setPlacementId("p1");
        bean.setAdvertiser("adv");
        bean.setStartRequestTime(1000);
        bean.setFinishRequestTime(1350);
        return bean;
    }

    @Test
    public void eachReportReachesTheControllerWithCommonParams() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is installed so the click is expected to report
        // xm_network_type WIFI and $wifi true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StatisticsAdBean bean = bean();
        AdStatisticsReporter.reportPositionRequest(bean);
        AdStatisticsReporter.reportAdConfigRequest(bean);
        AdStatisticsReporter.reportAdUnitRequest(bean, 42);
        AdStatisticsReporter.reportAdSourceRequest(bean, 200, "ok");
        AdStatisticsReporter.reportAdImpression(bean, 200, "ok");
        AdStatisticsReporter.reportAdClick(bean);
        AdStatisticsReporter.reportAdRewarded(bean);
        AdStatisticsReporter.reportAdRewardedClose(bean);
        AdStatisticsReporter.reportAdClose(bean);
        AdErrorEvent error = new AdErrorEvent();
        error.errorType = "load";
        AdStatisticsReporter.reportErrorEvent(error);

        assertEquals(Arrays.asList("Mustang_position_request", "Mustang_ad_config_request", "Mustang_ad_unit_request",
                "Mustang_ad_source_request", "Mustang_ad_impression", "Mustang_ad_click", "Mustang_ad_rewarded",
                "Mustang_ad_rewarded_close", "Mustang_ad_close", "sceneadsdk_error_event"), names());
        JSONObject config = last("Mustang_ad_config_request");
        // ad_pos_type stays the int 2, while take is the long 350 from the bean's request times.
        assertEquals(Arrays.asList("101", "开屏", 2, 350L), Arrays.asList(config.get("adpos_id"),
                config.get("adpos_name"), config.get("ad_pos_type"), config.get("take")));
        JSONObject click = last("Mustang_ad_click");
        // prd_id 15655 is the product id that startSdk passed to SceneAdSdk.init.
        assertEquals(Arrays.asList("Sigmob", "p1", "adv", "15655", "WIFI", true), Arrays.asList(click.get("source_id"),
                click.get("placement_id"), click.get("advertiser"), click.get("prd_id"), click.get("xm_network_type"),
                click.get("$wifi")));
        assertEquals("load", last("sceneadsdk_error_event").get("error_type"));
        // Of all the reports above, only impression and click are expected to be forwarded to
        // third-party statistics.
        assertEquals(Arrays.asList("Mustang_ad_impression", "Mustang_ad_click"), thirdParty());
        // The package's mutable PackageInfo is edited so the reporter sees an install time of now,
        // making $is_first_day true; moving it back two days (172,800,000 ms) must make it false.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.firstInstallTime = System.currentTimeMillis();
        AdStatisticsReporter.reportAdClick(bean);
        assertEquals(true, last("Mustang_ad_click").get("$is_first_day"));
        info.firstInstallTime -= 2 * 24 * 3600 * 1000L;
        AdStatisticsReporter.reportAdClick(bean);
        assertEquals(false, last("Mustang_ad_click").get("$is_first_day"));

        String id = AdStatisticsReporter.createEventId();
        // Event ids are expected to be 32 lowercase hex characters and to differ between calls.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertNotEquals(id, AdStatisticsReporter.createEventId());
    }

    @Test
    public void optionalKeysFollowTheBean() throws Exception {
        StatisticsAdBean bean = bean();
        // With nothing optional set on the bean, v_adpos_id falls back to the position id "101"
        // and neither best_waiting nor cache_take appears.
        AdStatisticsReporter.reportAdUnitRequest(bean, 0);
        AdStatisticsReporter.reportAdSourceRequest(bean, 200, "ok");
        JSONObject source = last("Mustang_ad_source_request");
        assertEquals("101", source.get("v_adpos_id"));
        assertFalse(source.has("best_waiting"));
        assertFalse(last("Mustang_ad_unit_request").has("cache_take"));

        bean.setVAdposId("v9");
        bean.setStratifyBestWaiting(300);
        bean.setCacheTake(5);
        AdStatisticsReporter.reportAdUnitRequest(bean, 0);
        AdStatisticsReporter.reportAdSourceRequest(bean, 200, "ok");
        assertEquals("v9", last("Mustang_ad_source_request").get("v_adpos_id"));
        // Once set, the optional values come back as longs, so 300 and 5 are compared as 300L and
        // 5L.
        assertEquals(300L, last("Mustang_ad_source_request").get("best_waiting"));
        assertEquals(5L, last("Mustang_ad_unit_request").get("cache_take"));
    }

    @Test
    public void failedImpressionAndUnsetTimesClampToZero() throws Exception {
        StatisticsAdBean shown = bean();
        // Finishing at 5000 with result code 500 gives a raw take of 4000, but the failed
        // impression is still expected to record take 0.
        shown.setFinishRequestTime(5000);
        AdStatisticsReporter.reportAdImpression(shown, 500, "fail");
        StatisticsAdBean unfinished = bean();
        // A finish time of 0 and a show start a minute in the future make every raw difference
        // negative; each event's take is expected to clamp to 0.
        unfinished.setFinishRequestTime(0);
        unfinished.setStartShowTime(System.currentTimeMillis() + 60_000);
        AdStatisticsReporter.reportPositionRequest(unfinished);
        AdStatisticsReporter.reportAdClick(unfinished);
        AdStatisticsReporter.reportAdRewarded(unfinished);
        AdStatisticsReporter.reportAdRewardedClose(unfinished);
        AdStatisticsReporter.reportAdClose(unfinished);

        assertEquals("Mustang_ad_impression_error", events().get(0).name);
        // The failed impression is not forwarded, so only the click reaches third-party
        // statistics.
        assertEquals(Collections.singletonList("Mustang_ad_click"), thirdParty());
        for (AdStatisticsController.Event event : events()) {
            assertEquals(event.name, 0L, event.properties.getLong("take"));
        }
    }

    private static List<String> names() {
        return events().stream().map(e -> e.name).collect(Collectors.toList());
    }

    static List<String> thirdParty() {
        return ThirdPartyStatistics.getInstance().getEvents().stream().map(e -> e.name).collect(Collectors.toList());
    }
}
