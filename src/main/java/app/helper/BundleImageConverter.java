/*
 * Converts an article's Thumbnail list into BundleImage objects wrapped in a DetailBundle. Each
 * thumbnail's name, subtitle and imageUrl become the BundleImage's three constructor arguments.
 */
package app.helper;

import com.quasavik.bean.BundleImage;
import com.quasavik.bean.DetailBundle;

import app.model.ArticleBean;
import app.model.Thumbnail;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class BundleImageConverter {

    public static BundleImage toBundleImage(Thumbnail imageBean) {
        return imageBean != null
                ? new BundleImage(
                imageBean.name,
                imageBean.subtitle,
                imageBean.imageUrl
        )
                : null;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty or when every element is
     * null. For example, [t1, null, t2] yields a list of two.
     */
    public static List<BundleImage> toBundleImages(List<Thumbnail> thumbnails) {
        List<BundleImage> bundleImages = null;
        if (!EmptyUtils.isEmptyList(thumbnails)) {
            for (Thumbnail thumbnail : thumbnails) {
                BundleImage bundleImage = toBundleImage(thumbnail);
                if (bundleImage != null) {
                    if (bundleImages == null) {
                        bundleImages = new ArrayList<>();
                    }
                    bundleImages.add(bundleImage);
                }
            }
        }
        return bundleImages;
    }

    /**
     * Any argument that is not an ArticleBean, null included, yields null. The bundle's images
     * field may itself be null, following toBundleImages.
     */
    public static DetailBundle toDetailBundle(Object articleBean) {
        if (articleBean instanceof ArticleBean) {
            ArticleBean article = (ArticleBean) articleBean;
            DetailBundle detailBundle = new DetailBundle();
            detailBundle.images = toBundleImages(article.getThumbnails());
            return detailBundle;
        }
        return null;
    }
}
