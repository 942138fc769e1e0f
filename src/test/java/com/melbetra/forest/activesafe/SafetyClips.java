/*
 * Registers each evidence clip listed in a platform data file with Robolectric's media player and
 * metadata retriever shadows. The clip's length and picture size are keyed by the URL the local
 * server serves it under. describe reads the JSON and walks every alarm's "first" and "second"
 * evidence arrays. It has to run once the server's port is known and before the app opens a clip,
 * because the shadows only answer for sources registered with them.
 */
package com.melbetra.forest.activesafe;

import android.media.MediaMetadataRetriever;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Describes the platform stand-in's evidence clips (length and picture size, from its data file)
 * to Robolectric's media player and metadata reader, which play nothing they were not told of.
 */
public final class SafetyClips {
    private SafetyClips() {
    }

    /**
     * The port must be the running server's, since a registration only matches a URL that is equal
     * character for character.
     */
    public static void describe(Path dataFile, int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (JsonElement alarm : data.getAsJsonArray("safetyAlarms")) {
            JsonObject evidence = alarm.getAsJsonObject().getAsJsonObject("evidence");
            // Alarms without an evidence object are skipped. One that has evidence must carry both
            // arrays, and each clip needs file, duration, width and height, or a
            // NullPointerException follows.
            if (evidence == null) {
                continue;
            }
            for (String key : new String[]{"first", "second"}) {
                for (JsonElement element : evidence.getAsJsonArray(key)) {
                    JsonObject clip = element.getAsJsonObject();
                    String url = "http://127.0.0.1:" + port + "/api/safety/media?file=" + clip.get("file").getAsString();
                    // The second MediaInfo argument is the preparation delay, so the shadow player
                    // finishes preparing 50 ms after prepare is called.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                            new ShadowMediaPlayer.MediaInfo(clip.get("duration").getAsInt(), 50));
                    // The metadata values are stored as strings, as MediaMetadataRetriever returns
                    // them, so the numbers go through getAsString.
                    ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION,
                            clip.get("duration").getAsString());
                    ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                            clip.get("width").getAsString());
                    ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                            clip.get("height").getAsString());
                }
            }
        }
    }
}
