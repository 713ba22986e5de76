/*
 * Wraps a RecyclerView, which it creates itself, in a RelativeLayout that adds pull-down refresh
 * with a header above and load-more with a footer below, driven by nested scrolling from that
 * list. A single signed offset (negative reveals the header, positive the footer) is turned by
 * setLayout into the same translationY on the list, header and footer, with damping past the
 * header height. Drag and fling input moves the offset and the state field; setState reports each
 * state to the header or footer and, gated by pendingAction, fires one refresh or load-more
 * callback. Callers end each cycle with finishRefresh or finishLoadMore, whose delayed messages
 * are handled in handleMessage to animate or snap the offset back to zero.
 */
package hf.lib.hub.widget.list.smartrecycleview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.util2.MainHandler;
import app.widget.contract.StatefulFooterView;
import app.widget.contract.StatefulLoadView;
import app.widget.contract.StatefulView;
import app.widget.contract.VisibilityController;

public class SmartRecycleView extends RelativeLayout implements NestedScrollingParent2, Handler.Callback {
    /**
     * Normal idle state
     */
    public static final int STATE_NONE = -1;
    /**
     * Interacting to let the view scroll at the header, and still be pulled
     */
    public static final int STATE_PULLING = 1;
    /**
     * Interaction happened, but before calling back onStateChanged(int state)
     */
    public static final int STATE_RELEASE = 2;
    /**
     * Let the ScrollLayout scroll to headerHeight, and the view is still there, and then call back onStateChanged(int state)
     */
    public static final int STATE_REFRESHING = 3;
    /**
     * Still being callback when you scroll to the bottom
     */
    public static final int STATE_LOADING_MORE = 4;
    /**
     * Finish changing state(FRESHED) after refresh success
     */
    public static final int STATE_REFRESH_SUCCESS = 5;
    /**
     * Finish changing state(FAILED) after refresh failed
     */
    public static final int STATE_REFRESH_FAILED = 6;
    /**
     * Finish changing state after load more success
     */
    public static final int STATE_LOAD_MORE_SUCCESS = 7;
    /**
     * Finish changing state after load more failed
     */
    public static final int STATE_LOAD_MORE_FAILED = 8;
    /**
     * Base duration in ms for offset animations, and the delay before a finished load-more snaps
     * back.
     */
    private static final int SCROLL_DURATION_MS = 500;
    /**
     * offset is the shared displacement: below zero the header is pulled into view, above zero the
     * footer is shown. pendingAction holds 0 or one of the ANIM_TYPE values and decides whether
     * setState may fire a callback.
     */
    private int headerHeight, lastTouchAction, offset, state, pendingAction;
    /**
     * Besides naming animation kinds, these are stored in pendingAction: ANIM_TYPE_RELEASE after a
     * refresh callback fires and ANIM_TYPE_RESET after a load-more callback fires.
     */
    private static final int ANIM_TYPE_RELEASE = 1, ANIM_TYPE_RESET = 2;

    /**
     * TOUCH_IDLE equals the nested-scroll touch type 0, so branches that compare type with it
     * handle finger drags, and type 1 means a fling.
     */
    private final int TOUCH_IDLE = 0, TOUCH_DOWN = 1, TOUCH_MOVE = 2;
    private final int DIRECTION_NONE = 0, DIRECTION_UP = 1, DIRECTION_DOWN = 2;
    /**
     * refreshing blocks scroll-driven offset changes during a reset animation or a result tip.
     * footerLocked stops load-more after a finish that arrived while the finger was down.
     * skipNextScroll makes the next pre-scroll step swallow its dy.
     */
    private boolean loadMoreEnabled, pullToRefreshEnabled, refreshing, footerLocked, skipNextScroll, animationCanceled;
    public RecyclerView recyclerView;
    private NestedScrollingParentHelper nestedHelper;
    private ValueAnimator animator;
    private float maxVelocity, currentVelocity;
    private VisibilityController refreshListener;
    /**
     * A zero duration skips the result tip, so finishRefresh animates the header away at once.
     */
    private long refreshFailTipDuration = 0;
    private long refreshSuccessDuration = 0;

