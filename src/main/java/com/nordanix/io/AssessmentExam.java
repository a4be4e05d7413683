/*
 * Runs a 60-item questionnaire of five-choice radio groups, scores each answer into five running
 * trait totals (O, C, E, A, N) and reports answers and totals to a remote service keyed by the
 * device's Android ID. onCreate binds the views, registers the current screen with the service and
 * asks whether this device already finished the exam; that reply decides whether the questions or
 * the thank-you panel with its proceed button are shown. Each radio change scores and uploads that
 * answer at once. The done button zeroes the totals and rebuilds them by walking items 1 to 60
 * through getRadioValue, stopping at the first unanswered one. Only a pass that reaches item 60
 * uploads the totals, marks the exam done and moves on to the Interview activity.
 */
package com.nordanix.io;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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

public class AssessmentExam extends AppCompatActivity {
    /**
     * deviceID is the key sent with every request. Of the tScore fields, only tScoreN is assigned
     * in this class, by getTScores. branch is read from preferences in onCreate.
     */
    String deviceID, tScoreO, tScoreC, tScoreE, tScoreA, tScoreN, branch;
    /**
     * One Volley queue, created in onCreate and shared by every request method. Requests run in
     * the background and their listeners are delivered on the main thread.
     */
    public RequestQueue mQueue;
    TextView oceanResult;
    ScrollView scrollView;
    TextView thankYou;
    LinearLayout proceedBtnLayout;

    /**
     * One group per item. The id name pattern qNRadioGroup matters, because the done loop finds
     * groups again by building that name from the item number with getIdentifier rather than
     * through these fields. Each button's text must be one of the five answer keys that calculate
     * understands.
     */
    RadioGroup q1RadioGroup;
    RadioGroup q2RadioGroup;
    RadioGroup q3RadioGroup;
    RadioGroup q4RadioGroup;
    RadioGroup q5RadioGroup;
    RadioGroup q6RadioGroup;
    RadioGroup q7RadioGroup;
    RadioGroup q8RadioGroup;
    RadioGroup q9RadioGroup;
    RadioGroup q10RadioGroup;
    RadioGroup q11RadioGroup;
    RadioGroup q12RadioGroup;
    RadioGroup q13RadioGroup;
    RadioGroup q14RadioGroup;
    RadioGroup q15RadioGroup;
    RadioGroup q16RadioGroup;
    RadioGroup q17RadioGroup;
    RadioGroup q18RadioGroup;
    RadioGroup q19RadioGroup;
    RadioGroup q20RadioGroup;
    RadioGroup q21RadioGroup;
    RadioGroup q22RadioGroup;
    RadioGroup q23RadioGroup;
    RadioGroup q24RadioGroup;
    RadioGroup q25RadioGroup;
    RadioGroup q26RadioGroup;
    RadioGroup q27RadioGroup;
    RadioGroup q28RadioGroup;
    RadioGroup q29RadioGroup;
    RadioGroup q30RadioGroup;
    RadioGroup q31RadioGroup;
    RadioGroup q32RadioGroup;
    RadioGroup q33RadioGroup;
    RadioGroup q34RadioGroup;
    RadioGroup q35RadioGroup;
    RadioGroup q36RadioGroup;
    RadioGroup q37RadioGroup;
    RadioGroup q38RadioGroup;
    RadioGroup q39RadioGroup;
    RadioGroup q40RadioGroup;
    RadioGroup q41RadioGroup;
    RadioGroup q42RadioGroup;
    RadioGroup q43RadioGroup;
    RadioGroup q44RadioGroup;
    RadioGroup q45RadioGroup;
    RadioGroup q46RadioGroup;
    RadioGroup q47RadioGroup;
    RadioGroup q48RadioGroup;
    RadioGroup q49RadioGroup;
    RadioGroup q50RadioGroup;
    RadioGroup q51RadioGroup;
    RadioGroup q52RadioGroup;
    RadioGroup q53RadioGroup;
    RadioGroup q54RadioGroup;
    RadioGroup q55RadioGroup;
    RadioGroup q56RadioGroup;
    RadioGroup q57RadioGroup;
    RadioGroup q58RadioGroup;
    RadioGroup q59RadioGroup;
    RadioGroup q60RadioGroup;
    /**
     * doneBtn stays hidden until checkIfExamDone's reply or error shows it. proceedBtn sits inside
     * proceedBtnLayout, which only the "done" reply reveals.
     */
    CardView proceedBtn,doneBtn;
    ImageView companyLogo;

