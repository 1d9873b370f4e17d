/*
 * Covers helper classes around the ad SDK: image loader setup, function facades backed by
 * ServiceManager modules, toasts, thread helpers, the shared work pool, preferences, density
 * rounding, and the update progress view and dialog. Each test stands alone and shares only the
 * done list, which pool and worker threads append to while the test thread polls it with runUntil.
 * That is why done is a CopyOnWriteArrayList. startSdk runs first so SDK services and the local
 * server are ready for the download test.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obraren.sceneadsdk.base.common.CommonConstants;
import com.obraren.sceneadsdk.base.services.*;
import com.obraren.sceneadsdk.base.services.function.FunctionLS;
import com.obraren.sceneadsdk.base.services.function.insideguide.*;
import com.obraren.sceneadsdk.support.functions.*;
import com.tornetra.animal_elimination.appupdate.HorizontalProgressView;
import com.tornetra.server.GameServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import static com.tornetra.animal_elimination.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private GameServer server;
    private final List<Object> done = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = AdStatisticsReporterTest.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageLoaderCachesUnderTheSdkFolderWithItsFileNames() {
        ImageLoader loader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; destroying it first lets initImageLoader apply
        // its configuration even if an earlier test already set one.
        if (loader.isInited()) {
            loader.destroy();
        }
        ImageLoaderConfig.initImageLoader(app());
        DiskCache cache = loader.getDiskCache();
        assertEquals(new File(CommonConstants.Paths.IMAGE_CACHE_PATH), cache.getDirectory());
        assertTrue(cache.getDirectory().isDirectory());
        assertTrue(ImageLoaderConfig.getDefaultOptions().isCacheInMemory() && ImageLoaderConfig.getDefaultOptions().isCacheOnDisk());

        Md5FileNameGenerator md5 = new Md5FileNameGenerator();
        String png = "http://h/a/pic.png?x=1";
        // Cache names are the md5 of the URL plus the last path segment when it has an extension,
        // else ".jpg"; the query is dropped, so "pic.png?x=1" ends in ".pic.png", and null or
        // empty keys both give "null.jpg".
        assertEquals(Arrays.asList("null.jpg", "null.jpg", md5.generate(png) + ".pic.png", md5.generate("http://h/a/pic") + ".jpg"),
                Arrays.asList(cache.get(null).getName(), cache.get("").getName(), cache.get(png).getName(),
                        cache.get("http://h/a/pic").getName()));
    }

    @Test
    public void functionFacadesPassEachCallToTheirModule() {
        // Values set on the facade are expected to show up on the module that ServiceManager
        // returns, so the two share state.
        FunctionLSImpl ls = new FunctionLSImpl();
        ls.setEnable(true);
        ls.setType(FunctionLS.LSType.NEWS);
        ModuleLSService module = (ModuleLSService) ServiceManager.getService(IModuleLSService.class);
        assertTrue(module.isEnable() && ls.isEnable());
        assertEquals(FunctionLS.LSType.NEWS, module.getType());

        // The download URL points at the local server, which serves a 4096-byte file as checked
        // below.
        InsideGuideDetail detail = new InsideGuideDetail("com.guide", server.url() + "/download/guide.apk");
        ((ModuleInsideGuideService) ServiceManager.getService(IModuleInsideGuideService.class)).setDetail(detail);
        FunctionInsideGuideImpl guide = new FunctionInsideGuideImpl();
        assertSame(detail, guide.check());
        guide.setDownloadListener(new InsideGuideDownloadListener() {
            public void onProgress(int percent) {
            }

            public void onFinish(String filePath) {
                done.add(new File(filePath));
            }

            public void onFail(String message) {
                done.add(message);
            }
        });
        guide.download();
        assertTrue(runUntil(() -> !done.isEmpty()));
        File apk = (File) done.get(0);
        assertEquals(4096, apk.length());
        guide.install(apk.getPath());
        // install is expected to start an activity whose data is the file URI of the downloaded
        // apk.
        assertEquals(Uri.fromFile(apk), shadowOf(app()).getNextStartedActivity().getData());
    }

    @Test
    public void toastIsShared() {
        ToastUtils.show(app(), "a", false);
        ToastUtils.showLong(app(), "b");
        assertEquals(2, shadowOf(app()).getShownToasts().size());
        // The latest toast is the same instance as the first one shown, so the shared toast is
        // reused with its text replaced by "b".
        assertSame(shadowOf(app()).getShownToasts().get(0), ShadowToast.getLatestToast());
        assertEquals("b", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadUtilsRunsInlineOrPosted() {
        // Passing false runs the task inline; the default call posts to the main looper, where it
        // runs only once the looper is idled.
        ThreadUtils.runOnUiThread(() -> done.add("inline"), false);
        ThreadUtils.runOnUiThread(() -> done.add("posted"));
        assertEquals(Arrays.asList("inline"), done);
        shadowOf(Looper.getMainLooper()).idle();
        // A nested runOnWorkThread from a worker thread is expected to run inline, so "nested"
        // precedes "after" and the worker's fixed thread name comes first.
        ThreadUtils.runOnWorkThread(() -> {
            done.add(Thread.currentThread().getName());
            ThreadUtils.runOnWorkThread(() -> done.add("nested"));
            done.add("after");
        });
        assertTrue(runUntil(() -> done.size() == 5));
        assertEquals(Arrays.asList("inline", "posted", "com.fafa.sceneadsdk.thread.ThreadUtils", "nested", "after"), done);
    }

    @Test
    public void workPoolGrowsToItsMaxAndDiscardsTheOldestQueued() {
        // max is 2 × cores + 1 and the queue holds 128, so total is one task too many; with 4
        // cores, max = 9 and total = 9 + 128 + 1 = 138.
        int max = 2 * Runtime.getRuntime().availableProcessors() + 1;
        int total = max + 128 + 1;
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger running = new AtomicInteger();
        for (int i = 0; i < total; i++) {
            int task = i;
            WorkThreadManager.getInstance().getThreadPool().execute(() -> {
                running.incrementAndGet();
                done.add(Thread.currentThread().getName().replaceAll("\\d+", ""));
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                done.add(task);
            });
        }
        // Blocked tasks hold their threads, so the count rises to max and must stay there for
        // another 200 ms while the rest wait in the queue.
        assertTrue(runUntil(() -> running.get() == max));
        run(200);
        assertEquals(max, running.get());
        release.countDown();
        // Each task that runs adds two entries, its thread name and its index; one task is
        // discarded, so 2 × (total - 1) entries are expected.
        assertTrue(runUntil(() -> done.size() == 2 * (total - 1)));
        // Index (max + 1) / 2 is expected to be the first task queued and so the oldest one
        // dropped; with 4 cores that is task 5, dropped when the last task, 137, arrives.
        assertFalse(done.contains((max + 1) / 2));
        assertTrue(done.contains(total - 1) && done.contains("WorkThreadManager :"));
    }

    @Test
    public void spHelperDefaultsAndDensityRounding() {
        SpHelper sp = new SpHelper(app(), "sp_test");
        // Missing keys read as "", false, the supplied default, 0, 0L and 0f, and contains is
        // false.
        assertEquals(Arrays.asList("", false, true, 0, 0L, 0f, false), Arrays.asList(sp.getString("k"), sp.getBoolean("k"),
                sp.getBooleanWithDefault("k", true), sp.getInt("k"), sp.getLong("k"), sp.getFloat("k"), sp.contains("k")));

        // Conversions round to the nearest integer: 27.5 gives 28, 27.4 gives 27, and px2dp(2.5)
        // gives 3.
        assertEquals(Arrays.asList(28, 27, 3), Arrays.asList(DensityUtils.dp2px(27.5f), DensityUtils.dp2px(27.4f),
                DensityUtils.px2dp(2.5f)));
    }

    @Test
    public void progressViewClampsAndDialogIsNotCancelable() {
        HorizontalProgressView view = new HorizontalProgressView(app());
        // The view is 110 wide; each draw is expected to make two drawLine calls, the track and
        // then the progress, and only their end x is recorded.
        view.layout(0, 0, 110, 10);
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                done.add(stopX);
            }
        };
        view.setProgress(2f);
        view.draw(canvas);
        view.setProgress(-1f);
        view.draw(canvas);
        for (int i = 0; i < 30; i++) {
            view.updateProgress();
        }
        view.draw(canvas);
        view.setLoaded(true);
        view.draw(canvas);
        // Progress 2 and -1 clamp the bar to 105 and 5; thirty updates reach 100, and setLoaded
        // fills it to 105.
        assertEquals(Arrays.asList(105f, 105f, 105f, 5f, 105f, 100f, 105f, 105f), done);

        AlertDialog dialog = ProgressDialogFactory.createProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // The progress dialog is not cancelable, so a back press must leave it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