    private StatefulFooterView header;
    private StatefulLoadView footer;

    private View headerView;
    private View footerView;
    private MainHandler callbackHandler;

    public SmartRecycleView(Context context) {
        this(context, null);
    }

    public SmartRecycleView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SmartRecycleView(Context context, AttributeSet attr, int defStyleAttr) {
        this(context, attr, defStyleAttr, 0);
    }

    public SmartRecycleView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        initView();
    }

    private void notifyState(StatefulView statefulLayout, int state) {
        if (statefulLayout != null) {
            statefulLayout.onStateChanged(state);
        }
    }

    /**
     * Negative offsets pass through unclamped, because setLayout damps them. Positive offsets are
     * capped at the footer height: with a 120 px footer, an offset of 150 becomes 120. Without a
     * footer, a positive offset changes nothing on screen.
     */
    private void applyOffset() {
        if (offset < 0) {
            setLayout(offset);
        } else {
            if (footerView != null) {
                int maxFooterOffset = footerView.getHeight();
                if (offset > maxFooterOffset) {
                    offset = maxFooterOffset;
                }
                setLayout(offset);
            }
        }
    }

    private void resetOffset() {
        offset = 0;
        setLayout(0);
    }

    private void startRefreshing() {
        // An offset of exactly -headerHeight is what finishRefresh checks before it shows a result
        // tip.
        offset = -headerHeight;
        setLayout(offset);
        setState(SmartRecycleView.STATE_REFRESHING);
        // show the header while refreshing: scroll the RecyclerView to the top
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            }
        }
    }

    /**
     * Pull-down is allowed only when the list is already at its top.
     */
    private boolean canPullDown() {
        return headerView != null && pullToRefreshEnabled && recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        // The last test requires the content to be at least as tall as the list, so a short list
        // that cannot scroll never triggers load-more.
        return footerView != null && !footerLocked && loadMoreEnabled && recyclerView != null && !recyclerView.canScrollVertically(1) && recyclerView.computeVerticalScrollRange() >= recyclerView.getHeight();
    }

    /**
     * Beyond the header height, the excess is halved and also capped by a curve that flattens
     * toward viewMaxLimit, the larger of the header height and half the list height. Example:
     * header 100, view and list 1000 tall, offset -300. The excess of 200 halves to 100, the curve
     * gives 500 × (1 − 2^−0.3) ≈ 93.8, the smaller value is taken, and the int cast yields -193.
     */
    private int dampOffset(int offset) {
        if (offset < -headerHeight) {
            // damp the pull beyond the header height
            int viewMaxLimit = headerView != null ? headerView.getHeight() : 0;
            if (recyclerView != null) {
                int temp = (recyclerView.getMeasuredHeight() / 2);
                if (viewMaxLimit < temp) {
                    viewMaxLimit = temp;
                }
            }
            offset = (int) (-headerHeight - Math.min(-(headerHeight + offset) * 0.5, viewMaxLimit * (1.0 - Math.pow(2.0, offset / (float) getMeasuredHeight()))));
        }
        return offset;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    public void setPullToRefreshEnable(boolean enable) {
        this.pullToRefreshEnabled = enable;
    }

    public void setPullToRefreshLoadMoreEnable(boolean enable) {
        setPullToRefreshEnable(enable);
        setLoadMoreEnable(enable);
    }

    /**
     * Set the callback function for refresh or load-more toggling
     */
    public void setOnRefreshLoadMoreListener(VisibilityController listener) {
        // When a listener is set, setState calls its hide() in place of onRefresh and its show()
        // in place of onLoadMore.
        this.refreshListener = listener;
    }

    public void setRefreshFailTipDuration(long duration) {
        this.refreshFailTipDuration = duration;
    }

    public void setRefreshSuccessDuration(long duration) {
        this.refreshSuccessDuration = duration;
    }

    /**
     * A changed state goes to the view that displays it: the header for pull and refresh states,
     * the footer for load-more states, and both for STATE_NONE.
     */
    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            switch (state) {
                case STATE_PULLING:
                case STATE_RELEASE:
                case STATE_REFRESHING:
                case STATE_REFRESH_SUCCESS:
                case STATE_REFRESH_FAILED:
                    notifyState(header, state);
                    break;
                case STATE_LOADING_MORE:
                case STATE_LOAD_MORE_SUCCESS:
                case STATE_LOAD_MORE_FAILED:
                    notifyState(footer, state);
                    break;
                case STATE_NONE:
                    notifyState(header, state);
                    // this.state is already updated at this point, so the footer also receives
                    // STATE_NONE.
                    notifyState(footer, this.state);
                    break;
                default:
                    break;
            }
        }
        // Fires a callback at most once per cycle. Firing refresh sets pendingAction to
        // ANIM_TYPE_RELEASE, after which only load-more can fire; firing load-more sets
        // ANIM_TYPE_RESET, after which only refresh can fire. finishRefresh, finishLoadMore or
        // reset put it back to 0. The check runs even when the state did not change.
        if (pendingAction == ANIM_TYPE_RELEASE && this.state == STATE_LOADING_MORE
                || pendingAction == ANIM_TYPE_RESET && this.state == STATE_REFRESHING
                || pendingAction != ANIM_TYPE_RELEASE && pendingAction != ANIM_TYPE_RESET) {
            // perform pending action
            if (this.state == STATE_REFRESHING) {
                pendingAction = ANIM_TYPE_RELEASE;
                if (refreshListener != null) {
                    refreshListener.hide();
                } else {
                    onRefresh();
                }

            } else if (this.state == STATE_LOADING_MORE) {
                pendingAction = ANIM_TYPE_RESET;
                if (refreshListener != null) {
                    refreshListener.show();
                } else {
                    onLoadMore();
                }
            }
        }
    }

    /**
     * Subclass hook, empty by default, called only when no listener is set; the same holds for
     * onLoadMore.
     */
    public void onRefresh() {
    }

    public void onLoadMore() {
    }

    /**
     * Receives the damped distance the header is shown, always zero or more; footer offsets are
     * not reported.
     */
    public void onOffsetChanged(int offset) {
    }

    /**
     * Both features start enabled. The RecyclerView is created and added here, during
     * construction, before any inflated header or footer children.
     */
    private void initView() {
        loadMoreEnabled = true;
        pullToRefreshEnabled = true;
        nestedHelper = new NestedScrollingParentHelper(this);
        maxVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        initRecyclerView();
        callbackHandler = new MainHandler(this);
        state = STATE_NONE;
        pendingAction = 0;
    }

    /**
     * Damps first, then moves the list, header and footer by the same amount. The header is laid
     * out just above the top edge, so it slides into view as the offset goes negative.
     */
    private void setLayout(int offset) {
        offset = dampOffset(offset);
        if (recyclerView != null) {
            recyclerView.setTranslationY(-offset);
            if (offset <= 0) {
                onOffsetChanged(-offset);
            }
        }
        if (headerView != null) {
            headerView.setTranslationY(-offset);
        }
        if (footerView != null) {
            footerView.setTranslationY(-offset);
        }
    }

    /**
     * Animators run on the positive distance -offset, so the value is negated back before it is
     * applied.
     */
    private void onOffsetAnimated(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        if (value instanceof Integer) {
            offset = -(int) value;
            applyOffset();
        }
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(recyclerView);
    }

    /**
     * @param type 0 settles at the header and starts refreshing, ANIM_TYPE_RELEASE returns to idle after a pull,
     *             ANIM_TYPE_RESET returns to idle after a refresh and blocks scrolling meanwhile
     */
    private void animateOffset(int type, int from, int to, int duration) {
        // A running animation wins: a new request made meanwhile is dropped, not queued.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofInt(from, to);
        // abs keeps a duration that was computed as negative usable.
        animator.setDuration(Math.abs(duration));
        animator.addUpdateListener(animation -> onOffsetAnimated(animation));
        // refreshing stays raised for the whole reset animation, so scrolling cannot move the
        // offset while it runs.
        if (type == ANIM_TYPE_RESET) {
            refreshing = true;
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // A cancelled animation changes no state; for a reset, it only clears the
                // refreshing flag.
                if (!animationCanceled) {
                    // Type 0 ends at the header height and enters STATE_REFRESHING, which fires
                    // the refresh callback through setState.
                    if (type == 0) {
                        setState(STATE_REFRESHING);
                    } else if (type == ANIM_TYPE_RESET) {
                        refreshing = false;
                        setState(STATE_NONE);
                    } else if (type == ANIM_TYPE_RELEASE) {
                        setState(STATE_NONE);
                    }
                    animationCanceled = false;
                } else if (type == ANIM_TYPE_RESET) {
                    refreshing = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Takes the first StatefulFooterView child as the header and the first StatefulLoadView
        // child as the footer; because of the else-if, a child that is both can only become the
        // header.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null && child instanceof StatefulFooterView) {
                headerView = child;
                header = (StatefulFooterView) child;
            } else if (footerView == null && child instanceof StatefulLoadView) {
                footerView = child;
                footer = (StatefulLoadView) child;
            }
            if (headerView != null && footerView != null) {
                break;
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // The header height is reread on every layout. Header and footer are placed just
            // outside the top and bottom edges and stay off screen until translated.
            headerHeight = headerView.getHeight();
            headerView.layout(0, -headerHeight, getWidth(), 0);
        }
        if (footerView != null) {
            footerView.layout(0, getHeight(), getWidth(), getHeight() + footerView.getHeight());
        }
    }

    /**
     * Passing the current footer does nothing. A new footer resets the offset, detaches the old
     * footer view, and moves the new one from any other parent into this layout. Passing null only
     * detaches the old one.
     */
    public void setSmartRefreshFooter(StatefulLoadView footer) {
        if (this.footer != footer) {
            this.footer = footer;
            if (footer != null) {
                resetOffset();
                if (footerView != null && footerView.getParent() != null) {
                    removeView(footerView);
                }
                footerView = footer.getView();
                if (footerView.getParent() != null) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                addView(footerView);
            } else {
                if (footerView != null && footerView.getParent() != null) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                footerView = null;
            }
        }
    }

    /**
     * Works the same way as setSmartRefreshFooter, but for the header above the list.
     */
    public void setSmartRefreshHeader(StatefulFooterView header) {
        if (this.header != header) {
            this.header = header;
            if (header != null) {
                resetOffset();
                if (headerView != null && headerView.getParent() != null) {
                    removeView(headerView);
                }
                headerView = header.getView();
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                addView(headerView);
            } else {
                if (headerView != null && headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                headerView = null;
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // vertical axis only
        return (axes & 2) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        if (nestedHelper != null) {
            nestedHelper.onNestedScrollAccepted(child, target, axes);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (nestedHelper != null) {
            nestedHelper.onStopNestedScroll(target);
        }
    }

    /**
     * Handles distance the list could not consume. A drag past the top moves the header offset; a
     * fling past the bottom shows the footer when load-more may start; any other fling that
     * reaches the bottom, or any fling that reaches the top while a header is present and refresh
     * is enabled, is stopped.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyUnconsumed == 0 || refreshing) {
            return;
        }
        if (type == TOUCH_IDLE) {
            // touch scroll beyond the top pulls the header down
            if (dyUnconsumed < 0 && headerView != null && pullToRefreshEnabled) {
                offset += dyUnconsumed;
                if (offset < 0) {
                    // Past the header height the state becomes STATE_RELEASE, meaning a release
                    // now refreshes. Refresh and result states are never overwritten here.
                    if (offset < -headerHeight) {
                        if (state != STATE_RELEASE && state != STATE_REFRESHING && state != STATE_REFRESH_SUCCESS && state != STATE_REFRESH_FAILED) {
                            setState(STATE_RELEASE);
                        }
                    } else {
                        if (state != STATE_PULLING && state != STATE_REFRESHING && state != STATE_REFRESH_SUCCESS && state != STATE_REFRESH_FAILED) {
                            setState(STATE_PULLING);
                        }
                    }
                    applyOffset();
                }
            }
        } else {
            // fling
            if (dyUnconsumed > 0) {
                if (canLoadMore()) {
                    offset += dyUnconsumed;
                    if (offset > 0 && state != STATE_LOADING_MORE) {
                        setState(STATE_LOADING_MORE);
                    }
                    applyOffset();
                } else {
                    stopScroll();
                }
            } else if (dyUnconsumed < 0 && headerView != null && pullToRefreshEnabled) {
                stopScroll();
            }
        }
    }

    /**
     * Runs before the list scrolls and takes dy first whenever the header or footer is showing, so
     * the list itself scrolls only while the offset is zero.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (refreshing) {
            // 1: non-touch (fling) scroll
            if (type == 1) {
                recyclerView.stopScroll();
            }
            // All dy is consumed while refreshing, so the list stays still.
            consumed[1] = dy;
        } else {
            if (recyclerView != null) {
                // Swallows exactly one scroll step after a finish, so the list does not move on
                // that step.
                if (skipNextScroll) {
                    skipNextScroll = false;
                    consumed[1] = dy;
                } else {
                    if (offset < 0) {
                        if (type == TOUCH_IDLE) {
                            if (dy > 0) {
                                // Scrolling up shrinks the header offset first. With offset -80
                                // and dy 30, the offset becomes -50 and all 30 is consumed; with
                                // dy 100, only 80 is consumed and 20 is left for the list.
                                if (Math.abs(offset) > dy) {
                                    offset += dy;
                                    consumed[1] = dy;
                                } else {
                                    consumed[1] = -offset;
                                    offset = 0;
                                }
                            } else {
                                offset += dy;
                                consumed[1] = dy;
                            }
                            if (offset < -headerHeight) {
                                if (state != STATE_RELEASE && state != STATE_REFRESHING && state != STATE_REFRESH_SUCCESS && state != STATE_REFRESH_FAILED) {
                                    setState(STATE_RELEASE);
                                }
                            } else {
                                if (state != STATE_PULLING && state != STATE_REFRESHING && state != STATE_REFRESH_SUCCESS && state != STATE_REFRESH_FAILED) {
                                    setState(STATE_PULLING);
                                }
                            }
                            applyOffset();
                        } else if (type == 1) {
                            recyclerView.stopScroll();
                            consumed[1] = dy;
                            if (offset < -headerHeight) {
                                animateOffset(0, -offset, headerHeight, (int) (SCROLL_DURATION_MS * (1.0f - currentVelocity / maxVelocity)));
                            } else {
                                animateOffset(ANIM_TYPE_RELEASE, -offset, 0, (int) (dy < 0 ? SCROLL_DURATION_MS * 0.6f : SCROLL_DURATION_MS * 0.4f * (1.0f - currentVelocity / maxVelocity)));
                            }
                        }
                    } else if (offset > 0) {
                        // With the footer showing, scrolling down grows the offset (applyOffset
                        // caps it) and stops the fling once the list is at its end and the footer
                        // is fully shown. Scrolling up shrinks it: offset 40 with dy -60 consumes
                        // -40 and leaves -20 for the list.
                        if (dy > 0) {
                            offset += dy;
                            consumed[1] = dy;
                            if (!recyclerView.canScrollVertically(1)) {
                                if (footerView == null || offset >= footerView.getHeight()) {
                                    recyclerView.stopScroll();
                                }
                            }
                        } else {
                            if (Math.abs(dy) > offset) {
                                consumed[1] = -offset;
                                offset = 0;
                            } else {
                                offset += dy;
                                consumed[1] = dy;
                            }
                        }
                        applyOffset();
                    } else {
                        // From rest, a downward scroll at the bottom starts load-more at once and
                        // uses dy as the first footer offset.
                        if (dy > 0 && loadMoreEnabled && canLoadMore()) {
                            offset = dy;
                            if (state != STATE_LOADING_MORE) {
                                setState(STATE_LOADING_MORE);
                            }
                            consumed[1] = dy;
                            applyOffset();
                        } else if (dy < 0 && pullToRefreshEnabled && canPullDown()) {
                            // Pull-down starts only from a finger drag; flings at the top do not
                            // reveal the header.
                            if (type == TOUCH_IDLE) {
                                offset = dy;
                                consumed[1] = dy;
                                applyOffset();
                            }
                        } else {
                            // When no movement applies, a list at its end without load-more stops
                            // its fling, and the offset is forced back to zero.
                            if ((!loadMoreEnabled || footerView == null) && !recyclerView.canScrollVertically(1)) {
                                recyclerView.stopScroll();
                            }
                            resetOffset();
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when the list reports no nested scroll axes. Past the header height it animates to
     * the header height and refreshes; otherwise it animates back to zero.
     */
    public void onFingerUp() {
        if (offset < 0 && !refreshing && recyclerView != null && recyclerView.getNestedScrollAxes() == 0) {
            if (offset < -headerHeight) {
                recyclerView.stopScroll();
                animateOffset(0, -offset, headerHeight, (int) (SCROLL_DURATION_MS * 0.6f * (1.0f - currentVelocity / maxVelocity)));
            } else {
                animateOffset(ANIM_TYPE_RELEASE, -offset, 0, (int) (SCROLL_DURATION_MS * 0.4f * (1.0f - currentVelocity / maxVelocity)));
            }
        }
    }

    /**
     * The offset drops to zero without animation. Because a cancelled animator changes no state,
     * the state field is left as it was.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        resetOffset();
    }

    /**
     * Call back after RecycleView loads more data, no need for the sub class to take care about the animation
     *
     * @param success     whether the load more succeed
     * @param keepMessage if false, load more stays blocked while the finger is still on the screen
     */
    public void finishLoadMore(boolean success, boolean keepMessage) {
        // Shows the load-more result in the footer right away; after SCROLL_DURATION_MS, message 1
        // scrolls the list and resets the offset. After onDestroy the handler is gone and this
        // does nothing.
        if (callbackHandler != null) {
            // Clearing pendingAction lets the next refresh or load-more callback fire.
            pendingAction = 0;
            setState(success ? STATE_LOAD_MORE_SUCCESS : STATE_LOAD_MORE_FAILED);
            Message message = Message.obtain();
            message.what = 1;
            DelayedMessage delayedMessage = new DelayedMessage();
            delayedMessage.keepFooter = keepMessage;
            message.obj = delayedMessage;
            callbackHandler.sendMessageDelayed(message, SCROLL_DURATION_MS);
        }
    }

    public void tryStartRefresh() {
        if (headerView != null && pullToRefreshEnabled && !refreshing) {
            // the header may not be measured yet, so wait a little
            if (headerHeight == 0) {
                // If the height is still zero after the delay, startRefreshing places the header
                // at a zero offset.
                this.postDelayed(() -> startRefreshing(), 100);
            } else {
                startRefreshing();
            }
        }
    }

    /**
     * Call back after RecycleView refreshes data, no need for the sub class to take care about the animation
     *
     * @param success whether the refresh succeed
     */
    public void finishRefresh(boolean success) {
        pendingAction = 0;
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        // A result tip is shown only when the header sits exactly at its height and the matching
        // duration is non-zero. refreshing stays set until message 2 starts the reset animation;
        // for example, success with refreshSuccessDuration 800 waits 800 ms.
        if (callbackHandler != null && offset == -headerHeight && (success && refreshSuccessDuration != 0 || !success && refreshFailTipDuration != 0)) {
            refreshing = true;
            // block offset changes while the result is shown
            setState(success ? STATE_REFRESH_SUCCESS : STATE_REFRESH_FAILED);
            Message message = Message.obtain();
            message.what = 2;
            callbackHandler.sendMessageDelayed(message, success ? refreshSuccessDuration : refreshFailTipDuration);
        } else {
            // Without a tip, the next pre-scroll step is swallowed and the header animates
            // straight back to zero.
            skipNextScroll = true;
            animateOffset(ANIM_TYPE_RESET, -offset, 0, (int) (SCROLL_DURATION_MS * 0.4f * (1.0f - currentVelocity / maxVelocity)));
        }
    }

    public void stopScroll() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.stopNestedScroll();
        }
    }

    /**
     * Reset to the initial state: cancels the animation, resets the offset and the state
     */
    public void reset() {
        // cancelAnimation already zeroes the offset. pendingAction is cleared only after setState,
        // but STATE_NONE fires no callback either way.
        cancelAnimation();
        if (animator != null) {
            animator.cancel();
        }
        refreshing = false;
        setState(STATE_NONE);
        pendingAction = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The last action is kept so handleMessage can tell whether a finger is still down when a
        // load-more finishes.
        lastTouchAction = event.getAction();
        switch (lastTouchAction) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch lifts the load-more lock.
                footerLocked = false;
                // touching below the header stops the running animation
                if (!refreshing && animator != null && animator.isRunning() && animator != null && event.getY() > headerView.getTranslationY()) {
                    animator.cancel();
                    applyOffset();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the touch decides between starting a refresh and springing
                // the header back.
                onFingerUp();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public RecyclerView getContentRecycleView() {
        return recyclerView;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Message 1 ends load-more. Scrolling the list by the footer offset while its translation
        // is removed keeps the content where it appeared on screen.
        if (msg.what == 1) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                if (offset > 0) {
                    recyclerView.scrollBy(0, offset);
                }
            }
            resetOffset();
            if (msg.obj instanceof DelayedMessage) {
                DelayedMessage data = (DelayedMessage) msg.obj;
                // The lock is set when the finger is still down or moving and finishLoadMore got
                // keepMessage false, so the same gesture cannot start another load-more.
                footerLocked = (lastTouchAction == MotionEvent.ACTION_DOWN || lastTouchAction == MotionEvent.ACTION_MOVE) && !data.keepFooter;
            }
            skipNextScroll = true;
            setState(STATE_NONE);
        } else if (msg.what == 2) {
            // Message 2 ends the result tip by animating the header back; the reset animation
            // clears refreshing when it ends.
            animateOffset(ANIM_TYPE_RESET, -offset, 0, (int) (SCROLL_DURATION_MS * 0.4f * (1.0f - currentVelocity / maxVelocity)));
        }
        return true;
    }

    /**
     * Drops views and listeners, cancels the animator and calls clearAll on the handler before
     * dropping it. Afterwards, finishLoadMore and the tip path of finishRefresh do nothing,
     * because they check the handler.
     */
    public void onDestroy() {
        headerView = null;
        footerView = null;
        recyclerView = null;

        header = null;
        footer = null;

        refreshListener = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (callbackHandler != null) {
            callbackHandler.clearAll();
            callbackHandler = null;
        }
    }

    /**
     * Payload of message 1, carrying the keepMessage flag from finishLoadMore to handleMessage.
     */
    public static class DelayedMessage {
        public boolean keepFooter;

        private DelayedMessage() {
        }
    }

}
