/*
 * Robolectric tests of the pre-login screen's image carousel and of the sign-up info screen it
 * opens. The carousel tests advance the main looper by hand: runFrames stands in for display
 * frames so smooth scrolls can finish, and selectedPages records every page the pager selects. The
 * remaining tests click buttons or send key and menu events, then read back the intent each
 * activity started or the dialog it showed. Each test builds its own activities, so no state
 * carries from one test to the next.
 */
package com.br.belrorix.liber.Views.Login;

import static android.os.Looper.getMainLooper;
import static com.br.belrorix.liber.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Calendario.ImagemFragment;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {

    /**
     * Interval at which the carousel is expected to advance; the first test checks that no move
     * happens 100 ms before this mark and that one has happened 100 ms after it.
     */
    private static final Duration PAGE_TIME = Duration.ofMillis(4000);

    /**
     * Robolectric draws no frames, so the pager's smooth scroll is stepped here as a display would.
     */
    private static void runFrames(ViewPager pager, Duration duration) {
        // Runs in 250 ms steps: for 7000 ms that is 28 steps. Each step idles the looper so the
        // timer can fire, then lets the pager's scroller move one frame.
        for (long t = 0; t < duration.toMillis(); t += 250) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            pager.computeScroll();
        }
    }

    /**
     * The returned list fills only with selections made after this call, including those the test
     * itself makes with setCurrentItem.
     */
    private static List<Integer> selectedPages(ViewPager pager) {
        final List<Integer> pages = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pages.add(position);
            }
        });
        return pages;
    }

    @Test
    public void carouselShowsFiveImagePagesAdvancingOnTheTimerWithTheIndicatorBound() {
        // setup() takes the activity through create, start and resume so the pager and its adapter
        // exist; the idle below then lets the first pages attach.
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        shadowOf(getMainLooper()).idle();

        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ImagemFragment);
        // Child 0 is the first page's view because the pager is still on item 0.
        TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.textView_Title);
        assertEquals(activity.getString(R.string.title_image_1), title.getText().toString());

        // The two idles bracket the page time: at 3900 ms the pager is still on page 0, at 4100 ms
        // it is on page 1.
        shadowOf(getMainLooper()).idleFor(PAGE_TIME.minusMillis(100));
        assertEquals("not before the page time", 0, pager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());

        // the indicator drives the pager it is bound to
        ((CirclePageIndicator) activity.findViewById(R.id.indicator)).setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void carouselTurnsBackAtTheLastAndFirstPages() {
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        List<Integer> pages = selectedPages(pager);

        // Trace: the jump to 4 records 4, the timer at the last page turns back and records 3, the
        // jump to 0 records 0, and the timer moves forward to record 1. Exactly four entries means
        // each 7000 ms window allows only one timed move.
        pager.setCurrentItem(4, false);
        runFrames(pager, PAGE_TIME.plusMillis(3000));
        pager.setCurrentItem(0, false);
        runFrames(pager, PAGE_TIME.plusMillis(3000));

        assertEquals(Arrays.asList(4, 3, 0, 1), pages);
    }

    @Test
    public void carouselWaitsWhileTouchedAndStopsWhileHidden() {
        ActivityController<PreLoginActivity> controller = Robolectric.buildActivity(PreLoginActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);

        // The fake drag holds the pager in the dragging state for 8000 ms, twice the page time,
        // and no advance is expected during it.
        pager.beginFakeDrag();
        runFrames(pager, PAGE_TIME.multipliedBy(2));
        assertEquals("held by the finger", 0, pager.getCurrentItem());
        // Once the drag ends, the timer is expected to start again and reach page 1 within page
        // time plus 3000 ms.
        pager.endFakeDrag();
        runFrames(pager, PAGE_TIME.plusMillis(3000));
        assertEquals("timer restarts once the pager is idle", 1, pager.getCurrentItem());

        // a hidden screen draws no frames; only the timer could page it
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(PAGE_TIME.multipliedBy(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void cadastrarOpensSignUpInfoWithCallSiteAndWayBack() {
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        // The click is expected to start CadastrarActivity and to finish the pre-login screen as
        // well.
        preLogin.findViewById(R.id.btnCadastrar).performClick();
        Intent next = shadowOf(preLogin).getNextStartedActivity();
        assertEquals(CadastrarActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preLogin.isFinishing());

        // CALL_PHONE is granted before the call button is clicked because the button takes a
        // different path without it, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The captured intent is passed in so the sign-up screen starts exactly as the click
        // asked.
        CadastrarActivity cadastrar = Robolectric.buildActivity(CadastrarActivity.class, next).setup().get();
        cadastrar.findViewById(R.id.button_ligar).performClick();
        Intent call = shadowOf(cadastrar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:03000000001"), call.getData());

        cadastrar.findViewById(R.id.button_site).performClick();
        Intent site = shadowOf(cadastrar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://www.produto.example"), site.getData());

        // Back is sent straight to onKeyDown. It is expected to start PreLoginActivity again and
        // to finish this screen, not just finish it.
        cadastrar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(PreLoginActivity.class.getName(),
                shadowOf(cadastrar).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cadastrar.isFinishing());
    }

    @Test
    public void callWithoutPermissionExplainsInsteadOfCalling() {
        CadastrarActivity cadastrar = Robolectric.buildActivity(CadastrarActivity.class).setup().get();
        // The permission is denied after setup but before the click, so the test relies on the
        // permission being checked when the button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);

        cadastrar.findViewById(R.id.button_ligar).performClick();

        // Instead of a started intent, a showing dialog is expected, and its text must contain the
        // number given there.
        assertEquals(null, shadowOf(cadastrar).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(dialogText(dialog).contains("08000000002"));
    }

    @Test
    public void upArrowReturnsToPreLogin() {
        CadastrarActivity cadastrar = Robolectric.buildActivity(CadastrarActivity.class).setup().get();

        // A RoboMenuItem with android.R.id.home plays the action bar's up arrow.
        // onOptionsItemSelected must report it as handled.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        assertTrue(cadastrar.onOptionsItemSelected(up));

        assertEquals(PreLoginActivity.class.getName(),
                shadowOf(cadastrar).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cadastrar.isFinishing());
    }
}
