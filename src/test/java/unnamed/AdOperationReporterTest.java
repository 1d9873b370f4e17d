/*
 * Checks that AdOperationReporter turns each show, click, download and error report into a named
 * third-party event or a server post, and that LogRecorder batches recorded lines into uploads.
 * Every test starts the SDK and local server through AdStatisticsReporterTest.startSdk, which
 * clears the kept events, so event indexes count from the first report made in each test.
 * Assertions read events back from ThirdPartyStatistics and request bodies from the server's
 * request log. Uploads complete asynchronously, so network checks poll with runUntil instead of
 * asserting at once.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.net.NetParamsHelper;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics;
import com.tornetra.server.GameServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.stream.Collectors;

import static com.tornetra.animal_elimination.AppTestSupport.*;
import static org.junit.Assert.*;
import static unnamed.AdStatisticsReporterTest.thirdParty;

/** AdOperationReporter and LogRecorder. */
@RunWith(RobolectricTestRunner.class)
public class AdOperationReporterTest {

    private GameServer server;
    private AdOperationReporter reporter;
    /**
     * Placement "7" is shared by the report tests and is expected to surface as the integer 7 in
     * adPlacement.
     */
    private final SceneAdRequest request = new SceneAdRequest("7");

    @Before
    public void setUp() {
        server = AdStatisticsReporterTest.startSdk();
        reporter = AdOperationReporter.getInstance(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A negative index counts from the end, so -1 is the latest event: with 3 events, index -1
     * becomes 3 + -1 = 2.
     */
    private static JSONObject params(int index) {
        List<ThirdPartyStatistics.Event> events = ThirdPartyStatistics.getInstance().getEvents();
        return events.get(index < 0 ? events.size() + index : index).params;
    }

    /**
     * Parses, in send order, every body the server has recorded so far for the path; since uploads
     * may still be in flight, callers poll this rather than read it once.
     */
    private List<com.alibaba.fastjson.JSONObject> sent(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).map(r -> JSON.parseObject(r.body))
                .collect(Collectors.toList());
    }

    /**
     * One string per flushed log batch, taken from the errorLog field of each sendLog upload.
     */
    private List<String> sentLogs() {
        return sent("/scenead_config_service/api/sdkConfig/sendLog").stream().map(b -> b.getString("errorLog"))
                .collect(Collectors.toList());
    }

    @Test
    public void eachReportHandsItsMappedEventToThirdParty() throws Exception {
        request.setActivityEntrance("home");
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("k", "v");
        reporter.reportShow(request, "Sigmob", "s1", 2, null);
        // The map's adSource entry is expected to override the source argument, and operation 0 to
        // give an empty ad_style, both checked through params(1).
        reporter.reportClick(request, "Sigmob", "s1", 0, Collections.singletonMap("adSource", "extra"));
        reporter.reportShowWithExtra(request, "Sigmob", "s1", 2, null, extraParams);
        reporter.reportClickWithExtra(request, "Sigmob", "s1", 2, null, null);
        reporter.reportVideoShow(8, "Sigmob", "s2", 3, null);
        reporter.reportAppDownload(8, "Sigmob", "s2", 3, null);
        reporter.reportCommonAdPreDownload(8, "s3", 1, null);
        reporter.reportDownloadStart(8, "Sigmob", "s2", 3, null);

        assertEquals(Arrays.asList("ad_show", "ad_click", "ad_show", "ad_click", "ad_video_show",
                "self_custom_app_download", "self_custom_ad_pre_donwload", "ad_download_start"), thirdParty());
        JSONObject show = params(0);
        // ad_style is expected as the string "2" although the style was passed as an int, and
        // activityEntrance is taken from the request.
        assertEquals(Arrays.asList(7, "Sigmob", 0, "s1", "2", "SDK广告", "home"), Arrays.asList(show.get("adPlacement"),
                show.get("adSource"), show.get("operation"), show.get("ad_source_id"), show.get("ad_style"),
                show.get("adMode"), show.get("activityEntrance")));
        // The extra map was null for the first show, so no extraParam key may appear at all.
        assertTrue(show.has("ad_location") && !show.has("extraParam"));
        assertEquals(Arrays.asList("extra", ""), Arrays.asList(params(1).get("adSource"), params(1).get("ad_style")));
        assertEquals("v", params(2).get("k"));
        // params(6) is the pre-download report, the only call with no ad source, and it expects a
        // different adMode from the SDK show.
        assertEquals("通用广告", params(6).get("adMode"));
    }

    @Test
    public void showCountIsSentOnlyAboveZero() throws Exception {
        reporter.reportShow(request, "Sigmob", "s1", 2, null);
        // Two impressions through AdStatisticsReporter raise the show count that the second
        // reportShow attaches as 2; the first reportShow ran at zero and so must carry no count
        // key.
        AdStatisticsReporter.reportAdImpression(new StatisticsAdBean(), 200, "ok");
        AdStatisticsReporter.reportAdImpression(new StatisticsAdBean(), 200, "ok");
        reporter.reportShow(request, "Sigmob", "s1", 2, null);

        assertFalse(params(0).has("adShowTimes") || params(0).has("adClickTimes"));
        assertEquals(2, params(-1).get("adShowTimes"));
        assertFalse(params(-1).has("adClickTimes"));
    }

    @Test
    public void adErrorIsPostedToTheServer() {
        reporter.reportAdError(3, "7", "Sigmob", "s1", "no fill");

        // The error post is sent off the test thread, so the test waits until the server has seen
        // it before reading the body.
        assertTrue(runUntil(() -> !sent("/commerce_common_service/api/error/adError").isEmpty()));
        com.alibaba.fastjson.JSONObject body = sent("/commerce_common_service/api/error/adError").get(0);
        assertEquals(Arrays.asList(3, "7", "Sigmob", "s1", "no fill"), Arrays.asList(body.get("type"),
                body.get("adPosition"), body.get("adPlatform"), body.get("adId"), body.get("message")));
    }

    @Test
    public void logRecorderSendsAFullBufferAndResumes() {
        LogRecorder recorder = LogRecorder.getInstance();
        recorder.setEnabled(true);
        // This NetRequest line is expected to be left out of the upload, as asserted below.
        recorder.record("NetRequest", "request line");
        // The loop records 1001 lines, line0 to line1000, one more than the batch holds, so the
        // upload keeps line1 to line1000 and drops line0.
        for (int i = 0; i <= 1000; i++) {
            recorder.record("tag", "line" + i);
        }
        // flushIfFull sends only once the buffer is full, which the 1001 lines above ensure.
        recorder.flushIfFull();

        assertTrue(runUntil(() -> sentLogs().size() == 1));
        String log = sentLogs().get(0);
        // The upload begins with the common network parameters, a blank line, then the first
        // numbered entry.
        assertTrue(log.startsWith(NetParamsHelper.getCommonParams(app()).toString() + "\n\nNo.1 "));
        // Each entry is "No.n", a four-digit field, a 12-character time of digits, colons and
        // dots, then ":   " and the message.
        assertTrue(log.matches("(?s).*\nNo\\.1 \\d{4} [0-9:.]{12}:   line1\n.*No\\.1000 [^\n]*:   line1000\n"));
        assertFalse(log.contains("line0\n") || log.contains("request line"));

        // Once the upload is answered, a deferred flush sends the next 1000 lines.
        assertTrue(runUntil(() -> {
            // Retried on each poll because the first upload may still be unanswered; each pass
            // adds another 1000 lines so the buffer is full when the deferred flush is allowed to
            // run.
            recorder.flushIfFull();
            for (int i = 0; i < 1000; i++) {
                recorder.record("tag", "again" + i);
            }
            return sentLogs().size() >= 2;
        }));
        assertTrue(sentLogs().get(1).contains(":   again999\n"));
    }
}
