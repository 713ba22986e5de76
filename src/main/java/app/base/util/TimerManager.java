/*
 * Runs one-shot, pausable timers keyed by arbitrary objects on a shared main-looper Handler,
 * reporting elapsed time and a reason constant to a listener. startTimer builds a TimerConfig
 * holding a Runnable and posts it. pauseTimer removes that Runnable and banks the time run so far,
 * and a later startTimer on the same key reposts it for the remainder. A timer leaves the static
 * map when it fires, is stopped or cancelled, or everything is flushed.
 */
package app.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class TimerManager {

    /**
     * Generic timeout reason
     */
    public static final int REASON_TIMEOUT = 0;

    /**
     * Timer stopped by stopTimer
     */
    public final static int REASON_CANCELLED = 1;

    /**
     * All timers flushed by flushAll
     */
    public final static int REASON_FLUSHED = 2;

	/**
	 * Timeouts arrive on the main thread through the handler. Stop and flush call the listener
	 * directly on the caller's thread.
	 */
	public interface OnTimeoutListener {
		/**
		 * @param reason cancelled | flushed | timeout
		 */
        void onTimeout(@NonNull Object key, long elapsedTime, int reason);
    }

    /**
     * Running time is now minus startTime plus elapsedTime while running, or just elapsedTime
     * while paused. startTime marks the start of the current running stretch, and elapsedTime
     * holds time banked by earlier pauses.
     */
    public static class TimerConfig {

        /**
         * Timer currently running
         */
        public static final int STATE_RUNNING = 0;

        /**
         * Timer currently paused
         */
        public static final int STATE_PAUSED = 1;

        private final Runnable runnable;
        private final OnTimeoutListener listener;
        private final Object key;
        private final long duration;
        private long elapsedTime;
        private long startTime;
        /**
         * Defaults to 0, which is STATE_RUNNING, so a new config counts as running.
         */
        private int state;

        public TimerConfig(Object key, long duration, OnTimeoutListener listener, Runnable runnable) {
            this.key = key;
            this.duration = duration;
            this.listener = listener;
            this.runnable = runnable;
        }

        public long getDuration() {
            return duration;
        }

        public long getElapsedTime() {
            return elapsedTime;
        }

        public Object getKey() {
            return key;
        }

        public OnTimeoutListener getListener() {
            return listener;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getState() {
            return state;
        }

        public void setElapsedTime(long elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Static, so all callers share one key space. The map is null whenever no timers exist.
     */
    private static ConcurrentHashMap<Object, TimerConfig> timers;
    /**
     * Created on the main looper for the first new timer and kept afterwards.
     */
    private static Handler handler;

    public static TimerConfig getTimer(Object key) {
        return findTimer(key);
    }

    /**
     * Drops the record only; the posted runnable stays queued and the listener is not called. If
     * that runnable later runs, getTimer returns null and the listener receives the full duration
     * as elapsed time.
     */
    public static void cancelTimer(Object key) {
        removeTimer(key);
    }

    /**
     * Stops all timers that have been started, with reason {@link #REASON_FLUSHED}
     */
    public static synchronized void flushAll() {
        if(handler != null) {
            // Passing null removes every runnable posted on this handler, so no timeout fires for
            // the timers being flushed.
            handler.removeCallbacksAndMessages(null);
        }

        if(timers != null) {
            for(TimerConfig timer : timers.values()) {
                if(timer != null) {
                    // A paused timer reports only banked time, while a running one adds its
                    // current stretch. For example, startTime 1000 ms, 300 ms banked and a flush
                    // at 1500 ms gives 500 + 300 = 800 ms.
                    timer.getListener().onTimeout(timer.getKey(), (timer.getState() == TimerConfig.STATE_PAUSED ? 0 : SystemClock.elapsedRealtime() - timer.getStartTime()) + timer.getElapsedTime(), REASON_FLUSHED);
                }
            }

            timers.clear();
            timers = null;
        }
    }

    private static synchronized TimerConfig findTimer(@NonNull Object key) {
        if(timers != null) {
            return timers.get(key);
        }

        return null;
    }

    /**
     * Pauses and preserves elapsed running time of a timer. It may be resumed with {@link #startTimer(Object, long, TimerManager.OnTimeoutListener)}
     */
    public static synchronized void pauseTimer(@NonNull Object key) {
        TimerConfig timer = findTimer(key);
        // Pausing an already paused timer is ignored, so banked time is not counted twice.
        if (timer != null && timer.getState() != TimerConfig.STATE_PAUSED) {
            timer.setState(TimerConfig.STATE_PAUSED);

            long now = SystemClock.elapsedRealtime();
            // Banks the running stretch. For example, startTime 2000 ms with 500 ms banked, paused
            // at 2600 ms, gives 600 + 500 = 1100 ms. startTime is reset here and again by
            // startTimer on resume.
            timer.setElapsedTime(SystemClock.elapsedRealtime() - timer.getStartTime() + timer.getElapsedTime());
            timer.setStartTime(now);

            if(handler != null) {
                handler.removeCallbacks(timer.getRunnable());
            }
        }
    }

    /**
     * Adds a timer
     */
    private static synchronized void addTimer(@NonNull Object key, @NonNull TimerConfig timerConfing) {
        if(timers == null) {
            timers = new ConcurrentHashMap<Object, TimerConfig>();
        }

        // An existing timer under the same key is kept rather than replaced.
        if(timers.get(key) == null) {
            timers.put(key, timerConfing);
        }
    }

    /**
     * Removes a timer
     */
    private static synchronized void removeTimer(@NonNull Object key) {
        if(!EmptyUtils.isEmpty(timers)) {
            timers.remove(key);

            // Resetting to null keeps the rule that findTimer and flushAll see null when no timers
            // exist.
            if(timers.isEmpty()) {
                timers = null;
            }
        }
    }

    /**
     * Starts a timer, or resumes a paused timer by a key. A resumed timer keeps
     * the time elapsed before the pause; the time spent paused is not counted. This
     * method will only call onTimeout once, and will not repeat.
     */
    public static synchronized void startTimer(@NonNull final Object key, @IntRange(from = 0) final long duration, @NonNull final OnTimeoutListener listener) {
        boolean isNewTimer = false;
        // If a running timer already has this key, the call changes nothing: the new duration and
        // listener are ignored and nothing is reposted.
        TimerConfig timer = findTimer(key);
        if (timer == null) {
            isNewTimer = true;

            // create timer and put it in the queue
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The config is read before cancelTimer removes it, so the elapsed time can
                    // still be computed. A null config means the record was already gone, and the
                    // full duration is reported instead.
                    TimerConfig timerConfig = getTimer(key);
                    cancelTimer(key);
                    listener.onTimeout(key, (timerConfig != null)
                            ? SystemClock.elapsedRealtime() - timerConfig.getStartTime() + timerConfig.getElapsedTime() : duration, REASON_TIMEOUT);
                }
            };

            timer = new TimerConfig(key, duration, listener, runnable);
            timer.setStartTime(SystemClock.elapsedRealtime());
            addTimer(key, timer);
        } else {
            // resume from timer pause
            if (timer.getState() == TimerConfig.STATE_PAUSED) {
                timer.setState(TimerConfig.STATE_RUNNING);
                timer.setStartTime(SystemClock.elapsedRealtime());

                if(handler != null) {
                    // Waits only for the remaining time. For example, duration 2000 ms with 1100
                    // ms banked reposts with a 900 ms delay.
                    handler.postDelayed(timer.getRunnable(), (timer.getDuration() - timer.getElapsedTime()));
                }
            }
        }

        if(isNewTimer) {
            if(handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            // A new timer waits its full duration. Posting follows addTimer, so the runnable looks
            // up a config that is already stored.
            handler.postDelayed(timer.getRunnable(), duration);
        }
    }


    /**
     * Stops a timer
     */
    public static synchronized void stopTimer(@NonNull Object key) {
        TimerConfig timer = findTimer(key);
        if(timer != null) {
            if(handler != null) {
                handler.removeCallbacks(timer.getRunnable());
            }

            // The listener is told before the record is removed, using the same elapsed-time rule
            // as flushAll but with reason REASON_CANCELLED.
            timer.getListener().onTimeout(key, (timer.getState() == TimerConfig.STATE_PAUSED ? 0 : SystemClock.elapsedRealtime() - timer.getStartTime()) + timer.getElapsedTime(), REASON_CANCELLED);
            removeTimer(key);
        }
    }
}
