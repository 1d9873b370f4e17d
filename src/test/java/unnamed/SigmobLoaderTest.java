/*
 * Exercises AdLoaderFactory and the Sigmob splash, video and interstitial loaders against the SDK
 * prepared by startSdk, logging every listener callback as a string in calls. A dynamic proxy
 * implements IAdListener, so every callback, whatever its name, is recorded with an optional
 * prefix that tells chained loaders apart plus its first argument. Tests advance simulated time
 * with run(ms) between load and show so the ad's delays can elapse, then compare the callback
 * order and the events kept by AdStatisticsController.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.*;
import com.sigmob.windad.interstitial.*;
import com.tornetra.server.GameServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.*;

import static com.tornetra.animal_elimination.AppTestSupport.*;
import static org.junit.Assert.*;
import static unnamed.AdStatisticsReporterTest.events;

@RunWith(RobolectricTestRunner.class)
public class SigmobLoaderTest {

    private GameServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        server = AdStatisticsReporterTest.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The factory picks a loader from the source name and the item's ad type; the prefix who marks
     * which loader each logged callback came from.
     */
    private AdLoader loader(int adType, Context context, String placement, String who, AdWorkerParams params) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        IAdListener listener = (IAdListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IAdListener.class},
                (proxy, method, args) -> calls.add(who + method.getName() + (args == null ? "" : " " + args[0])) ? null : null);
        return AdLoaderFactory.createLoader(context, new AdSource("Sigmob"), item, listener, params, placement);
    }

    @Test
    public void factoryPicksTheLoaderBySourceAndType() {
        // Types 1, 2 and 3 map to splash, video and interstitial loaders; type 4 has none and
        // gives null.
        assertTrue(loader(1, activity, "p", "", null) instanceof SigmobSplashLoader);
        assertTrue(loader(2, activity, "p", "", null) instanceof SigmobVideoLoader);
        assertTrue(loader(3, activity, "p", "", null) instanceof SigmobInterstitialLoader);
        assertNull(loader(4, activity, "p", "", null));
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(1);
        // The source name is matched exactly, so lowercase "sigmob" gives null, as do a null
        // source or a null item.
        assertNull(AdLoaderFactory.createLoader(activity, new AdSource("sigmob"), item, null, null, "p"));
        assertNull(AdLoaderFactory.createLoader(activity, null, item, null, null, "p"));
        assertNull(AdLoaderFactory.createLoader(activity, new AdSource("Sigmob"), null, null, null, "p"));
    }

    @Test
    public void interstitialShowsWhenReadyAndClosesAfterTheReward() {
        AdLoader loader = loader(3, activity, "p1", "", null);
        loader.load();
        run(100);
        loader.show(activity);
        run(3100);
        loader.show(activity);
        run(100);
        // Only one onAdShowed is expected, so the second show call is not expected to display the
        // ad again.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed", "onVideoFinish", "onRewardFinish", "onAdClosed"), calls);
        // A successful interstitial run is expected to record no controller events at all.
        assertTrue(events().isEmpty());
    }

    @Test
    public void loadErrorHandsOverToTheNextLoaderThenFails() throws Exception {
        // The empty placement makes this load fail with the 600100 error, which is handed to the
        // next loader, so only b:onAdLoaded is logged and nothing under a:.
        AdLoader first = loader(3, activity, "", "a:", null);
        first.setNextLoader(loader(2, activity, "p2", "b:", null));
        first.load();
        run(100);
        // With no next loader, the same failure reaches the listener as onAdFailed.
        loader(3, activity, "", "c:", null).load();
        run(100);
        // The application context is not an Activity, so this load is expected to fail at once,
        // before any run, with the message below.
        loader(3, app(), "p1", "d:", null).load();

        String error = "600100-placement id is empty";
        assertEquals(Arrays.asList("b:onAdLoaded", "c:onAdFailed " + error,
                "d:onAdFailed Sigmob 开屏 不支持使用非Activity类型的context！"), calls);
        // Only the first failure is inspected: a source-request event with result code 500 and the
        // error text.
        JSONObject stat = events().get(0).properties;
        assertEquals(Arrays.asList("Mustang_ad_source_request", 500, error),
                Arrays.asList(events().get(0).name, stat.get("result_code"), stat.get("result_info")));
    }

    @Test
    public void playErrorOnlyRecordsAShowFailure() throws Exception {
        AdLoader loader = loader(3, activity, "p3", "", null);
        loader.setNextLoader(loader(2, activity, "p4", "next:", null));
        loader.load();
        run(100);
        // Showing an unloaded placement through the shared interstitial instance raises a play
        // error that is expected to add only an impression-error event, with no callback and no
        // hand-off to the next loader.
        WindInterstitialAd.sharedInstance().show(activity, new WindInterstitialAdRequest("unloaded", null, null));
        run(100);

        assertEquals(Collections.singletonList("onAdLoaded"), calls);
        assertEquals(1, events().size());
        assertEquals(Arrays.asList("Mustang_ad_impression_error", "600102-ad not ready"),
                Arrays.asList(events().get(0).name, events().get(0).properties.get("result_info")));
    }

    @Test
    public void splashAndRewardedVideoPlayThrough() {
        AdWorkerParams params = new AdWorkerParams();
        // The splash needs a container to draw into; after show it is expected to hold exactly one
        // child.
        params.setBannerContainer(new FrameLayout(activity));
        AdLoader splash = loader(1, activity, "s1", "splash:", params);
        splash.load();
        run(100);
        splash.show(activity);
        run(100);
        assertEquals(1, params.getBannerContainer().getChildCount());
        // Running 3000 ms lets the splash finish, so splash:onAdClosed precedes the video load.
        run(3000);
        AdLoader video = loader(2, activity, "v1", "video:", null);
        video.load();
        run(100);
        video.show(activity);
        run(3100);
        assertEquals(Arrays.asList("splash:onAdLoaded", "splash:onAdShowed", "splash:onAdClosed", "video:onAdLoaded",
                "video:onAdShowed", "video:onVideoFinish", "video:onRewardFinish", "video:onAdClosed"), calls);
    }
}
