/*
 * Drives BackupCopyingActivity through Robolectric against real files. setUp writes a small app
 * folder. The helpers open the screen with storage permission granted, tap a row, press a dialog
 * button and drain the main looper. tree() snapshots a folder as a path-to-content map so that
 * whole folders can be compared. Backups are timestamp-named folders under Hobbies_backup in
 * external storage, and backups() returns them in name order, which is time order. The copy task's
 * executor is swapped so the copy runs inline, while its completion still waits for the looper
 * that press() drains.
 */
package maksim.kolosov.myhobbies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

/** Backup, restore, deleting backups and leaving during a copy, on BackupCopyingActivity. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The only permission the screen asks for; it is compared with the last request and granted by
     * grant().
     */
    static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the copy runs at once; its end waits for the main looper
        // Gives the app folder one plan, one note and one picture for the backup to copy and the
        // restore to bring back.
        TestApp.chooseHobbies("Fishing", "Chess");
        write("Hobbies/Fishing/Plans/1/Plan.txt", "Buy a rod");
        write("Hobbies/Fishing/Notes/1/Text.txt", "Carp on the lake");
        // Written through ISO-8859-1, so each char becomes one byte and tree() can compare raw
        // bytes as strings without loss.
        write("Pictures/UPL_1.jpg", new String(new byte[]{(byte) 0xFF, (byte) 0xD8, 0, 7}, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void backUpFromTheAppInfoDialog() throws Exception {
        // A first screen whose permission request is refused must finish.
        BackupCopyingActivity refused = Robolectric.buildActivity(BackupCopyingActivity.class).setup().get();
        assertArrayEquals(PERMISSION, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
        refused.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ArrayList<View> appInfo = new ArrayList<>();
        // The action-bar item is found by its content description, which holds its title.
        main.getWindow().getDecorView().findViewsWithText(appInfo, "App info", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        appInfo.get(0).performClick();
        // The app info dialog's neutral button starts the backup screen; its intent is taken and
        // launched by hand.
        press(AlertDialog.BUTTON_NEUTRAL);
        Intent intent = shadowOf(main).getNextStartedActivity();
        BackupCopyingActivity screen = Robolectric.buildActivity(BackupCopyingActivity.class, intent).setup().get();
        grant(screen);
        // With no backup yet, the restore row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.LLrestore).getVisibility());

        backUp(screen);
        assertEquals("Backup copying was done successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Copying... 100%", text(screen, R.id.textView13));
        // The label is matched against slices of the new id: day 8-10, year 0-4, hour 11-13,
        // minute 13-15; the month word between them is checked in backupLabelReadFromId.
        String id = backups()[0], label = text(screen, R.id.textView17);
        assertTrue(label, label.startsWith("Latest backup was done on " + id.substring(8, 10) + " ")
                && label.endsWith(id.substring(0, 4) + " at " + id.substring(11, 13) + ":" + id.substring(13, 15)));
        // A backup holds the app folder under <id>/<folder name>, equal to the original file by
        // file.
        assertEquals(tree(appFolder()), tree(new File(backupRoot(), id + "/" + appFolder().getName())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLrestore).getVisibility());
    }

    @Test
    public void restore() throws Exception {
        BackupCopyingActivity screen = open();
        backUp(screen);
        // Two backups are taken with different plan text, then the data changes again; a plain
        // restore must bring back the second state, and picking list item 1 must bring back the
        // first.
        TreeMap<String, String> first = tree(appFolder());
        write("Hobbies/Fishing/Plans/1/Plan.txt", "Buy a boat");
        backUp(screen);
        TreeMap<String, String> second = tree(appFolder());
        write("Hobbies/Fishing/Plans/1/Plan.txt", "Sell the boat");
        write("Pictures/UPL_1.jpg", "no picture"); // made after the backup: the restore removes it

        screen.findViewById(R.id.LLrestore).performClick();
        // The positive button restores the latest backup without asking which one.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Data restoring was done successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(second, tree(appFolder()));

        screen.findViewById(R.id.LLrestore).performClick();
        // The negative button opens a list of backups, newest first, so index 1 is the older
        // backup.
        press(AlertDialog.BUTTON_NEGATIVE);
        AlertDialog list = dialog();
        assertEquals(-1, list.getListView().getCheckedItemPosition()); // none shown chosen before a tap
        list.getListView().performItemClick(null, 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(first, tree(appFolder()));
    }

    @Test
    public void restoreFromABackupWithoutTheAppFolderKeepsTheData() throws Exception {
        // An id folder with no app folder inside: restoring from it must report failure and leave
        // the data as it was.
        new File(backupRoot(), "2026-01-01_000000").mkdirs();
        TreeMap<String, String> data = tree(appFolder());
        BackupCopyingActivity screen = open();
        screen.findViewById(R.id.LLrestore).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Copying failed: not all files were copied", ShadowToast.getTextOfLatestToast());
        assertEquals(data, tree(appFolder()));
    }

    @Test
    public void deleteBackups() {
        BackupCopyingActivity screen = open();
        backUp(screen);
        backUp(screen);
        String[] ids = backups();
        screen.findViewById(R.id.LLdeleteBackups).performClick();
        AlertDialog list = dialog();
        // Index 0 is the newest backup, so the older ids[0] is the one that remains.
        list.getListView().performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Selected backups were deleted", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{ids[0]}, backups());

        screen.findViewById(R.id.LLdeleteBackups).performClick();
        list = dialog();
        list.getListView().performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, backups().length);
        // Once the last backup is deleted, both rows that need a backup are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.LLrestore).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.LLdeleteBackups).getVisibility());
    }

    @Test
    public void leaveDuringCopy() {
        ArrayList<Runnable> copies = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(copies::add); // the copy waits until run below
        BackupCopyingActivity screen = open();
        screen.findViewById(R.id.LLbackup).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView13).getVisibility());
        // Home and back both ask to confirm while a copy runs. Declining keeps the screen;
        // accepting defers finishing until the queued copy has run and its result has gone through
        // the looper.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Exit data backup", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        press(AlertDialog.BUTTON_NEGATIVE);
        screen.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(screen.isFinishing());
        copies.get(0).run();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(1, backups().length);
    }

    @Test
    public void backupLabelReadFromId() {
        String[] months = {"january", "february", "march", "april", "may", "june", "july",
                "august", "september", "october", "november", "december"};
        ActivityController<BackupCopyingActivity> controller = Robolectric.buildActivity(BackupCopyingActivity.class).setup();
        grant(controller.get());
        for (int m = 1; m <= 12; m++) {
            // For month m the id is year 20(m+10), day m+10, hour m+8, minute m*4. For example,
            // m=3 gives 2013-03-13_111259 and the label "13 march 2013 at 11:12". Each id is later
            // than the last, so pause and resume must show the new one.
            new File(backupRoot(), String.format("20%02d-%02d-%02d_%02d%02d59", m + 10, m, m + 10, m + 8, m * 4)).mkdirs();
            controller.pause().resume();
            assertEquals(String.format("Latest backup was done on %02d %s 20%02d at %02d:%02d", m + 10, months[m - 1], m + 10, m + 8, m * 4),
                    text(controller.get(), R.id.textView17));
        }
    }

    @Test
    public void backupsNewestFirst() {
        Calendar lastSecond = Calendar.getInstance();
        lastSecond.set(2026, Calendar.DECEMBER, 31, 23, 59, 59);
        for (String id : new String[]{"2026-12-31_235959", "2019-01-05_093000", "2026-02-01_100000"}) {
            new File(backupRoot(), id).mkdirs();
        }
        // That last second of 2026 is already taken, so the stamp moves one second on into the
        // next year.
        String moved = DateFunctions.CreateUniqueDateTimeStamp(lastSecond, backupRoot().getPath());
        assertEquals("2027-01-01_000000", moved);
        new File(backupRoot(), moved).mkdirs();
        BackupCopyingActivity screen = open();
        screen.findViewById(R.id.LLdeleteBackups).performClick();
        ListAdapter list = dialog().getListView().getAdapter();
        String[] shown = new String[list.getCount()];
        for (int i = 0; i < shown.length; i++) shown[i] = list.getItem(i).toString();
        // The delete list shows ids newest first, the reverse of name order.
        assertArrayEquals(new String[]{"2027-01-01_000000", "2026-12-31_235959", "2026-02-01_100000", "2019-01-05_093000"}, shown);
    }

    static BackupCopyingActivity open() {
        BackupCopyingActivity screen = Robolectric.buildActivity(BackupCopyingActivity.class).setup().get();
        grant(screen);
        return screen;
    }

    static void grant(BackupCopyingActivity screen) {
        // Grants the permission at the application level and also delivers the result callback, as
        // the system would after the user accepts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        screen.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static void backUp(BackupCopyingActivity screen) {
        screen.findViewById(R.id.LLbackup).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through the looper
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static File appFolder() {
        // The app's data folder is the parent of TestApp.dir(); backups copy it under its own
        // name.
        return TestApp.dir().getParentFile();
    }

    static File backupRoot() {
        return new File(Environment.getExternalStorageDirectory(), "Hobbies_backup");
    }

    static String[] backups() {
        String[] ids = backupRoot().list();
        // File.list gives no fixed order; zero-padded timestamp names sort by time.
        java.util.Arrays.sort(ids);
        return ids;
    }

    static void write(String path, String text) throws Exception {
        // Path parts are split on "/" for TestApp.dir, and parent folders are made before the
        // write.
        File file = TestApp.dir(path.split("/"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Relative path of every file and folder under dir, with the file's bytes. */
    static TreeMap<String, String> tree(File dir) throws Exception {
        // Folders map to "" under a trailing-slash key so that empty folders count too. Nested
        // keys get the parent name prefixed, e.g. Hobbies/Fishing/Plans/1/Plan.txt; TreeMap makes
        // equality independent of listing order.
        TreeMap<String, String> map = new TreeMap<>();
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                map.put(f.getName() + "/", "");
                for (java.util.Map.Entry<String, String> e : tree(f).entrySet()) map.put(f.getName() + "/" + e.getKey(), e.getValue());
            } else {
                map.put(f.getName(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
            }
        }
        return map;
    }
}
