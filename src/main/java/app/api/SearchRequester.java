/*
 * Declares one paged search call whose results go to a SearchCallback.
 */
package app.api;

import app.callback.Callbacks;

public interface SearchRequester {

    void requestSearch(String str, int offset, Callbacks.SearchCallback cb);
}
