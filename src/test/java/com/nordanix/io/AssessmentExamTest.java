package com.nordanix.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AssessmentExamTest {

    private static final String[] ANSWERS = {"stronglyAgree", "agree", "neutral", "disagree", "stronglyDisagree"};

    private String deviceID;

    private AssessmentExam open() throws Exception {
        deviceID = Stub.newDevice();
        AssessmentExam exam = Robolectric.setupActivity(AssessmentExam.class);
        assertTrue(Stub.await(() -> exam.doneBtn.getVisibility() == View.VISIBLE
                || exam.proceedBtnLayout.getVisibility() == View.VISIBLE));
        return exam;
    }

    private static void answer(AssessmentExam exam, int item, String answer) {
        RadioGroup group = exam.findViewById(exam.getResources().getIdentifier("q" + item + "RadioGroup", "id", exam.getPackageName()));
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RadioButton && ((RadioButton) group.getChildAt(i)).getText().toString().equals(answer)) {
                group.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void fullExamIsScoredMarkedDoneAndOpensTheInterview() throws Exception {
        AssessmentExam exam = open();
        assertEquals(View.GONE, exam.proceedBtnLayout.getVisibility());
        for (int item = 1; item <= 60; item++) {
            answer(exam, item, "disagree");
        }

        exam.doneBtn.performClick();

        assertTrue(exam.isFinishing());
        assertEquals(Interview.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Stub.await(() -> {
            Properties record = Stub.record(deviceID);
            return "done".equals(record.getProperty("assessment_exam")) && record.getProperty("item60") != null
                    && record.getProperty("o") != null;
        }));
        Properties stored = Stub.record(deviceID);
        for (int item = 1; item <= 60; item++) {
            assertEquals("disagree", stored.getProperty("item" + item));
        }
        // The totals of all 60 items, as calculateScoresKeyedAndReversedItems counts them.
        assertArrayEquals(new String[]{"22", "20", "20", "28", "20"}, new String[]{stored.getProperty("o"),
                stored.getProperty("c"), stored.getProperty("e"), stored.getProperty("a"), stored.getProperty("n")});
    }

    @Test
    public void firstUnansweredItemIsHighlightedAndNamed() throws Exception {
        AssessmentExam exam = open();
        for (int item = 1; item <= 60; item++) {
            if (item != 5 && item != 7) {
                answer(exam, item, "neutral");
            }
        }

        exam.doneBtn.performClick();

        assertEquals("You haven't answered item number 5.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.oceanexambg, shadowOf(exam.q5RadioGroup.getBackground()).getCreatedFromResId());
        assertTrue(exam.q4RadioGroup.getBackground() instanceof ColorDrawable);
        assertFalse(exam.isFinishing());
        exam.getCurrentSession(deviceID, "AfterDone");
        assertTrue(Stub.await(() -> "AfterDone".equals(Stub.record(deviceID).getProperty("currentActivity"))));
        assertEquals(null, Stub.record(deviceID).getProperty("assessment_exam"));
        // No partial score is sent for an unfinished exam.
        assertFalse(Stub.await(() -> Stub.record(deviceID).getProperty("o") != null, 3000));
    }

    @Test
    public void examAlreadyDoneShowsProceedToTheInterview() throws Exception {
        AssessmentExam first = open();
        first.examDone();
        assertTrue(Stub.await(() -> "done".equals(Stub.record(deviceID).getProperty("assessment_exam"))));

        AssessmentExam exam = Robolectric.setupActivity(AssessmentExam.class);
        assertTrue(Stub.await(() -> exam.proceedBtnLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, exam.thankYou.getVisibility());
        assertEquals(View.GONE, exam.scrollView.getVisibility());
        assertEquals(View.GONE, exam.doneBtn.getVisibility());

        exam.proceedBtn.performClick();

        assertTrue(exam.isFinishing());
        assertEquals(Interview.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calculateScoresKeyedAndReversedItems() throws Exception {
        AssessmentExam exam = open();
        // O has 5 keyed and 7 reversed items, C 4 and 8, E 4 and 8, A 8 and 4, N 4 and 8. A keyed
        // item scores 0 (stronglyAgree) to 4 (stronglyDisagree); a reversed one the other way.
        int[][] expected = {{28, 32, 32, 16, 32}, {15 + 7, 12 + 8, 12 + 8, 24 + 4, 12 + 8}};
        String[] answers = {ANSWERS[0], ANSWERS[3]};
        for (int set = 0; set < 2; set++) {
            exam.O = exam.C = exam.E = exam.A = exam.N = 0;
            for (int item = 1; item <= 60; item++) {
                exam.calculate(String.valueOf(item), answers[set]);
            }
            assertArrayEquals(expected[set], new int[]{exam.O, exam.C, exam.E, exam.A, exam.N});
        }
    }
}