    /**
     * Running trait totals. Each trait draws on 12 items scored 0 to 4, so after a full done pass
     * each total lies between 0 and 48. The radio listeners add to them on every change, and the
     * done button zeroes and rebuilds them.
     */
    int O=0, C=0, E=0, A=0, N=0;

    /**
     * Creates the queue, reads the device id and binds views, fires the session and exam-done
     * requests, then wires every radio group and both buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_exam);

        // The queue must exist before getCurrentSession and checkIfExamDone below add to it, or
        // mQueue would still be null there.
        mQueue = Volley.newRequestQueue(this);

        SharedPreferences pref = getSharedPreferences("interviewio", MODE_PRIVATE);
        branch = pref.getString("branch", "none");

        oceanResult = findViewById(R.id.oceanResult);
        scrollView = findViewById(R.id.scrollView);
        thankYou = findViewById(R.id.thankYou);
        // ANDROID_ID is read before either request is built, so both URLs carry it.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        getCurrentSession(deviceID,"AssessmentExam");
        // The reply is delivered on the main thread only after onCreate returns, so
        // proceedBtnLayout and doneBtn, which are assigned further down, are already set when the
        // callback uses them.
        checkIfExamDone();

        proceedBtnLayout = findViewById(R.id.proceedBtnLayout);
        proceedBtnLayout.setVisibility(View.GONE);

        proceedBtn = findViewById(R.id.proceedBtn);
        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() does not destroy the activity on the spot, so starting Interview right
                // after it still works, and this screen is left off the back stack.
                finish();
                Intent intent = new Intent(getBaseContext(), Interview.class);
                startActivity(intent);
            }
        });

        q1RadioGroup = findViewById(R.id.q1RadioGroup);
        q2RadioGroup = findViewById(R.id.q2RadioGroup);
        q3RadioGroup = findViewById(R.id.q3RadioGroup);
        q4RadioGroup = findViewById(R.id.q4RadioGroup);
        q5RadioGroup = findViewById(R.id.q5RadioGroup);
        q6RadioGroup = findViewById(R.id.q6RadioGroup);
        q7RadioGroup = findViewById(R.id.q7RadioGroup);
        q8RadioGroup = findViewById(R.id.q8RadioGroup);
        q9RadioGroup = findViewById(R.id.q9RadioGroup);
        q10RadioGroup = findViewById(R.id.q10RadioGroup);
        q11RadioGroup = findViewById(R.id.q11RadioGroup);
        q12RadioGroup = findViewById(R.id.q12RadioGroup);
        q13RadioGroup = findViewById(R.id.q13RadioGroup);
        q14RadioGroup = findViewById(R.id.q14RadioGroup);
        q15RadioGroup = findViewById(R.id.q15RadioGroup);
        q16RadioGroup = findViewById(R.id.q16RadioGroup);
        q17RadioGroup = findViewById(R.id.q17RadioGroup);
        q18RadioGroup = findViewById(R.id.q18RadioGroup);
        q19RadioGroup = findViewById(R.id.q19RadioGroup);
        q20RadioGroup = findViewById(R.id.q20RadioGroup);
        q21RadioGroup = findViewById(R.id.q21RadioGroup);
        q22RadioGroup = findViewById(R.id.q22RadioGroup);
        q23RadioGroup = findViewById(R.id.q23RadioGroup);
        q24RadioGroup = findViewById(R.id.q24RadioGroup);
        q25RadioGroup = findViewById(R.id.q25RadioGroup);
        q26RadioGroup = findViewById(R.id.q26RadioGroup);
        q27RadioGroup = findViewById(R.id.q27RadioGroup);
        q28RadioGroup = findViewById(R.id.q28RadioGroup);
        q29RadioGroup = findViewById(R.id.q29RadioGroup);
        q30RadioGroup = findViewById(R.id.q30RadioGroup);
        q31RadioGroup = findViewById(R.id.q31RadioGroup);
        q32RadioGroup = findViewById(R.id.q32RadioGroup);
        q33RadioGroup = findViewById(R.id.q33RadioGroup);
        q34RadioGroup = findViewById(R.id.q34RadioGroup);
        q35RadioGroup = findViewById(R.id.q35RadioGroup);
        q36RadioGroup = findViewById(R.id.q36RadioGroup);
        q37RadioGroup = findViewById(R.id.q37RadioGroup);
        q38RadioGroup = findViewById(R.id.q38RadioGroup);
        q39RadioGroup = findViewById(R.id.q39RadioGroup);
        q40RadioGroup = findViewById(R.id.q40RadioGroup);
        q41RadioGroup =findViewById(R.id.q41RadioGroup);
        q42RadioGroup = findViewById(R.id.q42RadioGroup);
        q43RadioGroup = findViewById(R.id.q43RadioGroup);
        q44RadioGroup = findViewById(R.id.q44RadioGroup);
        q45RadioGroup = findViewById(R.id.q45RadioGroup);
        q46RadioGroup = findViewById(R.id.q46RadioGroup);
        q47RadioGroup = findViewById(R.id.q47RadioGroup);
        q48RadioGroup = findViewById(R.id.q48RadioGroup);
        q49RadioGroup = findViewById(R.id.q49RadioGroup);
        q50RadioGroup = findViewById(R.id.q50RadioGroup);
        q51RadioGroup = findViewById(R.id.q51RadioGroup);
        q52RadioGroup = findViewById(R.id.q52RadioGroup);
        q53RadioGroup = findViewById(R.id.q53RadioGroup);
        q54RadioGroup = findViewById(R.id.q54RadioGroup);
        q55RadioGroup = findViewById(R.id.q55RadioGroup);
        q56RadioGroup = findViewById(R.id.q56RadioGroup);
        q57RadioGroup = findViewById(R.id.q57RadioGroup);
        q58RadioGroup = findViewById(R.id.q58RadioGroup);
        q59RadioGroup = findViewById(R.id.q59RadioGroup);
        q60RadioGroup = findViewById(R.id.q60RadioGroup);

        // Each number passed here must be a case in calculate. A group wired with a number
        // calculate doesn't list would still upload its answer but never add to any total.
        setRadioGroupClick(q1RadioGroup, "1");
        setRadioGroupClick(q2RadioGroup, "2");
        setRadioGroupClick(q3RadioGroup, "3");
        setRadioGroupClick(q4RadioGroup, "4");
        setRadioGroupClick(q5RadioGroup, "5");
        setRadioGroupClick(q6RadioGroup, "6");
        setRadioGroupClick(q7RadioGroup, "7");
        setRadioGroupClick(q8RadioGroup, "8");
        setRadioGroupClick(q9RadioGroup, "9");
        setRadioGroupClick(q10RadioGroup, "10");

        setRadioGroupClick(q11RadioGroup, "11");
        setRadioGroupClick(q12RadioGroup, "12");
        setRadioGroupClick(q13RadioGroup, "13");
        setRadioGroupClick(q14RadioGroup, "14");
        setRadioGroupClick(q15RadioGroup, "15");
        setRadioGroupClick(q16RadioGroup, "16");
        setRadioGroupClick(q17RadioGroup, "17");
        setRadioGroupClick(q18RadioGroup, "18");
        setRadioGroupClick(q19RadioGroup, "19");
        setRadioGroupClick(q20RadioGroup, "20");

        setRadioGroupClick(q21RadioGroup, "21");
        setRadioGroupClick(q22RadioGroup, "22");
        setRadioGroupClick(q23RadioGroup, "23");
        setRadioGroupClick(q24RadioGroup, "24");
        setRadioGroupClick(q25RadioGroup, "25");
        setRadioGroupClick(q26RadioGroup, "26");
        setRadioGroupClick(q27RadioGroup, "27");
        setRadioGroupClick(q28RadioGroup, "28");
        setRadioGroupClick(q29RadioGroup, "29");
        setRadioGroupClick(q30RadioGroup, "30");

        setRadioGroupClick(q31RadioGroup, "31");
        setRadioGroupClick(q32RadioGroup, "32");
        setRadioGroupClick(q33RadioGroup, "33");
        setRadioGroupClick(q34RadioGroup, "34");
        setRadioGroupClick(q35RadioGroup, "35");
        setRadioGroupClick(q36RadioGroup, "36");
        setRadioGroupClick(q37RadioGroup, "37");
        setRadioGroupClick(q38RadioGroup, "38");
        setRadioGroupClick(q39RadioGroup, "39");
        setRadioGroupClick(q40RadioGroup, "40");

        setRadioGroupClick(q41RadioGroup, "41");
        setRadioGroupClick(q42RadioGroup, "42");
        setRadioGroupClick(q43RadioGroup, "43");
        setRadioGroupClick(q44RadioGroup, "44");
        setRadioGroupClick(q45RadioGroup, "45");
        setRadioGroupClick(q46RadioGroup, "46");
        setRadioGroupClick(q47RadioGroup, "47");
        setRadioGroupClick(q48RadioGroup, "48");
        setRadioGroupClick(q49RadioGroup, "49");
        setRadioGroupClick(q50RadioGroup, "50");

        setRadioGroupClick(q51RadioGroup, "51");
        setRadioGroupClick(q52RadioGroup, "52");
        setRadioGroupClick(q53RadioGroup, "53");
        setRadioGroupClick(q54RadioGroup, "54");
        setRadioGroupClick(q55RadioGroup, "55");
        setRadioGroupClick(q56RadioGroup, "56");
        setRadioGroupClick(q57RadioGroup, "57");
        setRadioGroupClick(q58RadioGroup, "58");
        setRadioGroupClick(q59RadioGroup, "59");
        setRadioGroupClick(q60RadioGroup, "60");

        doneBtn = findViewById(R.id.doneBtn);
        // Keeping it hidden until the service answers means the exam cannot be submitted before it
        // is known whether it was already done.
        doneBtn.setVisibility(View.GONE);

        doneBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Totals are zeroed first because the radio listeners have added a score on every
                // change, including changed answers. The loop below rebuilds them from the buttons
                // checked now, so after a full pass each total holds exactly one score per item.
                O=0;
                C=0;
                E=0;
                A=0;
                N=0;

                // Items are checked in order. For example, if items 1 to 6 are answered and 7 is
                // not, groups 1 to 6 turn white, group 7 gets the highlight drawable, and the loop
                // stops with the totals holding items 1 to 6 only.
                for(int x=1;x<=60;x++){
                    if(!getRadioValue("q"+x+"RadioGroup", String.valueOf(x))){
                        // highlight the first unanswered item and stop
                        int rgId = getResources().getIdentifier("q"+x+"RadioGroup", "id", getPackageName() );
                        RadioGroup rg = findViewById(rgId);
                        // Only this first unanswered group is highlighted; groups after it keep
                        // whatever background they had from an earlier press.
                        rg.setBackgroundResource(R.drawable.oceanexambg);
                        break;
                    }
                    else {
                        int rgId = getResources().getIdentifier("q"+x+"RadioGroup", "id", getPackageName() );
                        RadioGroup rg = findViewById(rgId);
                        // Clears a highlight left by an earlier press once this item has been
                        // answered.
                        rg.setBackgroundColor(Color.WHITE);
                    }
                }

            }
        });

    }//end of on create

    /**
     * Finds the group by its id name, scores and uploads its checked answer, and returns true.
     * Returns false with a toast when nothing is checked. Every call re-sends that item's answer,
     * even if its listener already sent it.
     */
    public Boolean getRadioValue(final String group, String item){
            RadioGroup radio = findViewById(getResources().getIdentifier(group, "id", getPackageName() ));
            // With nothing checked, getCheckedRadioButtonId returns -1 and findViewById returns
            // null for it, so checked.getText() below throws a NullPointerException that the catch
            // turns into the "unanswered" toast. Any other exception raised inside the try reaches
            // the same toast.
            RadioButton checked = findViewById(radio.getCheckedRadioButtonId());

            try {
                String answer = checked.getText().toString();
                calculate(item, answer);
                uploadExamAnswer(deviceID, item, answer);
                // Recomputes the N band from the running total. On the call for item 60, it sees
                // the fully rebuilt total.
                getTScores();

                if (item.equals("60") && answer != null) {
                    // Sent once, with the totals of all 60 items: partial totals sent on Volley's
                    // parallel threads could arrive last and be stored.
                    updateOceanResult();
                    examDone();
                    thankYou.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    doneBtn.setVisibility(View.GONE);

                    // Item 60 is the loop's last iteration, so the done listener ends as soon as
                    // this returns and nothing else runs after finish().
                    Intent intent = new Intent(getBaseContext(), Interview.class);
                    startActivity(intent);
                    finish();
                }

            }catch (Exception e){
                Toast.makeText(this, "You haven't answered item number "+item+".", Toast.LENGTH_SHORT).show();
                return false;
            }

        return true;
    }

