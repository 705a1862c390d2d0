package maksim.kolosov.myhobbies;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class DateFunctions {

    /**
     * Returns an id such as "2026-12-17_185430" (year 0-3, month 5-6, day 8-9, hour 11-12, minute
     * 13-14, second 15-16), zero-padded so that ids sort as time. If that name is already taken in
     * Folder, the time is moved on by a second until it is free, so a later id still sorts after
     * an earlier one.
     */
    public static String CreateUniqueDateTimeStamp(Calendar calendar, String Folder) {
        Calendar c = (Calendar) calendar.clone();
        String id;
        do {
            id = String.format(Locale.US, "%1$tY-%1$tm-%1$td_%1$tH%1$tM%1$tS", c);
            c.add(Calendar.SECOND, 1);
        } while (new File(Folder, id).exists());
        return id;
    }
}
