package com.nordanix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class GetApplicantDetailsTest {

    private String deviceID;

    private GetApplicantDetails open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        deviceID = Stub.newDevice();
        return Robolectric.setupActivity(GetApplicantDetails.class);
    }

    private static void type(GetApplicantDetails activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void submitSendsTheDetailsAndOpensTheExam() throws Exception {
        GetApplicantDetails activity = open();
        type(activity, R.id.firstName, "O'Neil Cruz");
        type(activity, R.id.lastName, "Reyes");
        type(activity, R.id.phoneNumber, "09171234567");
        type(activity, R.id.position, "R&D");
        type(activity, R.id.expectedSalary, "20000");
        type(activity, R.id.workLocation, "Manila #2");
        type(activity, R.id.educationalAttainment, "College");
        type(activity, R.id.course, "IT");
        type(activity, R.id.school, "UP");
        type(activity, R.id.degree, "BS");
        type(activity, R.id.bpoExperience, "2 years");
        ((TextView) activity.findViewById(R.id.genderText)).setText("Female");

        activity.findViewById(R.id.nextBtn).performClick();

        assertTrue(Stub.await(activity::isFinishing));
        assertEquals(AssessmentExam.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("O'Neil Cruz", activity.getSharedPreferences("interviewio", 0).getString("firstName", null));
        Properties stored = Stub.record(deviceID);
        assertEquals("ONeil_Cruz", stored.getProperty("firstName"));
        assertEquals("2_years", stored.getProperty("bpoExperience"));
        assertEquals("R&D", stored.getProperty("position"));
        assertEquals("Manila_#2", stored.getProperty("workLocation"));
        assertEquals("Female", stored.getProperty("gender"));
        assertEquals("", stored.getProperty("professionalLicense"));
        assertEquals("Interview", stored.getProperty("currentActivity"));
    }

    @Test
    public void openReportsTheSessionAndAnEmptyFieldSendsNothing() throws Exception {
        GetApplicantDetails activity = open();
        assertTrue(Stub.await(() -> "GetApplicantDetails".equals(Stub.record(deviceID).getProperty("currentActivity"))));
        type(activity, R.id.firstName, "Ana");

        activity.findViewById(R.id.nextBtn).performClick();
        // A later request that reaches the stub shows that the click sent nothing before it.
        activity.getCurrentSession(deviceID, "AfterClick");
        assertTrue(Stub.await(() -> "AfterClick".equals(Stub.record(deviceID).getProperty("currentActivity"))));

        assertEquals("Please fill-in your details!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(Stub.record(deviceID).getProperty("firstName"));
        assertNull(activity.getSharedPreferences("interviewio", 0).getString("firstName", null));
    }

    @Test
    public void withoutPhoneStateTheFormAsksForItAndOpensOnceGranted() throws Exception {
        deviceID = Stub.newDevice();
        ActivityController<GetApplicantDetails> controller = Robolectric.buildActivity(GetApplicantDetails.class).setup();
        GetApplicantDetails activity = controller.get();

        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.genderText);
        assertTrue(Stub.record(deviceID).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(Stub.await(() -> controller.get().genderText != null));
        assertTrue(Stub.await(() -> "GetApplicantDetails".equals(Stub.record(deviceID).getProperty("currentActivity"))));
    }

    @Test
    public void genderDialogWritesTheSelectedChoice() {
        GetApplicantDetails activity = open();

        activity.findViewById(R.id.gender).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Others", activity.genderText.getText().toString());
    }

    @Test
    public void dateDialogWritesYearMonthDay() {
        GetApplicantDetails activity = open();

        activity.findViewById(R.id.dateOfBirth).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.picker)).updateDate(1990, 2, 5);
        dialog.findViewById(R.id.confirmBtn).performClick();

        assertEquals("1990-3-5", activity.dateOfBirthText.getText().toString());
        assertFalse(dialog.isShowing());
    }
}
