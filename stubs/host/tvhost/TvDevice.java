/*
 * Stand-in for the TV device under Robolectric (a Robolectric plugin, found through
 * META-INF/services): what a real device has before the app starts. It gives the device its
 * ANDROID_ID and, as the device's media decoder would, each media file a duration for
 * Robolectric's MediaPlayer.
 */
package tvhost;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class TvDevice implements TestEnvironmentLifecyclePlugin {
    /**
     * Same every run; each real device differs.
     */
    public static final String ANDROID_ID = "3f2b9c7d41e08a65";
    public static final int MEDIA_DURATION_MS = 3000;

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
    }
}