    /**
     * Scores and uploads an answer each time the group's selection changes. Switching from one
     * answer to another adds the new score without taking the old one away, so the totals are
     * exact only after the done loop rebuilds them.
     */
    public void setRadioGroupClick(RadioGroup rg, final String item){
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // The answer is the button's label text itself, so labels must match calculate's
                // keys exactly; any other text still uploads but scores nothing.
                String answer = rb.getText().toString();
                calculate(item, answer);
                uploadExamAnswer(deviceID, item, answer);
            }
        });
    }

    /**
     * The only caller is getRadioValue, and only on item 60, so the totals are sent once per
     * completed done pass.
     */
    public void updateOceanResult(){
       uploadOceanResult();
    }

    /**
     * Two lookups, then one addition. The item number picks k from 0 to 9. Even k adds the score
     * straight to a trait (0 for O, 2 for C, 4 for E, 6 for A, 8 for N). Odd k is that trait's
     * reversed set and adds 4 minus the score. For example, item "3" answered "agree" gives k=1
     * and score 1, so O grows by 3; item "18" answered "agree" gives k=0, so O grows by 1.
     */
    public void calculate(String item, String answer){
        // Each number from 1 to 60 appears in exactly one case. Any other item leaves k at -1, and
        // the last switch then matches nothing, so no total changes.
        int k=-1;
        switch (item){
            case "18":
            case "23":
            case "28":
            case "33":
            case "48":
                k=0;
                break;
            case "3":
            case "8":
            case "13":
            case "38":
            case "43":
            case "53":
            case "58":
                k=1;
                break;
            case "15":
            case "30":
            case "45":
            case "55":
                k=2;
                break;
            case "5":
            case "10":
            case "20":
            case "25":
            case "35":
            case "40":
            case "50":
            case "60":
                k=3;
                break;
            case "12":
            case "27":
            case "42":
            case "57":
                k=4;
                break;
            case "2":
            case "7":
            case "17":
            case "22":
            case "32":
            case "37":
            case "47":
            case "52":
                k=5;
                break;
            case "9":
            case "14":
            case "19":
            case "24":
            case "39":
            case "44":
            case "54":
            case "59":
                k=6;
                break;
            case "4":
            case "29":
            case "34":
            case "49":
                k=7;
                break;
            case "1":
            case "16":
            case "31":
            case "46":
                k=8;
                break;
            case "6":
            case "11":
            case "21":
            case "26":
            case "36":
            case "41":
            case "51":
            case "56":
                k=9;
                break;
        }

        // Scores run from stronglyAgree 0 up to stronglyDisagree 4. Any other text, including
        // different capitalisation, leaves -1, matches no inner case and adds nothing.
        int score=-1;
        switch (answer){
            case "agree":
                score = 1;
                break;
            case "neutral":
                score = 2;
                break;
            case "disagree":
                score = 3;
                break;
            case "stronglyDisagree":
                score = 4;
                break;
            case "stronglyAgree":
                score = 0;
                break;
        }

        // Item counts per trait: O has 5 forward and 7 reversed items; C, E and N have 4 forward
        // and 8 reversed; A has 8 forward and 4 reversed. That makes 12 items for each trait.
        switch (k){
            // "O"
            case 0:
                switch (score){
                    case 0:
                        O = O+0;
                        break;
                    case 1:
                        O = O+1;
                        break;
                    case 2:
                        O = O+2;
                        break;
                    case 3:
                        O = O+3;
                        break;
                    case 4:
                        O = O+4;
                        break;

                }
                break;
                // reversed item
            case 1:
                // The reversed mapping is 4 minus the score: stronglyAgree adds 4,
                // stronglyDisagree adds 0, and neutral adds 2 in both directions. Every odd case
                // below follows the same rule.
                switch (score){
                    case 0:// strongly agree !reverse!
                        O = O+4;
                        break;
                    case 1: //!reverse!
                        O = O+3;
                        break;
                    case 2:
                        O = O+2;
                        break;
                    case 3: // !reverse!
                        O = O+1;
                        break;
                    case 4:// strongly disagree !reverse!
                        O = O+0;
                        break;

                }
                break;
            //C**********************************************************************
            case 2:
                switch (score){
                    case 0:
                        C = C+0;
                        break;
                    case 1:
                        C = C+1;
                        break;
                    case 2:
                        C = C+2;
                        break;
                    case 3:
                        C = C+3;
                        break;
                    case 4:
                        C = C+4;
                        break;

                }
                break;
            case 3:
                switch (score){
                    case 0:// strongly agree !reverse!
                        C = C+4;
                        break;
                    case 1: // !reverse!
                        C = C+3;
                        break;
                    case 2:
                        C = C+2;
                        break;
                    case 3: // !reverse!
                        C = C+1;
                        break;
                    case 4:// strongly disagree !reverse!
                        C = C+0;
                        break;

                }
                break;
            //E**********************************************************************
            case 4:
                switch (score){
                    case 0:
                        E = E+0;
                        break;
                    case 1:
                        E = E+1;
                        break;
                    case 2:
                        E = E+2;
                        break;
                    case 3:
                        E = E+3;
                        break;
                    case 4:
                        E = E+4;
                        break;

                }
                break;
            case 5:
                switch (score){
                    case 0:// strongly agree !reverse!
                        E = E+4;
                        break;
                    case 1: // !reverse!
                        E = E+3;
                        break;
                    case 2:
                        E = E+2;
                        break;
                    case 3: // !reverse!
                        E = E+1;
                        break;
                    case 4:// strongly disagree !reverse!
                        E = E+0;
                        break;
                }
                break;
            //A**********************************************************************
            case 6:
                switch (score){
                    case 0:
                        A = A+0;
                        break;
                    case 1:
                        A = A+1;
                        break;
                    case 2:
                        A = A+2;
                        break;
                    case 3:
                        A = A+3;
                        break;
                    case 4:
                        A = A+4;
                        break;
                }
                break;
            case 7:
                switch (score){
                    case 0:// strongly agree !reverse!
                        A = A+4;
                        break;
                    case 1: // !reverse!
                        A = A+3;
                        break;
                    case 2:
                        A = A+2;
                        break;
                    case 3: // !reverse!
                        A = A+1;
                        break;
                    case 4:// strongly disagree !reverse!
                        A = A+0;
                        break;
                }
                break;

            //N**********************************************************************
            case 8:
                switch (score){
                    case 0:
                        N = N+0;
                        break;
                    case 1:
                        N = N+1;
                        break;
                    case 2:
                        N = N+2;
                        break;
                    case 3:
                        N = N+3;
                        break;
                    case 4:
                        N = N+4;
                        break;
                }
                break;
            case 9:
                switch (score){
                    case 0:// strongly agree !reverse!
                        N = N+4;
                        break;
                    case 1: // !reverse!
                        N = N+3;
                        break;
                    case 2:
                        N = N+2;
                        break;
                    case 3: // !reverse!
                        N = N+1;
                        break;
                    case 4:// strongly disagree !reverse!
                        N = N+0;
                        break;
                }
                break;

        }
    }

    /**
     * Sends all five totals as query parameters in a single GET. Because it runs only from the
     * item-60 call, the values are the ones the done loop has just rebuilt.
     */
    public void uploadOceanResult(){
        String URL="https://api.assessment.example/interview/updateocean."
                +"php?deviceID="+deviceID+
                "&o="+O+
                "&c="+C+
                "&e="+E+
                "&a="+A+
                "&n="+N+"&branch=Orbit";
        // The reply should be an object holding a "response" array whose first element has an
        // "insert" key. That value is read but nothing in the activity depends on it, and a reply
        // of any other shape only logs a JSONException.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("response");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String result = jsonObject.getString("insert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // The first timeout is 500000 ms, about 8.3 minutes, with Volley's default retry count and
        // backoff multiplier; a timed-out GET may be sent again. Every request in this activity
        // uses the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Reports completion for this device. It is queued right after the totals upload, but the
     * queue gives no ordering between the two replies.
     */
    public void examDone(){
        String URL="https://api.assessment.example/interview/examdone."
                +"php?deviceID="+deviceID+
                "&branch=Orbit";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("response");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String result = jsonObject.getString("insert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Reads the "assessment_exam" field of the first "response" element. Only the exact string
     * "done" switches to the finished layout; any other value shows the questions and the done
     * button.
     */
    public void checkIfExamDone(){
        String URL="https://api.assessment.example/interview/ifexamdone."
                +"php?deviceID="+deviceID+
                "&branch=Orbit";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("response");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String result = jsonObject.getString("assessment_exam");

                    if(result.equals("done")){
                        thankYou.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        doneBtn.setVisibility(View.GONE);
                        proceedBtnLayout.setVisibility(View.VISIBLE);
                    }else{
                        thankYou.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        doneBtn.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed reply changes no visibility, so doneBtn stays hidden and the
                    // layout keeps its initial state.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Without an answer the exam is shown, so that it can still be submitted.
                doneBtn.setVisibility(View.VISIBLE);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Sends one item's answer text. It is called by the radio listener on each change and again by
     * getRadioValue for every answered item on each done press, so the same item can be sent
     * several times.
     */
    public void uploadExamAnswer(String deviceID, String item, String answer){
        String URL="https://api.assessment.example/interview/updateexam."
                +"php?deviceID="+deviceID+
                "&item="+item+
                "&answer="+answer+"&branch=Orbit";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("response");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String result = jsonObject.getString("insert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Maps the N total to a band: 33 and above is Very High, 26 to 32 High, 17 to 25 Average, 9 to
     * 16 Low, 0 to 8 Very Low. The ranges don't overlap, so exactly one branch matches any N of 0
     * or more; N = 30, for example, gives High. A negative N matches none and leaves tScoreN
     * unchanged.
     */
    public void getTScores() {
        if(N >=33) {
            tScoreN = "Very High";
        }
        if(N <=32 && N >=26) {
            tScoreN = "High";
        }
        if(N <=25 && N >=17) {
            tScoreN = "Average";
        }
        if(N <=16 && N >=9) {
            tScoreN = "Low";
        }
        if(N <=8 && N >=0) {
            tScoreN = "Very Low";
        }
    }

    /**
     * Tells the service which screen this device is on; onCreate passes "AssessmentExam". The
     * reply is only parsed, and failures are just logged.
     */
    public void getCurrentSession(String deviceID, String currentActivity){
        String URL="https://api.assessment.example/interview/currentsession."
                +"php?deviceID="+deviceID+
                "&currentActivity="+currentActivity+"&branch=Orbit";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("response");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String result = jsonObject.getString("insert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }

}//end of all
