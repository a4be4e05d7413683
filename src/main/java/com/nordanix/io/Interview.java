/*
 * Runs a recorded video interview. It loads the candidate's progress (question and instance
 * numbers) from shared preferences, then from a session lookup on the server. It plays each
 * question video from raw resources, records the spoken answer to a 3GP file and uploads it as
 * multipart data. questionCount and instanceCount are shared by every step, and each playVideo
 * call writes them back to preferences and the server. Control runs from play, through a
 * once-a-second video poll, to record, upload and next question, and button clickability and
 * colours gate each step. When the video for maxQuestions ends, recording stays off and a closing
 * dialog offers to close the task.
 */
package com.nordanix.io;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds the whole interview flow. Views, progress counters, recorder state and the
 * request queue are fields shared by the click handlers and the Volley listeners, which all run on
 * the main thread.
 */
public class Interview extends AppCompatActivity {

    /**
     * Android ID read in onCreate. It keys the session on the server and starts every recording's
     * file name.
     */
    String deviceID;
    /**
     * Question number, counted from 1. It is overwritten from preferences in onCreate and again
     * from the server reply. The question equal to maxQuestions has no answer step and triggers
     * the closing dialog.
     */
    int questionCount = 1;
    String currentQuestion = "Q" + questionCount;
    /**
     * Video variant of the current question. The next button resets it to 1, and it forms the
     * second number in the raw resource name grace<question>_<instance>.
     */
    int instanceCount = 1;
    String currentInstance = "i" + instanceCount;
    TextView notConnectedText;
    CardView videoViewCard;
    VideoView videoView;
    ProgressBar progressBar, mainInterviewProgress;
    LinearLayout playBtn,mainInterview, repeatBtn,micBtnOff, tools,nextQuestionBtn,botNavigation, micBtnOn;
    TextView repeatQuestionLabel,recruiterMessage, recordAnswerLabel, nextQuestionLabel, time, howToUseText, nowRecordingLabel;
    /**
     * Counts closing dialogs shown. The video poll keeps calling displayCloseApp every second
     * after the last video, and this counter lets only the first call show a dialog.
     */
    int displayClose = 0;
    ImageView nextQuestionImage, companyLogo;
    CardView repeatCard, nextQuestionCard, recordCard1,recordCard2,recordCard3, howToUseBtn;
    String branch,firstName, recruiterID;
    int maxQuestions = 5;
    int maxInstance = 1;


    //      request
    private static final String ROOT_URL = "https://ats.interview-host.example/interview/uploadfile.php?branch=Orbit";
    /**
     * Request code passed with the permission request made from the record button.
     */
    private static final int RECORD_PERMISSIONS_REQUEST = 1;
    public RequestQueue mQueue;



    //    Audio
    String filePath, outputFile;
    /**
     * A fresh recorder is built for each recording and released after it stops. onDestroy also
     * releases it.
     */
    MediaRecorder myAudioRecorder;
    /**
     * Ticks once a second while recording. It is cancelled when the stop button is pressed or in
     * onDestroy.
     */
    Timer timer;
    /**
     * Elapsed recording time shown in the time view, reset to zero at each recording start.
     */
    int seconds = 0;
    int minutes = 0;
    int hour = 0;
    int totalDuration;


//    for progress track
    final Handler handler = new Handler();
    final Handler internetHandler = new Handler();
    private static final int REQUEST_PERMISSIONS = 100;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview);
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);
        repeatCard = findViewById(R.id.repeatCard);
        nextQuestionCard = findViewById(R.id.nextQuestionCard);
        recordCard1 = findViewById(R.id.recordCard1);
        recordCard2 = findViewById(R.id.recordCard2);
        recordCard3 = findViewById(R.id.recordCard3);
        time = findViewById(R.id.time);
        // The clock stays hidden until a recording starts.
        time.setVisibility(View.GONE);

        videoViewCard = findViewById(R.id.videoViewCard);
        repeatQuestionLabel = findViewById(R.id.repeatQuestionLabel);
        recordAnswerLabel = findViewById(R.id.recordAnswerLabel);
        nextQuestionLabel = findViewById(R.id.nextQuestionLabel);
        nextQuestionImage =findViewById(R.id.nextQuestionImage);

        mainInterview = findViewById(R.id.mainInterview);
        // The interview layout is hidden and a spinner shown until getCurrentSession answers; both
        // its success and error paths swap them back.
        mainInterview.setVisibility(View.GONE);
        mainInterviewProgress = findViewById(R.id.mainInterviewProgress);
        mainInterviewProgress.setVisibility(View.VISIBLE);

