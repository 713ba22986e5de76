package com.quasavik.activity;

import com.talvotia.activity.FrameAnimActivity;

/**
 * Base of the app's own activities (FinAt, QuitActivity and its splash and privacy screens). The
 * open/close transition hooks they override come from FrameAnimActivity; this class adds nothing
 * of its own.
 */
public class BaseActivity extends FrameAnimActivity {
}
