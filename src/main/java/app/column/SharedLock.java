/*
 * Holds one static Object that getLock() returns, giving every caller the same monitor.
 */
package app.column;

/**
 * 全局共享锁容器，确保在整个应用中只有一个锁实例。
 */
public class SharedLock {

    /**
     * 这里的锁对象是静态的，因此可以在整个应用中共享。
     */
    private static final Object lock = new Object();

    /**
     * 提供对该锁的访问。
     *
     * @return 返回全局共享的锁对象。
     */
    public static Object getLock() {
        return lock;
    }

}
