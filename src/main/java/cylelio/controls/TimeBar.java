package cylelio.controls;

/**
 * The fork's time bar: ExoPlayer's time-bar contract, with the fork's own scrub listener whose
 * callbacks name this type.
 */
public interface TimeBar extends com.google.android.exoplayer2.ui.TimeBar {

    /**
     * Listener for scrubbing events.
     */
    interface OnScrubListener {

        /**
         * Called when the user starts moving the scrubber.
         */
        void onScrubStart(TimeBar timeBar, long position);

        /**
         * Called when the user moves the scrubber.
         */
        void onScrubMove(TimeBar timeBar, long position);

        /**
         * Called when the user stops moving the scrubber.
         *
         * @param canceled whether scrubbing was canceled
         */
        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
