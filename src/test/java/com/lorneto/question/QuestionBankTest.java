/*
 * Covers the question bank: the home tab, chapter practice, past papers and the question pager
 * they share, with stored answers read back from the DBHelper singleton. The static helpers find a
 * question page in a ViewPager by its "n/total" counter, tap an option, and read the selection
 * from the option adapter and the answer from the database; MockExamTest reuses them.
 * ProblemActivity is started with a chapterId and a ProblemEnum mode: EDIT stores taps, and VIEW
 * refuses them with a toast. Other tests cover the banner's auto-advance, an image load into a
 * destroyed screen, and DBArea's feed titles.
 */
package com.lorneto.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorneto.question.adapter.ProblemOptionAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.lorneto.question.bean.FeedBean;
import com.lorneto.question.bean.ProblemBean;
import com.lorneto.question.db.DBHelper;
import com.lorneto.question.enum_.ProblemEnum;
import com.lorneto.question.glide.GlideLoadUtils;
import com.lorneto.question.ui.ChapterList;
import com.lorneto.question.ui.HistoryList;
import com.lorneto.question.ui.MainActivity;
import com.lorneto.question.ui.ProblemActivity;
import com.lorneto.question.ui.SimulationList;
import com.lorneto.question.utils.DBArea;
import com.lorneto.question.view.SearchAdPager;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest extends AppTestSupport {

    /** The option list of the question page at position of the pager. */
    static RecyclerView options(ViewPager pager, int position) {
        // Child order in a ViewPager is not page order, and only pages kept near the current one
        // are children. So pages are matched by the counter text: position 2 looks for a text
        // starting with "3/", and the slash keeps "1/" from matching "10/".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String count = ((TextView) page.findViewById(R.id.tv_count)).getText().toString();
            if (count.startsWith((position + 1) + "/")) {
                return page.findViewById(R.id.recyclerView);
            }
        }
        // Reached when the page is not attached, so the pager must be moved near that position
        // first.
        throw new AssertionError("page " + position + " not shown");
    }

    static void tapOption(ViewPager pager, int position, int option) {
        RecyclerView list = options(pager, position);
        // Gives the option rows time to lay out before the holder is read; the idle after the
        // click lets its follow-up work run.
        idle(20);
        list.findViewHolderForAdapterPosition(option).itemView.performClick();
        idle(0);
    }

    static String selected(ViewPager pager, int position) {
        // Joins the values of the selected options with no separator, for example "AB", while the
        // database form is "A,B".
        StringBuilder keys = new StringBuilder();
        ProblemOptionAdapter adapter = (ProblemOptionAdapter) options(pager, position).getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelect()) {
                keys.append(adapter.getData().get(i).getValue());
            }
        }
        return keys.toString();
    }

    static ViewPager openQuestions(ProblemActivity activity, int count) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Questions load asynchronously, and the expected count shows that the right set has
        // arrived.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
        idle(20);
        return pager;
    }

    static ProblemActivity openChapter(String chapterId, ProblemEnum method) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemActivity.class)
                .putExtra("chapterId", chapterId).putExtra("title", "chapter").putExtra("method", method);
        return start(ProblemActivity.class, intent);
    }

    static String myAnswer(String chapterId, int index) {
        // Reads the stored answer straight from the database by index in the chapter's order,
        // where "" means unanswered.
        List<ProblemBean> problems = DBHelper.Companion.getInstance().getSectionProblem(chapterId);
        return problems.get(index).getMy_answer();
    }

    /** The text of a view in the list's row at position. */
    static String rowText(RecyclerView list, int position, int id) {
        // Throws NullPointerException if that row has not been laid out; tapRow waits for it
        // first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void tapRow(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    @Test
    public void homeShowsBannerChapterSixQuestionsAndItsButtons() {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.viewPager) != null);
        ViewPager questions = main.findViewById(R.id.viewPager);
        waitUntil(() -> questions.getAdapter() != null);
        // The home tab's pager holds three questions.
        assertEquals(3, questions.getAdapter().getCount());

        SearchAdPager banner = main.findViewById(R.id.searchAdPager);
        LinearLayout dots = main.findViewById(R.id.ad_indicator);
        // Four banner pages with one indicator dot each, and dot 0 starts selected.
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(R.drawable.indicator_car_yes, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        // After three seconds the banner moves to page 1, and the selected dot moves with it.
        idle(3000);
        assertEquals(1, banner.getCurrentItem());
        assertEquals(R.drawable.indicator_car_yes, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.indicator_car_no, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // The home questions are stored under chapter "6", so option 0 on the first one stores "A"
        // there.
        tapOption(questions, 0, 0);
        assertEquals("A", myAnswer("6", 0));

        Class<?>[] screens = {ChapterList.class, HistoryList.class, SimulationList.class};
        int[] buttons = {R.id.btn_chapter, R.id.btn_history, R.id.btn_simulation};
        // Each button starts its list screen. getNextStartedActivity consumes one recorded intent
        // per call, so the loop checks them in click order.
        for (int i = 0; i < buttons.length; i++) {
            click(main.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bannerLoaderSkipsADestroyedScreen() {
        // An activity that has already been created and destroyed.
        Activity gone = Robolectric.buildActivity(Activity.class).create().destroy().get();
        // There is no assertion: the test passes only if load returns without throwing, since
        // Glide throws when a load is started for a destroyed activity.
        GlideLoadUtils.getInstance().load(new View(gone), "file:///android_asset/none.png", new ImageView(gone), new RequestOptions());
    }

    @Test
    public void chapterPracticeAnswersShowExplanationAndProgress() {
        ChapterList chapters = start(ChapterList.class);
        RecyclerView list = chapters.findViewById(R.id.recyclerView);
        // Three chapters are listed; the first has three questions, none answered yet.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        tapRow(list, 0);
        assertEquals("第一章 期货市场概述", rowText(list, 0, R.id.item_tv_title));
        assertEquals("完成进度（0/3）", rowText(list, 0, R.id.item_tv_progress));

        ProblemActivity problems = next(chapters, ProblemActivity.class);
        ViewPager pager = openQuestions(problems, 3);
        // Opened from a chapter, the answer button reads answer explanation and shows a dialog
        // with the current question's answer and explanation.
        assertEquals("答案解析", ((TextView) problems.findViewById(R.id.btn_answer)).getText());
        tapOption(pager, 0, 0);
        click(problems.findViewById(R.id.btn_answer));
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("答案：A", ((TextView) answer.findViewById(R.id.tv_answer)).getText().toString());
        assertTrue(((TextView) answer.findViewById(R.id.tv_explain)).getText().toString().startsWith("解析：1848年"));
        answer.dismiss();

        // Next moves one page. Option 1 on the second question stores "B", so a new list counts
        // two of three answered.
        click(problems.findViewById(R.id.btn_next));
        assertEquals(1, pager.getCurrentItem());
        tapOption(pager, 1, 1);
        assertEquals("B", myAnswer("1", 1));

        chapters.finish();
        ChapterList again = start(ChapterList.class);
        RecyclerView list2 = again.findViewById(R.id.recyclerView);
        waitUntil(() -> list2.findViewHolderForAdapterPosition(0) != null
                && "完成进度（2/3）".equals(rowText(list2, 0, R.id.item_tv_progress)));
    }

    @Test
    public void singleChoiceKeepsOneAnswerAndMovesStopAtTheEnds() {
        ProblemActivity problems = openChapter("1", ProblemEnum.EDIT);
        ViewPager pager = openQuestions(problems, 3);
        // On the first page, the previous button leaves the pager at 0.
        click(problems.findViewById(R.id.btn_last));
        assertEquals(0, pager.getCurrentItem());

        // Tapping the same single-choice option twice keeps it selected, with no toggle off, and a
        // different option replaces it.
        tapOption(pager, 0, 1);
        tapOption(pager, 0, 1);
        assertEquals("B", myAnswer("1", 0));
        assertEquals("B", selected(pager, 0));
        tapOption(pager, 0, 2);
        assertEquals("C", myAnswer("1", 0));
        assertEquals("C", selected(pager, 0));

        // Three next clicks from page 0 stop at the last page, 2.
        click(problems.findViewById(R.id.btn_next));
        click(problems.findViewById(R.id.btn_next));
        click(problems.findViewById(R.id.btn_next));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void multipleChoiceTogglesAndAnswersComeBack() {
        ProblemActivity problems = openChapter("1", ProblemEnum.EDIT);
        ViewPager pager = openQuestions(problems, 3);
        pager.setCurrentItem(2, false);
        idle(20);
        // The third question is multiple choice, so each tap toggles an option. The stored answer
        // follows option order, not tap order: C then A gives "A,C", C again removes it, and B
        // then gives "A,B".
        tapOption(pager, 2, 2);
        tapOption(pager, 2, 0);
        assertEquals("A,C", myAnswer("1", 2));
        tapOption(pager, 2, 2);
        assertEquals("A", myAnswer("1", 2));
        tapOption(pager, 2, 1);
        assertEquals("A,B", myAnswer("1", 2));

        problems.finish();
        // A fresh activity rebuilds the selection from storage, read back as "AB".
        ViewPager again = openQuestions(openChapter("1", ProblemEnum.EDIT), 3);
        again.setCurrentItem(2, false);
        idle(20);
        assertEquals("AB", selected(again, 2));
    }

    @Test
    public void answerButtonWithNoQuestionsOpensNothing() {
        // Chapter 99 yields no questions, so the loading dialog stays the latest dialog.
        ProblemActivity problems = openChapter("99", ProblemEnum.VIEW);
        Dialog loading = ShadowDialog.getLatestDialog();
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go into this list instead of the default handler. reset
        // then restores the default for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        click(problems.findViewById(R.id.btn_answer));
        RxJavaPlugins.reset();
        assertEquals(0, crashes.size());
        // The click opened no new dialog.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dbAreaListsEveryFeedTitle() {
        List<String> titles = new ArrayList<>();
        // The database holds four feeds.
        for (FeedBean feed : DBHelper.Companion.getInstance().getFeeds()) {
            titles.add(feed.getTitle());
        }
        assertEquals(4, titles.size());
        DBArea area = new DBArea(RuntimeEnvironment.getApplication());
        area.openDatabase();
        // Adds the ProName and ProSort columns to table zixun. getArea1s must then list the same
        // titles in the same order.
        area.getDatabase().execSQL("alter table zixun add column ProName text");
        area.getDatabase().execSQL("alter table zixun add column ProSort text");
        area.closeDatabase();
        assertEquals(titles, area.getArea1s());
    }

    @Test
    public void viewModeRefusesAnswers() {
        ViewPager pager = openQuestions(openChapter("1", ProblemEnum.VIEW), 3);
        // In VIEW mode the tap shows a toast and neither stores nor selects anything.
        tapOption(pager, 0, 0);
        assertEquals("预览模式不支持答题～", ShadowToast.getTextOfLatestToast());
        assertEquals("", myAnswer("1", 0));
        assertEquals("", selected(pager, 0));
    }

    @Test
    public void pastPapersShowProgressAndOpenTheirQuestions() {
        HistoryList papers = start(HistoryList.class);
        RecyclerView list = papers.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A past paper opens like a chapter, and its answers are stored under the paper id h2019.
        tapRow(list, 0);
        assertEquals("2019年期货基础知识真题", rowText(list, 0, R.id.item_tv_title));
        assertEquals("完成进度（0/3）", rowText(list, 0, R.id.item_tv_progress));
        ViewPager pager = openQuestions(next(papers, ProblemActivity.class), 3);
        tapOption(pager, 0, 0);
        assertEquals("A", DBHelper.Companion.getInstance().getProblem("h2019").get(0).getMy_answer());
    }
}
