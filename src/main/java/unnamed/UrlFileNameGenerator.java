/*
 * Routes UIL's generate through the overridable generateFileName, whose default calls
 * super.generate rather than generate, so an unchanged subclass gets the MD5 name without
 * recursing.
 */
package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * 图片缓存文件名：UIL 的 generate 交给 generateFileName（默认是 url 的 MD5），子类改写 generateFileName
 */
public class UrlFileNameGenerator extends Md5FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return generateFileName(imageUri);
    }

    public String generateFileName(String imgUrl) {
        return super.generate(imgUrl);
    }
}