//        SharedPreferences
        SharedPreferences interviewPref = getSharedPreferences("interviewio", MODE_PRIVATE);
        // These values apply only until the server reply replaces them. With nothing stored they
        // are "none" and question and instance 1.
        branch = interviewPref.getString("branch","none");
        firstName = interviewPref.getString("firstName", "none");
        recruiterID = interviewPref.getString("recruiterID", "none");
        questionCount = interviewPref.getInt("questionCount", 1);
        instanceCount = interviewPref.getInt("instanceCount", 1);

//       network request
        mQueue = Volley.newRequestQueue(this);

//        Check PERMISSION
        // If any one of the three permissions is missing, the whole task is closed and the
        // permissions screen is opened instead.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            finishAffinity();
            startActivity(new Intent(getBaseContext(), CheckPermissions.class));
        }
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The lookup is asynchronous. Volley delivers its reply on the main thread after onCreate
        // has returned, so views assigned further down, such as playBtn, are set by the time the
        // listener uses them.
        getCurrentSession(deviceID, "Interview");

//        audio Recording
        tools = findViewById(R.id.tools);
        tools.setVisibility(View.GONE);
        micBtnOn = findViewById(R.id.micBtnOn);
        micBtnOn.setVisibility(View.GONE);
        micBtnOff = findViewById(R.id.micBtnOff);
        // The stop button is visible only while recording. The pair micBtnOn and micBtnOff, by
        // their visibility, act as the recording flag that the repeat and next handlers check.
        micBtnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(micBtnOn.getVisibility() == View.VISIBLE){
                try {
                    time.setVisibility(View.GONE);
                    videoViewCard.setCardBackgroundColor(Color.parseColor("#10141d"));
                    // The recorder must be stopped and released before uploadAudio, because the
                    // upload reads outputFile from disk. An IllegalStateException from a recorder
                    // that never started skips the upload and releases the recorder, but the
                    // buttons still swap back.
                    timer.cancel();
                    myAudioRecorder.stop();

                    myAudioRecorder.release();
//                      upload files
                    uploadAudio();
                } catch (IllegalStateException e) {
                    myAudioRecorder.release();
                }
                    // The buttons swap back even when stop threw, so the candidate can start a new
                    // recording.
                    micBtnOff.setVisibility(View.VISIBLE);
                    micBtnOn.setVisibility(View.GONE);
            }}
        });
        micBtnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(micBtnOff.getVisibility() == View.VISIBLE){
                // Permissions are requested here only when none of the three is granted; in every
                // other case the code goes straight to recording.
                if (ActivityCompat.checkSelfPermission(Interview.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Interview.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Interview.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Interview.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RECORD_PERMISSIONS_REQUEST);
                } else {
//                    timer Start here
                    try {
                        time.setVisibility(View.VISIBLE);
                        videoViewCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        // The first tick runs with no delay and increments seconds at once, so the
                        // clock shows 00:01 straight away and gains one second every 1000 ms.
                        seconds = 0;
                        minutes = 0;
                        hour =0;
                        timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's own thread, so the counters and
                                // the text view are changed inside runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // At 60 seconds, minutes goes up by 60 / 60 = 1 and seconds
                                        // becomes 60 % 60 = 0, and the increment below then shows
                                        // e.g. 01:01.
                                        if (seconds == 60) {
                                            time.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                                            minutes = minutes + seconds / 60;
                                            seconds = seconds % 60;
                                            hour = minutes / 60;
                                        }
                                        seconds++;
                                        time.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                                    }
                                });
                            }
                        }, 0, 1000);
//                    timer Ends here

                        myAudioRecorder = new MediaRecorder();
                        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        myAudioRecorder.setOutputFile(outputFile);
                        myAudioRecorder.prepare();
                        myAudioRecorder.start();
                    } catch (IllegalStateException e) {
                        //start:unexpected start call
                    } catch (IOException e) {
                        Toast.makeText(Interview.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // If prepare threw, the stop button still appears. Its stop() call then throws
                    // IllegalStateException, and the recorder is released without an upload.
                    micBtnOff.setVisibility(View.GONE);
                    micBtnOn.setVisibility(View.VISIBLE);
                }
            }}
        });

//        text message
        recruiterMessage = findViewById(R.id.recruiterMessage);

//        play
        playBtn = findViewById(R.id.playBtn);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the question restored from the session. Tools are shown here, but the poll
                // hides them once the video is playing.
                playVideo(questionCount,instanceCount);
                tools.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.GONE);
            }
        });

