/*
 * configure accepts a context and a channel and does no work.
 */
package app.channel;

import android.content.Context;

public class ChannelConfigurator {
        public void configure(final Context context,final String channel) {
        }
}
