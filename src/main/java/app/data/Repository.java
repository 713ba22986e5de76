/*
 * Base class giving each repository a final reference to the NetworkClient it was built with.
 */
package app.data;

import app.net.NetworkClient;

public class Repository {
    public final NetworkClient service;

    public Repository(NetworkClient service) {
        this.service = service;
    }

}
