/*
 * Robolectric tests for the Fishing notes tab. Each test seeds note folders and picture files with
 * the static helpers, opens the tab with TestApp.openTab, and drives the fragment by clicking its
 * views. It then checks both the recycler cards and the files on disk. Picture work runs in
 * AsyncTasks whose background part the @Before hook makes synchronous, so a test must idle the
 * main looper (through pick, pressSnackbarAction or an explicit idle) before the results of
 * onPostExecute or a snackbar can be seen. Tests under NATIVE graphics mode encode and decode real
 * JPEG pixels, which the size and colour checks rely on.
 */
package maksim.kolosov.myhobbies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Assigned by each test from TestApp.openTab; card, text, upload, pressSnackbarAction and
     * previewWidth all read it, so it must be set before they are called.
     */
    NotesFragment f;

    /** The picture AsyncTasks run at once; their onPostExecute waits for the main looper. */
    @Before
    public void runTasksAtOnce() {
        // Runnable::run executes each background part on the calling thread, so the files a task
        // writes exist as soon as the click that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds Hobbies/Fishing/Notes/<id> with a Text.txt inside; the id is a date-time stamp and
     * decides the list order, as notesAreListedNewestFirst shows.
     */
    static File note(String id, String text) {
        File dir = TestApp.dir("Hobbies", "Fishing", "Notes", id);
        dir.mkdirs();
        IOfunctions.TryWriteStringToFileHundredTimes(text, new File(dir, "Text.txt").getPath());
        return dir;
    }

    static String[] lines(File dir, String file) {
        return IOfunctions.TryReadMassivFromFileHundredTimesStringM(new File(dir, file).getPath());
    }

    /** A JPEG w x h, its left half black, its right half noise (so that its size follows its area). */
    static File jpeg(String name, int w, int h) throws Exception {
        // Seeding with the width gives the same noise, and so the same JPEG byte size, on every
        // run for a given width.
        Random random = new Random(w);
        int[] pixels = new int[w * h];
        // For column i % w below w / 2 the pixel is black, otherwise an opaque random colour; a
        // 300-wide picture is black in columns 0..149, which blackAt looks for after turns.
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % w < w / 2 ? Color.BLACK : 0xff000000 | random.nextInt();
        File file = TestApp.dir(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static boolean blackAt(File file, int x, int y) {
        int pixel = BitmapFactory.decodeFile(file.getPath()).getPixel(x, y);
        // A channel sum below 60 counts as black, which leaves room for JPEG compression noise
        // around pure black.
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 60;
    }

    static String dims(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, so dims returns "width x height", like
        // "1200x900", without decoding any pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        return o.outWidth + "x" + o.outHeight;
    }

    static File picture(String name) {
        // Pictures and their R250_ and R350_ copies sit flat in one Pictures folder, apart from
        // the notes that list them by name in Photo.txt.
        return TestApp.dir("Pictures", name);
    }

    View card(int position) {
        // The recycler has no children until it is measured and laid out; findViewByPosition
        // returns null for any card outside the 1080x1920 area.
        f.notesRecycler.measure(0, 0);
        f.notesRecycler.layout(0, 0, 1080, 1920);
        return f.notesRecycler.getLayoutManager().findViewByPosition(position);
    }

    String text(int position) {
        return ((TextView) card(position).findViewById(R.id.note_text)).getText().toString();
    }

    /** Taps the picture button and answers the system's image chooser with the picture. */
    void pick(File picture) {
        upload(picture);
        // Idling runs the queued onPostExecute before the caller reads Photo.txt, the previews or
        // the cards.
        ShadowLooper.idleMainLooper();
    }

    /** As pick, but the picture task's end still waits in the main looper. */
    void upload(File picture) {
        f.imageView9.performClick();
        Activity activity = f.getActivity();
        // The click starts a chooser that wraps the real request in EXTRA_INTENT; the asserts
        // check that the wrapped request asks for any image through ACTION_GET_CONTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // Answering the chooser intent itself with RESULT_OK and a file Uri reaches the fragment
        // as if the user had picked that file.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    void pressSnackbarAction() {
        // The first idle lets the snackbar appear so its action view can be found; the second runs
        // whatever the action posts.
        ShadowLooper.idleMainLooper();
        f.getActivity().findViewById(R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
    }

    int previewWidth() {
        // The test pictures differ in width (300 versus 150), so the width of the bitmap in
        // imageView12 tells which one is shown.
        return ((BitmapDrawable) f.imageView12.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void notes() throws Exception {
        // An old note with one picture name; the three empty files stand for the picture and its
        // two size-prefixed copies, so the test can see that deleting the note removes all of
        // them.
        File old = note("2020-05-01_120000", "old");
        IOfunctions.TryWriteStringToFileHundredTimes("UPL_1.jpg", new File(old, "Photo.txt").getPath());
        for (String name : new String[]{"UPL_1.jpg", "R250_UPL_1.jpg", "R350_UPL_1.jpg"}) {
            picture(name).getParentFile().mkdirs();
            picture(name).createNewFile();
        }
        f = TestApp.openTab("Fishing", 1);
        // imageView6 starts a new note and imageView7 saves it; the new note's card comes first,
        // at position 0, ahead of the older one.
        f.imageView6.performClick();
        f.editText4.setText("new");
        f.imageView7.performClick();
        assertEquals("new", text(0));
        assertEquals("old", text(1));

        // Tapping a card loads its text into editText4; saving again rewrites that folder's
        // Text.txt rather than adding a note.
        card(1).performClick();
        assertEquals("old", f.editText4.getText().toString());
        f.editText4.setText("old edited");
        f.imageView7.performClick();
        assertEquals("old edited", text(1));
        assertArrayEquals(new String[]{"old edited"}, lines(old, "Text.txt"));

        card(1).performClick();
        // The note goes only once the snackbar action is pressed; then its folder and every
        // picture named in its Photo.txt are gone, and one card is left.
        f.imageView8.performClick();
        pressSnackbarAction();
        assertFalse(old.exists());
        assertFalse(picture("UPL_1.jpg").exists() || picture("R250_UPL_1.jpg").exists() || picture("R350_UPL_1.jpg").exists());
        assertEquals(1, f.notesRecycler.getAdapter().getItemCount());
        assertEquals("new", text(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachPicture() throws Exception {
        File three = note("2020-05-01_120000", "three pictures");
        IOfunctions.TryWriteMassivToFileHundredTimes(new String[]{"a.jpg", "b.jpg", "c.jpg"}, new File(three, "Photo.txt").getPath());
        f = TestApp.openTab("Fishing", 1);
        f.imageView6.performClick();
        f.editText4.setText("trip");
        // The picture is picked while the new note is still unsaved, yet it is stored under that
        // note's folder, found through f.notesIds[0].
        pick(jpeg("big.jpg", 1600, 1200));

        // The new note was saved first; the large picture is shrunk to a shorter side of 900.
        File trip = TestApp.dir("Hobbies", "Fishing", "Notes", f.notesIds[0]);
        assertArrayEquals(new String[]{"trip"}, lines(trip, "Text.txt"));
        String name = lines(trip, "Photo.txt")[0];
        assertTrue(name, name.matches("UPL_\\d{8}_\\d{6}\\.jpg"));
        // Worked example: 1600x1200 has a shorter side of 1200, and scaling it to 900 gives
        // 1200x900. The R350_ copy scales 1600 by 350/1200 to 466 (466.67 cut down), and the R250_
        // copy to 333x250.
        assertEquals("1200x900", dims(picture(name)));
        assertEquals("466x350", dims(picture("R350_" + name)));
        assertEquals("333x250", dims(picture("R250_" + name)));
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.noteCardGrid).getVisibility());

        Thread.sleep(1000); // UPL_ names go by the second
        card(1).performClick();
        // A 300x200 picture has a shorter side of 200, below 250, so even its R250_ copy keeps
        // that size; its name is added as the fourth line after a.jpg, b.jpg and c.jpg.
        pick(jpeg("small.jpg", 300, 200));
        String[] names = lines(three, "Photo.txt");
        assertEquals(4, names.length);
        assertEquals("300x200", dims(picture("R250_" + names[3])));
        assertEquals("+ 1 photo", ((TextView) card(1).findViewById(R.id.noteMorePhotos)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notePictures() throws Exception {
        f = TestApp.openTab("Fishing", 1);
        f.imageView6.performClick();
        // p1 (300 wide) is picked first and p2 (150 wide) second; the sleep keeps their UPL_ names
        // apart, so names[0] is p1 and names[1] is p2.
        pick(jpeg("p1.jpg", 300, 200));
        Thread.sleep(1000); // UPL_ names go by the second
        pick(jpeg("p2.jpg", 150, 100));
        File dir = TestApp.dir("Hobbies", "Fishing", "Notes", f.notesIds[0]);
        String[] names = lines(dir, "Photo.txt");
        // After the second pick the preview shows the newest picture, 150 wide, with imageView10
        // shown and imageView15 hidden; clicking imageView10 shows the 300-wide first picture and
        // swaps which of the two is visible.
        assertEquals(150, previewWidth());
        assertEquals(View.VISIBLE, f.imageView10.getVisibility());
        assertEquals(View.INVISIBLE, f.imageView15.getVisibility());
        f.imageView10.performClick();
        assertEquals(300, previewWidth());
        assertEquals(View.INVISIBLE, f.imageView10.getVisibility());
        assertEquals(View.VISIBLE, f.imageView15.getVisibility());

        // imageView16 rewrites the shown picture and both sized copies, so 300x200 becomes 200x300
        // in all three; imageView11 then turns them back.
        f.imageView16.performClick();
        ShadowLooper.idleMainLooper();
        for (String prefix : new String[]{"", "R350_", "R250_"}) assertEquals("200x300", dims(picture(prefix + names[0])));
        assertTrue(blackAt(picture(names[0]), 100, 50)); // turned right: the left half is now on top
        f.imageView11.performClick();
        ShadowLooper.idleMainLooper();
        for (String prefix : new String[]{"", "R350_", "R250_"}) assertEquals("300x200", dims(picture(prefix + names[0])));
        // Once turned back, the black half is on the left again, so (75, 100) with x below 150 is
        // black.
        assertTrue(blackAt(picture(names[0]), 75, 100));

        f.imageView12.performClick();
        // Tapping the preview asks another app to open the picture file through ACTION_VIEW.
        Intent view = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(picture(names[0])), view.getData());
        // With checkActivities(true) Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, and the fragment reports it in a toast instead of crashing.
        shadowOf(f.getActivity().getApplication()).checkActivities(true);
        f.imageView12.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));

        // imageView14 marks the shown picture, names[0], for deletion; after the snackbar action
        // Photo.txt keeps only names[1], and the preview falls back to the 150-wide p2.
        f.imageView14.performClick();
        pressSnackbarAction();
        assertArrayEquals(new String[]{names[1]}, lines(dir, "Photo.txt"));
        assertFalse(picture(names[0]).exists() || picture("R350_" + names[0]).exists() || picture("R250_" + names[0]).exists());
        assertEquals(150, previewWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureTaskEndingAfterTheScreenIsLeft() throws Exception {
        f = TestApp.openTab("Fishing", 1);
        f.imageView6.performClick();
        // upload leaves onPostExecute queued, and the fragment is removed with commitNow before
        // idling, so the task ends with no screen and must still write the R250_ copy.
        upload(jpeg("p.jpg", 300, 200));
        f.getFragmentManager().beginTransaction().remove(f).commitNow();
        ShadowLooper.idleMainLooper();
        File notes = TestApp.dir("Hobbies", "Fishing", "Notes");
        // The note folder is taken from disk, as the only entry under Notes.
        String name = lines(new File(notes, notes.list()[0]), "Photo.txt")[0];
        assertEquals("300x200", dims(picture("R250_" + name)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadOfAFileThatIsNoPicture() throws Exception {
        f = TestApp.openTab("Fishing", 1);
        f.imageView6.performClick();
        File text = TestApp.dir("notes.jpg");
        // 5000 zero bytes under a .jpg name cannot be decoded; the upload keeps the file byte for
        // byte and makes no R250_ copy.
        Files.write(text.toPath(), new byte[5000]);
        pick(text);
        String name = lines(TestApp.dir("Hobbies", "Fishing", "Notes", f.notesIds[0]), "Photo.txt")[0];
        assertEquals(5000, picture(name).length());
        assertFalse(picture("R250_" + name).exists());
    }

    @Test
    public void deletingActsOnTheNoteAndPictureShownWhenAsked() throws Exception {
        // Notes are listed newest first, so b is card 0 and a is card 1.
        File a = note("2020-05-01_120000", "a"), b = note("2020-05-02_120000", "b");
        IOfunctions.TryWriteMassivToFileHundredTimes(new String[]{"1.jpg", "2.jpg"}, new File(a, "Photo.txt").getPath());
        f = TestApp.openTab("Fishing", 1);
        card(1).performClick();
        // Deleting 1.jpg is asked, then imageView15 is clicked before the snackbar action; the
        // action still removes 1.jpg, the picture shown when deletion was asked.
        f.imageView14.performClick();
        f.imageView15.performClick();
        pressSnackbarAction();
        assertArrayEquals(new String[]{"2.jpg"}, lines(a, "Photo.txt"));

        // Once the first snackbar is gone, deleting the open note a is asked and card b is opened;
        // the action still removes a and leaves b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first snackbar leaves
        f.imageView8.performClick();
        card(0).performClick();
        pressSnackbarAction();
        assertFalse(a.exists());
        assertTrue(b.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resizePictureShrinksOnlyLargeFilesWithALongShorterSide() throws Exception {
        File land = jpeg("land.jpg", 300, 200), port = jpeg("port.jpg", 200, 300), copy = TestApp.dir("copy.jpg");
        // The arguments are the path, the wanted shorter side and a byte limit. With the limit
        // equal to the file's own length, or with a shorter side of 200 that is not above the
        // wanted 200, nothing is written, not even the copy.
        PicturesFunctions.ResizePicture(land.getPath(), 100, (int) land.length());
        PicturesFunctions.ResizePicture(land.getPath(), 200, 1000);
        PicturesFunctions.ResizePicture(land.getPath(), 200, 1000, copy.getPath());
        assertEquals("300x200", dims(land));
        assertFalse(copy.exists());

        // With side 100 and limit 1000, 300x200 shrinks by 100/200 to 150x100. Given a target path
        // only the copy changes; without one the file is rewritten in place, and portrait 200x300
        // becomes 100x150.
        PicturesFunctions.ResizePicture(land.getPath(), 100, 1000, copy.getPath());
        assertEquals("300x200", dims(land));
        assertEquals("150x100", dims(copy));
        PicturesFunctions.ResizePicture(land.getPath(), 100, 1000);
        PicturesFunctions.ResizePicture(port.getPath(), 100, 1000);
        assertEquals("150x100", dims(land));
        assertEquals("100x150", dims(port));

        Files.write(copy.toPath(), new byte[5000]); // no picture: left as it is
        PicturesFunctions.ResizePicture(copy.getPath(), 100, 1000);
        // An undecodable file is neither resized nor written to the target, so land keeps its
        // 150x100.
        PicturesFunctions.ResizePicture(copy.getPath(), 100, 1000, land.getPath());
        assertEquals(5000, copy.length());
        assertEquals("150x100", dims(land));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turningSwapsWidthAndHeight() throws Exception {
        f = TestApp.openTab("Fishing", 1);
        File file = jpeg("turn.jpg", 300, 200);
        // degrees, size after, a point of the (first left) black half
        int[][] turns = {{90, 200, 300, 100, 50}, {-90, 300, 200, 75, 100}, {-90, 200, 300, 100, 250}};
        for (int[] t : turns) {
            // Each turn works on the file the previous one left. 90 turns 300x200 into 200x300
            // with black on top at (100, 50); -90 restores 300x200 with black on the left at (75,
            // 100); a further -90 gives 200x300 with black at the bottom, at (100, 250).
            f.new AsyncTaskTurnPicture(f.getContext()).execute(file.getPath(), String.valueOf(t[0]), "0");
            // Idling runs the task's onPostExecute before the file is measured.
            ShadowLooper.idleMainLooper();
            assertEquals(t[1] + "x" + t[2], dims(file));
            assertTrue(blackAt(file, t[3], t[4]));
        }
    }

    @Test
    public void notesAreListedNewestFirst() {
        // The ids are written out of order; the list sorts them newest first, across the year
        // boundary.
        for (String id : new String[]{"2025-12-31_235959", "2026-01-01_000000", "2025-02-01_101010"}) note(id, id);
        f = TestApp.openTab("Fishing", 1);
        assertEquals("2026-01-01_000000", text(0));
        assertEquals("2025-12-31_235959", text(1));
        assertEquals("2025-02-01_101010", text(2));

        // A taken id moves on a second at a time, so it still sorts after the earlier ones.
        assertEquals("2026-01-01_000001", DateFunctions.CreateUniqueDateTimeStamp(
                new GregorianCalendar(2025, 11, 31, 23, 59, 59), f.NotesDirectory));
        // GregorianCalendar months count from 0, so 11 is December. 2025-12-31_235959 and the next
        // second, 2026-01-01_000000, are both taken, which gives 2026-01-01_000001; a free stamp
        // such as 2026-12-17_185430 comes back unchanged.
        assertEquals("2026-12-17_185430", DateFunctions.CreateUniqueDateTimeStamp(
                new GregorianCalendar(2026, 11, 17, 18, 54, 30), f.NotesDirectory));
    }
}
