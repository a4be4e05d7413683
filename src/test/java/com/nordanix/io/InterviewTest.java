package com.nordanix.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    private String deviceID;

    /** Opens the interview for a new device whose stored progress, if any, is at the given question. */
    private Interview open(int storedQuestion) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceID = Stub.newDevice();
        if (storedQuestion > 0) {
            Interview earlier = Robolectric.setupActivity(Interview.class);
            earlier.updateCurrentSession(deviceID, storedQuestion, 1);
            assertTrue(Stub.await(() -> String.valueOf(storedQuestion).equals(Stub.record(deviceID).getProperty("question"))));
        }
        Interview interview = Robolectric.setupActivity(Interview.class);
        assertTrue(Stub.await(() -> interview.mainInterview.getVisibility() == View.VISIBLE));
        return interview;
    }

    /** The host's part: the question video comes to its end. */
    private static void videoEnds(Interview interview) {
        interview.videoView.stopPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String playing(Interview interview) {
        return shadowOf(interview.videoView).getVideoURIString();
    }

    @Test
    public void sessionComesFromTheServer() throws Exception {
        Interview fresh = open(0);
        assertEquals(1, fresh.questionCount);
        assertEquals(View.GONE, fresh.mainInterviewProgress.getVisibility());

        Interview resumed = open(3);
        assertEquals(3, resumed.questionCount);
        assertEquals(3, resumed.getSharedPreferences("interviewio", 0).getInt("questionCount", 0));
        assertEquals("Interview", Stub.record(deviceID).getProperty("currentActivity"));
    }

    @Test
    public void sessionErrorStillShowsTheInterview() throws Exception {
        // The server can't be reached: no certificate is trusted.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        none.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(none);
        SSLContext unreachable = SSLContext.getInstance("TLS");
        unreachable.init(null, trust.getTrustManagers(), null);
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(unreachable.getSocketFactory());
        try {
            assertEquals(1, open(0).questionCount);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
        }
    }

    @Test
    public void playThenRepeatTheStoredQuestion() throws Exception {
        Interview interview = open(2);

        interview.playBtn.performClick();

        assertTrue(playing(interview).endsWith("/" + R.raw.grace2_1));
        assertTrue(interview.videoView.isPlaying());
        assertEquals(View.GONE, interview.playBtn.getVisibility());
        assertFalse(interview.micBtnOff.isClickable());
        videoEnds(interview);
        assertTrue(interview.repeatBtn.isClickable());
        assertTrue(interview.micBtnOff.isClickable());

        interview.repeatBtn.performClick();

        assertTrue(interview.videoView.isPlaying());
        assertTrue(playing(interview).endsWith("/" + R.raw.grace2_1));
        assertTrue(Stub.await(() -> "2".equals(Stub.record(deviceID).getProperty("question"))));
    }

    /** Plays question 1 to its end and starts recording the answer. */
    private Interview recording() throws Exception {
        Interview interview = open(0);
        interview.playBtn.performClick();
        videoEnds(interview);
        interview.micBtnOff.performClick();
        assertEquals(View.VISIBLE, interview.micBtnOn.getVisibility());
        return interview;
    }

    @Test
    public void recordingIsUploadedAndEnablesNext() throws Exception {
        Interview interview = recording();
        // The host's part: the microphone writes the recording.
        File recording = new File(interview.outputFile);
        recording.getParentFile().mkdirs();
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', 0, 1, 2, (byte) 255};
        Files.write(recording.toPath(), sound);
        // Repeat is ignored while the recording runs, so that the recording is the one uploaded.
        interview.repeatBtn.performClick();
        assertFalse(interview.videoView.isPlaying());

        interview.micBtnOn.performClick();

        assertTrue(Stub.await(interview.nextQuestionBtn::isClickable));
        assertFalse(recording.exists());
        assertArrayEquals(sound, Files.readAllBytes(Stub.DATA.resolve("files").resolve(interview.filePath + ".3gp")));
    }

    @Test
    public void uploadWithoutRecordingLeavesNextDisabled() throws Exception {
        Interview interview = recording();
        interview.micBtnOn.performClick();

        // The stub's reply ("No file was uploaded.") comes within this time and changes nothing.
        assertFalse(Stub.await(interview.nextQuestionBtn::isClickable, 3000));
        assertFalse(Files.exists(Stub.DATA.resolve("files").resolve(interview.filePath + ".3gp")));
    }

    @Test
    public void nextReachesTheLastQuestionAndTheDoneDialogClosesTheApp() throws Exception {
        Interview interview = open(4);
        interview.playBtn.performClick();

        interview.nextQuestionBtn.performClick();

        assertEquals(5, interview.questionCount);
        assertTrue(playing(interview).endsWith("/" + R.raw.grace5_1));
        assertEquals("Interview Done", interview.nextQuestionLabel.getText().toString());
        assertEquals(R.drawable.check, shadowOf(interview.nextQuestionImage.getDrawable()).getCreatedFromResId());
        assertTrue(Stub.await(() -> "5".equals(Stub.record(deviceID).getProperty("question"))));
        videoEnds(interview);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());

        done.findViewById(R.id.doneBtn).performClick();

        assertTrue(interview.isFinishing());
    }

    @Test
    public void howToUseOpensAndCloses() throws Exception {
        Interview interview = open(0);

        interview.howToUseBtn.performClick();
        Dialog howToUse = ShadowDialog.getLatestDialog();
        assertTrue(howToUse.isShowing());
        howToUse.findViewById(R.id.doneBtn).performClick();

        assertFalse(howToUse.isShowing());
    }

    @Test
    public void missingPermissionsGoBackToTheGate() {
        Stub.newDevice();
        Interview interview = Robolectric.setupActivity(Interview.class);

        assertTrue(interview.isFinishing());
        assertEquals(CheckPermissions.class.getName(),
                shadowOf(interview).getNextStartedActivity().getComponent().getClassName());
    }
}
