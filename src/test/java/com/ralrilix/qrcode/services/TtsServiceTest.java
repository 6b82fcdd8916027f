/*
 * Drives TtsService through its static fields. setUp creates the service, reports engine
 * initialisation by hand and keeps the utterance listener. The tests then set the queued text
 * directly and call onDone or onError as the engine would, checking the foreground notification,
 * 4000-character chunking and the reset after an error.
 */
package com.ralrilix.qrcode.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.ralrilix.qrcode.AppTestSupport;
import com.ralrilix.qrcode.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TtsServiceTest {
    /**
     * The service's actions are this prefix followed by startforeground or stopforeground.
     */
    private static final String ACTION = "com.marothiatechs.foregroundservice.action.";

    private ServiceController<TtsService> controller;
    private UtteranceProgressListener progress;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installSigningCertificate();
        // Only create runs here, and each test sends its own start command.
        controller = Robolectric.buildService(TtsService.class, new Intent(ACTION + "startforeground")).create();
        ShadowTextToSpeech speech = shadowOf(TtsService.tts);
        // The progress listener is read only after success has been reported through the stored
        // init listener.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        progress = speech.getUtteranceProgressListener();
    }

    /**
     * Puts the static fields in the state of a text waiting to be spoken from its start. These are
     * static, so each test sets them again.
     */
    private void queue(String text) {
        TtsService.pendingText = text;
        TtsService.speechOffset = 0;
        TtsService.speaking = true;
    }

    private static String spoken() {
        return shadowOf(TtsService.tts).getLastSpokenText();
    }

    @Test
    public void startAndStopForeground() {
        TtsService service = controller.startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification must use id 101, with its channel and title taken from the app's
        // strings.
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(service.getString(R.string.strTsNeA), notification.getChannelId());
        assertEquals(service.getString(R.string.strTsNeB), notification.extras.getString(Notification.EXTRA_TITLE));

        controller.withIntent(new Intent(ACTION + "stopforeground")).startCommand(0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void eachDoneSpeaksTheNextWholeChunk() {
        StringBuilder text = new StringBuilder();
        // The 9000 letters cycle through a to z, so each chunk has different content.
        for (int i = 0; i < 9000; i++) {
            text.append((char) ('a' + i % 26));
        }
        queue(text.toString());

        // The 9000 characters are spoken as 0–4000, then 4000–8000, then the last 1000, after
        // which all three fields are back to their idle values.
        progress.onDone("TsSpeakId");
        assertEquals(text.substring(0, 4000), spoken());
        progress.onDone("TsSpeakId");
        assertEquals(text.substring(4000, 8000), spoken());
        progress.onDone("TsSpeakId");
        assertEquals(text.substring(8000), spoken());
        assertEquals("", TtsService.pendingText);
        assertEquals(0, TtsService.speechOffset);
        assertFalse(TtsService.speaking);

        // Once the state has been reset, a short text is spoken whole in one call.
        queue("Hello");
        progress.onDone("TsSpeakId");
        assertEquals("Hello", spoken());
    }

    @Test
    public void errorResetsTheState() {
        queue("Hello");
        // The offset is set to 3 to be mid-text, and an error still clears it to 0.
        TtsService.speechOffset = 3;
        progress.onError("TsSpeakId", TextToSpeech.ERROR_NETWORK);
        assertEquals("", TtsService.pendingText);
        assertEquals(0, TtsService.speechOffset);
        assertFalse(TtsService.speaking);
    }
}
