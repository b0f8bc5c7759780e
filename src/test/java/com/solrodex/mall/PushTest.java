/*
 * Checks how the app reacts to push-service broadcasts and to voice messages spoken through
 * TextToSpeech. push() sends an intent with the app's category and idles the main looper so the
 * receiver runs. An opened notification must relaunch MainActivity with push launch props, and
 * received messages and a server voice list must be spoken. The speech helper's static instance is
 * cleared before each test so each gets a new engine, and engineReady() completes that engine's
 * init by hand.
 */
package com.solrodex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.ReactNative;
import com.solrodex.mall.utils.SpeechSynthesizeUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the voice-list test creates it; it stays null otherwise, which stopServer checks.
     */
    private MockWebServer server;

    @Before
    public void fresh() throws Exception {
        ReactNative.destroy();
        // Clears the speech helper's singleton by reflection, so an engine from an earlier test
        // isn't reused and getLastTextToSpeechInstance finds this test's.
        Field instance = SpeechSynthesizeUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /** Sends a push broadcast as the push service would and lets the receiver run. */
    private void push(Intent intent) {
        // The category matches receivers filtering on the app's package category; idling then runs
        // them.
        app.sendBroadcast(intent.addCategory("com.solrodex.mall"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowTextToSpeech engineReady() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calls the init listener with SUCCESS by hand so the engine counts as ready and queued
        // speech goes out.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void openedNotificationStartsMainActivityWithPushProps() {
        Robolectric.buildActivity(MainActivity.class).setup();
        push(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.ALERT", "新订单")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", "42")
                .putExtra("cn.jpush.android.EXTRA", "{\"orderId\":9}"));
        // The receiver starts MainActivity, which this reads from the application's
        // started-activity queue.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Clearing the log makes launchLog see only the relaunch built from the started intent.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class, started).setup();
        String log = MainActivityTest.launchLog();
        for (String prop : new String[]{" startFromPush=true", " jpushAlert=新订单", " jpushNotificationId=42",
                " jpushExtra={\"orderId\":9}", " initialPage=AppIndex", " host=http://localhost:18089/"}) {
            assertTrue(log, log.contains(prop));
        }
    }

    @Test
    public void receivedMessageIsSpoken() {
        Robolectric.buildActivity(MainActivity.class).setup();
        push(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "您有新的订单"));
        assertEquals("您有新的订单", engineReady().getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idle(); // its completion finds the voice queue empty
    }

    @Test
    public void voiceListIsSpokenOneAfterAnother() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"rtnCode\":200,\"data\":{\"list\":"
                + "[{\"content\":\"一\"},{\"content\":\"二\"},{\"content\":\"三\"}]}}"));
        server.start(18089);
        AppCache.setToken("tok-9");
        // Fetches the list in the background; the wait lasts until the speech engine has been
        // created.
        ReactNative.getVoice(app);
        JsSide.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        // The token must go in the query of the getVoice request.
        assertEquals("/api/getVoice?token=tok-9", server.takeRequest().getPath());
        ShadowTextToSpeech tts = engineReady();
        // Only the first item is spoken at first. Idling the looper runs each completion, which
        // speaks the next until the list is exhausted.
        assertEquals(Arrays.asList("一"), tts.getSpokenTextList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("一", "二", "三"), tts.getSpokenTextList());
    }
}
