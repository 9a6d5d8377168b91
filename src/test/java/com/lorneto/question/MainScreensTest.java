/*
 * Drives the main screen's bottom tabs under Robolectric and checks three of them in depth. TAGS
 * and BUTTONS are index-aligned, so button i must show the fragment tagged TAGS[i]. The helpers
 * look fragments up by those tags and skip any other fragment the manager holds. One test switches
 * tabs before and after recreating the activity and then presses back twice. One filters the feed
 * tab by type and opens feed details, and one times the rank list's arrival and checks its rows;
 * clicking, idling and waiting come from the AppTestSupport base class.
 */
package com.lorneto.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorneto.question.adapter.FeedAdapter;
import com.lorneto.question.glide.GlideRequests;
import com.lorneto.question.pulltorefresh.MySwipeRefreshLayout;
import com.lorneto.question.ui.FeedDetails;
import com.lorneto.question.ui.MainActivity;
import com.lorneto.question.view.RecyclerViewTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends AppTestSupport {
    private static final String[] TAGS = {"HomeFragment", "FeedFragment", "RankFragment", "MeFragment"};
    private static final int[] BUTTONS = {R.id.btn_home, R.id.btn_feed, R.id.btn_rank, R.id.btn_me};

    /**
     * Keeps only fragments whose tag is one of TAGS, so other fragments the manager lists are not
     * counted; a tab that has not been added yet is simply absent from the result.
     */
    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (Arrays.asList(TAGS).contains(fragment.getTag())) {
                tabs.add(fragment);
            }
        }
        return tabs;
    }

    private static void assertOnlyShown(MainActivity main, String tag) {
        for (Fragment fragment : tabs(main)) {
            // The tag is the failure message, the expected value is whether this fragment is the
            // wanted one, and the actual value is whether it is visible. So the wanted tab must be
            // shown and every other added tab hidden; a tag with no added fragment is never
            // checked.
            assertEquals(fragment.getTag(), tag.equals(fragment.getTag()), !fragment.isHidden());
        }
    }

    /** A view of the tab's own fragment (Home's question pages hold ids such as recyclerView too). */
    private static <T extends View> T view(MainActivity main, int tab, int id) {
        // Throws NullPointerException if the tab was never added, and IllegalStateException from
        // requireView if it has no view yet, so the tab must be opened first.
        return main.getSupportFragmentManager().findFragmentByTag(TAGS[tab]).requireView().findViewById(id);
    }

    /**
     * The index follows TAGS: 0 home, 1 feed, 2 rank, 3 me.
     */
    private static MainActivity openTab(int index) {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(BUTTONS[index]));
        return main;
    }

    @Test
    public void tabsShowOneAtATimeAlsoAfterRecreationAndBackTwiceLeaves() {
        // Built through a controller rather than start so that the same activity can be recreated
        // later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(0);
        assertOnlyShown(main, "HomeFragment");
        for (int i = 1; i < TAGS.length; i++) {
            click(main.findViewById(BUTTONS[i]));
            assertOnlyShown(main, TAGS[i]);
        }
        // Tapping the tab that is already selected must reuse the same fragment instance, not add
        // a second one.
        Fragment feed = main.getSupportFragmentManager().findFragmentByTag("FeedFragment");
        click(main.findViewById(R.id.btn_feed));
        assertSame(feed, main.getSupportFragmentManager().findFragmentByTag("FeedFragment"));
        assertOnlyShown(main, "FeedFragment");

        // After recreation the loop starts from home, so every tab, home included, is switched to
        // again. The count of four then shows that no tab fragment was added twice.
        main = controller.recreate().get();
        idle(0);
        for (int i = 0; i < TAGS.length; i++) {
            click(main.findViewById(BUTTONS[i]));
            assertOnlyShown(main, TAGS[i]);
        }
        assertEquals(4, tabs(main).size());

        // No time passes between the two presses. The first only shows the press-again-to-exit
        // toast and leaves the activity running, and the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedTabsFilterByTypeAndAnItemOpensItsDetails() {
        MainActivity main = openTab(1);
        RecyclerViewTabStrip strip = view(main, 1, R.id.tabLayout);
        RecyclerView list = view(main, 1, R.id.recyclerView);
        // The strip and the list fill asynchronously, with two type tabs and two feeds for the
        // first type.
        waitUntil(() -> strip.getList().size() == 2 && list.getAdapter().getItemCount() == 2);
        assertEquals("考试动态", strip.getList().get(0));
        assertEquals("备考指南", strip.getList().get(1));
        FeedAdapter feeds = (FeedAdapter) list.getAdapter();
        assertEquals("1", feeds.getData().get(0).getId());

        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // time is let pass before a row is clicked.
        idle(20);
        // Selecting the second type filters the list at once, with no wait: ids 3 and 4 take the
        // first two rows.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, strip.getCurrentItem());
        assertEquals("3", feeds.getData().get(0).getId());
        assertEquals("4", feeds.getData().get(1).getId());

        ((MySwipeRefreshLayout) view(main, 1, R.id.refreshLayout)).autoRefresh();
        waitUntil(() -> !((MySwipeRefreshLayout) view(main, 1, R.id.refreshLayout)).isRefreshing());
        // The pull-to-refresh reload started above must keep the selected type rather than fall
        // back to the first one.
        assertEquals(1, strip.getCurrentItem());
        assertEquals("3", feeds.getData().get(0).getId());

        // Setting the strip's item from code filters like a tap does, so the first row is id 1
        // again.
        strip.setCurrentItem(0);
        assertEquals("1", feeds.getData().get(0).getId());

        idle(20);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        FeedDetails details = next(main, FeedDetails.class);
        // The details arrive after the screen starts, so the title is awaited before any field is
        // read.
        waitUntil(() -> ((TextView) details.findViewById(R.id.tv_title)).getText().length() > 0);
        assertEquals("2020年期货从业考试准考证打印时间", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("考试动态", ((TextView) details.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("2020-03-25", ((TextView) details.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tv_desc)).getText().toString().startsWith("准考证"));

        // Cleared so that the toast checked below must come from this screen and not from an
        // earlier one.
        ShadowToast.reset();
        // For an id the data lacks, the screen closes itself, its latest dialog is no longer
        // showing, and the error toast appears.
        FeedDetails unknown = start(FeedDetails.class, new Intent(main, FeedDetails.class).putExtra("id", "999"));
        waitUntil(unknown::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("出错了，请稍后再试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Without an id extra, finishing happens during start itself, so no wait is needed.
        FeedDetails noId = start(FeedDetails.class);
        assertTrue(noId.isFinishing());
        assertEquals("出错了，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankShowsTheFifteenAfterTwoSecondsWithMedalsNumbersAndAvatars() {
        MainActivity main = start(MainActivity.class);
        // The clock is read on both sides of the click so the checks below land just before two
        // seconds and at two seconds.
        long tapped = SystemClock.uptimeMillis();
        click(main.findViewById(R.id.btn_rank));
        long shown = SystemClock.uptimeMillis();
        RecyclerView list = view(main, 2, R.id.recyclerView);
        // tapped + 1990 - shown is the time left, as seen after the click returns, until 1990 ms
        // past the tap. For example, a tap at 100 with the click returning at 105 gives 1985, and
        // the list is still empty at that point.
        idle(tapped + 1990 - shown);
        assertEquals(0, list.getAdapter().getItemCount());
        // Idles on to 2000 ms past shown, when all fifteen rows must be there.
        idle(shown + 2000 - SystemClock.uptimeMillis());
        assertEquals(15, list.getAdapter().getItemCount());
        // Glide.with must return the app's generated GlideRequests type.
        assertTrue(Glide.with(main) instanceof GlideRequests);

        // An exact 320 by 2000 measure and layout gives the rows view holders, which the checks on
        // the first five rows need.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        int[] medals = {R.mipmap.icon_people_top_1, R.mipmap.icon_people_top_2, R.mipmap.icon_people_top_3};
        // Ranks one to three show a medal image and hide the number. Ranks four and five hide the
        // medal and show i + 1, for example "4" for i = 3.
        for (int i = 0; i < 5; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ImageView medal = row.findViewById(R.id.people_top_item_pic_tag);
            TextView number = row.findViewById(R.id.people_top_item_tv_tag);
            if (i < 3) {
                assertEquals(View.VISIBLE, medal.getVisibility());
                assertEquals(View.INVISIBLE, number.getVisibility());
                assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.INVISIBLE, medal.getVisibility());
                assertEquals(String.valueOf(i + 1), number.getText().toString());
            }
        }
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Player A", ((TextView) first.findViewById(R.id.people_top_item_tv_name)).getText().toString());
        assertEquals("正确率：100%", ((TextView) first.findViewById(R.id.people_top_item_tv_address)).getText().toString());
        // The third player has no avatar and shows the default picture at once, with no wait.
        ImageView noAvatar = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.people_top_item_pic);
        assertEquals(R.mipmap.pic_default_user_avatar, shadowOf(noAvatar.getDrawable()).getCreatedFromResId());
        ImageView avatar = first.findViewById(R.id.people_top_item_pic);
        // The first avatar loads asynchronously, and in this environment it ends on the
        // load-failed image, so the test waits for that.
        waitUntil(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.mipmap.ic_picture_loadfailed);
    }
}
