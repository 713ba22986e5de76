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

    // true (the default, what DPlayerView's video needs) builds the player with the cached data
    // source and video renderers; false the audio-only simple one (PlayerWrapper sets false)
    public boolean autoPlay = true;
}
