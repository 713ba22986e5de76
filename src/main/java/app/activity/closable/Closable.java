/*
 * Lets an activity veto being finished by ActivityStack.finishClosableActivities.
 */
package app.activity.closable;

public interface Closable {
    boolean canClose();
}
