/*
 * Robolectric tests for the Sport plans tab. Each plan folder under Hobbies/Sport/Plans holds
 * Plan.txt and a 1-based Position.txt, and may hold ExclamationMark.txt and ReminderTime.txt;
 * history folders under PlansHistory hold Plan.txt. Tests seed such folders, open the tab, and
 * drive PlansFragment through clicks and spinner selections. They then check the cards, the
 * dialogs and the files through order(), which rebuilds the list from Position.txt. The dialog
 * helpers idle the main looper so that shown dialogs and button results exist before assertions.
 */
package maksim.kolosov.myhobbies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /** A plan folder as the editor writes it. */
    private static void plan(String id, String text, int position) {
        File dir = TestApp.dir("Hobbies", "Sport", "Plans", id);
        dir.mkdirs();
        IOfunctions.TryWriteStringToFileHundredTimes(text, new File(dir, "Plan.txt").getPath());
        IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(position), new File(dir, "Position.txt").getPath());
    }

    /**
     * Joins the parts below the test app's folder and reads that file as one string.
     */
    private static String read(String... parts) {
        return IOfunctions.TryReadStringFromFileHundredTimesString(TestApp.dir(parts).getPath());
    }

    /** "+", type, pick the place, maybe toggle "!", save. */
    private static void add(PlansFragment f, String text, int place, boolean flag) {
        f.imageView3.performClick();
        f.editText3.setText(text);
        // The spinner lists places from 1, so place p is item p - 1; imageView3 opens the editor,
        // imageView13 toggles the flag and imageView4 saves.
        f.spinner.setSelection(place - 1);
        if (flag) f.imageView13.performClick();
        f.imageView4.performClick();
    }

    private static void tap(PlansFragment f, int place) {
        card(f, place).performClick();
    }

    private static View card(PlansFragment f, int place) {
        f.plansRecycler.measure(0, 0);
        // Measuring and laying out creates the view holders; findViewHolderForAdapterPosition
        // returns null for a card that has not been laid out.
        f.plansRecycler.layout(0, 0, 1000, 3000);
        return f.plansRecycler.findViewHolderForAdapterPosition(place - 1).itemView;
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        // A hidden label reads as "", so a test can assert that it is absent.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The plans' texts in the order of their Position.txt, which must be 1..N with no gap. */
    private static String order() {
        File[] dirs = TestApp.dir("Hobbies", "Sport", "Plans").listFiles();
        String[] texts = new String[dirs.length];
        for (File dir : dirs) {
            // Position p puts a plan into slot p - 1. A position beyond the count throws, and a
            // duplicate leaves a slot null and "null" in the joined text, so a matching string
            // proves positions 1..N without gaps.
            texts[Integer.parseInt(read("Hobbies", "Sport", "Plans", dir.getName(), "Position.txt")) - 1] = read("Hobbies", "Sport", "Plans", dir.getName(), "Plan.txt");
        }
        return String.join(",", texts);
    }

    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        // Idling first lets a dialog posted by a click be shown before it is fetched.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addPlan() {
        PlansFragment f = TestApp.openTab("Sport", 0);
        add(f, "Run", 1, false);
        add(f, "Swim", 2, true);
        add(f, "Ski", 1, false);
        // With three plans the spinner offers four places, the last one past the end for a new
        // plan.
        assertEquals(4, f.spinner.getAdapter().getCount());
        // Run goes to 1 and Swim to 2, then Ski at 1 pushes both down: Ski,Run,Swim.
        assertEquals("Ski,Run,Swim", order());
        View swim = card(f, 3);
        assertEquals("3.", text(swim, R.id.plan_number));
        assertEquals("Swim", text(swim, R.id.plan_text));
        assertTrue(text(swim, R.id.plan_added_text).startsWith("Added "));
        // imageView17 shows the flag set on Swim and is gone on Ski.
        assertEquals(View.VISIBLE, swim.findViewById(R.id.imageView17).getVisibility());
        assertEquals(View.GONE, card(f, 1).findViewById(R.id.imageView17).getVisibility());
        // Saving closes the editor.
        assertEquals(View.GONE, f.editText3.getVisibility());
    }

    @Test
    public void editPlan() {
        plan("2025-01-01_100000", "Run", 1);
        plan("2025-01-02_100000", "Swim", 2);
        plan("2025-01-03_100000", "Ski", 3);
        PlansFragment f = TestApp.openTab("Sport", 0);
        tap(f, 3);
        // The tapped card turns colorPrimary while edited, and an edited plan can only take one of
        // the existing three places.
        assertEquals(f.getResources().getColor(R.color.colorPrimary), ((CardView) card(f, 3)).getCardBackgroundColor().getDefaultColor());
        assertEquals("Ski", f.editText3.getText().toString());
        assertEquals(3, f.spinner.getAdapter().getCount());
        f.editText3.setText("Skate");
        f.spinner.setSelection(0);
        f.imageView13.performClick();
        f.imageView4.performClick();
        // Moving Ski from 3 to 1 shifts Run and Swim down; the folder keeps its id while its text
        // and ExclamationMark.txt change.
        assertEquals("Skate,Run,Swim", order());
        assertTrue(TestApp.dir("Hobbies", "Sport", "Plans", "2025-01-03_100000", "ExclamationMark.txt").exists());
        assertEquals("Skate", text(card(f, 1), R.id.plan_text));

        // Toggling the flag again on the same plan removes ExclamationMark.txt.
        tap(f, 1);
        f.imageView13.performClick();
        f.imageView4.performClick();
        assertFalse(TestApp.dir("Hobbies", "Sport", "Plans", "2025-01-03_100000", "ExclamationMark.txt").exists());

        tap(f, 2);
        // Tapping the open card a second time closes the editor; textView4 closes it too and drops
        // the typed text and the new place.
        tap(f, 2);
        assertEquals(View.GONE, f.editText3.getVisibility());
        tap(f, 2);
        f.editText3.setText("Walk");
        f.spinner.setSelection(2);
        f.textView4.performClick();
        assertEquals(View.GONE, f.editText3.getVisibility());
        assertEquals("Skate,Run,Swim", order());
    }

    @Test
    public void deletePlanAndHistory() {
        plan("2025-01-01_100000", "Run", 1);
        plan("2025-01-02_100000", "Swim", 2);
        PlansFragment f = TestApp.openTab("Sport", 0);
        // imageView20 stays hidden while there is no history; deleting Run moves it there and
        // leaves Swim at position 1.
        assertEquals(View.GONE, f.imageView20.getVisibility());
        tap(f, 1);
        f.imageView5.performClick();
        assertEquals("Swim", order());
        assertEquals(1, f.plansRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, f.imageView20.getVisibility());
        f.imageView20.performClick();
        AlertDialog history = dialog();
        String heading = TestApp.dir("Hobbies", "Sport", "PlansHistory").list()[0];
        // The heading comes from the history folder name: characters 8-9 give the day and 0-3 the
        // year, with the month as a lowercase word, followed by the line "- Run".
        assertTrue(((TextView) history.findViewById(R.id.textView7)).getText().toString().matches(heading.substring(8, 10) + " [a-z]+ " + heading.substring(0, 4) + ":\n- Run"));
        // The negative button empties the history folder and confirms with a toast.
        press(history, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Plans history was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApp.dir("Hobbies", "Sport", "PlansHistory").list().length);
    }

    @Test
    public void reminder() {
        plan("2025-01-01_100000", "Run", 1);
        PlansFragment f = TestApp.openTab("Sport", 0);
        tap(f, 1);
        f.imageView19.performClick();
        // While no app handles ACTION_SET_ALARM, confirming the first dialog starts no activity.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());

        ComponentName clock = new ComponentName("com.clock", "com.clock.SetAlarm");
        // An activity with an ACTION_SET_ALARM filter in CATEGORY_DEFAULT lets the implicit intent
        // resolve, and the next tap opens a time picker.
        shadowOf(f.getActivity().getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SET_ALARM);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(f.getActivity().getPackageManager()).addIntentFilterForActivity(clock, filter);
        f.imageView19.performClick();
        AlertDialog picker = dialog();
        TimePicker timePicker = picker.findViewById(R.id.dialog_time_time_picker);
        timePicker.setHour(7);
        timePicker.setMinute(35);
        press(picker, AlertDialog.BUTTON_POSITIVE);
        // The alarm intent carries the picked hour and minute, and the plan's text as its message.
        Intent alarm = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(35, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("Run", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
    }

    @Test
    public void positionsShiftAndStayWithoutGaps() {
        plan("2025-01-01_100000", "A", 1);
        plan("2025-01-02_100000", "B", 2);
        plan("2025-01-03_100000", "C", 3);
        PlansFragment f = TestApp.openTab("Sport", 0);
        // Adding N at place 2 shifts B and C down.
        add(f, "N", 2, false);
        assertEquals("A,N,B,C", order());
        // Moving C from 4 to 2 gives A,C,N,B; moving A from 1 to 3 first removes it (C,N,B), then
        // inserts it at 3 (C,N,A,B).
        tap(f, 4);
        f.spinner.setSelection(1);
        f.imageView4.performClick();
        assertEquals("A,C,N,B", order());
        tap(f, 1);
        f.spinner.setSelection(2);
        f.imageView4.performClick();
        assertEquals("C,N,A,B", order());
        // Deleting N at 2 closes the gap, giving C,A,B, and deleting the last plan, B, leaves C,A.
        tap(f, 2);
        f.imageView5.performClick();
        assertEquals("C,A,B", order());
        tap(f, 3);
        f.imageView5.performClick();
        assertEquals("C,A", order());
    }

    @Test
    public void addedLabelAndPastReminders() {
        plan("2025-01-05_093000", "A", 1);
        plan("2024-11-30_235900", "B", 2);
        plan("2025-10-01_000100", "C", 3);
        // One reminder lies a minute in the past, one is not a number, and one is 2100-03-04 at
        // 05:06, since month 2 is March when months count from 0.
        IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(System.currentTimeMillis() - 60000), TestApp.dir("Hobbies", "Sport", "Plans", "2025-01-05_093000", "ReminderTime.txt").getPath());
        IOfunctions.TryWriteStringToFileHundredTimes("soon", TestApp.dir("Hobbies", "Sport", "Plans", "2024-11-30_235900", "ReminderTime.txt").getPath());
        IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(new GregorianCalendar(2100, 2, 4, 5, 6).getTimeInMillis()), TestApp.dir("Hobbies", "Sport", "Plans", "2025-10-01_000100", "ReminderTime.txt").getPath());
        PlansFragment f = TestApp.openTab("Sport", 0);
        // The Added label is read from the folder name: 2025-01-05_093000 gives 05 january 2025 at
        // 09:30.
        assertEquals("Added 05 january 2025 at 09:30", text(card(f, 1), R.id.plan_added_text));
        assertEquals("Added 30 november 2024 at 23:59", text(card(f, 2), R.id.plan_added_text));
        assertEquals("Added 01 october 2025 at 00:01", text(card(f, 3), R.id.plan_added_text));
        // Past and unreadable reminders are not shown, and their ReminderTime.txt files are gone
        // once the tab opens; the future one stays.
        assertEquals("", text(card(f, 1), R.id.plan_reminder_time_text));
        assertEquals("", text(card(f, 2), R.id.plan_reminder_time_text));
        assertEquals("Reminder 04 march 2100 at 05:06", text(card(f, 3), R.id.plan_reminder_time_text));
        assertFalse(TestApp.dir("Hobbies", "Sport", "Plans", "2025-01-05_093000", "ReminderTime.txt").exists());
        assertFalse(TestApp.dir("Hobbies", "Sport", "Plans", "2024-11-30_235900", "ReminderTime.txt").exists());
        assertTrue(TestApp.dir("Hobbies", "Sport", "Plans", "2025-10-01_000100", "ReminderTime.txt").exists());
    }

    @Test
    public void historyHeadingsByDateNewestFirst() {
        // Two entries share 2025-01-05 and are written out of order.
        String[][] history = {{"2025-01-05_093000", "h1"}, {"2025-01-05_183000", "h2"}, {"2024-12-31_103000", "h0"}, {"2025-11-05_080000", "h3"}};
        for (String[] entry : history) {
            TestApp.dir("Hobbies", "Sport", "PlansHistory", entry[0]).mkdirs();
            IOfunctions.TryWriteStringToFileHundredTimes(entry[1], TestApp.dir("Hobbies", "Sport", "PlansHistory", entry[0], "Plan.txt").getPath());
        }
        PlansFragment f = TestApp.openTab("Sport", 0);
        f.imageView20.performClick();
        // Headings group entries by day, newest day first; within a day, 18:30 (h2) comes before
        // 09:30 (h1).
        assertEquals("05 november 2025:\n- h3\n\n05 january 2025:\n- h2\n- h1\n\n31 december 2024:\n- h0",
                ((TextView) dialog().findViewById(R.id.textView7)).getText().toString());
    }
}