//        repeat
        repeatBtn = findViewById(R.id.repeatBtn);
        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while a recording runs: playVideo would give outputFile a new path before
                // the recording is stopped and uploaded.
                if (micBtnOn.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Replays the same question and instance. playVideo picks a new timestamped file
                // path, so the next recording does not reuse the old name.
                playVideo(questionCount,instanceCount);
                currentInstance = "i"+instanceCount;
                playBtn.setVisibility(View.GONE);
            }
        });

        nextQuestionBtn = findViewById(R.id.nextQuestionBtn);
        nextQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while a recording runs, as repeat is.
                if (micBtnOn.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Moves to the first instance of the next question. Going from 4 to 5 reaches
                // maxQuestions, so the card turns into the "Interview Done" state before the
                // closing video plays.
                instanceCount=1;
                questionCount = questionCount + 1;


                if(questionCount == maxQuestions){

                    nextQuestionCard.setCardBackgroundColor(Color.parseColor("#E86C42"));
                    nextQuestionImage.setImageResource(R.drawable.check);
                    nextQuestionLabel.setText("Interview Done");
                }

                playVideo(questionCount,instanceCount);
                currentQuestion = "Q"+questionCount;
                currentInstance = "i"+instanceCount;
            }
        });

//        set clickable
        repeatBtn.setClickable(false);
        // View.setOnClickListener makes a view clickable, so these calls must come after the
        // listeners are set. They keep repeat, next and record inert until the first video has
        // finished.
        nextQuestionBtn.setClickable(false);
        repeatBtn.setClickable(false);
        micBtnOff.setClickable(false);

//        how to use start here
        howToUseBtn = findViewById(R.id.howToUseBtn);
        // The guide dialog is inflated anew on each press, and its done button only dismisses it.
        howToUseBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                View howToUseView = LayoutInflater.from(Interview.this).inflate(R.layout.how_to_use, null);
                final AlertDialog howToUse = new AlertDialog.Builder(Interview.this).create();
                CardView doneBtn = howToUseView.findViewById(R.id.doneBtn);
                doneBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view2){
                        howToUse.dismiss();
                    }
                });
                howToUse.setView(howToUseView);
                howToUse.show();
            }
        });

        howToUseText = findViewById(R.id.howToUseText);
    }

 @Override
     protected void onDestroy(){
         super.onDestroy();
        // Clears the video poll so it cannot touch views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // A recording still running is stopped with its timer, and the recorder released.
        if (timer != null) {
            timer.cancel();
        }
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
        }
     }



    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
