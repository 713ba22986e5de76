/*
 * Keeps one process-wide map from action strings to listener lists and calls each listener
 * registered for an action when that action is dispatched. register and unregister are
 * synchronized while they change the map, but dispatch reads without a lock. It relies on the
 * Hashtable lookup and on copy-on-write lists, whose iteration walks a snapshot, so listeners
 * added or removed during a dispatch do not disturb the loop already running. Listeners run on
 * whatever thread calls dispatch.
 */
package app.support.util;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util3.EmptyUtils;

/**
 * <p>Description: 在各组件或类之间按 action 分发消息</p>
 */
public class ActionBus {

    private static final String NET_CHANGE_ACTION = "OP_ACTION_NET_CHANGE";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed bus.
     */
    private static volatile ActionBus instance;
    private Hashtable<String, List<ActionListener>> listeners = new Hashtable<>();

    private ActionBus(){

    }

    public static ActionBus getInstance(){
        if( instance == null){
            synchronized (ActionBus.class){
                if( instance == null){
                    instance = new ActionBus();
                }
            }
        }
        return instance;
    }

    /**
     * Register a listener for the given action
     */
    public synchronized void register(String action, ActionListener listener) {
        if(EmptyUtils.isEmptyString(action) || listener ==null ) return;

        List<ActionListener> listeners = this.listeners.get(action);
        if(listeners == null){
            listeners = new CopyOnWriteArrayList<ActionListener>();
            this.listeners.put(action, listeners);
        }
        // A listener already registered for this action is not added again, so one dispatch calls
        // it only once.
        if(!listeners.contains(listener)) listeners.add(listener);
    }

    public void dispatch(String filterAction, String arg) {

        if(EmptyUtils.isEmptyString(filterAction)) return;
        List<ActionListener> listeners = this.listeners.get(filterAction);

        if(EmptyUtils.isEmptyList(listeners)){
            return;
        }

        for (ActionListener receiver : listeners) {
            if(receiver!=null){
                //exception isolation
                try {
                    // Only Exception is caught; the failure is printed and logged with the action
                    // name, and the loop goes on to the next listener.
                    receiver.onAction(arg);
                } catch (Exception e){
                    e.printStackTrace();
                    Logger2.log("action:"+ filterAction +", to call onChanged error:"+e.toString());
                }
            }
        }
    }

    public synchronized void unregister(String action, ActionListener listener) {
        if(EmptyUtils.isEmptyString(action) || listener ==null ) return;

        List<ActionListener> listeners = this.listeners.get(action);
        if(!EmptyUtils.isEmptyList(listeners)) listeners.remove(listener);
        // Dropping the entry once its list is empty means a later register starts from a fresh
        // list.
        if(EmptyUtils.isEmptyList(listeners)) this.listeners.remove(action);
    }

    public interface ActionListener{
        void onAction(String arg);
    }
}
