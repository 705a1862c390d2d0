/*
 * Runs MainActivity, HobbyActivity and ImagesFromResourcesActivity under Robolectric as a user
 * would, checking both the views and the files written under TestApp.dir(). start() optionally
 * pre-chooses hobbies and builds the main screen. follow() takes an activity's next started
 * intent, checks its target class and launches it. menu(), dialog() and press() open action-bar
 * items and work the newest dialog. Most helpers drain the main looper first because clicks,
 * dialogs and list updates arrive through it.
 */
package maksim.kolosov.myhobbies;

import static android.support.v7.app.AlertDialog.BUTTON_NEGATIVE;
import static android.support.v7.app.AlertDialog.BUTTON_NEUTRAL;
import static android.support.v7.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The main screen, the hobby screen and the icon chooser, used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<MainActivity> main;

    /**
     * With no hobbies given the files are left as they are, so a test can write files and then
     * restart the screen on them.
     */
    private MainActivity start(String... hobbies) {
        if (hobbies.length > 0) TestApp.chooseHobbies(hobbies);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    /**
     * Draining first lets the RecyclerView lay out its children before the child at index i is
     * read.
     */
    private View card(int i) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) main.get().findViewById(R.id.hobbiesRecycler)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View card) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(((ImageView) card.findViewById(R.id.hobby_image)).getDrawable()).getCreatedFromResId();
    }

    /** The action-bar item with this title. */
    private static ActionMenuItemView item(Activity a, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Action-bar items are found by content description, which holds their titles.
        a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (ActionMenuItemView) found.get(0);
    }

    private static int barIcon(Activity a) {
        return shadowOf(item(a, "Icon").getItemData().getIcon()).getCreatedFromResId();
    }

    private static AlertDialog menu(Activity a, String title) {
        item(a, title).performClick();
        return dialog();
    }

    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String read(String... path) throws Exception {
        File file = TestApp.dir(path);
        // A missing file gives null, so absence can be asserted.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }

    private static void write(String text, String... path) throws Exception {
        TestApp.dir(path).getParentFile().mkdirs();
        Files.write(TestApp.dir(path).toPath(), text.getBytes());
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started activity targets the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return next;
    }

    @Test
    public void firstStartAsksForHobbies() throws Exception {
        start();
        AlertDialog first = dialog();
        // The first dialog cannot be cancelled and lists 43 hobbies. Confirming with nothing
        // ticked, and then declining, each bring up a different dialog. Ticking items 1 and 6 and
        // confirming writes Sport and Books, one per line, in that order.
        assertFalse(shadowOf(first).isCancelable());
        assertEquals(43, first.getListView().getCount());
        press(BUTTON_POSITIVE);
        assertNotSame(first, dialog());
        AlertDialog second = dialog();
        press(BUTTON_NEGATIVE);
        assertNotSame(second, dialog());
        shadowOf(dialog().getListView()).performItemClick(1);
        shadowOf(dialog().getListView()).performItemClick(6);
        press(BUTTON_POSITIVE);
        assertEquals("Sport\nBooks\n", read("Hobbies", "Hobbies list.txt"));
        assertEquals("Books", text(card(1), R.id.hobby_name));
    }

    @Test
    public void gridShowsCards() throws Exception {
        // Sport gets two plan folders, since p2 is made by writing its ExclamationMark file, and
        // one note. The "1" in that file shows the mark on Sport, and Books shows none.
        TestApp.dir("Hobbies", "Sport", "Plans", "p1").mkdirs();
        TestApp.dir("Hobbies", "Sport", "Notes", "n1").mkdirs();
        write("1", "Hobbies", "Sport", "Plans", "p2", "ExclamationMark.txt");
        start("Sport", "Books");
        RecyclerView grid = main.get().findViewById(R.id.hobbiesRecycler);
        // Cards are laid out three per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View sport = card(0);
        assertEquals(R.drawable.ic_pool_black_48dp, icon(sport));
        assertEquals("Sport", text(sport, R.id.hobby_name));
        assertEquals("Plans: 2", text(sport, R.id.hobby_plans_number));
        assertEquals("Notes: 1", text(sport, R.id.hobby_notes_number));
        assertEquals("Links: 0", text(sport, R.id.hobby_links_number));
        assertEquals(View.VISIBLE, sport.findViewById(R.id.hobby_exclamation_mark).getVisibility());
        assertEquals(View.INVISIBLE, card(1).findViewById(R.id.hobby_exclamation_mark).getVisibility());
    }

    @Test
    public void openHobbyOnItsLastTab() throws Exception {
        start("Sport", "Books");
        card(1).performClick();
        ActivityController<HobbyActivity> hobby = follow(main.get(), HobbyActivity.class);
        assertEquals("Books", hobby.get().getTitle().toString());
        TabLayout tabs = hobby.get().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Links", tabs.getTabAt(2).getText().toString());
        // Choosing Links and leaving through home must save 2 in Current tab.txt once the activity
        // is destroyed, and reopening must start on that tab.
        tabs.getTabAt(2).select();
        shadowOf(hobby.get()).clickMenuItem(android.R.id.home);
        assertTrue(hobby.get().isFinishing());
        hobby.pause().stop().destroy();
        assertEquals("2\n", read("Hobbies", "Books", "Current tab.txt"));
        card(1).performClick();
        ViewPager pager = follow(main.get(), HobbyActivity.class).get().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void deleteHobby() throws Exception {
        // Chess has an icon file under Custom hobbies, so deleting Chess must remove that folder
        // too.
        write(String.valueOf(R.drawable.ic_add_black_48dp), "Custom hobbies", "Chess", "Image from resources.txt");
        start("Sport", "Chess");
        // The long press arms deletion and the following click must not open the hobby; the
        // snackbar action confirms the deletion.
        card(1).performLongClick();
        card(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.get().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("Sport\n", read("Hobbies", "Hobbies list.txt"));
        assertFalse(TestApp.dir("Hobbies", "Chess").exists());
        assertFalse(TestApp.dir("Custom hobbies", "Chess").exists());
        assertEquals("Hobby was deleted", ShadowToast.getTextOfLatestToast());
        // Deleting the last hobby removes the list file and brings the choice dialog back.
        card(0).performLongClick();
        ShadowLooper.idleMainLooper();
        main.get().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertFalse(TestApp.dir("Hobbies", "Hobbies list.txt").exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void add(String name) {
        AlertDialog d = menu(main.get(), "Add");
        ((EditText) d.findViewById(R.id.input_text)).setText(name);
        press(BUTTON_POSITIVE);
    }

    @Test
    public void addHobby() throws Exception {
        start("Sport");
        // Empty, slash, backslash, semicolon and 300-character names are each refused with a toast
        // and start nothing, and the Hobbies folder keeps its 2 entries.
        String[] bad = {"", "a/b", "a\\b", "a;b", new String(new char[300]).replace('\0', 'x')};
        for (String name : bad) {
            add(name);
            assertEquals(name.isEmpty() ? "Hobby name was not entered" : "Illegal characters were used in the hobby name",
                    ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        }
        assertEquals(2, TestApp.dir("Hobbies").list().length);
        // A new name opens the icon chooser with the name in "Hobby Name". Adding Chess again adds
        // no second line. Books, one of the listed hobbies, gets no Custom hobbies folder, and a
        // new hobby starts on tab 0.
        add("Chess");
        assertEquals("Chess", shadowOf(main.get()).getNextStartedActivity().getStringExtra("Hobby Name"));
        add("Chess");
        add("Books");
        assertEquals("Sport\nChess\nBooks\n", read("Hobbies", "Hobbies list.txt"));
        assertEquals("0\n", read("Hobbies", "Chess", "Current tab.txt"));
        assertTrue(TestApp.dir("Custom hobbies", "Chess").isDirectory());
        assertFalse(TestApp.dir("Custom hobbies", "Books").exists());
    }

    @Test
    public void settingsReopensChoiceWithCurrentTicked() throws Exception {
        start("Sport", "Books");
        menu(main.get(), "Settings");
        // The dialog reopens with Sport and Books ticked, so tapping 6 unticks Books and tapping 4
        // ticks Cars.
        shadowOf(dialog().getListView()).performItemClick(6);
        shadowOf(dialog().getListView()).performItemClick(4);
        press(BUTTON_POSITIVE);
        assertEquals("Sport\nCars\n", read("Hobbies", "Hobbies list.txt"));
    }

    @Test
    public void appInfo() {
        start("Sport");
        AlertDialog info = menu(main.get(), "App info");
        // The info message carries the version. Its negative button opens a market: link, and its
        // neutral button opens the backup screen.
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getText().toString().contains("1.3.4.0"));
        press(BUTTON_NEGATIVE);
        Intent rate = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
        menu(main.get(), "App info");
        press(BUTTON_NEUTRAL);
        assertEquals(BackupCopyingActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptOnBack() throws Exception {
        start("Sport").onBackPressed();
        assertTrue(main.get().isFinishing());
        // Eleven days after the RemindLater time, back shows a prompt. Negative stays and resets
        // the time to now; positive writes RateDate.txt and opens the market.
        String old = String.valueOf(System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
        write(old, "RateApplication", "RemindLater.txt");
        start().onBackPressed();
        press(BUTTON_NEGATIVE);
        assertFalse(main.get().isFinishing());
        assertTrue(Long.parseLong(read("RateApplication", "RemindLater.txt").trim()) > System.currentTimeMillis() - 60000);
        write(old, "RateApplication", "RemindLater.txt");
        start().onBackPressed();
        press(BUTTON_POSITIVE);
        assertTrue(TestApp.dir("RateApplication", "RateDate.txt").exists());
        assertEquals("market", shadowOf(main.get()).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void chooseIcon() throws Exception {
        start("Sport");
        add("Chess");
        // Leaving the chooser without a pick keeps the default add icon. Picking item 5 of 112 in
        // the four-column grid saves 5 in Image number.txt and closes the chooser.
        follow(main.get(), ImagesFromResourcesActivity.class).get().onBackPressed();
        main.pause().resume();
        assertEquals(R.drawable.ic_add_black_48dp, icon(card(1)));
        card(1).performClick();
        ActivityController<HobbyActivity> hobby = follow(main.get(), HobbyActivity.class);
        assertEquals(R.drawable.ic_add_black_48dp, barIcon(hobby.get()));
        item(hobby.get(), "Icon").performClick();
        ImagesFromResourcesActivity icons = follow(hobby.get(), ImagesFromResourcesActivity.class).get();
        GridView grid = icons.findViewById(R.id.gridView);
        assertEquals(112, grid.getCount());
        assertEquals(4, grid.getNumColumns());
        grid.performItemClick(grid.getChildAt(5), 5, 0);
        assertTrue(icons.isFinishing());
        assertEquals("5\n", read("Hobbies", "Chess", "Image number.txt"));
        // Pause and resume make both screens reread the saved number, so the bar icon and the card
        // change together.
        hobby.pause().resume();
        assertEquals(R.drawable.ic_nature_people_black_48dp, barIcon(hobby.get()));
        main.pause().resume();
        assertEquals(R.drawable.ic_nature_people_black_48dp, icon(card(1)));
    }
}
