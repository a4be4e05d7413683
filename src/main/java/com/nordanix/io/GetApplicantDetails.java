/*
 * Collects an applicant's personal, job and education details and submits them to a recruiting web
 * service, keyed by the device's Android ID. onCreate first makes sure phone state access is
 * granted, then reports the current screen through getCurrentSession and wires the form fields and
 * the gender and date-of-birth pickers. Tapping the next card checks the required text fields,
 * sends every value through updateCandidateDetails and stores the first name in the "interviewio"
 * preferences. Both requests are GET calls on the same Volley queue, with values in the query
 * string. Only a reply whose first "insert" value contains "true" moves on to AssessmentExam.
 */
package com.nordanix.io;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApplicantDetails extends AppCompatActivity {

    ImageView companyLogo;
    CardView nextBtn, gender, dateOfBirth;

    /**
     * Index into the genders list shown by the gender dialog, where 0 is Male. It keeps its value
     * between openings, so the dialog reopens on the last highlighted choice.
     */
    int genderSelected = 0;

    EditText firstName, lastName, phoneNumber, position, expectedSalary, workLocation,
            educationalAttainment, course, school, degree, professionalLicense, bpoExperience;

    TextView genderText, dateOfBirthText;

    //API PROPERTIES

    public RequestQueue mQueue;
    String branch;
    EditText skypeID, whatsappID, viberID, snapchatID, wechatID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_applicant_details);


        // The queue is created before the permission check, so it exists even on the early return;
        // both API methods add their requests to it.
        mQueue = Volley.newRequestQueue(this);

        // Without READ_PHONE_STATE, onCreate returns here, and onRequestPermissionsResult creates
        // the activity again once the permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return;
        }

        // The Android ID is the session key for both requests. It is final because the next card's
        // listener captures it.
        final String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // Runs once per created activity, so the recreate() after a permission grant reports the
        // screen again.
        getCurrentSession(deviceID, "GetApplicantDetails");

        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        phoneNumber = findViewById(R.id.phoneNumber);
        position = findViewById(R.id.position);
        expectedSalary = findViewById(R.id.expectedSalary);
        workLocation = findViewById(R.id.workLocation);
        educationalAttainment = findViewById(R.id.educationalAttainment);
        course = findViewById(R.id.course);
        school = findViewById(R.id.school);
        degree = findViewById(R.id.degree);
        professionalLicense = findViewById(R.id.professionalLicense);
        bpoExperience = findViewById(R.id.bpoExperience);
        gender = findViewById(R.id.gender);
        dateOfBirth = findViewById(R.id.dateOfBirth);
        genderText = findViewById(R.id.genderText);
        dateOfBirthText = findViewById(R.id.dateOfBirthText);


        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] genders = {"Male", "Female", "Others"};

                AlertDialog.Builder builder = new AlertDialog.Builder(GetApplicantDetails.this);
                builder.setTitle("Select Gender:");
                // Tapping an item only updates genderSelected, and genderText changes only on
                // SELECT. For example, picking Female (1) and then closing the dialog another way
                // leaves the text unchanged, but the next opening highlights Female.
                builder.setSingleChoiceItems(genders, genderSelected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        genderSelected = i;
                    }
                });

                builder.setPositiveButton("SELECT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        genderText.setText(genders[genderSelected]);
                    }
                });

                builder.create().show();

            }
        });


        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh view is inflated with no parent on every tap, so each dialog gets its
                // own DatePicker.
                View datePickerView = LayoutInflater.from(GetApplicantDetails.this).inflate(R.layout.date_picker, null);

                AlertDialog dialog = new AlertDialog.Builder(GetApplicantDetails.this).create();


                final DatePicker picker = datePickerView.findViewById(R.id.picker);
                CardView confirmBtn = datePickerView.findViewById(R.id.confirmBtn);

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // DatePicker months start at 0, hence the + 1. Parts are not zero-padded,
                        // so 5 March 1990 becomes "1990-3-5".
                        dateOfBirthText.setText(picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());

                        dialog.dismiss();
                    }
                });

                dialog.setView(datePickerView);
                dialog.show();

            }
        });

        // The same "interviewio" file is written below.
        SharedPreferences sharedPreferences = getSharedPreferences("interviewio", MODE_PRIVATE);

        // Falls back to "none" when no branch has been stored.
        branch = sharedPreferences.getString("branch", "none");

        nextBtn = findViewById(R.id.nextBtn);


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Eleven fields must be non-empty. The professional licence may be left blank, and
                // gender and date of birth are not checked, so their TextViews are sent with
                // whatever text they currently show.
                if (!TextUtils.isEmpty(firstName.getText()) && !TextUtils.isEmpty(lastName.getText())
                        && !TextUtils.isEmpty(phoneNumber.getText()) && !TextUtils.isEmpty(position.getText())
                        && !TextUtils.isEmpty(expectedSalary.getText()) && !TextUtils.isEmpty(workLocation.getText())
                        && !TextUtils.isEmpty(educationalAttainment.getText()) && !TextUtils.isEmpty(course.getText())
                        && !TextUtils.isEmpty(school.getText()) && !TextUtils.isEmpty(degree.getText())
                        && !TextUtils.isEmpty(bpoExperience.getText())) {


                    // This only queues the request; moving on to the next screen happens later, in
                    // the request's response listener.
                    updateCandidateDetails(
                            deviceID,
                            "Interview",
                            firstName.getText().toString(),
                            lastName.getText().toString(),
                            phoneNumber.getText().toString(),
                            position.getText().toString(),
                            expectedSalary.getText().toString(),
                            workLocation.getText().toString(),
                            genderText.getText().toString(),
                            dateOfBirthText.getText().toString(),
                            educationalAttainment.getText().toString(),
                            school.getText().toString(),
                            course.getText().toString(),
                            degree.getText().toString(),
                            professionalLicense.getText().toString(),
                            bpoExperience.getText().toString()

                    );


                    // Written as soon as the request is queued and before any reply, so the first
                    // name is stored even when the upload fails.
                    SharedPreferences sp = getSharedPreferences("interviewio", MODE_PRIVATE);
                    SharedPreferences.Editor spe = sp.edit();
                    spe.putString("firstName", firstName.getText().toString());
                    spe.apply();
                } else {

                    Toast.makeText(GetApplicantDetails.this, "Please fill-in your details!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request made in onCreate, and only the first result is read
        // because one permission was asked for. recreate() rebuilds the activity so onCreate runs
        // past the permission check. On denial nothing happens, and the form stays without
        // listeners.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    //API METHODS

    public void getCurrentSession(String deviceID, String currentActivity) {
        // The device ID and screen name go into the query unencoded, and the branch is always the
        // literal "Orbit".
        String url = "https://api.recruiting.example/interview/currentsession.php?deviceID=" + deviceID
                + "&currentActivity=" + currentActivity + "&branch=" + "Orbit";

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            // A reply without a "response" array or an "insert" value ends in the
                            // JSONException handler, which only prints the stack trace.
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            JSONObject result = jsonArray.getJSONObject(0);
                            String insert = result.getString("insert");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        volleyError.printStackTrace();
                    }
                }
        );


        // Each attempt may wait 500000 ms, about 8.3 minutes, before Volley's default retry count
        // and backoff multiplier apply.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(request);

    }


    public void updateCandidateDetails(

            String deviceID,
            String currentActivity,
            String firstName,
            String lastName,
            String phoneNumber,
            String position,
            String expectedSalary,
            String workLocation,
            String gender,
            String dateOfBirth,
            String educationalAttainment,
            String school,
            String course,
            String degree,
            String professionalLicense,
            String bpoExperience

    ) {
        // Passing " '" as the allowed characters leaves spaces and apostrophes unencoded in each
        // value, so the replacements below can act on them. Other reserved characters, such as &
        // or +, are percent-encoded and cannot split the query.
        String url = "https://api.recruiting.example/interview/updatesession.php?deviceID=" + deviceID
                + "&currentActivity=" + currentActivity
                + "&firstName=" + Uri.encode(firstName, " '")
                + "&lastName=" + Uri.encode(lastName, " '")
                + "&phoneNumber=" + Uri.encode(phoneNumber, " '")
                + "&position=" + Uri.encode(position, " '")
                + "&expectedSalary=" + Uri.encode(expectedSalary, " '")
                + "&workLocation=" + Uri.encode(workLocation, " '")
                + "&gender=" + Uri.encode(gender, " '")
                + "&dateOfBirth=" + Uri.encode(dateOfBirth, " '")
                + "&educationalAttainment=" + Uri.encode(educationalAttainment, " '")
                + "&school=" + Uri.encode(school, " '")
                + "&course=" + Uri.encode(course, " '")
                + "&degree=" + Uri.encode(degree, " '")
                + "&professionalLicense=" + Uri.encode(professionalLicense, " '")
                + "&bpoExperience=" + Uri.encode(bpoExperience, " '")

            + "&branch=" + "Orbit";


        // Values are URL-encoded except for apostrophes and spaces. Applied to the whole URL,
        // apostrophes are removed and spaces become underscores, e.g. "O'Neil Cruz" becomes
        // "ONeil_Cruz".
        url = url.replaceAll("'", "").replaceAll(" ", "_");
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            JSONObject result = jsonArray.getJSONObject(0);

                            String insert = result.getString("insert");

                            // The check uses contains rather than equals, so any value with "true"
                            // in it counts. Any other reply leaves the user on the form with no
                            // message.
                            if (insert.contains("true")) {

                                Intent intent = new Intent(getBaseContext(), AssessmentExam.class);
                                startActivity(intent);
                                // Calling finish() after startActivity removes the form from the
                                // back stack.
                                finish();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        volleyError.printStackTrace();
                        // Shown on network errors, including a timeout after the retries run out.
                        // JSON problems in a successful reply are only printed.
                        Toast.makeText(GetApplicantDetails.this, "Your details could not be sent. Please try again.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
        );


        request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(request);

    }


}
