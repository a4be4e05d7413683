package com.nordanix.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionsTest {

    @Test
    public void tapRequestsTheFourPermissions() {
        CheckPermissions activity = Robolectric.setupActivity(CheckPermissions.class);

        activity.findViewById(R.id.nextBtn).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void grantedPermissionsLeadThroughSplashscreenToTheForm() {
        ActivityController<CheckPermissions> gate = Robolectric.buildActivity(CheckPermissions.class).setup();
        CheckPermissions activity = gate.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        gate.pause().resume();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Splashscreen.class.getName(), next.getComponent().getClassName());

        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(splash.isFinishing());
        assertEquals(GetApplicantDetails.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
