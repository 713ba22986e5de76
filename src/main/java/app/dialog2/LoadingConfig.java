/*
 * Base dialog settings whose icon defaults to the loading drawable.
 */
package app.dialog2;

import hf.frame.R;

public class LoadingConfig extends BaseConfig {
    public LoadingConfig() {
        super();
        iconRes = R.drawable.loading;
    }
}
