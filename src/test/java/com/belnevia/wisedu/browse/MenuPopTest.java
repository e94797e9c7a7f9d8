/*
 * Starts the home popup menu with three items (a scan action, a version switch action and a plain
 * link) and checks what tapping them does. Item order matters: tapItem picks a child of menuLinear
 * by index, so index 1 is the version switch and index 2 is the Calendar link. Signing in happens
 * before the menu starts, so every test runs as user u1.
 */
package com.belnevia.wisedu.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.activity.MenuPopActivity;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.HomeDisplayItemInfo;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home popup menu and its item actions. */
@RunWith(RobolectricTestRunner.class)
public class MenuPopTest {

    /**
     * Menu started fresh for each test in setUp.
     */
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        AppRunner.signIn("tk1", "u1", "t1");
        ArrayList<HomeDisplayItemInfo> items = new ArrayList<>();
        items.add(item("扫一扫", MenuPopActivity.MAMP_SCAN));
        items.add(item("切换版本", MenuPopActivity.MAMP_SWITCH_TEACHER_VERSION));
        // An openUrl that matches neither action constant is expected to be treated as a link for
        // the browser.
        items.add(item("Calendar", "http://cal.example/week"));
        menu = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MenuPopActivity.class)
                .putParcelableArrayListExtra(MenuPopActivity.DISPLAY_INFO, items));
    }

    /**
     * Only name and openUrl are set: the menu shows the name and acts on the openUrl.
     */
    private static HomeDisplayItemInfo item(String name, String url) {
        HomeDisplayItemInfo info = new HomeDisplayItemInfo();
        info.name = name;
        info.openUrl = url;
        return info;
    }

    private void tapItem(int index) {
        ((ViewGroup) menu.findViewById(R.id.menuLinear)).getChildAt(index).performClick();
    }

    @Test
    public void linkItemOpensPageAndClosesMenu() throws Exception {
        assertTrue(AppRunner.texts(menu).containsAll(java.util.Arrays.asList("扫一扫", "切换版本", "Calendar")));
        // Index 2 is Calendar, which opens the browser with the item's name as title and its URL,
        // and then closes the menu.
        tapItem(2);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(BrowsePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Calendar", next.getStringExtra("title"));
        assertEquals("http://cal.example/week", next.getStringExtra("url"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void teacherVersionSwitchesAfterConfirm() throws Exception {
        // The version switch asks first; only after confirming is the teacher edition set and
        // HomeActivity started.
        tapItem(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否切换到办公版？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(SystemManager.getInstance().isTeacherLocalWorkEdition());
        assertEquals(HomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shadowTapClosesMenu() {
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.shadow).performClick();
        assertTrue(menu.isFinishing());
    }
}
