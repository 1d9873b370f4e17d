/*
 * Adds no behaviour to UnlimitedDiskCache: cached image files are kept with no size limit and
 * named by fileNameGenerator.
 */
package unnamed;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * 图片磁盘缓存：UIL 的不限大小磁盘缓存
 */
public class DiskImageCache extends UnlimitedDiskCache {

    public DiskImageCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
