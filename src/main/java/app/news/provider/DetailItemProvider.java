/*
 * Supplies a fixed TransformState to ZoomableDraweeView as its starting animation. Each request
 * also passes that state to NewsDetailImgItem.passAnimationBean before returning it.
 */
package app.news.provider;

import com.quasavik.article.newsdetail.item.NewsDetailImgItem;
import com.quasavik.article.zoomable.ZoomableDraweeView;

import app.gesture.state.TransformState;

public final class DetailItemProvider implements ZoomableDraweeView.InitAnimationProvider {
    public final TransformState detailItem;

    public DetailItemProvider(TransformState detailItem) {
        this.detailItem = detailItem;
    }

    @Override
    public final TransformState getInitAnimationBean() {
        NewsDetailImgItem.passAnimationBean(detailItem);
        return detailItem;
    }
}
