package cylelio.controls;

/**
 * The fork's time bar type. Only its scrub listener is used here, whose callbacks name this type.
 */
public interface TimeBar {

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
