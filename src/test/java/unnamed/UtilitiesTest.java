package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obraren.sceneadsdk.base.common.CommonConstants;
import com.tornetra.animal_elimination.appupdate.HorizontalProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static com.tornetra.animal_elimination.AppTestSupport.app;
import static com.tornetra.animal_elimination.AppTestSupport.run;
import static com.tornetra.animal_elimination.AppTestSupport.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void imageLoaderCachesUnderTheSdkFolderWithItsFileNames() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoaderConfig.initImageLoader(app());
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        assertEquals(new File(CommonConstants.Paths.IMAGE_CACHE_PATH), cache.getDirectory());
        assertTrue(cache.getDirectory().isDirectory());
        assertTrue(ImageLoaderConfig.getDefaultOptions().isCacheInMemory() && ImageLoaderConfig.getDefaultOptions().isCacheOnDisk());

        Md5FileNameGenerator md5 = new Md5FileNameGenerator();
        String png = "http://h/a/pic.png?x=1";
        assertEquals(Arrays.asList("null.jpg", "null.jpg", md5.generate(png) + ".pic.png", md5.generate("http://h/a/pic") + ".jpg"),
                Arrays.asList(cache.get(null).getName(), cache.get("").getName(), cache.get(png).getName(),
                        cache.get("http://h/a/pic").getName()));
    }

    @Test
    public void toastIsSharedAndPostedFromOtherThreads() throws Exception {
        ToastUtils.show(app(), "a", false);
        ToastUtils.showLong(app(), "b");
        assertEquals(2, shadowOf(app()).getShownToasts().size());
        assertSame(shadowOf(app()).getShownToasts().get(0), ShadowToast.getLatestToast());
        Thread worker = new Thread(() -> ToastUtils.show(app(), "c", true));
        worker.start();
        worker.join();
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threadUtilsRunsInlineOrPosted() {
        List<String> ran = new CopyOnWriteArrayList<>();
        ThreadUtils2.runOnUiThread(() -> ran.add("inline"), false);
        ThreadUtils2.runOnUiThread(() -> ran.add("posted"));
        assertEquals(Arrays.asList("inline"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        ThreadUtils2.runOnWorkThread(() -> {
            ran.add(Thread.currentThread().getName());
            ThreadUtils2.runOnWorkThread(() -> ran.add("nested"));
            ran.add("after");
        });
        assertTrue(runUntil(() -> ran.size() == 5));
        assertEquals(Arrays.asList("inline", "posted", "com.fafa.sceneadsdk.thread.ThreadUtils", "nested", "after"), ran);
    }

    @Test
    public void workPoolGrowsToItsMaxAndDiscardsTheOldestQueued() throws Exception {
        int cores = Runtime.getRuntime().availableProcessors();
        int total = 2 * cores + 1 + 128 + 1;
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger running = new AtomicInteger();
        Set<Object> ran = ConcurrentHashMap.newKeySet();
        for (int i = 0; i < total; i++) {
            int task = i;
            WorkThreadManager.getInstance().getThreadPool().execute(() -> {
                running.incrementAndGet();
                ran.add(Thread.currentThread().getName().replaceAll("\\d+", ""));
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                ran.add(task);
            });
        }
        assertTrue(runUntil(() -> running.get() == 2 * cores + 1));
        run(200);
        assertEquals(2 * cores + 1, running.get());
        release.countDown();
        assertTrue(runUntil(() -> ran.size() == total));
        assertFalse(ran.contains(cores + 1));
        assertTrue(ran.contains(total - 1) && ran.contains("WorkThreadManager :"));
    }

    @Test
    public void spHelperDefaultsAndDensityRounding() {
        SpHelper sp = new SpHelper(app(), "sp_test");
        assertEquals(Arrays.asList("", false, true, 0, 0L, 0f, false), Arrays.asList(sp.getString("k"), sp.getBoolean("k"),
                sp.getBooleanWithDefault("k", true), sp.getInt("k"), sp.getLong("k"), sp.getFloat("k"), sp.contains("k")));
        sp.putString("k", "v");
        assertTrue(sp.remove("k"));
        assertEquals("", sp.getString("k"));

        assertEquals(1f, Resources.getSystem().getDisplayMetrics().density, 0f);
        assertEquals(Arrays.asList(28, 27, 3), Arrays.asList(DensityUtils.dp2px(27.5f), DensityUtils.dp2px(27.4f),
                DensityUtils.px2dp(2.5f)));
    }

    @Test
    public void progressViewClampsAndDialogIsNotCancelable() {
        HorizontalProgressView view = new HorizontalProgressView(app());
        view.layout(0, 0, 110, 10);
        List<Float> ends = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                ends.add(stopX);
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
        assertEquals(Arrays.asList(105f, 105f, 105f, 5f, 105f, 100f, 105f, 105f), ends);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = ProgressDialogFactory.createProgressDialog(activity);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
