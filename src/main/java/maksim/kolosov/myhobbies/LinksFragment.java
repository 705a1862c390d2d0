/*
 * Shows the saved web links of one hobby as a list, opens a link on tap, deletes it after a
 * confirmation on long press, and adds new links through an inline form. Each link is a folder
 * under the hobby's Links directory: the folder name is the link's title and its Link.txt holds
 * the address. onCreateView resolves and creates the directories and finds the views. onResume
 * then reloads the folders into two parallel arrays, rebuilds the adapter and wires the listeners.
 * Adding and deleting both change the folders on disk and then call onResume again, so the list is
 * always rebuilt from storage.
 */
package maksim.kolosov.myhobbies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class LinksFragment extends Fragment {

    /**
     * Key of the intent extra that carries the hobby's name, which selects the hobby's folder.
     */
    final String HOBBY_NAME = "Hobby Name";

    String hobby;

    /**
     * True while the add-link form is shown; onResume reads it to restore the form's visibility,
     * and onCreateView resets it to false.
     */
    boolean enterNewLink;
    /**
     * Both are mirrored from the two EditTexts by TextWatchers, so the save handler reads these
     * fields rather than the views.
     */
    String newLink;
    String newLinkName;

    /**
     * Set by the long-press handler and cleared by the next click, so that click does not open the
     * link.
     */
    boolean longClicked;

    String ProgramDataDirectory;
    String HobbiesDirectory;
    String HobbyDirectory;
    String LinksDirectory;
    String PicturesDirectory;
    String SettingsDirectory;

    /**
     * Parallel arrays: links[i] is the address read from the folder named linksNames[i], or ""
     * when that folder has no Link.txt.
     */
    String[] linksNames = new String[0];
    String[] links = new String[0];

    String TempDirectory;
    String FoldersNamesCheckDirectory;

    /**
     * Index of the last tapped link, restored by onResume after returning from the viewer; reset
     * to 0 after a deletion.
     */
    int scrollPosition;

    Activity activity;

    RecyclerView linksRecycler;

    FrameLayout linksRoot;

    ImageView imageView;

    EditText editText, editText2;

    ImageView imageView2;

    TextView textView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        hobby = activity.getIntent().getStringExtra(HOBBY_NAME);

        enterNewLink = false;
        newLink = "";
        newLinkName = "";

        longClicked = false;

        scrollPosition = 0;

        // The layout on disk is <external files>/Hobbies/<hobby>/Links/<title>/Link.txt; each call
        // creates a missing folder and returns its path. Temp/Folders Names Check is the scratch
        // directory used to test a new title when saving.
        ProgramDataDirectory = activity.getExternalFilesDir(null).getPath();

        PicturesDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();

        HobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Hobbies");

        HobbyDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbiesDirectory, hobby);

        SettingsDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Settings");

        LinksDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbyDirectory, "Links");

        TempDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Temp");

        FoldersNamesCheckDirectory = IOfunctions.CreateFolderIfNotExistsString(TempDirectory, "Folders Names Check");

        // Only views are looked up here; all listeners are attached in onResume.
        linksRoot = (FrameLayout)inflater.inflate(R.layout.fragment_links, container, false);

        linksRecycler = linksRoot.findViewById(R.id.linksRecycler);

        imageView = linksRoot.findViewById(R.id.imageView);

        editText = linksRoot.findViewById(R.id.editText);
        editText2 = linksRoot.findViewById(R.id.editText2);

        textView2 = linksRoot.findViewById(R.id.textView2);

        imageView2 = linksRoot.findViewById(R.id.imageView2);

        return linksRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the form to the state recorded in enterNewLink.
        if (enterNewLink == true) {

            editText.setVisibility(View.VISIBLE);
            editText2.setVisibility(View.VISIBLE);

            textView2.setVisibility(View.VISIBLE);

            imageView2.setVisibility(View.VISIBLE);

        } else {
            editText.setVisibility(View.GONE);
            editText2.setVisibility(View.GONE);

            textView2.setVisibility(View.GONE);

            imageView2.setVisibility(View.GONE);
        }

        // Example: the Links folder holds "b" and "a", and only "a" has a Link.txt; sorting gives
        // linksNames ["a", "b"] and the loop gives links [address of a, ""].
        linksNames = IOfunctions.ListOfFoldersInFolder(LinksDirectory);

        Arrays.sort(linksNames);

        // Starts from an empty array on every resume so entries are never appended twice.
        links = MassivesFunctions.ClearMassiv();

        int n = linksNames.length;

        if (n > 0) {
            for (int i = 0; i < n; i++) {

                String linkFolder = IOfunctions.PathCombine(LinksDirectory, linksNames[i]);
                String linkFile = IOfunctions.PathCombine(linkFolder, "Link.txt");

                // Writing "" for a missing file keeps links the same length as linksNames, which
                // the adapter relies on.
                if (IOfunctions.FileExists(linkFile)) {

                    String link = IOfunctions.TryReadStringFromFileHundredTimesString(linkFile);

                    links = MassivesFunctions.AddItemToEndOfMassiv(links, link);
                } else {
                    links = MassivesFunctions.AddItemToEndOfMassiv(links, "");
                }
            }

        }

        // A new adapter is built on every resume, so each reload replaces the list's contents.
        LinksRecyclerAdapter adapter = new LinksRecyclerAdapter(linksNames, links);

        linksRecycler.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);

        linksRecycler.setLayoutManager(layoutManager);

        adapter.setListener(new LinksRecyclerAdapter.Listener() {

            @Override
            public void onClick(int position) {

                // Because the long-click handler returns false, the release after a long press
                // also arrives here; the flag absorbs exactly that one click.
                if (longClicked == false) {

                    // Saved before leaving so onResume can scroll back to this item when the user
                    // returns.
                    scrollPosition = position;

                    Intent intent;

                    // Any exception from parsing the address or starting a viewer, such as no app
                    // able to open it, ends in a toast.
                    try {

                        Uri uriUrl = Uri.parse(links[position]);

                        intent = new Intent(Intent.ACTION_VIEW, uriUrl);

                        startActivity(intent);

                    } catch (Exception exception) {
                        Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.could_not_open_the_link), Toast.LENGTH_LONG).show();
                    }
                } else {
                    longClicked = false;
                }
            }
        });

        linksRecycler.scrollToPosition(scrollPosition);

        adapter.setListener2(new LinksRecyclerAdapter.Listener2() {

            @Override
            public void onLongClick(int position) {

                // Marks the press so the click that follows it is ignored.
                longClicked = true;

                // The deletion runs only if the user taps the Snackbar's action; letting it time
                // out changes nothing.
                Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.linksRoot), activity.getApplicationContext().getString(R.string.delete_link) + " \"" + linksNames[position] + "\"?", Snackbar.LENGTH_LONG);

                snackbar.setAction(activity.getApplicationContext().getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String linkFolderPath = IOfunctions.PathCombine(LinksDirectory, linksNames[position]);

                        // Removes the whole link folder, including its Link.txt.
                        IOfunctions.DeleteFolderIfExists(linkFolderPath);

                        scrollPosition = 0;

                        // Reloads the list from disk so the deleted entry disappears.
                        onResume();

                        // Cleared here as well, because the long press has been fully handled.
                        longClicked = false;

                        Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.link_was_deleted), Toast.LENGTH_LONG).show();
                    }
                });

                snackbar.setActionTextColor(Color.WHITE);

                snackbar.show();
            }
        });

        // Opens the add-link form and records that state for onResume.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                enterNewLink = true;

                editText.setVisibility(View.VISIBLE);
                editText2.setVisibility(View.VISIBLE);

                textView2.setVisibility(View.VISIBLE);

                imageView2.setVisibility(View.VISIBLE);
            }
        });

        // Checks run in a fixed order and stop at the first failure: the title must not be empty,
        // must not contain a slash or ";", must pass the folder-name test and must not already
        // exist, and only then must the address be non-empty. Example: the title "a/b" with an
        // empty address reports illegal characters, not a missing link.
        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!newLinkName.equals("")) {

                    if (!TextFunctions.StringContainsSlash(newLinkName) && !TextFunctions.StringContainsSymbol(newLinkName, ";")) {

                        // Further title test done by IOfunctions against the scratch directory; a
                        // failure shows the same illegal-characters message as the slash and ";"
                        // check.
                        Boolean FolderNameIsAllowed = IOfunctions.FolderNameIsAccepted(newLinkName, FoldersNamesCheckDirectory);

                        if (FolderNameIsAllowed == true) {

                            Boolean FolderExists = IOfunctions.FolderExists(LinksDirectory, newLinkName);

                            if (FolderExists == false) {

                                if (!newLink.equals("")) {

                                    // The folder is created before Link.txt is written into it.
                                    String newLinkFolder = IOfunctions.CreateFolderIfNotExistsString(LinksDirectory, newLinkName);
                                    String newLinkFile = IOfunctions.PathCombine(newLinkFolder, "Link.txt");

                                    IOfunctions.TryWriteStringToFileHundredTimes(newLink, newLinkFile);

                                    // Clearing the fields fires the TextWatchers, which reset
                                    // newLinkName and newLink to "", so a second tap cannot save
                                    // the same link again.
                                    editText.setText("");
                                    editText2.setText("");

                                    enterNewLink = false;

                                    editText.setVisibility(View.GONE);
                                    editText2.setVisibility(View.GONE);

                                    textView2.setVisibility(View.GONE);

                                    imageView2.setVisibility(View.GONE);

                                    // Reloads the list so the new link appears in sorted position.
                                    onResume();

                                    Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.link_was_added), Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.link_was_not_entered), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.link_with_this_name_already_exists), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.in_the_link_name_illegal_characters_were_used), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.in_the_link_name_illegal_characters_were_used), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.link_name_was_not_entered), Toast.LENGTH_LONG).show();

                }
            }
        });

        // Cancel only hides the form; the typed text stays in the fields and in newLinkName and
        // newLink.
        textView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterNewLink = false;

                editText.setVisibility(View.GONE);
                editText2.setVisibility(View.GONE);

                textView2.setVisibility(View.GONE);

                imageView2.setVisibility(View.GONE);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the whole current text on every change.
                newLinkName = editText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        editText2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                newLink = editText2.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }
}
