package cylelio.player;

import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns play paths (http(s) urls or local paths) into ExoPlayer media items, one per path, in
 * order.
 */
public final class MediaItemBuilder {

    private MediaItemBuilder() {
    }

    public static List<MediaItem> buildMediaItemsFromPaths(List<String> paths) {
        List<MediaItem> mediaItems = new ArrayList<>(paths.size());
        for (String path : paths) {
            mediaItems.add(MediaItem.fromUri(path));
        }
        return mediaItems;
    }
}
