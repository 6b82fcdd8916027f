/*
 * Runs an Android service that owns one shared TextToSpeech engine and speaks long text in slices
 * no longer than the engine's maximum input length. The public static fields hold the text, how
 * much of it has been queued and whether speaking is still wanted. Each time an utterance
 * finishes, the progress listener queues the next slice and moves the offset on. It clears all
 * three fields once the text runs out or an error occurs. Start and stop intents decide whether
 * the service shows its foreground notification or leaves the foreground and stops itself.
 */
package com.ralrilix.qrcode.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.core.app.NotificationCompat;

import com.ralrilix.qrcode.ScannedBarcodeActivity;
import com.ralrilix.qrcode.R;
import com.ralrilix.qrcode.storage.CryptoHelper;

public class TtsService extends Service implements  TextToSpeech.OnInitListener
{
    /**
     * Static, so the engine created in onCreate is reachable outside the service instance; the
     * progress listener is attached only after onInit reports success.
     */
    public static TextToSpeech tts;
    private BroadcastReceiver queueReceiver;
    private IntentFilter filter;
    private String channelId;
    private String title;
    public static String pendingText = "";
    public static int speechOffset = 0;
    public static boolean speaking = false;

    private AudioManager.OnAudioFocusChangeListener focusListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        title = getString(R.string.strTsNeB);
        channelId = getString(R.string.strTsNeA);
        filter = new IntentFilter(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);

        queueReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED))
                {
                    if (tts != null)
                    {
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so each created instance holds exactly
        // one registration.
        this.registerReceiver(queueReceiver, filter);
        // This service is the init listener, and the string resource picks the engine package;
        // speaking is possible only after onInit runs.
        tts = new TextToSpeech(this, this, getString(R.string.GoogleTts));

        CryptoHelper cryptoHelper = new CryptoHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The action string chooses the branch, and an action matching neither is ignored apart
        // from the return value.
        if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.startforeground"))
        {
            showForegroundNotification();
        }
        else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.stopforeground"))
        {
            stopForeground(true);
            this.stopSelf();
        }
        //if we are killed we will have to be recreated and reset
        return Service.START_REDELIVER_INTENT;
    }

    private int getNotificationIcon()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return R.drawable.notification_icon_60_x_60;
        } else
        {
            return R.drawable.notification_icon_60_x_60;
        }
    }

    private void showForegroundNotification()
    {
        Notification notification;
        // On Android O and later a notification needs an existing channel, so the channel is
        // created first. Its sound is cleared so the notification posts silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Intent notificationIntent = new Intent(this, ScannedBarcodeActivity.class);
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.ts_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            NotificationManager mngr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mngr.createNotificationChannel(channel);
            notification = new Notification.Builder(this, channelId)
                    .setContentTitle(title)
                    .setContentText("")
                    .setSmallIcon(getNotificationIcon())
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .build();
        } else
        {
            Intent notificationIntent = new Intent(this, ScannedBarcodeActivity.class);
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setContentTitle(title);
            builder.setTicker(title);
            builder.setContentText("");
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSmallIcon(getNotificationIcon());
            notification = builder.build();
        }
        // Id 101 identifies this notification, and calling startForeground again with the same id
        // replaces it rather than adding a second one.
        startForeground(101, notification);
    }

    private UtteranceProgressListener progressListener = new UtteranceProgressListener()
    {
        @Override
        public void onStart(String utteranceId)
        {
        }

        @Override
        public void onDone(String utteranceId)
        {
            // If the limit were 4000 and the text 9000 characters long with offset 0, successive
            // onDone calls queue 0 to 4000 and then 4000 to 8000. The next call queues 8000 to
            // 9000 and falls through to the reset.
            if (speaking)
            {
                // Uses >= so that text ending exactly on a slice boundary is queued in full here.
                // The next onDone then finds nothing left and resets.
                if (pendingText.length() >= speechOffset+TextToSpeech.getMaxSpeechInputLength())
                {
                    // QUEUE_FLUSH drops anything still queued, and every slice reuses the same
                    // utterance id.
                    tts.speak(pendingText.substring(speechOffset, speechOffset + TextToSpeech.getMaxSpeechInputLength()), TextToSpeech.QUEUE_FLUSH, null, "TsSpeakId");
                    speechOffset += TextToSpeech.getMaxSpeechInputLength();
                    return;
                }
                else if (pendingText.length() > speechOffset)
                {
                    tts.speak(pendingText.substring(speechOffset, pendingText.length()), TextToSpeech.QUEUE_FLUSH, null, "TsSpeakId");
                }
            }
            // This reset runs when speaking was already false, after the final slice is queued,
            // and when nothing is left to queue.
            pendingText = "";
            speechOffset = 0;
            speaking = false;
        }

        @Override
        public void onError(String utteranceId)
        {
            // Both error callbacks clear the same state, so a failed slice ends the whole text
            // instead of resuming at the offset.
            speechOffset = 0;
            pendingText  = "";
            speaking = false;
            onSpeechFailed();
        }

        @Override
        public void onError(String utteranceId, int errorCode )
        {
            speechOffset = 0;
            pendingText = "";
            speaking = false;
            onSpeechFailed();
        }
    };

    public void abandonAudioFocus()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
        {
            // Passes the same listener field, which is null in this class, to release audio focus.
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    @Override
    public void onDestroy()
    {
        abandonAudioFocus();

        // The engine is stopped before shutdown, so any queued speech is dropped while the service
        // is torn down.
        if (tts != null)
        {
            tts.stop();
            tts.shutdown();
        }
        this.unregisterReceiver(queueReceiver);
        super.onDestroy();
    }

    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            tts.setOnUtteranceProgressListener(progressListener);
        }
    }

    private void onSpeechFailed()
    {
    }
}
