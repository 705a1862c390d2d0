package maksim.kolosov.myhobbies;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Set-up shared by the tests: the app's files, and a hobby screen opened on one tab. */
class TestApp {

    static File dir(String... parts) {
        File file = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (String part : parts) {
            file = new File(file, part);
        }
        return file;
    }

    /** Writes Hobbies list.txt as the hobby choice dialog does. */
    static void chooseHobbies(String... hobbies) {
        dir("Hobbies").mkdirs();
        IOfunctions.TryWriteMassivToFileHundredTimes(hobbies, dir("Hobbies", "Hobbies list.txt").getPath());
    }

    /** Opens HobbyActivity for the hobby on the given tab (0 plans, 1 notes, 2 links) and returns that tab's fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTab(String hobby, int tab) {
        dir("Hobbies", hobby).mkdirs();
        IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(tab), dir("Hobbies", hobby, "Current tab.txt").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HobbyActivity.class).putExtra("Hobby Name", hobby);
        HobbyActivity activity = Robolectric.buildActivity(HobbyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no fragment on tab " + tab);
    }
}
