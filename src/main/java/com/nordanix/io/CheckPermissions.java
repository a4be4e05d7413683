/*
 * Gates entry to the splash screen on runtime permissions. Tapping the next card asks for phone
 * state, audio recording, and external storage read and write access when any one of them is
 * missing, using request code 1. No result callback is overridden, so the activity moves on from
 * onResume once phone state, audio recording and storage write are all granted.
 */
package com.nordanix.io;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

public class CheckPermissions extends AppCompatActivity {

    CardView nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permissions);

        nextBtn=findViewById(R.id.nextBtn);


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is made only when at least one of the four checks fails; if all four
                // are already granted, the tap does nothing.
                if (ActivityCompat.checkSelfPermission(CheckPermissions.this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED
                        ||
                ActivityCompat.checkSelfPermission(CheckPermissions.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED
                        ||
                ActivityCompat.checkSelfPermission(CheckPermissions.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED
                        ||
                ActivityCompat.checkSelfPermission(CheckPermissions.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED
                ) {

                    ActivityCompat.requestPermissions(CheckPermissions.this, new String[]
                            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }


            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs every time the activity comes to the foreground, including right after
        // onCreate, so a user who already holds these three grants goes straight through.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED



        ) {
            // Calling finish() first takes this screen off the back stack, so going back from the
            // splash screen does not return here.
            finish();
            startActivity(new Intent(getBaseContext(), Splashscreen.class));
        }

    }
}
