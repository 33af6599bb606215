/*
 * Checks MyCollectionActivity for the student01 account signed in to school 3001 by signIn, except
 * the empty-list test, which signs in again as a teacher. titles() builds every row from the
 * adapter, so the checks cover the whole list, not just the visible part. Favorites are seeded or
 * changed through the shared stub State before the screen opens or before a reload, and the list
 * is then read after waiting for the asynchronous fetch. The tests show the order (newest dateline
 * first), the page size of 20, loading more, refreshing from the top, deleting a row and the empty
 * view.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.State;
import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My collection (收藏课程列表): the saved courses from Favorite/course, paged by 20, opened through the course jump. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest extends ServerTest {

    private State state;
    private State.User student;

    /**
     * Runs before each test, so the state and student fields always belong to a freshly signed-in
     * student.
     */
    @Before
    public void signIn() throws Exception {
        SignedIn.as("student01", "student123", "3001");
        state = StubServers.state();
        student = state.user("student01");
    }

    /** The titles the list shows, top first (the list is laid out in full first). */
    private static List<String> titles(MyCollectionActivity screen) {
        ListView list = screen.findViewById(R.id.lv_course_list);
        List<String> titles = new ArrayList<>();
        // Builds each row with getView and no recycled view, so rows outside the visible area are
        // counted too. A null adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_favorite_title)).getText().toString());
        }
        return titles;
    }

    private static MyCollectionActivity openWithList() throws InterruptedException {
        MyCollectionActivity screen = Screens.open(MyCollectionActivity.class);
        // Returns only once the first fetch has produced at least one title.
        Screens.waitFor(() -> !titles(screen).isEmpty());
        return screen;
    }

    @Test
    public void savedCourseOpensThroughTheCourseJump() throws Exception {
        MyCollectionActivity screen = openWithList();
        // The student starts with one saved course in the stub state.
        assertEquals(List.of("有理数讲义"), titles(screen));
        ListView list = screen.findViewById(R.id.lv_course_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = Screens.next(screen);
        assertEquals(NotLiveCourseDetailOfficesActivity.class.getName(), next.getComponent().getClassName());
        // The jump passes the courseware id and course name on to
        // NotLiveCourseDetailOfficesActivity.
        assertEquals("5003", next.getStringExtra("cwid"));
        assertEquals("有理数讲义", next.getStringExtra("courseName"));
    }

    @Test
    public void courseSavedOnItsPageShowsHereFirstAndIsRemovedHere() throws Exception {
        NotLiveCourseDetailMp3Activity audio = Screens.open(NotLiveCourseDetailMp3Activity.class, new Intent()
                .putExtra("cwid", "5001").putExtra("key", student.key).putExtra("courseName", "英语听力第一课"));
        // Waits until the audio course is playing before clicking its collect button.
        Screens.waitFor(() -> ((com.devlin_n.videoplayer.player.IjkVideoView) audio.findViewById(R.id.detail_player)).isPlaying());
        audio.findViewById(R.id.iv_course_collect).performClick();
        // The favorite must exist on the stub server before the list is opened.
        Screens.waitFor(() -> state.favoriteOf(student, "5001") != null);

        MyCollectionActivity screen = openWithList();
        // The course saved just now sorts ahead of the older favorite.
        assertEquals(List.of("英语听力第一课", "有理数讲义"), titles(screen));
        ListView list = screen.findViewById(R.id.lv_course_list);
        // The delete button on a row built by getView removes the favorite from the server, and
        // the list then drops it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_favorite_delete).performClick();
        Screens.waitFor(() -> titles(screen).size() == 1);
        assertEquals(List.of("有理数讲义"), titles(screen));
        assertNull(state.favoriteOf(student, "5001"));
    }

    @Test
    public void moreIsLoadedPageByPageAndRefreshStartsAgain() throws Exception {
        for (int i = 0; i < 24; i++) {
            State.Course course = new State.Course();
            course.cwid = String.valueOf(6000 + i);
            course.title = "课程" + i;
            state.addCourse(course);
            // Datelines rise with i, so 课程23 is the newest. Together with the existing favorite
            // there are 25. Page one holds 20 (课程23 down to 课程4), and page two adds 课程3 down to
            // 课程0 plus the older existing favorite at index 24.
            state.addFavorite(student, course.cwid).dateline = 1700000000 + i;
        }
        MyCollectionActivity screen = openWithList();
        assertEquals(20, titles(screen).size());
        assertEquals("课程23", titles(screen).get(0));
        XRefreshView refresh = screen.findViewById(R.id.lv_points_xrefresh);
        refresh.startLoadMore();
        Screens.waitFor(() -> titles(screen).size() == 25);
        assertEquals("有理数讲义", titles(screen).get(24));
        refresh.startLoadMore();
        Screens.idle(100);
        // A third load-more finds nothing, so the count stays at 25.
        assertEquals("all 25 shown: no third page", 25, titles(screen).size());

        // This dateline is later than all the others, so after the refresh resets to page one this
        // course comes first, and only 20 rows remain.
        state.addFavorite(student, "5004").dateline = 1800000000;
        refresh.startRefresh();
        Screens.waitFor(() -> titles(screen).size() == 20);
        assertEquals("一元一次方程", titles(screen).get(0));
    }

    @Test
    public void emptyCollectionShowsNoData() throws Exception {
        SignedIn.as("teacher01", "teacher123", "3001");
        MyCollectionActivity screen = Screens.open(MyCollectionActivity.class);
        View noData = screen.findViewById(R.id.iv_no_data);
        // This teacher has no favorites here, so the empty view shows and no rows are built.
        Screens.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, titles(screen).size());
    }
}
