package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.State;
import stubs.server.StubServers;
import stubs.server.TeacherClient;

/**
 * A live class for a test: opens the live course screen with the extras the course jump gives it, lets others join
 * the room through the relay, and closes all of it after the test.
 */
final class LiveClass {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<TeacherClient> clients = new ArrayList<>();

    /** Opens the course's live screen for the signed-in user and waits until the chat joined the room. */
    CourseDetailLiveActivity open(String cwid, boolean surveystatus) throws Exception {
        State.Course course = StubServers.state().course(cwid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailLiveActivity.class)
                .putExtra("cwid", cwid).putExtra("folderid", course.folderid).putExtra("notice", course.notice)
                .putExtra("courseName", course.title).putExtra("key", (String) SharePreUtil.getData(RuntimeEnvironment.getApplication(), AppConstance.KEY, ""))
                .putExtra("surveystatus", surveystatus).putExtra("crid", course.crid);
        CourseDetailLiveActivity live = open(CourseDetailLiveActivity.class, intent);
        // Android starts the screen in the orientation its manifest entry asks for; Robolectric does not
        live.setRequestedOrientation(live.getPackageManager().getActivityInfo(live.getComponentName(), 0).screenOrientation);
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        Screens.waitFor(() -> String.valueOf(tabs.getTabAt(1).getText()).startsWith("聊天("));
        return live;
    }

    /** Starts the screen from this intent (one the app started), to be closed after the test. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Taps full screen; the landscape chat page. */
    static View landscape(CourseDetailLiveActivity live) {
        live.findViewById(R.id.iv_video_fullscreen).performClick();
        Screens.idle(100);
        return live.findViewById(R.id.vp_hor_viewpager);
    }

    /** Another user's client in the course's room (a teacher's, or a classmate's). */
    TeacherClient join(String username, String cwid) throws InterruptedException {
        TeacherClient client = TeacherClient.join(username, cwid);
        clients.add(client);
        return client;
    }

    /** Closes the clients and the screens opened so far (the app keeps one live-class socket: one live screen at a time). */
    void close() {
        for (TeacherClient client : clients) {
            client.close();
        }
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        clients.clear();
        opened.clear();
    }
}
