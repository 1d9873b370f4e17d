/*
 * Configures the shared Universal Image Loader with a disk cache in the SDK image cache directory,
 * the library's stock downloader, and one set of display options that caches in both memory and
 * disk. Cache file names come from the image URL plus a suffix. initImageLoader has to run before
 * images are loaded through ImageLoader. It creates the cache directory only after the loader is
 * initialized.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obraren.sceneadsdk.base.SdkContextProvider;
import com.obraren.sceneadsdk.base.common.CommonConstants;
import com.obraren.sceneadsdk.base.utils.FileUtils;

import java.io.File;

/**
 * Description: 图片加载配置
 */
public class ImageLoaderConfig
{
    /**
     * Built once and shared, so getDefaultOptions returns this same instance on every call.
     */
    private static final DisplayImageOptions defaultOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();


    public static DisplayImageOptions getDefaultOptions()
    {
        return defaultOptions;
    }

    /**
     * Sets up the global ImageLoader with a disk cache under IMAGE_CACHE_PATH and UIL's own
     * downloader.
     */
    public static void initImageLoader(Context context)
    {

        File file = new File(CommonConstants.Paths.IMAGE_CACHE_PATH);

        // Subclasses the URL-based name generator so that every cache file name ends with a
        // suffix, taken either from the URL's last path segment or set to .jpg.
        DiskImageCache diskImageCache = new DiskImageCache(file, null, new UrlFileNameGenerator() {
            @Override
            public String generateFileName(String imgUrl) {
                // A null or empty URL always maps to the single name null.jpg, so all such images
                // share one cache file.
                if(imgUrl == null || TextUtils.isEmpty(imgUrl)) {
                    return "null.jpg";
                }

                // The last path segment excludes the query. For a URL whose path ends in pic.png
                // followed by a query, the segment is pic.png.
                Uri uri = Uri.parse(imgUrl);
                String fileName = uri.getLastPathSegment();
                // 去掉url中的参数, 防止文件名命名规则问题
                if(fileName != null) {
                    String subFileName = FileUtils.getFileExtension(fileName);

                    // If the helper returns a value that differs from the whole segment, the whole
                    // segment is appended after a dot, so pic.png gives the base name plus
                    // .pic.png. A null or identical result falls through to the base name plus
                    // .jpg.
                    if(subFileName != null
                            && !subFileName.equals(fileName)){
                        return super.generateFileName(imgUrl) + "." + fileName;
                    }
                }

                return super.generateFileName(imgUrl) + ".jpg";
            }
        });

        ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(context)
                        .diskCache(diskImageCache)
                        // Download failures reach the loader as their IOException.
                        .imageDownloader(new BaseImageDownloader(context))
                        .build());

        // Runs after the loader is initialized and makes sure the cache directory exists.
        FileUtils.createDirectory(CommonConstants.Paths.IMAGE_CACHE_PATH);
    }


    /**
     * 检查是否有读写权限
     */
    private static boolean hasStoragePermissions() {

        // 没有读写 权限
        if(ContextCompat.checkSelfPermission(SdkContextProvider.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(SdkContextProvider.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){

            // Returns false when either read or write external storage permission is missing. The
            // check uses the SDK context provider's context rather than an argument.
            return false;
        }
        else {
            return true;
        }
    }
}
