/*
 * Lists the notes of one hobby, newest first, and provides an editor panel for writing, editing
 * and deleting a note and for attaching, browsing, rotating and deleting its pictures. Each note
 * is a folder under the hobby's Notes folder, holding Text.txt and an optional Photo.txt that
 * lists picture file names kept in the shared Pictures folder. onResume acts as the refresh
 * routine: it rereads every note folder, rebuilds the parallel arrays, sets up the editor from the
 * state fields, recreates the adapter and re-registers every click listener. Each handler changes
 * those fields and then calls onResume. Uploaded pictures arrive in onActivityResult and are
 * resized by one background task, a second task rotates pictures, and both refresh the screen when
 * they finish.
 */
package maksim.kolosov.myhobbies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * All screen state is kept in fields that outlive each onResume call, so a handler only has to set
 * the fields and call onResume for the whole screen to be rebuilt from disk.
 */
public class NotesFragment extends Fragment {



    /**
     * Set in onCreateView and used afterwards by every handler, the background tasks' refresh and
     * onActivityResult.
     */
    Activity activity;

    //Program directories
    String ProgramDataDirectory;
    /**
     * Shared by the notes of all hobbies. Photo.txt stores only bare file names, which are joined
     * to this path; the R250_ and R350_ copies of each picture also live here.
     */
    String PicturesDirectory;
    /**
     * Holds one folder per hobby, named by the hobby string from the intent.
     */
    String HobbiesDirectory;
    String HobbyDirectory;
    String SettingsDirectory;
    /**
     * Each subfolder is one note, and its folder name is the note id; the list of these folders is
     * the only index of notes.
     */
    String NotesDirectory;
    String TempDirectory;
    String FoldersNamesCheckDirectory;

    //UI components
    FrameLayout notesRoot;
    RecyclerView notesRecycler;
    TextView textView5;
    TextView textView6;
    /**
     * Holds the text of the note being written or edited. It is written to disk only by the save
     * button and before a picture upload.
     */
    EditText editText4;
    /**
     * From the listeners: imageView6 starts a new note, 7 saves, 8 deletes the note, 9 picks a
     * picture, 10 and 15 step to the previous and next picture, 11 and 16 rotate it by -90 and 90
     * degrees, 12 shows it and opens it elsewhere, and 14 deletes it.
     */
    ImageView imageView6;
    ImageView imageView7;
    ImageView imageView8;
    ImageView imageView9;
    ImageView imageView10;
    ImageView imageView11;
    ImageView imageView12;
    ImageView imageView14;
    ImageView imageView15;
    ImageView imageView16;

    //LinearLayout container
    LinearLayout LLnotes1;
    LinearLayout LLnotes2;
    LinearLayout LLnotes3;
    LinearLayout LLdivider;

    //Arrays of strings
    String[] notesIds = new String[0];
    String[] notes = new String[0];
    /**
     * Parallel to notesIds and notes: entry i holds the full path of the note's first, second or
     * third picture, or "" when the note has fewer pictures.
     */
    String[] picturesPaths1;
    String[] picturesPaths2;
    String[] picturesPaths3;

    //Arrays of integers
    int[] numbersOfPictures;

    //Layout manager and adapter for RecyclerView
    NotesRecyclerAdapter adapter;
    GridLayoutManager layoutManager;

    //Control variables
    String hobby;
    /**
     * Read by onResume to decide between showing the editor panel with imageView6 hidden and
     * hiding the panel with imageView6 shown.
     */
    boolean displayExtraViews;
    /**
     * True when the editor shows an existing note, false for a new note or a closed editor; every
     * edit-only handler checks it first.
     */
    boolean editNote;
    /**
     * One-based index of the edited note in notesIds, with 0 meaning none. For example, tapping
     * list item 2 sets it to 3, and the code then reads notesIds[2].
     */
    int editedNotePosition;
    /**
     * Index of the picture shown in the editor. The arrow buttons move it freely and onResume
     * clamps it to the note's picture range.
     */
    int indexOfSelectedPicture;
    /**
     * List position that onResume scrolls to, kept so the list returns near the note that was just
     * handled.
     */
    int scrollPosition;

    //Codes for intent receiving
    final String HOBBY_NAME = "Hobby Name";
    /**
     * Request code sent with the picture chooser and matched in onActivityResult.
     */
    final int REQUEST_UPLOAD_PHOTO = 1;


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        Intent intent = activity.getIntent();
        // The hobby name becomes a folder name below, so each hobby keeps its notes apart.
        hobby = intent.getStringExtra(HOBBY_NAME);

        // A new view starts with the editor closed, no note selected, the first picture selected
        // and the list at the top.
        displayExtraViews = false;
        editNote = false;
        editedNotePosition = 0;
        indexOfSelectedPicture = 0;
        scrollPosition = 0;

        //Definition and creation of program directories
        ProgramDataDirectory = activity.getExternalFilesDir(null).getPath();
        PicturesDirectory = activity.getExternalFilesDir("Pictures").getPath();