//    LOAD CURRENT SESSION
    public void getCurrentSession(String deviceID, String currentActivity){
        // The query carries the device ID and the calling activity's name.
        String url = "https://ats.interview-host.example/interview/currentsession.php?deviceID="+deviceID+"&currentActivity="+currentActivity+"&"+"branch=Orbit";
  JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
      @Override

      public void onResponse(JSONObject response) {
          try {
              // Expects a reply of the form {"response":[{...}]} and reads only its first element.
              JSONArray jsonArray = response.getJSONArray("response");
              JSONObject session = jsonArray.getJSONObject(0);
              String insert = session.getString("insert");
              String first_name = session.getString("first_name");
              String recruiter_id = session.getString("recruiter_id");
              String storedQuestion = session.getString("current_question");
              String storedInstance = session.getString("current_instance");

              // org.json returns the text "null" from getString for a JSON null, so a session with
              // no progress yet starts at question 1, instance 1.
              if(storedQuestion.equals("null")){
                  storedQuestion = "1";
              }if(storedInstance.equals("null")){
                  storedInstance = "1";
              }


              switch(recruiter_id) {
                  case "1349":
                      break;
              }
              recruiterID = recruiter_id;

              SharedPreferences currentSession = getSharedPreferences("interviewio", MODE_PRIVATE);
              SharedPreferences.Editor currentEdit = currentSession.edit();
              currentEdit.putString("firstName", first_name);
              currentEdit.putString("recruiterID", recruiter_id);
              // Server progress replaces both the stored and the in-memory counters. For example,
              // a reply with current_question "3" makes the play button start video
              // grace3_<instance>.
              currentEdit.putInt("questionCount", Integer.valueOf(storedQuestion));
              currentEdit.putInt("instanceCount", Integer.valueOf(storedInstance));
              currentEdit.apply();
              questionCount = Integer.valueOf(storedQuestion);
              instanceCount = Integer.valueOf(storedInstance);

              // A session already at the closing question hides the play button so the final video
              // is not played again.
              if(questionCount == maxQuestions){
                  playBtn.setClickable(false);
                  playBtn.setVisibility(View.GONE);
              }

              // The interview layout appears after a parsed response, or after an error with the
              // stored progress.
              mainInterview.setVisibility(View.VISIBLE);
              mainInterviewProgress.setVisibility(View.GONE);
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }
  }, new Response.ErrorListener(){
      @Override
      public void onErrorResponse(VolleyError error){
          error.printStackTrace();
          // On a failed lookup the layout still appears, using the counters read from preferences
          // in onCreate.
          mainInterview.setVisibility(View.VISIBLE);
          mainInterviewProgress.setVisibility(View.GONE);
      }
  });
  // Sets a 500,000 ms (about 8.3 minute) initial timeout, with Volley's default retry count and
  // backoff multiplier.
  request.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
  mQueue.add(request);
    }
   /**
    * Reports the question and instance now playing to the server. The reply is only parsed,
    * nothing in the UI depends on it, and failures are just logged.
    */
   public void updateCurrentSession(String deviceID,int question, int instance){
       String url = "https://ats.interview-host.example/interview/updatecurrentsession.php?deviceID="+deviceID+"&question="+question+"&instance="+instance+"&"+"branch=Orbit";
       JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
           @Override
           public void onResponse(JSONObject response) {
               try {
                   JSONArray jsonArray = response.getJSONArray("response");
                   JSONObject result = jsonArray.getJSONObject(0);

               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       }, new Response.ErrorListener(){
           @Override
           public void onErrorResponse(VolleyError error){
               error.printStackTrace();
           }
       });
       request.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
       mQueue.add(request);
   }
    //    PLAY QUESTION VIDEO
    public void playVideo(int question, int instance) {
        SharedPreferences currentSession = getSharedPreferences("interviewio", MODE_PRIVATE);
        SharedPreferences.Editor currentEdit = currentSession.edit();
        // Stores the fields rather than the parameters. Each caller shown passes the fields
        // themselves, so the values match.
        currentEdit.putInt("questionCount", questionCount);
        currentEdit.putInt("instanceCount", instanceCount);
        currentEdit.apply();
        updateCurrentSession(deviceID,question,instance);

        switch(recruiterID) {
            case "1349":
                break;
        }
// load the question video from raw resources
        int id = getApplicationContext().getResources().getIdentifier("grace" + question + "_" + instance, "raw", getPackageName());
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.setVisibility(View.VISIBLE);

// start the video
        videoView.start();

            // Repeat, next and record stay disabled while the video is playing. The poll below
            // re-enables repeat and record once it stops.
            repeatBtn.setClickable(false);
            nextQuestionBtn.setClickable(false);
            repeatBtn.setClickable(false);
            micBtnOff.setClickable(false);
//        recruiterMessage
        recruiterMessage.setVisibility(View.VISIBLE);
        recruiterMessage.setText("Connecting ...");
        progressBar.setVisibility(View.VISIBLE);

//    audio
            long tsLong = System.currentTimeMillis();
            // Each play chooses a fresh file name. For example, device "abc" on question 2,
            // instance 1 at time 123456 gives "abc_2_1_123456", stored as "abc_2_1_123456.3gp" in
            // the external storage root.
            filePath = deviceID+"_"+question+"_"+instance+"_"+tsLong;
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ filePath + ".3gp";
//    audio
            repeatCard.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
            nextQuestionCard.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
            recordCard1.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
            recordCard2.setCardBackgroundColor(Color.parseColor("#AAAAAA"));
            recordCard3.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
            repeatQuestionLabel.setTextColor(Color.parseColor("#9D9D9D"));
            recordAnswerLabel.setTextColor(Color.parseColor("#9D9D9D"));
            nextQuestionLabel.setTextColor(Color.parseColor("#9D9D9D"));

        // Drops any poll left by an earlier play, so pressing repeat or next never leaves two
        // loops running.
        handler.removeCallbacksAndMessages(null);
//        check every second whether the video is still playing
        handler.postDelayed(new Runnable() {
            @Override

            public void run() {
                    // Once the video is playing, the "Connecting ..." text and the spinner go
                    // away, and the tools stay hidden and disabled.
                    if (videoView.isPlaying()) {
                        recruiterMessage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tools.setVisibility(View.GONE);
                        repeatBtn.setClickable(false);
                        micBtnOff.setClickable(false);
                        repeatBtn.setClickable(false);
                        repeatQuestionLabel.setTextColor(Color.parseColor("#9D9D9D"));
                        repeatCard.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
                        recordAnswerLabel.setTextColor(Color.parseColor("#9D9D9D"));
                        recordCard1.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
                        recordCard2.setCardBackgroundColor(Color.parseColor("#AAAAAA"));
                        recordCard3.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        // Reached when the video is not playing, either because it has ended or
                        // because it has not begun within the check. The repeat and record actions
                        // then open. Next is not enabled here; it opens only after an upload the
                        // server reports as saved.
                        videoView.setVisibility(View.GONE);
                        tools.setVisibility(View.VISIBLE);
                        repeatBtn.setClickable(true);
                        repeatBtn.setClickable(true);
                        micBtnOff.setClickable(true);
                        repeatQuestionLabel.setTextColor(Color.parseColor("#E86C42"));
                        recordAnswerLabel.setTextColor(Color.parseColor("#D32F27"));
                        repeatCard.setCardBackgroundColor(Color.parseColor("#E86C42"));
                        recordCard1.setCardBackgroundColor(Color.parseColor("#D32F27"));
                        recordCard2.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        recordCard3.setCardBackgroundColor(Color.parseColor("#D32F27"));

                        // After the closing question's video, repeat and record are disabled again
                        // and the closing dialog is requested. Because the loop keeps running,
                        // this branch repeats every second, and displayClose limits the dialog to
                        // one.
                        if(question == maxQuestions){
                            repeatBtn.setClickable(false);
                            micBtnOff.setClickable(false);
                            repeatBtn.setClickable(false);
                            repeatQuestionLabel.setTextColor(Color.parseColor("#9D9D9D"));
                            repeatCard.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
                            recordAnswerLabel.setTextColor(Color.parseColor("#9D9D9D"));
                            recordCard1.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
                            recordCard2.setCardBackgroundColor(Color.parseColor("#AAAAAA"));
                            recordCard3.setCardBackgroundColor(Color.parseColor("#9D9D9D"));
                            handler.removeCallbacksAndMessages(null);
                            handler.removeCallbacksAndMessages(null);
                            displayCloseApp();
                        }
                        handler.removeCallbacksAndMessages(null);
                    }
                // Re-posting after the removeCallbacksAndMessages calls above keeps exactly one
                // pending check.
                handler.postDelayed(this, 1000);
            }
        }, 1000);

    }

    /**
     * Shows the closing dialog no more than once per activity instance.
     */
    public void  displayCloseApp(){
        if(displayClose < 1){
        View interviewDoneView = LayoutInflater.from(this).inflate(R.layout.interview_done, null);
        final AlertDialog closeDialog = new AlertDialog.Builder(this).create();
        CardView doneBtn = interviewDoneView.findViewById(R.id.doneBtn);

        doneBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2){
                // Finishes this activity and those below it in the same task.
                finishAffinity();
            }
        });
        closeDialog.setView(interviewDoneView);
        closeDialog.show();
            displayClose++;
        }
    }

    /**
     * Called right after the recorder is released. It posts the finished recording to ROOT_URL as
     * one multipart file part.
     */
    private void uploadAudio() {
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ROOT_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the platform default charset and parsed as a
                        // JSON object that carries a "message" field.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("message");
                            // Only a message containing "saved" unlocks the next button and
                            // deletes the local recording. With any other message the file stays
                            // and next stays disabled, so the candidate can repeat the question
                            // and record again.
                            if(status.contains("saved")){
                                nextQuestionBtn.setClickable(true);
                                nextQuestionLabel.setTextColor(Color.parseColor("#E86C42"));
                                nextQuestionCard.setCardBackgroundColor(Color.parseColor("#E86C42"));
                                File file = new File(outputFile);
                                file.delete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("Temporary", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the message is shown and the local file is
                        // kept.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("GotError", ""+error.getMessage());
                    }
                }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("Filename", new DataPart(filePath+".3gp", getRecordingData()));//Setting the name of the uploaded recording.
                return params;
            }
        };

        mQueue.add(multipartRequest); //Adding the request to Volley Request Queue.
    }

    //    Reads the recorded audio file into a byte array.
    public byte[] getRecordingData() {
        // Reads the whole recording into memory; the length is cast to int. For a missing file the
        // length is 0, so an empty array is returned, and so it is on a read error; the server
        // saves no empty file.
        File file = new File(outputFile);
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            // Reads the file in one read call into an array sized from the file length.
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            bytes = new byte[0];
        }
        return bytes;
    }




}
