package com.obraren.sceneadsdk.support.functions;

import android.content.Intent;
import android.net.Uri;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.IModuleInsideGuideService;
import com.obraren.sceneadsdk.base.services.IModuleLSService;
import com.obraren.sceneadsdk.base.services.ModuleInsideGuideService;
import com.obraren.sceneadsdk.base.services.ModuleLSService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.services.function.FunctionLS;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDetail;
import com.obraren.sceneadsdk.base.services.function.insideguide.InsideGuideDownloadListener;
import com.tornetra.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionFacadesTest {

    private GameServer server;

    @Before
    public void setUp() {
        server = startServer();
        SceneAdSdk.init(app(), new SceneAdParams(false, "15655", "970008"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lockScreenCallsReachTheModule() {
        FunctionLSImpl ls = new FunctionLSImpl();
        ls.setEnable(true);
        ls.setType(FunctionLS.LSType.NEWS);
        ModuleLSService module = (ModuleLSService) ServiceManager.getService(IModuleLSService.class);
        assertTrue(module.isEnable() && ls.isEnable());
        assertEquals(FunctionLS.LSType.NEWS, module.getType());
        ls.setEnable(false);
        assertFalse(module.isEnable());
    }

    @Test
    public void insideGuideChecksDownloadsAndInstalls() {
        server.offerUpdate("2.0", "new", 2048, 0);
        InsideGuideDetail detail = new InsideGuideDetail("com.guide", "Guide", server.url() + "/download/guide.apk");
        ((ModuleInsideGuideService) ServiceManager.getService(IModuleInsideGuideService.class)).setDetail(detail);
        FunctionInsideGuideImpl guide = new FunctionInsideGuideImpl();
        assertSame(detail, guide.check());

        List<String> done = new CopyOnWriteArrayList<>();
        guide.setDownloadListener(new InsideGuideDownloadListener() {
            public void onProgress(int percent) {
            }

            public void onFinish(String filePath) {
                done.add(filePath);
            }

            public void onFail(String message) {
                done.add("fail " + message);
            }
        });
        guide.download();
        assertTrue(runUntil(() -> !done.isEmpty()));
        File apk = new File(done.get(0));
        assertEquals(2048, apk.length());

        guide.install(apk.getPath());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }
}
