/*
 * Sends user requests through the NetworkClient inherited from Repository and answers session
 * dispatches locally. User data and user actions both go out as an asynchronous raw POST. Its
 * cache key comes from a hash of the token, and this object is passed as the handler.
 * dispatchSession makes no network call: it wraps the given strings in a Thumbnail inside a
 * Response with status 0.
 */
package app.data;

import app.api.UserRequester;
import app.callback.Callback;
import app.callback.Callbacks.DataCallback;
import app.callback.SessionRequestHandler;
import app.model.Response;
import app.model.Thumbnail;
import app.net.NetworkClient;
import app.urls.ApiUrls;

import app.util3.PathUtils;

public class ArticleRepository extends Repository implements UserRequester, SessionRequestHandler {

    public ArticleRepository(NetworkClient service) {
        super(service);
    }

    @Override
    public void requestUserAction(String token, String action, DataCallback callback) {
        service.postRawAsync(token, this, ApiUrls.userKey(PathUtils.hash(token)), callback);
    }

    @Override
    public void requestUserData(String token, DataCallback callback) {
        // Delegates with a null action, so both entry points issue the same POST.
        requestUserAction(token, null, callback);
    }

    @Override
    public void dispatchSession(String type, String title, String imageUrl, boolean imageView, Callback callback) {
        // A null callback, or one that is not a DataCallback, receives nothing.
        if (callback != null) {
            if (callback instanceof DataCallback) {
                Response<Thumbnail> response = new Response<>();
                response.status = 0;
                response.data = new Thumbnail();
                response.data.imageUrl = title;
                response.data.subtitle = imageUrl;

                ((DataCallback) callback).onData(type, response);
            }
        }
    }

}
