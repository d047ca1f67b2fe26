/*
 * Robolectric tests that drive the app's play page and full-screen video screen against a local
 * VideoCloudServer, which is started on its default port before each test and stopped after it.
 * The first test logs in, lets the main activity's web view load, steers it to a play page and
 * feeds it that page's source through its JavaScript interface. It then turns the device to
 * landscape and follows the started intent into IjkFullVideoActivity until its player plays and
 * pauses. The second test starts the full-screen activity with an unknown vid and expects the
 * player's video-data error as an alert.
 */
package com.dornedex.reanod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.dornedex.reanod.activity.IjkFullVideoActivity;
import com.dornedex.reanod.activity.MainActivity;

import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError;
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState;
import net.torlevo.android.player.sdk.PLVVideoView;
import net.torlevo.android.player.sdk.foundation.network.retrofit.PLVRetrofitSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import stub.cloud.VideoCloudServer;

public class VideoScreenTest extends AppTestBase {
    /**
     * A fresh server for each test, so nothing served or recorded carries over between tests.
     */
    private VideoCloudServer cloud;

    @Before
    public void startCloud() {
        cloud = VideoCloudServer.start(VideoCloudServer.DEFAULT_PORT);
    }

    @After
    public void stopCloud() {
        // The override is static and shared by every test in the JVM, so it is reset before the
        // server goes away and later tests reach the default hosts again.
        PLVRetrofitSettings.setOverrideBaseUrl(null);
        cloud.stop();
    }

    /**
     * Reads the current value of the player state on the full-screen activity's video view; the
     * tests poll it through waitUntil rather than observing it.
     */
    private static PLVMediaPlayerState state(IjkFullVideoActivity screen) {
        return ((PLVVideoView) screen.findViewById(R.id.full_video_view))
                .getStateListenerRegistry().getPlayerState().getValue();
    }

    @Test
    public void turningAPlayPageToLandscapePlaysItsVideoFullScreen() throws Exception {
        login("13800000000", "123456", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = (WebView) main.get().findViewById(R.id.news_webview);
        // The test waits until the web view has loaded something before it steers the page.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Calls the web view client's override hook directly, as if the page had navigated to the
        // play page for vid 101 under the app's base url string.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                main.get().getString(R.string.url) + "index.php/home/play/vid/101");
        Object page = shadowOf(web).getJavascriptInterface("local_obj");
        // Found by reflection and made accessible, so the call works whatever the visibility of
        // the interface object's class.
        Method showSource = page.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        showSource.invoke(page, "<head><script>var player = {'vid' : '" + VideoCloudServer.VID_HLS + "', 'autoplay' : 1};</script></head>");

        // The qualifier must change before the configuration change, because the new Configuration
        // is copied from the resources, which only then report landscape.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange(new Configuration(main.get().getResources().getConfiguration()));
        // The rotation is what starts the full-screen activity, so the next started intent is the
        // one to check.
        Intent video = nextStarted();
        assertEquals(IjkFullVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(VideoCloudServer.VID_HLS, video.getStringExtra("vid"));

        ActivityController<IjkFullVideoActivity> screen = Robolectric.buildActivity(IjkFullVideoActivity.class, video).setup();
        // Playback has to reach STATE_PLAYING before pausing, so the pause is seen as a change
        // from playing to paused.
        waitUntil(() -> state(screen.get()) == PLVMediaPlayerState.STATE_PLAYING);
        // Pausing the activity through its lifecycle is expected to pause the player as well.
        screen.pause();
        waitUntil(() -> state(screen.get()) == PLVMediaPlayerState.STATE_PAUSED);
        // Stops and destroys the screen so its player is released before the server is stopped in
        // stopCloud.
        screen.stop().destroy();
    }

    @Test
    public void anUnknownVideoShowsThePlayersError() throws Exception {
        login("13800000000", "123456", "1");
        // The server knows no video by this vid, so the video data request fails before anything
        // is played.
        start(IjkFullVideoActivity.class, new Intent().putExtra("vid", "nosuchvideo_1"));
        // The alert text must equal the description of ERROR_GET_VIDEO_JSON, so the screen shows
        // the player's own message.
        assertEquals(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON.getDescription(), awaitAlert());
    }
}
