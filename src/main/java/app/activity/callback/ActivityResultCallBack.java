/*
 * Receives an activity result together with the tag its registrant supplied.
 */
package app.activity.callback;

import android.content.Intent;

/**
 * 主要APP统一接收 onActivityResult 结果
 */

public interface ActivityResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data, Object tag);
}
