package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.controller.AdStatisticsController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.tornetra.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SigmobLoaderTest {

    private static final String NO_FILL = "600100-placement id is empty";

    private GameServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        server = startServer();
        SceneAdSdk.init(app(), new SceneAdParams(false, "15655", "970008"));
        AdStatisticsController.getInstance(app()).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IAdListener listener(String who) {
        return (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(), new Class<?>[]{IAdListener.class},
                (proxy, method, args) -> calls.add(who + method.getName() + (args == null ? "" : " " + args[0])) ? null : null);
    }

    private AdLoader loader(int adType, Context context, String placement, String who, AdWorkerParams params) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdPosId("101");
        return AdLoaderFactory2.createLoader(context, new AdSource("Sigmob"), item, listener(who), params, placement);
    }

    private static List<AdStatisticsController.Event> stats() {
        return AdStatisticsController.getInstance(app()).getUploadedEvents();
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void factoryPicksTheLoaderBySourceAndType() {
        assertTrue(loader(1, activity, "p", "", null) instanceof SigmobSplashLoader);
        assertTrue(loader(2, activity, "p", "", null) instanceof SigmobVideoLoader);
        assertTrue(loader(3, activity, "p", "", null) instanceof SigmobInterstitialLoader);
        assertNull(loader(4, activity, "p", "", null));
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(1);
        assertNull(AdLoaderFactory2.createLoader(activity, new AdSource("sigmob"), item, null, null, "p"));
        assertNull(AdLoaderFactory2.createLoader(activity, null, item, null, null, "p"));
        assertNull(AdLoaderFactory2.createLoader(activity, new AdSource("Sigmob"), null, null, null, "p"));
    }

    @Test
    public void interstitialLoadsShowsWhenReadyAndCloses() {
        AdLoader loader = loader(3, activity, "p1", "", null);
        loader.load();
        run(100);
        loader.show(activity);
        run(100);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed"), calls);
        assertEquals("广告", ((TextView) content(activity).getChildAt(0)).getText().toString());
        run(3000);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed", "onVideoFinish", "onRewardFinish", "onAdClosed"), calls);
        assertEquals(0, content(activity).getChildCount());

        loader.show(activity);
        run(100);
        assertEquals(5, calls.size());
        assertTrue(stats().isEmpty());
    }

    @Test
    public void loadErrorHandsOverToTheNextLoaderThenFails() throws Exception {
        AdLoader first = loader(3, activity, "", "a:", null);
        first.setNextLoader(loader(2, activity, "p2", "b:", null));
        first.load();
        run(100);
        assertEquals(Collections.singletonList("b:onAdLoaded"), calls);
        assertEquals("Mustang_ad_source_request", stats().get(0).name);
        assertEquals(NO_FILL, stats().get(0).properties.get("result_info"));
        assertEquals(500, stats().get(0).properties.get("result_code"));

        loader(3, activity, "", "c:", null).load();
        run(100);
        loader(3, app(), "p1", "d:", null).load();
        assertEquals(Arrays.asList("b:onAdLoaded", "c:onAdFailed " + NO_FILL,
                "d:onAdFailed Sigmob 开屏 不支持使用非Activity类型的context！"), calls);
    }

    @Test
    public void playErrorOnlyRecordsAShowFailure() throws Exception {
        AdLoader loader = loader(3, activity, "p3", "", null);
        loader.setNextLoader(loader(2, activity, "p4", "next:", null));
        loader.load();
        run(100);
        WindInterstitialAd.sharedInstance().show(activity, new WindInterstitialAdRequest("unloaded", null, null));
        run(100);

        assertEquals(Collections.singletonList("onAdLoaded"), calls);
        assertEquals(1, stats().size());
        assertEquals("Mustang_ad_impression_error", stats().get(0).name);
        assertEquals("600102-ad not ready", stats().get(0).properties.get("result_info"));
    }

    @Test
    public void splashAndRewardedVideoPlayThrough() {
        FrameLayout container = new FrameLayout(activity);
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        AdLoader splash = loader(1, activity, "s1", "splash:", params);
        splash.load();
        run(100);
        splash.show(activity);
        run(100);
        assertEquals(1, container.getChildCount());
        run(3000);
        assertEquals(0, container.getChildCount());

        AdLoader video = loader(2, activity, "v1", "video:", null);
        video.load();
        run(100);
        video.show(activity);
        run(3100);
        assertEquals(Arrays.asList("splash:onAdLoaded", "splash:onAdShowed", "splash:onAdClosed", "video:onAdLoaded",
                "video:onAdShowed", "video:onVideoFinish", "video:onRewardFinish", "video:onAdClosed"), calls);
    }
}
