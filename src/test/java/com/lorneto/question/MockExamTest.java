/*
 * Runs mock exams end to end: the exam list, the question pager in simulation mode, the answer
 * sheet that grades the answers, and the grade saved in the database. Robolectric records started
 * activities instead of launching them. So openSheet starts AnswerSheet by hand from the recorded
 * intent, and returnResult hands the sheet's result back to the exam. The DBHelper singleton
 * carries answers and grades between screens, and some tests write answers into it directly. The
 * question-page helpers are shared with QuestionBankTest.
 */
package com.lorneto.question;

import static com.lorneto.question.QuestionBankTest.openQuestions;
import static com.lorneto.question.QuestionBankTest.rowText;
import static com.lorneto.question.QuestionBankTest.tapOption;
import static com.lorneto.question.QuestionBankTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorneto.question.base.BaseApplication;
import com.lorneto.question.db.DBHelper;
import com.lorneto.question.enum_.ProblemEnum;
import com.lorneto.question.ui.AnswerSheet;
import com.lorneto.question.ui.ProblemActivity;
import com.lorneto.question.ui.SimulationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MockExamTest extends AppTestSupport {

    private static DBHelper db() {
        return DBHelper.Companion.getInstance();
    }

    /**
     * Returns the number cell at that sheet position; it throws NullPointerException if the row
     * has not been laid out.
     */
    private static TextView cell(RecyclerView cells, int position) {
        return cells.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_tv);
    }

    /**
     * The resource the cell background was created from shows the cell's state. bg_answer_sheet
     * means unanswered and bg_answer_sheet_check means answered; after grading it is
     * bg_answer_sheet_correct or bg_answer_sheet_error.
     */
    private static int cellBackground(RecyclerView cells, int position) {
        return shadowOf(cell(cells, position).getBackground()).getCreatedFromResId();
    }

    private static AnswerSheet openSheet(ProblemActivity exam) {
        click(exam.findViewById(R.id.btn_answer));
        // The exam starts the sheet for a result. The recorded intent is taken and the sheet is
        // started from it.
        Intent intent = shadowOf(exam).getNextStartedActivityForResult().intent;
        AnswerSheet sheet = start(AnswerSheet.class, intent);
        RecyclerView cells = sheet.findViewById(R.id.recyclerView);
        // Waits for five cells, one per m1 question, and for the last one to be laid out so that
        // cell(cells, 4) can be read.
        waitUntil(() -> cells.getAdapter().getItemCount() == 5 && cells.findViewHolderForAdapterPosition(4) != null);
        return sheet;
    }

    private static void submit(AnswerSheet sheet) {
        // The submit button only asks; the positive button of the latest dialog confirms it.
        click(sheet.findViewById(R.id.btn_submit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static void returnResult(Activity sheet, ProblemActivity exam) {
        Intent request = new Intent(exam, AnswerSheet.class);
        // The fresh intent serves only as the request key. Robolectric pairs it with the intent
        // the exam started for result, then delivers the sheet's result code and data to the exam.
        shadowOf(exam).receiveResult(request, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        idle(0);
    }

    /**
     * No chapterId is passed; the questions are chosen by examId, and the method is simulation
     * mode.
     */
    private static ProblemActivity openExam(String examId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemActivity.class)
                .putExtra("examId", examId).putExtra("title", "exam").putExtra("method", ProblemEnum.SIMULATION);
        return start(ProblemActivity.class, intent);
    }

    private static String tips(RecyclerView list, int position) {
        return rowText(list, position, R.id.item_tv_tips);
    }

    @Test
    public void mockExamFromListToGradeAndBack() {
        db().answer("1016", "A");
        SimulationList exams = start(SimulationList.class);
        RecyclerView list = exams.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        tapRow(list, 0);
        assertEquals("上次成绩：还未考试", tips(list, 0));
        assertEquals("共5题", rowText(list, 0, R.id.item_tv_count));
        // Before the exam opens, m1's first question has no stored answer.
        assertEquals("", db().getProblem("m1").get(0).getMy_answer());

        ProblemActivity exam = next(exams, ProblemActivity.class);
        ViewPager pager = openQuestions(exam, 5);
        assertEquals("答题卡", ((TextView) exam.findViewById(R.id.btn_answer)).getText().toString());
        // Answers pages 0 and 1 with option index 1 and page 4 with option 0. A page is only found
        // once it is an attached child, hence setCurrentItem without smooth scroll followed by
        // idle.
        tapOption(pager, 0, 1);
        pager.setCurrentItem(1, false);
        idle(20);
        tapOption(pager, 1, 1);
        pager.setCurrentItem(4, false);
        idle(20);
        tapOption(pager, 4, 0);

        AnswerSheet sheet = openSheet(exam);
        RecyclerView cells = sheet.findViewById(R.id.recyclerView);
        assertEquals("1", cell(cells, 0).getText().toString());
        assertEquals("5", cell(cells, 4).getText().toString());
        // Cell 0 was answered and shows the check background; cell 2 was never answered.
        assertEquals(R.drawable.bg_answer_sheet_check, cellBackground(cells, 0));
        assertEquals(R.drawable.bg_answer_sheet, cellBackground(cells, 2));
        cells.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Before submitting, a cell click sets result code 1. Once returned to the exam, it moves
        // the pager to that question, here index 2.
        assertEquals(1, shadowOf(sheet).getResultCode());
        returnResult(sheet, exam);
        assertEquals(2, pager.getCurrentItem());

        sheet = openSheet(exam);
        cells = sheet.findViewById(R.id.recyclerView);
        // Each of the five questions counts 20, as the one-answer test below shows with 20.0.
        // Three right give 60.0, which passes and turns the button blue.
        submit(sheet);
        TextView button = sheet.findViewById(R.id.btn_submit);
        assertEquals("成绩及格（60.0分）", button.getText().toString());
        assertEquals(BaseApplication.getResColor(R.color.color_blue), ((ColorDrawable) button.getBackground()).getColor());
        idle(20);
        // After grading, each cell shows right or wrong, and the unanswered cell 2 counts as
        // wrong.
        assertEquals(R.drawable.bg_answer_sheet_correct, cellBackground(cells, 0));
        assertEquals(R.drawable.bg_answer_sheet_error, cellBackground(cells, 2));
        // A graded sheet sets result code 2, which finishes the exam on return.
        assertEquals(2, shadowOf(sheet).getResultCode());

        // After grading, a cell click opens that question for review in VIEW mode at its index
        // instead of moving the exam's pager.
        cells.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent review = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ProblemEnum.VIEW, review.getSerializableExtra("method"));
        assertEquals(3, review.getIntExtra("index", -1));

        returnResult(sheet, exam);
        assertTrue(exam.isFinishing());
        exams.finish();
        SimulationList again = start(SimulationList.class);
        RecyclerView list2 = again.findViewById(R.id.recyclerView);
        // A freshly started list shows the grade that was just saved.
        waitUntil(() -> list2.findViewHolderForAdapterPosition(0) != null && tips(list2, 0).equals("上次成绩：60.0分"));
    }

    @Test
    public void gradeBelowSixtyFailsInRed() {
        ProblemActivity exam = openExam("m1");
        ViewPager pager = openQuestions(exam, 5);
        // Only the first question is answered, with B. That gives 20.0, below 60, so the button
        // reads fail in the error colour.
        tapOption(pager, 0, 1);
        AnswerSheet sheet = openSheet(exam);
        submit(sheet);
        TextView button = sheet.findViewById(R.id.btn_submit);
        assertEquals("成绩不及格（20.0分）", button.getText().toString());
        assertEquals(BaseApplication.getResColor(R.color.color_edit_error), ((ColorDrawable) button.getBackground()).getColor());
    }

    @Test
    public void gradeIsRoundedHalfUpAndTheNewestIsListed() throws Exception {
        // With 1011 A and 1012 A,B,D, two of three are right: 66.666… is kept as 66.7. With 1012
        // changed to A, one of three gives 33.3.
        db().answer("1011", "A");
        db().answer("1012", "A,B,D");
        assertEquals(66.7, db().addGrad("h2019"), 0.0);
        db().answer("1012", "A");
        assertEquals(33.3, db().addGrad("h2019"), 0.0);

        // m2 is graded twice, first with nothing answered for 0.0. The pause makes the second
        // grade newer, and the list's row 1 must show that 20.0, not the earlier 0.0.
        assertEquals(0.0, db().addGrad("m2"), 0.0);
        Thread.sleep(5);
        db().answer("1021", "B");
        assertEquals(20.0, db().addGrad("m2"), 0.0);
        SimulationList exams = start(SimulationList.class);
        RecyclerView list = exams.findViewById(R.id.recyclerView);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("上次成绩：20.0分", tips(list, 1));
        assertEquals("上次成绩：还未考试", tips(list, 0));
    }

    @Test
    public void leavingAnExamAsksAndWipesItsAnswers() {
        ProblemActivity exam = openExam("m1");
        ViewPager pager = openQuestions(exam, 5);
        tapOption(pager, 0, 1);

        // The back key asks before leaving. The negative button keeps the exam open and its stored
        // answer in place.
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(exam.isFinishing());
        assertEquals("B", db().getProblem("m1").get(0).getMy_answer());

        // The toolbar's left button asks the same question. Confirming finishes the exam and
        // clears m1's stored answers to "".
        click(exam.findViewById(R.id.toolbar_common_btn_left));
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(exam.isFinishing());
        assertEquals("", db().getProblem("m1").get(0).getMy_answer());
    }
}