        // Each call builds on the path returned by the one before it, which gives
        // Hobbies/<hobby>/Notes under the program data folder; the order of these calls matters.
        HobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Hobbies");
        HobbyDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbiesDirectory, hobby);
        SettingsDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Settings");
        NotesDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbyDirectory, "Notes");
        TempDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Temp");
        FoldersNamesCheckDirectory = IOfunctions.CreateFolderIfNotExistsString(TempDirectory, "Folders Names Check");


        // The view is not attached to the container here, because the framework attaches the
        // returned view itself.
        notesRoot = (FrameLayout) inflater.inflate(R.layout.fragment_notes, container, false);

        //Initialization of GUI components
        LLnotes1 = notesRoot.findViewById(R.id.LLnotes1);
        LLnotes2 = notesRoot.findViewById(R.id.LLnotes2);
        LLnotes3 = notesRoot.findViewById(R.id.LLnotes3);
        LLdivider = notesRoot.findViewById(R.id.LLdivider);

        notesRecycler = notesRoot.findViewById(R.id.notesRecycler);
        textView5 = notesRoot.findViewById(R.id.textView5);
        textView6 = notesRoot.findViewById(R.id.textView6);
        editText4 = notesRoot.findViewById(R.id.editText4);

        imageView6 = notesRoot.findViewById(R.id.imageView6);
        imageView7 = notesRoot.findViewById(R.id.imageView7);
        imageView8 = notesRoot.findViewById(R.id.imageView8);
        imageView9 = notesRoot.findViewById(R.id.imageView9);
        imageView10 = notesRoot.findViewById(R.id.imageView10);
        imageView11 = notesRoot.findViewById(R.id.imageView11);
        imageView12 = notesRoot.findViewById(R.id.imageView12);
        imageView14 = notesRoot.findViewById(R.id.imageView14);
        imageView15 = notesRoot.findViewById(R.id.imageView15);
        imageView16 = notesRoot.findViewById(R.id.imageView16);



        //Allow file:// URIs to be passed to other applications
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
            }
        }





        return notesRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty array here means no notes, and the arrays below then stay empty.
        notesIds = IOfunctions.ListOfFoldersInFolder(NotesDirectory);
        int notesCount = notesIds.length;

        // Resetting the arrays first keeps repeated refreshes from adding onto the entries of the
        // previous pass.
        notes = MassivesFunctions.ClearMassiv();

        //Paths of the first three pictures of each note
        picturesPaths1 = MassivesFunctions.ClearMassiv();
        picturesPaths2 = MassivesFunctions.ClearMassiv();
        picturesPaths3 = MassivesFunctions.ClearMassiv();

        numbersOfPictures = MassivesFunctions.ClearMassivInt();

        if(notesCount>0){

            // Sorting ascending and then reversing gives descending string order of note ids. List
            // position p therefore maps to notesIds[p], and the handlers rely on that mapping.
            Arrays.sort(notesIds);
            notesIds = MassivesFunctions.ReverseMassiv(notesIds);
            //Now we have notesIds array sorted from the latest to the earliest note

            for(int i=0; i<notesCount; i++){

                //Folder with current note
                String thisNoteDirectory = IOfunctions.PathCombine(NotesDirectory, notesIds[i]);

                //Files with note content
                String thisNoteTextFile = IOfunctions.PathCombine(thisNoteDirectory, "Text.txt");
                String thisNotePhotoFile = IOfunctions.PathCombine(thisNoteDirectory, "Photo.txt");

                //Read the note text from file
                String thisNoteText = MassivesFunctions.ConvertStringMassivToString(
                        IOfunctions.TryReadMassivFromFileHundredTimesStringM(thisNoteTextFile));
                notes = MassivesFunctions.AddItemToEndOfMassiv(notes, thisNoteText);

                //If note have one or more pictures - read them
                if(IOfunctions.FileExists(thisNotePhotoFile)){

                    String[] thisNotePicturesNames =
                            IOfunctions.TryReadMassivFromFileHundredTimesStringM(thisNotePhotoFile);
                    int thisNotePicturesCount = thisNotePicturesNames.length;

                    // The full count is stored, not just the first three. For example, Photo.txt
                    // with 5 names gives count 5, and paths for names 0 to 2.
                    numbersOfPictures = MassivesFunctions.AddItemToEndOfIntMassiv(
                            numbersOfPictures, thisNotePicturesCount);


                    //Only the first three pictures of the note are added, the rest are just counted.
                    //Add first picture to the RecyclerView if it exists
                    if(thisNotePicturesCount > 0) {
                        String thisNotePicturePath1 =
                                IOfunctions.PathCombine(PicturesDirectory,
                                        thisNotePicturesNames[0]);
                        picturesPaths1 = MassivesFunctions.AddItemToEndOfMassiv(
                                picturesPaths1, thisNotePicturePath1);
                    }else{
                        picturesPaths1 = MassivesFunctions.AddItemToEndOfMassiv(
                                picturesPaths1, "");
                    }

                    //Add second picture to the RecyclerView if it exists
                    if(thisNotePicturesCount > 1) {
                        String thisNotePicturePath2 =
                                IOfunctions.PathCombine(PicturesDirectory,
                                        thisNotePicturesNames[1]);
                        picturesPaths2 = MassivesFunctions.AddItemToEndOfMassiv(
                                picturesPaths2, thisNotePicturePath2);
                    }else{
                        picturesPaths2 = MassivesFunctions.AddItemToEndOfMassiv(
                                picturesPaths2, "");
                    }

                    //Add third picture to the RecyclerView if it exists
                    if(thisNotePicturesCount > 2) {
                        String thisNotePicturePath3 =
                                IOfunctions.PathCombine(PicturesDirectory,
                                        thisNotePicturesNames[2]);
                        picturesPaths3 = MassivesFunctions.AddItemToEndOfMassiv(
                                picturesPaths3, thisNotePicturePath3);
                    }else{
                        picturesPaths3 = MassivesFunctions.AddItemToEndOfMassiv(
                                picturesPaths3, "");
                    }


                }else{

                    //If the note have no one picture then we just add empty strings instead of
                    //pictures to arrays to keep them the same size.
                    picturesPaths1 = MassivesFunctions.AddItemToEndOfMassiv(picturesPaths1, "");
                    picturesPaths2 = MassivesFunctions.AddItemToEndOfMassiv(picturesPaths2, "");
                    picturesPaths3 = MassivesFunctions.AddItemToEndOfMassiv(picturesPaths3, "");

                    numbersOfPictures = MassivesFunctions.AddItemToEndOfIntMassiv(
                            numbersOfPictures, 0);

                }

            }

        }

        // The shown picture is cleared first, so a note without pictures, or the list view, never
        // keeps the picture from an earlier refresh.
        imageView12.setImageResource(0);

        if(displayExtraViews==true){
            ShowExtraViews();
            imageView6.setVisibility(View.GONE);

            // Converts dp to pixels for the LLnotes3 heights. At density 2.0, 150dp becomes 300 px
            // and 50dp becomes 100 px.
            final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;

            if(editNote==true){
                textView5.setText(activity.getApplicationContext().getString(R.string.note) + ":");
                imageView8.setVisibility(View.VISIBLE);

                // editedNotePosition is one-based, so the note that was tapped is at index
                // editedNotePosition-1.
                String currentNoteDirectory = IOfunctions.PathCombine(NotesDirectory,
                        notesIds[editedNotePosition-1]);
                String currentNotePhotoFile = IOfunctions.PathCombine(currentNoteDirectory, "Photo.txt");

                if(IOfunctions.FileExists(currentNotePhotoFile)) {
                    String[] currentNotePicturesFileNames = IOfunctions.TryReadMassivFromFileHundredTimesStringM(currentNotePhotoFile);
                    int noteHavePicturesQ = currentNotePicturesFileNames.length;

                    //Checkup of indexOfSelectedPicture variable
                    if (indexOfSelectedPicture < 0) {
                        indexOfSelectedPicture = 0;
                    }
                    if (indexOfSelectedPicture > noteHavePicturesQ - 1) {
                        indexOfSelectedPicture = noteHavePicturesQ - 1;
                    }
                    //End of checkup of indexOfSelectedPicture variable


                    Uri currentImageUri = Uri.parse(IOfunctions.PathCombine(PicturesDirectory, "R350_" + currentNotePicturesFileNames[indexOfSelectedPicture]));

                    imageView12.setImageURI(currentImageUri);
                    imageView11.setVisibility(View.VISIBLE);
                    imageView14.setVisibility(View.VISIBLE);
                    imageView16.setVisibility(View.VISIBLE);

                    // Enlarges the panel's bottom row so the picture has room.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int)(150*scale));
                    LLnotes3.setLayoutParams(params);

                    // Hides the previous arrow on the first picture and the next arrow on the last
                    // one. With 3 pictures and index 2, only the previous arrow shows.
                    if(indexOfSelectedPicture==0){imageView10.setVisibility(View.INVISIBLE);}else{imageView10.setVisibility(View.VISIBLE);}
                    if(indexOfSelectedPicture==(noteHavePicturesQ-1)){imageView15.setVisibility(View.INVISIBLE);}else{imageView15.setVisibility(View.VISIBLE);}
                }else{
                    // Without Photo.txt the note has no pictures, so the picture controls are
                    // removed from the layout and the row shrinks back to 50dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int)(50*scale));
                    LLnotes3.setLayoutParams(params);

                    imageView10.setVisibility(View.GONE);
                    imageView11.setVisibility(View.GONE);
                    imageView14.setVisibility(View.GONE);
                    imageView15.setVisibility(View.GONE);
                    imageView16.setVisibility(View.GONE);

                }


            }else{
                // A new note has nothing to delete or show yet, so the delete button and the
                // picture controls are removed.
                textView5.setText(activity.getApplicationContext().getString(R.string.new_note_colon));
                imageView8.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(50*scale));
                LLnotes3.setLayoutParams(params);

                imageView10.setVisibility(View.GONE);
                imageView11.setVisibility(View.GONE);
                imageView14.setVisibility(View.GONE);
                imageView15.setVisibility(View.GONE);
                imageView16.setVisibility(View.GONE);
            }
        }else{
            HideExtraViews();
            imageView6.setVisibility(View.VISIBLE);
        }


        // The adapter and layout manager are rebuilt on every refresh from the fresh arrays.
        // editedNotePosition is passed in as well.
        adapter = new NotesRecyclerAdapter(activity.getApplicationContext(), notes, picturesPaths1, picturesPaths2, picturesPaths3, numbersOfPictures, editedNotePosition);
        notesRecycler.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        notesRecycler.setLayoutManager(layoutManager);

        // position is the tapped list index and selectedPicturePosition is the picture index
        // reported by the adapter.
        adapter.setListener(new NotesRecyclerAdapter.Listener(){
            @Override
            public void onClick(int position, int selectedPicturePosition){

                // Tapping the note that is already open closes the editor without saving the typed
                // text; tapping any other note opens that note.
                if(editNote==true && position == (editedNotePosition-1)){
                    editText4.setText("");
                    editNote=false;

                    editedNotePosition = 0;
                    displayExtraViews = false;
                    HideExtraViews();
                    onResume();
                }else{
                    displayExtraViews = true;
                    ShowExtraViews();
                    editNote = true;
                    // Stored one-based, so position 0 becomes 1, which leaves 0 free to mean that
                    // no note is selected.
                    editedNotePosition = position+1;
                    scrollPosition = position;
                    indexOfSelectedPicture = selectedPicturePosition;
                    textView5.setText(activity.getApplicationContext().getString(R.string.note) + ":");
                    imageView8.setVisibility(View.VISIBLE);
                    // Loads the note's text from the array built by this refresh, which is aligned
                    // with the list positions.
                    editText4.setText(notes[position]);
                    onResume();
                }

            }
        });

        // A note being edited takes priority, so the second scroll overrides scrollPosition.
        notesRecycler.scrollToPosition(scrollPosition);
        if(editNote==true && editedNotePosition>0){
            notesRecycler.scrollToPosition(editedNotePosition-1);
        }


        // Listeners are attached again on every refresh, each replacing the one set by the
        // previous pass, so the handlers always use the current arrays.
        imageView6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens an empty editor for a new note. The flags are cleared so that a later save
                // creates a new folder instead of overwriting the note that was open.
                displayExtraViews = true;
                ShowExtraViews();
                editNote = false;
                editedNotePosition = 0;
                textView5.setText(activity.getApplicationContext().getString(R.string.new_note_colon));
                imageView8.setVisibility(View.GONE);
                editText4.setText("");
                onResume();

            }
        });

        textView6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                editText4.setText("");
                editNote = false;
                editedNotePosition = 0;
                displayExtraViews=false;
                HideExtraViews();
                onResume();

            }
        });

        // Saves the editor text. Editing overwrites the open note's Text.txt; otherwise a new note
        // folder is created with a fresh id.
        imageView7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(editNote==true){
                    String noteText = editText4.getText().toString();
                    String selectedNoteId = notesIds[editedNotePosition-1];
                    // The folder is created again if it is missing, so the write still succeeds
                    // when the note folder has gone.
                    String noteTextPath = IOfunctions.PathCombine(
                            IOfunctions.CreateFolderIfNotExistsString(NotesDirectory, selectedNoteId),
                            "Text.txt");
                    IOfunctions.TryWriteStringToFileHundredTimes(noteText, noteTextPath);
                    editText4.setText("");
                    editNote = false;

                    // After saving an existing note, the list scrolls back to where that note
                    // sits.
                    scrollPosition = editedNotePosition-1;
                    editedNotePosition = 0;
                    displayExtraViews = false;
                    HideExtraViews();
                    onResume();
                }else{
                    String noteText = editText4.getText().toString();
                    // The current time and the notes folder are passed to build the new note's id,
                    // which becomes its folder name.
                    String newNoteId = DateFunctions.CreateUniqueDateTimeStamp(
                            Calendar.getInstance(), NotesDirectory);
                    String noteTextPath = IOfunctions.PathCombine(
                            IOfunctions.CreateFolderIfNotExistsString(NotesDirectory, newNoteId),
                            "Text.txt");
                    IOfunctions.TryWriteStringToFileHundredTimes(noteText, noteTextPath);
                    editText4.setText("");

                    displayExtraViews = false;
                    // The list goes back to the top, which the descending sort of ids fills first.
                    scrollPosition=0;
                    HideExtraViews();
                    onResume();
                }

            }
        });

        // Works only for an existing note. A new note has no folder to delete, and its delete
        // button is hidden anyway.
        imageView8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(editNote==true){
                    // Deletion needs confirmation through the Snackbar action. Dismissing the
                    // Snackbar keeps the note. The note open now is the one deleted, even if
                    // another is opened or the editor closed before the action is tapped.
                    final String selectedNoteId = notesIds[editedNotePosition-1];
                    Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.notesRoot), activity.getApplicationContext().getString(R.string.delete_note) + "?", Snackbar.LENGTH_LONG);

                    snackbar.setAction(activity.getApplicationContext().getString(R.string.delete), new View.OnClickListener() {
                        public void onClick(View v) {

                            String selectedNoteFolderPath = IOfunctions.PathCombine(NotesDirectory,
                                    selectedNoteId);


                            String selectedNotePhotoFile = IOfunctions.PathCombine(selectedNoteFolderPath,
                                    "Photo.txt");

                            //Delete all selected note pictures and their resized copies if they exist
                            if(IOfunctions.FileExists(selectedNotePhotoFile)) {
                                String[] pictures =
                                        IOfunctions.TryReadMassivFromFileHundredTimesStringM(selectedNotePhotoFile);
                                for(int i=0; i<pictures.length; i++){
                                    String pictureFilePath = IOfunctions.PathCombine(PicturesDirectory, pictures[i]);
                                    IOfunctions.DeleteFileIfExists(pictureFilePath);

                                    String pictureFilePathResized250 = IOfunctions.PathCombine(PicturesDirectory, "R250_" + pictures[i]);
                                    IOfunctions.DeleteFileIfExists(pictureFilePathResized250);

                                    String pictureFilePathResized350 = IOfunctions.PathCombine(PicturesDirectory, "R350_" + pictures[i]);
                                    IOfunctions.DeleteFileIfExists(pictureFilePathResized350);
                                }

                            }



                            //Delete folder with current note
                            IOfunctions.DeleteFolderIfExists(selectedNoteFolderPath);


                            //Here we must reset manually all note list scroll counters after note deleting

                            //Reset note edit text field
                            editText4.setText("");

                            //Reset note "editNote" mode to false
                            editNote = false;

                            //Reset edited note position to 0
                            editedNotePosition = 0;

                            //Set note list RecyclerView scroll position to 0
                            scrollPosition = 0;

                            //Hide the extra views and call onResume method
                            displayExtraViews = false;
                            HideExtraViews();

                            onResume();

                        }
                    });
                    snackbar.setActionTextColor(Color.WHITE);
                    snackbar.show();

                }

            }
        });

        // Opens the system chooser for any image. The result comes back in onActivityResult under
        // REQUEST_UPLOAD_PHOTO.
        imageView9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), REQUEST_UPLOAD_PHOTO);

            }
        });

        // Opens the full-size original, not the R350_ copy shown here, in another app. Nothing
        // happens if that file is missing.
        imageView12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (editNote==true) {
                    String selectedNoteId = notesIds[editedNotePosition - 1];
                    String selectedNotePhotoFilePath = IOfunctions.PathCombine(IOfunctions.PathCombine(NotesDirectory,
                            selectedNoteId), "Photo.txt");
                    if(IOfunctions.FileExists(selectedNotePhotoFilePath)){
                        String[] pictures =
                                IOfunctions.TryReadMassivFromFileHundredTimesStringM(selectedNotePhotoFilePath);

                        String imagePath = IOfunctions.PathCombine(
                                PicturesDirectory, pictures[indexOfSelectedPicture]);
                        if(IOfunctions.FileExists(imagePath)){
                            OpenPictureInOtherApplication(activity, imagePath);
                        }

                    }
                }

            }
        });

        // Asks for confirmation before removing the shown picture from the open note.
        imageView14.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (editNote==true) {
                    String selectedNoteId = notesIds[editedNotePosition - 1];
                    String selectedNotePhotoFile = IOfunctions.PathCombine(IOfunctions.PathCombine(NotesDirectory,
                            selectedNoteId), "Photo.txt");

                    if(IOfunctions.FileExists(selectedNotePhotoFile)) {
                        // The picture shown now is the one deleted, as for a note.
                        final int selectedPicture = indexOfSelectedPicture;

                        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.notesRoot), activity.getApplicationContext().getString(R.string.delete_photo) + "?", Snackbar.LENGTH_LONG);

                        snackbar.setAction(activity.getApplicationContext().getString(R.string.delete), new View.OnClickListener() {
                            public void onClick(View v) {

                                String[] pictures =
                                        IOfunctions.TryReadMassivFromFileHundredTimesStringM(selectedNotePhotoFile);
                                String pictureFilePath = IOfunctions.PathCombine(PicturesDirectory,
                                        pictures[selectedPicture]);
                                String pictureFilePathResized250 = IOfunctions.PathCombine(PicturesDirectory,
                                        "R250_" + pictures[selectedPicture]);
                                String pictureFilePathResized350 = IOfunctions.PathCombine(PicturesDirectory,
                                        "R350_" + pictures[selectedPicture]);

                                // When the last picture is removed, Photo.txt is deleted, so the
                                // note goes back to the no-picture layout instead of keeping an
                                // empty list.
                                if(pictures.length ==1){
                                    IOfunctions.DeleteFileIfExists(selectedNotePhotoFile);
                                }else{
                                    // Otherwise the name at the captured index is dropped and the
                                    // shorter list is written back. Deleting index 2 of 3 leaves 2
                                    // names, and the next refresh clamps the shown index to 1.
                                    String [] newPicturesFile = MassivesFunctions.DeleteItemFromMassiv(selectedPicture, pictures);
                                    IOfunctions.TryWriteMassivToFileHundredTimes(newPicturesFile, selectedNotePhotoFile);

                                }
                                IOfunctions.DeleteFileIfExists(pictureFilePath);
                                IOfunctions.DeleteFileIfExists(pictureFilePathResized250);
                                IOfunctions.DeleteFileIfExists(pictureFilePathResized350);

                                // The picture files are deleted after Photo.txt has been updated,
                                // and the refresh then reads the new list.
                                onResume();


                            }
                        });
                        snackbar.setActionTextColor(Color.WHITE);
                        snackbar.show();
                    }

                }

            }
        });

        // Decrements without a bound check. The refresh clamps the index and hides this arrow on
        // the first picture.
        imageView10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                indexOfSelectedPicture--;
                onResume();

            }
        });

        // Increments without a bound check, and the refresh clamps it to the last picture.
        imageView15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                indexOfSelectedPicture++;
                onResume();

            }
        });

        // Rotates the shown picture by -90 degrees, applying the turn to the original and to both
        // resized copies so that they all stay the same.
        imageView11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editNote==true) {

                    String selectedNoteId = notesIds[editedNotePosition - 1];
                    String selectedNotePhotoFile = IOfunctions.PathCombine(IOfunctions.PathCombine(NotesDirectory,
                            selectedNoteId), "Photo.txt");

                    if(IOfunctions.FileExists(selectedNotePhotoFile)) {
                        String[] pictures =
                                IOfunctions.TryReadMassivFromFileHundredTimesStringM(selectedNotePhotoFile);
                        String pictureFilePath = IOfunctions.PathCombine(PicturesDirectory,
                                pictures[indexOfSelectedPicture]);
                        String pictureFilePathResized250 = IOfunctions.PathCombine(PicturesDirectory,
                                "R250_" + pictures[indexOfSelectedPicture]);
                        String pictureFilePathResized350 = IOfunctions.PathCombine(PicturesDirectory,
                                "R350_" + pictures[indexOfSelectedPicture]);

                        if (IOfunctions.FileExists(pictureFilePath)) {
                            // A separate task is started for each file that exists. The third
                            // argument is "0" here, and each finished task refreshes the screen.
                            new AsyncTaskTurnPicture(activity.getApplicationContext()).execute(new String[]{pictureFilePath, "-90", "0"});
                        }
                        if (IOfunctions.FileExists(pictureFilePathResized250)) {
                            new AsyncTaskTurnPicture(activity.getApplicationContext()).execute(new String[]{pictureFilePathResized250, "-90", "0"});
                        }
                        if (IOfunctions.FileExists(pictureFilePathResized350)) {
                            new AsyncTaskTurnPicture(activity.getApplicationContext()).execute(new String[]{pictureFilePathResized350, "-90", "0"});
                        }
                    }
                }

            }
        });

        imageView16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editNote==true) {

                    String selectedNoteId = notesIds[editedNotePosition - 1];
                    String selectedNotePhotoFile = IOfunctions.PathCombine(IOfunctions.PathCombine(NotesDirectory,
                            selectedNoteId), "Photo.txt");

                    if(IOfunctions.FileExists(selectedNotePhotoFile)) {
                        String[] pictures =
                                IOfunctions.TryReadMassivFromFileHundredTimesStringM(selectedNotePhotoFile);
                        String pictureFilePath = IOfunctions.PathCombine(PicturesDirectory,
                                pictures[indexOfSelectedPicture]);
                        String pictureFilePathResized250 = IOfunctions.PathCombine(PicturesDirectory,
                                "R250_" + pictures[indexOfSelectedPicture]);
                        String pictureFilePathResized350 = IOfunctions.PathCombine(PicturesDirectory,
                                "R350_" + pictures[indexOfSelectedPicture]);

                        if (IOfunctions.FileExists(pictureFilePath)) {
                            // Same as the -90 button, but turns the picture 90 degrees the other
                            // way.
                            new AsyncTaskTurnPicture(activity.getApplicationContext()).execute(new String[]{pictureFilePath, "90", "0"});
                        }
                        if (IOfunctions.FileExists(pictureFilePathResized250)) {
                            new AsyncTaskTurnPicture(activity.getApplicationContext()).execute(new String[]{pictureFilePathResized250, "90", "0"});
                        }
                        if (IOfunctions.FileExists(pictureFilePathResized350)) {
                            new AsyncTaskTurnPicture(activity.getApplicationContext()).execute(new String[]{pictureFilePathResized350, "90", "0"});
                        }
                    }
                }
            }
        });






    }

    /**
     * Prepares a freshly uploaded picture in the background: it waits for the file, passes it to
     * PicturesFunctions.ResizePicture, then writes the R350_ and R250_ copies next to it.
     */
    public class AsyncTaskModifyPicture extends AsyncTask<String, Void, Void> {

        private Context context;

        public AsyncTaskModifyPicture(Context applicationContext) {
            this.context = applicationContext;
        }

        /**
         * args[0] is the full path of the uploaded picture.
         */
        protected Void doInBackground(String... args) {
            String picPath = args[0];

            //Waiting for up to 5000 milliseconds till the picture file will be created
            boolean fileReady = false;
            int waitedTime = 0;
            // A file counts as ready only when it exists and is larger than 1000 bytes, which
            // avoids acting on a file that is still empty or only partly written.
            if(IOfunctions.FileExists(picPath) && IOfunctions.FileSize(picPath)>1000){fileReady=true;}

            // Polls every 30 ms. Each uninterrupted sleep adds 30 to waitedTime, so the loop ends
            // after at most 167 sleeps, about 5 seconds, when the file is still not ready.
            while(fileReady!=true && waitedTime<5000){
                try {
                    Thread.sleep(30);
                } catch(InterruptedException ex) {
                    // An interrupted sleep checks the file again but does not add to waitedTime.
                    if(IOfunctions.FileExists(picPath) && IOfunctions.FileSize(picPath)>1000){fileReady=true;}else{fileReady=false;}
                    continue;
                }
                waitedTime = waitedTime + 30;
                if(IOfunctions.FileExists(picPath) && IOfunctions.FileSize(picPath)>1000){fileReady=true;}else{fileReady=false;}
            }



            //Main program logic between AsyncTask's onPreExecute() and onPostExecute() called methods
            if(fileReady == true){

                //Here we resize the picture if it needed to some conditions
                PicturesFunctions.ResizePicture(picPath, 900, 1100000);

                //create resized copies of the picture
                File pictureFile = new File(picPath);
                String pictureFileName = pictureFile.getName();
                String pictureFileParentFolder = pictureFile.getParent();

                String resizedPicture350Path = IOfunctions.PathCombine(pictureFileParentFolder, "R350_" + pictureFileName);
                // Small files are copied as they are. For example, a 150000-byte file is copied
                // for both R350_ and R250_, while a 170000-byte file is copied for R350_ but
                // resized for R250_.
                if(IOfunctions.FileSize(picPath)<180000){
                    IOfunctions.CopyPicture(picPath, resizedPicture350Path);
                }else{
                    PicturesFunctions.ResizePicture(picPath, 350, 170000, resizedPicture350Path);
                }

                String resizedPicture250Path = IOfunctions.PathCombine(pictureFileParentFolder, "R250_" + pictureFileName);
                if(IOfunctions.FileSize(picPath)<160000){
                    IOfunctions.CopyPicture(picPath, resizedPicture250Path);
                }else{
                    PicturesFunctions.ResizePicture(picPath, 250, 150000, resizedPicture250Path);
                }




            }


            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Runs on the UI thread after doInBackground has finished.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refreshes the list so the new resized copies are shown, unless the screen has been
            // left meanwhile; its next onResume shows them.
            if (isAdded()) onResume();

        }
    }

    /**
     * Rotates one picture file in place, on a background thread. Its arguments are the path, the
     * degrees as text, and a third value that is stored in showMessage.
     */
    public class AsyncTaskTurnPicture extends AsyncTask<String, Void, Void> {

        private Context context;
        String showMessage = "1";

        public AsyncTaskTurnPicture(Context applicationContext) {
            this.context = applicationContext;
        }

        protected Void doInBackground(String... args) {
            String picPath = args[0];
            String degreesString = args[1];
            showMessage = args[2];

            // Throws NumberFormatException for text that is not an integer. The callers in this
            // file pass only "90" and "-90".
            int degrees = Integer.valueOf(degreesString);

            //Main program logic between AsyncTask's onPreExecute() and onPostExecute() called methods
            //rotate picture
            Bitmap pictureBitmap = BitmapFactory.decodeFile(picPath);
            Bitmap rotatedPictureBitmap = rotate(pictureBitmap, degrees);


            //save rotated picture to the disk
            // Replaces the source path as JPEG at quality 100, by a rename once the whole picture
            // is written. A picture that can't be decoded or written stays as it was.
            PicturesFunctions.ReplacePicture(rotatedPictureBitmap, picPath);

            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refreshes so the rotated picture is shown, while the fragment is still on screen.
            if (isAdded()) onResume();

        }

        /**
         * Returns a copy of the bitmap turned by the given degrees and frees the source. It
         * returns the input unchanged when the degree is 0 or the bitmap is null.
         */
        private Bitmap rotate(Bitmap bitmap, int degree) {
            if (degree != 0 && bitmap != null) {
                Matrix m = new Matrix();
                // Pivots on the centre. Bitmap.createBitmap then places the result at the origin,
                // so the width and height swap for quarter turns.
                m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                try {
                    // The last argument true turns on filtering, which smooths the resampled
                    // pixels.
                    Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    // createBitmap can return the same instance when no change is needed, and
                    // recycling that instance would destroy the result itself.
                    if (bitmap != bmp) {
                        bitmap.recycle();
                        bitmap = bmp;
                    }
                } catch (OutOfMemoryError ex) {
                    // Out-of-memory errors are passed on to the caller unchanged.
                    throw ex;
                }
            }
            return bitmap;
        }

    }



    //onActivityResult - in this method we receive intents from previously invoked activities (with startActivityForResult method)
    //Here we receive standard Images Gallery codes and we use it
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        switch (requestCode) {


            case REQUEST_UPLOAD_PHOTO: {
                // A cancelled chooser returns another result code, and then nothing is written.
                if (resultCode == Activity.RESULT_OK) {

                    //Here we copy the uploaded picture to the program pictures folder
                    Uri selectedImage = resultIntent.getData();

                    // A picture that can't be opened or copied is not added to the note.
                    InputStream stream = null;
                    try {
                        stream = activity.getContentResolver().openInputStream(selectedImage);
                    } catch (FileNotFoundException e){return;}

                    //Create temp picture name
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String picToUploadFullPath = IOfunctions.PathCombine(PicturesDirectory, "UPL_" + timeStamp + ".jpg");

                    //Copy selected picture to the program pictures folder
                    try {
                        IOfunctions.CopyPicture(stream, picToUploadFullPath);
                    }catch(IOException e){return;}


                    //Save currently edited  note to the disk
                    String noteText = editText4.getText().toString();
                    String noteDirectory;
                    // An open note receives the picture; otherwise a new note folder is created
                    // and opened for editing.
                    if(editNote==true){
                        noteDirectory = IOfunctions.PathCombine(NotesDirectory,
                                notesIds[editedNotePosition - 1]);
                    }else{
                        String noteId = DateFunctions.CreateUniqueDateTimeStamp(Calendar.getInstance(),
                                NotesDirectory);
                        noteDirectory = IOfunctions.CreateFolderIfNotExistsString(
                                NotesDirectory, noteId);
                        //The new note becomes the first one in the list and is opened for editing
                        editNote = true;
                        editedNotePosition = 1;
                    }
                    String noteTextPath = IOfunctions.PathCombine(noteDirectory, "Text.txt");
                    IOfunctions.TryWriteStringToFileHundredTimes(noteText, noteTextPath);
                    String notePhotoPath = IOfunctions.PathCombine(noteDirectory, "Photo.txt");
                    // The index is set to the count read before the new name is written, which is
                    // the new picture's index once its name follows the existing ones. For
                    // example, 2 existing names give index 2.
                    if(IOfunctions.FileExists(notePhotoPath)){
                        indexOfSelectedPicture = IOfunctions.TryReadMassivFromFileHundredTimesStringM(
                                notePhotoPath).length;
                        IOfunctions.TryWriteStringToFileHundredTimes("UPL_" + timeStamp + ".jpg",
                                notePhotoPath, true);
                    }else{
                        IOfunctions.TryWriteStringToFileHundredTimes("UPL_" + timeStamp + ".jpg",
                                notePhotoPath);
                        indexOfSelectedPicture = 0;
                    }




                    //Here we need to modify new uploaded picture - resize/rotate
                    //We just use the AsynkTask for modifying because may be the picture copying to the
                    //disk will be not finished before picture modifying
                    new AsyncTaskModifyPicture(activity.getApplicationContext()).execute(new String[]{picToUploadFullPath});

                }
            }



        }
    }




    /**
     * Only changes visibility. Callers also set displayExtraViews, which is what onResume uses to
     * decide the panel's state.
     */
    private void ShowExtraViews(){
        LLnotes1.setVisibility(View.VISIBLE);
        LLnotes2.setVisibility(View.VISIBLE);
        LLnotes3.setVisibility(View.VISIBLE);
        LLdivider.setVisibility(View.VISIBLE);
    }

    /**
     * The counterpart of ShowExtraViews. The next onResume follows displayExtraViews, not the
     * current visibility.
     */
    private void HideExtraViews(){
        LLnotes1.setVisibility(View.GONE);
        LLnotes2.setVisibility(View.GONE);
        LLnotes3.setVisibility(View.GONE);
        LLdivider.setVisibility(View.GONE);
    }




    private static void OpenPictureInOtherApplication(Context context, String picturePath) {
        try {
            Uri pictureUri = Uri.fromFile(new File(picturePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pictureUri, "image/*");

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


            // The context passed in is the activity, so the viewer is started from the current
            // task.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, e.toString(), Toast.LENGTH_LONG);
            toast.show();
        }


    }





}
