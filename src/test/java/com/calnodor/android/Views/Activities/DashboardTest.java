package com.calnodor.android.Views.Activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.calnodor.android.AppTest;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Widgets.BurgerCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    private DashBoardActivity dashboard;

    private void open(Intent intent) {
        ActivityController<DashBoardActivity> controller = intent == null
                ? Robolectric.buildActivity(DashBoardActivity.class) : Robolectric.buildActivity(DashBoardActivity.class, intent);
        dashboard = controller.setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPager tabs() {
        return (ViewPager) dashboard.findViewById(R.id.swipe_wrap);
    }

    private String signInComplete(String name) throws Exception {
        String id = signIn(uniqueEmail(name), "password1");
        completeProfile(id, name, "EN", "IT");
        return id;
    }

    @Test
    public void theDashboardShowsTheDrawerAndSwitchesTabs() throws Exception {
        signInComplete("Dana");
        open(null);
        assertTrue(dashboard.findViewById(R.id.toolbar).isShown());
        DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START) && dashboard.findViewById(R.id.burger_menu).isShown());

        assertEquals(0, tabs().getCurrentItem());
        tabs().setCurrentItem(1);
        assertEquals(1, tabs().getCurrentItem());
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
        assertEquals(0, tabs().getCurrentItem());
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
        dashboard.onBackPressed();
        assertEquals(0, tabs().getCurrentItem());
        assertTrue(!dashboard.isFinishing());
    }

    @Test
    public void theDrawerItemsOpenTheirScreens() throws Exception {
        signInComplete("Eli");
        open(null);
        dashboard.findViewById(R.id.burger_menu).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("fragment", -1));
        dashboard.findViewById(R.id.invfriend).performClick();
        Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Speak English with me on MugCircle.\nRedeem your lifetime pioneer access.\nwww.mugcircle.example/?tagref="
                + SettingsDatabaseManager.getOwnerUserId(), share.getStringExtra(Intent.EXTRA_TEXT));
        dashboard.findViewById(R.id.myaccount).performClick();
        assertEquals(1, shadowOf(dashboard).getNextStartedActivity().getIntExtra("fragment", -1));
        dashboard.findViewById(R.id.languages).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.analitica).performClick();
        assertEquals(AnalyticActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLostUserIdIsRestoredByWhoami() throws Exception {
        String id = signInComplete("Finn");
        SettingsDatabaseManager.dropAllData();
        open(null);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !"0".equals(SettingsDatabaseManager.getOwnerUserId());
            }
        });
        assertEquals(id, SettingsDatabaseManager.getOwnerUserId());
    }
}
