/*
 * Exercises the Chess hobby's links tab through its views. add() fills the name and address fields
 * and saves, names() and card() read the RecyclerView rows, and folders() lists the link folders
 * on disk so that each result can be checked against the files. Every test starts from tab 2 of
 * Chess, opened by openLinks.
 */
package maksim.kolosov.myhobbies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    private LinksFragment links;

    @Before
    public void openLinks() {
        links = TestApp.openTab("Chess", 2);
    }

    /** Clicks "+", types the name and the address, saves; returns the toast. */
    private String add(String name, String address) {
        // imageView opens the entry fields and imageView2 saves; the looper is drained so the
        // toast posted on save can be read.
        links.getView().findViewById(R.id.imageView).performClick();
        ((EditText) links.getView().findViewById(R.id.editText)).setText(name);
        ((EditText) links.getView().findViewById(R.id.editText2)).setText(address);
        links.getView().findViewById(R.id.imageView2).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private View card(int i) {
        // Reads through the layout manager, so the index follows the on-screen order.
        return ((RecyclerView) links.getView().findViewById(R.id.linksRecycler)).getLayoutManager().getChildAt(i);
    }

    private String[] names() {
        RecyclerView list = links.getView().findViewById(R.id.linksRecycler);
        String[] result = new String[list.getChildCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((TextView) card(i).findViewById(R.id.link_name_text)).getText().toString();
        }
        return result;
    }

    private String[] folders() {
        String[] list = TestApp.dir("Hobbies", "Chess", "Links").list();
        java.util.Arrays.sort(list);
        return list;
    }

    @Test
    public void addLink() {
        assertEquals("Link was added", add("Lichess", "https://lichess.org"));
        assertEquals("Link was added", add("Chess.com", "https://chess.com"));
        // Chess.com is added second yet shown first.
        assertArrayEquals(new String[]{"Chess.com", "Lichess"}, names());
        assertEquals("https://lichess.org", ((TextView) card(1).findViewById(R.id.link_text)).getText().toString());
        assertEquals(View.GONE, links.getView().findViewById(R.id.editText).getVisibility());
        // Each link is stored as a folder named after the link, with its address in Link.txt.
        assertEquals("https://lichess.org", IOfunctions.TryReadStringFromFileHundredTimesString(
                TestApp.dir("Hobbies", "Chess", "Links", "Lichess", "Link.txt").getPath()));
    }

    @Test
    public void refusalsOfANewLink() {
        add("Lichess", "https://lichess.org");
        // Each case holds a name, an address and the expected toast. After every refusal only the
        // Lichess folder exists, and the temporary name-check folder is left empty.
        String[][] cases = {
                {"", "https://a.org", "Link name was not entered"},
                {"a/b", "https://a.org", "Illegal characters were used in the link name"},
                {"a\\b", "https://a.org", "Illegal characters were used in the link name"},
                {"a;b", "https://a.org", "Illegal characters were used in the link name"},
                {"Lichess", "https://a.org", "A link with this name already exists"},
                {"Other", "", "Link was not entered"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[2], add(c[0], c[1]));
            assertArrayEquals(c[0], new String[]{"Lichess"}, folders());
        }
        assertEquals(0, TestApp.dir("Temp", "Folders Names Check").list().length);
    }

    @Test
    public void openLink() {
        add("Lichess", "https://lichess.org");
        // checkActivities makes startActivity fail when nothing resolves the intent, so the first
        // tap must show a toast and start nothing. After a browser is registered for that VIEW
        // intent, the tap starts it and shows no toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card(0).performClick();
        assertEquals("Could not open the link", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(links.getActivity()).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lichess.org"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        ShadowToast.reset();
        card(0).performClick();
        Intent sent = shadowOf(links.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://lichess.org", sent.getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteLink() {
        add("Lichess", "https://lichess.org");
        add("Chess.com", "https://chess.com");
        // The long press arms deletion and the click that follows must not open the link; the
        // snackbar action then deletes the row and its folder.
        card(1).performLongClick();
        card(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(links.getActivity()).getNextStartedActivity());
        links.getActivity().getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Link was deleted", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"Chess.com"}, names());
        assertArrayEquals(new String[]{"Chess.com"}, folders());
    }
}
