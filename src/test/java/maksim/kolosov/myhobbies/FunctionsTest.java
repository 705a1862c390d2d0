/*
 * Checks the static helpers in IOfunctions, MassivesFunctions, TextFunctions and DateFunctions,
 * plus MainActivity's back-press rating rule, all under Robolectric with files under
 * TestApp.dir(). Each test builds its own folders and files and asserts the results, including
 * empty, missing and colliding input.
 */
package maksim.kolosov.myhobbies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

/** The rules the main-screen jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    @Test
    public void folderNameCheck() {
        // FolderNameIsAccepted must answer without leaving a folder of the tried name behind.
        // Empty, 300-character and already taken names are refused.
        String check = TestApp.dir().getPath();
        assertTrue(IOfunctions.FolderNameIsAccepted("Chess club", check));
        assertFalse(new File(check, "Chess club").exists());
        assertFalse(IOfunctions.FolderNameIsAccepted("", check));
        assertFalse(IOfunctions.FolderNameIsAccepted(new String(new char[300]).replace('\0', 'x'), check));
        new File(check, "Taken").mkdir();
        assertFalse(IOfunctions.FolderNameIsAccepted("Taken", check));
    }

    @Test
    public void listAndCountFolders() throws Exception {
        File dir = TestApp.dir("List");
        new File(dir, "b").mkdirs();
        new File(dir, "a").mkdirs();
        new File(dir, "file.txt").createNewFile();
        assertEquals(2, IOfunctions.NumberOfFoldersInFolder(dir.getPath()));
        String[] names = IOfunctions.ListOfFoldersInFolder(dir.getPath());
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a", "b"}, names);
        // A path that does not exist counts as zero folders and zero files, and lists as an empty
        // array.
        String none = new File(dir, "none").getPath();
        assertEquals(0, IOfunctions.NumberOfFoldersInFolder(none));
        assertEquals(0, IOfunctions.ListOfFoldersInFolder(none).length);
        assertEquals(0, IOfunctions.NumberOfFilesInFolder(none));
    }

    @Test
    public void copyingSkipsOrReportsWhatCannotBeCopied() throws Exception {
        File from = TestApp.dir("from"), to = TestApp.dir("to");
        new File(from, "sub").mkdirs();
        Files.write(new File(from, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(from, "sub/b.txt").toPath(), "b".getBytes());
        // A folder standing where a.txt would land makes that one file uncopyable; CopyFolder must
        // still copy the rest without throwing.
        new File(to, "a.txt").mkdirs(); // a folder where the file would go
        IOfunctions.CopyFolder(from.getPath(), to.getPath());
        assertEquals("b", new String(Files.readAllBytes(new File(to, "sub/b.txt").toPath())));

        // Copying from a missing source leaves the target empty, while CopyPicture into a missing
        // folder throws FileNotFoundException.
        IOfunctions.CopyFolder(new File(from, "none").getPath(), TestApp.dir("empty").getPath());
        assertEquals(0, TestApp.dir("empty").list().length);
        assertThrows(FileNotFoundException.class, () -> IOfunctions.CopyPicture(
                new ByteArrayInputStream(new byte[1]), new File(from, "none/p.jpg").getPath()));
    }

    @Test
    public void lineReadsAndWrites() {
        String file = TestApp.dir("lines.txt").getPath();
        // An array write followed by an appended line gives three lines, and the single-string
        // read returns the first line. Writing an empty array leaves the file unchanged, and
        // reading a missing file gives an empty array.
        IOfunctions.TryWriteMassivToFileHundredTimes(new String[]{"Sport", "Books"}, file);
        IOfunctions.TryWriteStringToFileHundredTimes("Chess", file, true);
        assertArrayEquals(new String[]{"Sport", "Books", "Chess"}, IOfunctions.TryReadMassivFromFileHundredTimesStringM(file));
        assertEquals("Sport", IOfunctions.TryReadStringFromFileHundredTimesString(file));
        IOfunctions.TryWriteMassivToFileHundredTimes(new String[0], file);
        assertEquals(3, IOfunctions.TryReadMassivFromFileHundredTimesStringM(file).length);
        assertEquals(0, IOfunctions.TryReadMassivFromFileHundredTimesStringM(file + "x").length);
    }

    @Test
    public void massives() {
        // m is {a, b, c}. Each delete returns a new array without index i, and the later asserts
        // on m show that m itself is left unchanged.
        String[] m = MassivesFunctions.AddItemToEndOfMassiv(new String[]{"a", "b"}, "c");
        assertArrayEquals(new String[]{"a", "b", "c", "d"}, MassivesFunctions.AddItemsToEndOfMassiv(m, new String[]{"d"}));
        assertArrayEquals(new int[]{1, 2}, MassivesFunctions.AddItemToEndOfIntMassiv(new int[]{1}, 2));
        assertArrayEquals(new String[]{"b", "c"}, MassivesFunctions.DeleteItemFromMassiv(0, m));
        assertArrayEquals(new String[]{"a", "c"}, MassivesFunctions.DeleteItemFromMassiv(1, m));
        assertArrayEquals(new String[]{"a", "b"}, MassivesFunctions.DeleteItemFromMassiv(2, m));
        assertEquals(0, MassivesFunctions.DeleteItemFromMassiv(0, new String[]{"a"}).length);
        assertArrayEquals(new String[]{"c", "b", "a"}, MassivesFunctions.ReverseMassiv(m));
        assertEquals(2, MassivesFunctions.ItemPositionInMassiv("c", m));
        assertTrue(MassivesFunctions.ItemExistsInMassiv("b", m));
        assertFalse(MassivesFunctions.ItemExistsInMassiv("x", m));
    }

    @Test
    public void slashAndSymbolChecks() {
        assertTrue(TextFunctions.StringContainsSlash("a/b"));
        assertTrue(TextFunctions.StringContainsSlash("a\\b"));
        assertFalse(TextFunctions.StringContainsSlash("a;b"));
        assertFalse(TextFunctions.StringContainsSlash(""));
        assertTrue(TextFunctions.StringContainsSymbol("a;b", ";"));
        assertFalse(TextFunctions.StringContainsSymbol("a/b", ";"));
    }

    @Test
    public void dateStamps() {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, yet %tm prints 09. Once that id is taken, the next call
        // gives 09:06:00 and then 09:06:01, crossing the minute.
        c.set(2026, Calendar.SEPTEMBER, 7, 9, 5, 59);
        String folder = TestApp.dir().getPath();
        String id = DateFunctions.CreateUniqueDateTimeStamp(c, folder);
        assertEquals("2026-09-07_090559", id);
        assertEquals("2026", id.substring(0, 4));
        assertEquals("09", id.substring(5, 7));
        assertEquals("07", id.substring(8, 10));
        assertEquals("0905", id.substring(11, 15));
        new File(folder, id).mkdir();
        String next = DateFunctions.CreateUniqueDateTimeStamp(c, folder);
        assertEquals("2026-09-07_090600", next);
        new File(folder, next).mkdir();
        assertEquals("2026-09-07_090601", DateFunctions.CreateUniqueDateTimeStamp(c, folder));
        c.set(2026, Calendar.OCTOBER, 1, 10, 0, 0);
        // A later date still sorts after the first id as plain strings.
        assertTrue(id.compareTo(DateFunctions.CreateUniqueDateTimeStamp(c, folder)) < 0);
    }

    /**
     * Stores a RemindLater time daysAgoMillis before now and reports whether back leaves at once;
     * false means a rating prompt was shown instead.
     */
    private static boolean backLeavesApp(long daysAgoMillis) {
        TestApp.dir("RateApplication").mkdirs();
        IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(System.currentTimeMillis() - daysAgoMillis),
                TestApp.dir("RateApplication", "RemindLater.txt").getPath());
        TestApp.chooseHobbies("Sport");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        return main.isFinishing();
    }

    @Test
    public void ratingPromptAfterTenDays() {
        // Just under ten days leaves at once, exactly ten days prompts, and once RateDate.txt
        // exists there is no prompt even after 100 days.
        long day = 24L * 3600 * 1000;
        assertTrue(backLeavesApp(10 * day - 60000));
        assertFalse(backLeavesApp(10 * day));
        IOfunctions.TryWriteStringToFileHundredTimes("1", TestApp.dir("RateApplication", "RateDate.txt").getPath());
        assertTrue(backLeavesApp(100 * day));
    }
}
