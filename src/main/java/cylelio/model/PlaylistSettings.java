package cylelio.model;

import java.util.List;

/**
 * What PlayerController.prepareMedia plays and how its player is built.
 */
public class PlaylistSettings {

    // 播放地址
    public List<String> paths;

    // DPlayerView passes its useextensionrenderers attribute here
    public boolean loop;

    // DPlayerView passes its preferextensiondecoders attribute here
    public boolean shuffle;

    // true builds the player with the cached data source, false the audio-only simple one
    public boolean autoPlay;
}
