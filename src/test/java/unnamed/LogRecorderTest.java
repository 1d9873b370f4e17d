package unnamed;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.base.net.NetParamsHelper;
import com.tornetra.server.GameServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static com.tornetra.animal_elimination.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LogRecorderTest {

    private GameServer server;

    @Before
    public void setUp() {
        server = AdStatisticsReporterTest.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> sentLogs() {
        return server.requests().stream().filter(r -> r.path.equals("/scenead_config_service/api/sdkConfig/sendLog"))
                .map(r -> JSON.parseObject(r.body).getString("errorLog")).collect(Collectors.toList());
    }

    @Test
    public void fullBufferIsSentAndRecordingResumes() {
        LogRecorder recorder = LogRecorder.getInstance();
        recorder.setEnabled(true);
        recorder.record("NetRequest", "request line");
        for (int i = 0; i <= 1000; i++) {
            recorder.record("tag", "line" + i);
        }
        recorder.flushIfFull();

        assertTrue(runUntil(() -> sentLogs().size() == 1));
        String log = sentLogs().get(0);
        assertTrue(log.startsWith(NetParamsHelper.getCommonParams(app()).toString() + "\n\nNo.1 "));
        assertTrue(log.matches("(?s).*\nNo\\.1 \\d{4} [0-9:.]{12}:   line1\n.*No\\.1000 [^\n]*:   line1000\n"));
        assertFalse(log.contains("line0\n") || log.contains("request line"));

        // Once the upload is answered, a deferred flush sends the next 1000 lines.
        assertTrue(runUntil(() -> {
            recorder.flushIfFull();
            for (int i = 0; i < 1000; i++) {
                recorder.record("tag", "again" + i);
            }
            return sentLogs().size() >= 2;
        }));
        assertTrue(sentLogs().get(1).contains(":   again999\n"));
    }
}
