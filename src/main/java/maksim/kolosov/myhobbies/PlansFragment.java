/*
 * Shows and edits the ordered list of plans kept for one hobby, storing each plan as a folder of
 * small text files in the app's external storage. onCreateView works out and creates the folder
 * paths and finds the views. onResume then reads every plan folder into parallel arrays indexed by
 * position, and rebuilds the list, the position spinner and all click handlers. Most handlers
 * change the shared edit-state fields or the files and then call onResume again to redraw from
 * disk. Inserting, moving or archiving a plan shifts the Position.txt of its neighbours so the
 * numbers stay contiguous from 1. The reminder button opens a time picker whose result goes to the
 * system alarm clock.
 */
package maksim.kolosov.myhobbies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The form's state lives in fields rather than in views, so it survives each onResume rebuild:
 * displayExtraViews, editPlan, editedPlanPosition, scrollPosition and the two current values.
 */
public class PlansFragment extends Fragment {

    /**
     * Key of the launching intent's extra that names the hobby; the same name becomes the hobby's
     * folder under Hobbies.
     */
    final String HOBBY_NAME = "Hobby Name";
    String hobby;

    Activity activity;

    FrameLayout plansRoot;

    /**
     * True while the plan form is shown; onResume reads it to decide which views are visible.
     */
    boolean displayExtraViews;
    /**
     * True when the form edits an existing plan rather than a new one; editedPlanPosition then
     * holds that plan's 1-based position, and it is 0 whenever editPlan is false.
     */
    boolean editPlan;
    int editedPlanPosition;
    /**
     * 0-based list index that onResume scrolls to after rebuilding, so the list stays at the plan
     * just opened, saved or moved.
     */
    int scrollPosition;

    /**
     * "1" when the form's plan is flagged, "0" otherwise; saving turns it into the presence or
     * absence of ExclamationMark.txt.
     */
    String currentExclamationMark;

    /**
     * Reminder time of the opened plan as epoch milliseconds in text, read from ReminderTime.txt,
     * or empty; it seeds the time picker.
     */
    String currentReminderTime;

    /**
     * Tags under which the dialogs are shown with the fragment manager.
     */
    private static final String DIALOG_TIME = "DialogTime";
    private static final String DIALOG_DATE = "DialogDate";

    private static final String DIALOG_HISTORY = "DialogHistory";

    private AlarmManagerBroadcastReceiver alarm;
    private AlarmManagerBroadcastReceiverApi26 alarmApi26;

    RecyclerView plansRecycler;

    /**
     * Absolute folder paths filled in by onCreateView; PlansDirectory holds one subfolder per live
     * plan and PlansHistoryDirectory one per archived plan.
     */
    String ProgramDataDirectory;
    String PicturesDirectory;
    String HobbiesDirectory;
    String HobbyDirectory;
    String SettingsDirectory;
    String PlansDirectory;
    String PlansHistoryDirectory;
    String TempDirectory;
    String FoldersNamesCheckDirectory;

    PlansRecyclerAdapter adapter;

    GridLayoutManager layoutManager;

    /**
     * Parallel arrays rebuilt by onResume, one entry per plan, where index i holds the plan whose
     * Position.txt says i + 1; they start as empty arrays rather than null.
     */
    String[] plansIds = new String[0];
    String[] plans = new String[0];
    String[] plansPositions = new String[0];
    String[] plansAddedLabels = new String[0];
    String[] plansNumbersLabels = new String[0];
    String[] plansExclamationMarks = new String[0];
    String[] plansReminderTimesLabels = new String[0];

    TextView textView3;
    TextView textView4;
    TextView textView;

    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView13;
    ImageView imageView19;
    ImageView imageView20;

    Spinner spinner;

    EditText editText3;

    ArrayAdapter spinnerAdapter;

    /**
     * Resets the edit state, resolves the storage folders for the hobby named in the launching
     * activity's intent, and inflates the layout and finds the views that onResume later wires up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        Intent intent = activity.getIntent();
        hobby = intent.getStringExtra(HOBBY_NAME);

        displayExtraViews = false;
        editPlan = false;
        editedPlanPosition = 0;

        scrollPosition = 0;

        currentExclamationMark = "0";

        currentReminderTime = "";

        timeReceivedFromDatePicker = "";
        timeReceivedFromTimePicker = "";

        alarm = new AlarmManagerBroadcastReceiver();
        alarmApi26 = new AlarmManagerBroadcastReceiverApi26();

        // The app-specific external files folder is the root of every path below.
        ProgramDataDirectory = activity.getExternalFilesDir(null).getPath();

        PicturesDirectory = activity.getExternalFilesDir("Pictures").getPath();

        // Each call is given a parent path and a folder name, and its returned path is the parent
        // of the next, giving Hobbies/<hobby>/Plans and Hobbies/<hobby>/PlansHistory under the
        // root.
        HobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Hobbies");

        HobbyDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbiesDirectory, hobby);

        SettingsDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Settings");

        PlansDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbyDirectory, "Plans");
        PlansHistoryDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbyDirectory, "PlansHistory");

        TempDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Temp");
        FoldersNamesCheckDirectory = IOfunctions.CreateFolderIfNotExistsString(TempDirectory, "Folders Names Check");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        plansRoot = (FrameLayout) inflater.inflate(R.layout.fragment_plans, container, false);

        plansRecycler = plansRoot.findViewById(R.id.plansRecycler);
        textView3 = plansRoot.findViewById(R.id.textView3);
        textView4 = plansRoot.findViewById(R.id.textView4);
        textView = plansRoot.findViewById(R.id.textView);
        editText3 = plansRoot.findViewById(R.id.editText3);
        spinner = plansRoot.findViewById(R.id.spinner);
        imageView3 = plansRoot.findViewById(R.id.imageView3);
        imageView4 = plansRoot.findViewById(R.id.imageView4);
        imageView5 = plansRoot.findViewById(R.id.imageView5);
        imageView13 = plansRoot.findViewById(R.id.imageView13);
        imageView19 = plansRoot.findViewById(R.id.imageView19);
        imageView20 = plansRoot.findViewById(R.id.imageView20);

        return plansRoot;
    }

    /**
     * Redraws the whole screen from the files and the edit-state fields. Besides the lifecycle
     * call, the handlers below call it directly after each change, so each run re-creates the
     * adapter, layout manager, spinner adapter and every listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        // While the form is open the new-plan button is hidden, and the archive button shows only
        // when an existing plan is being edited, overriding ShowExtraViews, which makes it
        // visible.
        if (displayExtraViews) {
            ShowExtraViews();

            imageView3.setVisibility(View.GONE);

            if (editPlan) {
                imageView5.setVisibility(View.VISIBLE);
            } else {
                imageView5.setVisibility(View.GONE);
            }
        } else {
            HideExtraViews();

            imageView3.setVisibility(View.VISIBLE);
        }

        // The history button appears only when at least one archived plan folder exists; if the
        // listing throws, the button is shown anyway.
        try {
            if (IOfunctions.ListOfFoldersInFolder(PlansHistoryDirectory).length > 0) {
                imageView20.setVisibility(View.VISIBLE);
            } else {
                imageView20.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            imageView20.setVisibility(View.VISIBLE);
        }

        // The icon shows the flag in memory. Each handler that opens a plan or a new one sets
        // the flag first, so a toggle not yet saved stays when the alarm clock app returns.
        if (currentExclamationMark.equals("1")) {
            imageView13.setImageResource(R.mipmap.exclamation_mark);
        } else {
            imageView13.setImageResource(R.mipmap.no_exclamation_mark);
        }

        // Each subfolder of PlansDirectory is one plan, named by its id; the order of the listing
        // does not matter because entries are placed by their stored position.
        String[] plansFoldersList = IOfunctions.ListOfFoldersInFolder(PlansDirectory);
        int plansFoldersListLength = plansFoldersList.length;

        // The arrays are emptied and then grown to one slot per folder before filling, because the
        // fill loop writes to slots by position, not in listing order.
        plansIds = MassivesFunctions.ClearMassiv();
        plans = MassivesFunctions.ClearMassiv();
        plansPositions = MassivesFunctions.ClearMassiv();
        plansAddedLabels = MassivesFunctions.ClearMassiv();
        plansNumbersLabels = MassivesFunctions.ClearMassiv();
        plansExclamationMarks = MassivesFunctions.ClearMassiv();
        plansReminderTimesLabels = MassivesFunctions.ClearMassiv();

        if (plansFoldersListLength > 0) {
            for (int i = 0; i < plansFoldersListLength; i++) {
                plansIds = MassivesFunctions.AddItemToEndOfMassiv(plansIds, "");
                plans = MassivesFunctions.AddItemToEndOfMassiv(plans, "");
                plansPositions = MassivesFunctions.AddItemToEndOfMassiv(plansPositions, "");
                plansAddedLabels = MassivesFunctions.AddItemToEndOfMassiv(plansAddedLabels, "");
                plansNumbersLabels = MassivesFunctions.AddItemToEndOfMassiv(plansNumbersLabels, "");
                plansExclamationMarks = MassivesFunctions.AddItemToEndOfMassiv(plansExclamationMarks, "0");
                plansReminderTimesLabels = MassivesFunctions.AddItemToEndOfMassiv(plansReminderTimesLabels, "");
            }

            // For each folder, reads the plan text, position, flag and reminder, builds the labels
            // and stores all of them at index position - 1.
            for (int i = 0; i < plansFoldersListLength; i++) {
                String plansDirectory = IOfunctions.PathCombine(PlansDirectory, plansFoldersList[i]);

                String planFile = IOfunctions.PathCombine(plansDirectory, "Plan.txt");
                String positionFile = IOfunctions.PathCombine(plansDirectory, "Position.txt");
                String exclamationMarkFile = IOfunctions.PathCombine(plansDirectory, "ExclamationMark.txt");
                String reminderTimeFile = IOfunctions.PathCombine(plansDirectory, "ReminderTime.txt");

                String idText = plansFoldersList[i];

                // Plan.txt is read as an array of lines and joined back into one string for
                // display and editing.
                String planText = MassivesFunctions.ConvertStringMassivToString(IOfunctions.TryReadMassivFromFileHundredTimesStringM(planFile));

                String positionText = IOfunctions.TryReadStringFromFileHundredTimesString(positionFile);
                // Position.txt must hold an integer from 1 to the number of plan folders:
                // Integer.valueOf throws on other text, and a value outside that range falls
                // outside the arrays at the store step below.
                int positionInt = Integer.valueOf(positionText);

                String positionLabelText = positionText + ".";

                // The folder id doubles as the creation time stamp from which the "added" label is
                // cut.
                String whenAddedLabelText = LabelWhenPlanWasAdded(idText, activity.getApplicationContext());

                // The flag is the mere presence of ExclamationMark.txt; its content is not read.
                String exclamationMarkText = "0";

                if (IOfunctions.FileExists(exclamationMarkFile)) {
                    exclamationMarkText = "1";
                }

                String reminderTimeLabelText = "";

                // A reminder that cannot be parsed as epoch milliseconds, or that lies before the
                // current time, has its file deleted and gets an empty label, so only future
                // reminders are shown. Example: a stored value of 1000 is before now, so the file
                // is removed and the label is empty.
                if (IOfunctions.FileExists(reminderTimeFile)) {
                    String reminderTimeFromFile = IOfunctions.TryReadStringFromFileHundredTimesString(reminderTimeFile);

                    boolean timeInMillisInteger = true;

                    long timeInMillisLong = 0;

                    try {
                        timeInMillisLong = Long.valueOf(reminderTimeFromFile);
                    } catch (Exception e) {
                        timeInMillisInteger = false;
                    }

                    boolean needToDeleteReminderTimeFile = false;

                    if (timeInMillisInteger) {
                        Calendar nowDate = Calendar.getInstance();

                        long nowDateTimeInMillis = nowDate.getTimeInMillis();

                        if (timeInMillisLong < nowDateTimeInMillis) {
                            needToDeleteReminderTimeFile = true;
                        }
                    } else {
                        needToDeleteReminderTimeFile = true;
                    }

                    if (needToDeleteReminderTimeFile) {
                        IOfunctions.DeleteFileIfExists(reminderTimeFile);

                        reminderTimeFromFile = "";
                    }

                    reminderTimeLabelText = LabelOfReminderTime(reminderTimeFromFile, activity.getApplicationContext());
                }

                // Storing by position - 1 orders the list: a plan whose Position.txt holds 3 lands
                // at index 2 whatever its place in the folder listing.
                plansIds[positionInt - 1] = idText;
                plans[positionInt - 1] = planText;
                plansPositions[positionInt - 1] = positionText;
                plansNumbersLabels[positionInt - 1] = positionLabelText;
                plansAddedLabels[positionInt - 1] = whenAddedLabelText;
                plansExclamationMarks[positionInt - 1] = exclamationMarkText;
                plansReminderTimesLabels[positionInt - 1] = reminderTimeLabelText;
            }
        }

        // The adapter gets editedPlanPosition, 1-based and 0 when no plan is being edited, along
        // with the label arrays.
        adapter = new PlansRecyclerAdapter(plansNumbersLabels, plans, plansAddedLabels, plansExclamationMarks, plansReminderTimesLabels, editedPlanPosition, activity.getApplicationContext());

        plansRecycler.setAdapter(adapter);

        // A grid with one column, laid out as a plain vertical list.
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);

        plansRecycler.setLayoutManager(layoutManager);

        // Tapping a row opens that plan in the form, or closes the form if the row is the plan
        // already being edited; position here is the 0-based row index.
        adapter.setListener(new PlansRecyclerAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // editedPlanPosition is 1-based, hence the - 1 when comparing it with the row
                // index.
                if ((editPlan) && (position == editedPlanPosition - 1)) {
                    editText3.setText("");
                    editPlan = false;
                    editedPlanPosition = 0;

                    currentExclamationMark = "0";

                    currentReminderTime = "";

                    displayExtraViews = false;

                    HideExtraViews();

                    onResume();
                } else {
                    // Opening a plan loads its text, flag and reminder into the form state; the
                    // spinner selection set here is applied again after onResume rebuilds the
                    // spinner.
                    displayExtraViews = true;

                    ShowExtraViews();

                    editPlan = true;
                    editedPlanPosition = position + 1;

                    scrollPosition = position;

                    textView3.setText(activity.getApplicationContext().getString(R.string.plan) + " " + String.valueOf(editedPlanPosition) + ":");

                    imageView5.setVisibility(View.VISIBLE);

                    editText3.setText(plans[position]);

                    spinner.setSelection(position);

                    // The flag and reminder are read from the plan's files rather than from the
                    // label arrays, so the form gets the raw stored milliseconds rather than the
                    // formatted label.
                    String plansDirectory = IOfunctions.PathCombine(PlansDirectory, plansIds[position]);
                    String exclamationMarkFile = IOfunctions.PathCombine(plansDirectory, "ExclamationMark.txt");

                    if (IOfunctions.FileExists(exclamationMarkFile)) {
                        currentExclamationMark = "1";
                    } else {
                        currentExclamationMark = "0";
                    }

                    String reminderTimeFile = IOfunctions.PathCombine(plansDirectory, "ReminderTime.txt");

                    if (IOfunctions.FileExists(reminderTimeFile)) {
                        currentReminderTime = IOfunctions.TryReadStringFromFileHundredTimesString(reminderTimeFile);
                    } else {
                        currentReminderTime = "";
                    }

                    onResume();
                }
            }
        });

        plansRecycler.scrollToPosition(scrollPosition);

        // The spinner offers positions 1 to n + 1 for n plans, since a new plan may go after the
        // last one. Example: with 3 plans the items are 1, 2, 3, 4.
        int intPlansNumbers = plansFoldersListLength + 1;

        String[] plansNumbers = new String[intPlansNumbers];

        for (int i = 0; i < intPlansNumbers; i++) {
            plansNumbers[i] = String.valueOf(i + 1);
        }

        String[] spinnerItems;

        // When editing, the call is given index n, the place of the last entry n + 1, a slot only
        // a new plan can take.
        if (editPlan && (plansNumbers.length > 1)) {
            spinnerItems = MassivesFunctions.DeleteItemFromMassiv(plansFoldersListLength, plansNumbers);
        } else {
            spinnerItems = plansNumbers;
        }

        spinnerAdapter = new ArrayAdapter<String>(activity.getApplicationContext(), R.layout.spinner_item_1, spinnerItems);

        spinner.setAdapter(spinnerAdapter);

        // The spinner row index equals position - 1, so an edited plan starts at its own position
        // and a new plan at the top.
        if ((editPlan) && (editedPlanPosition > 0)) {
            spinner.setSelection(editedPlanPosition - 1);
        } else {
            spinner.setSelection(0);
        }

        // The add button opens an empty form for a new plan, clearing any edit state first.
        imageView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                displayExtraViews = true;

                ShowExtraViews();

                editPlan = false;
                editedPlanPosition = 0;

                currentExclamationMark = "0";

                currentReminderTime = "";

                textView3.setText(activity.getApplicationContext().getString(R.string.new_plan_colon));

                imageView5.setVisibility(View.GONE);

                editText3.setText("");

                spinner.setSelection(0);

                onResume();

            }
        });

        // Shows the archived plans in a dialog built from the history folder path.
        imageView20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();

                PlansHistoryDialogFragment dialog = PlansHistoryDialogFragment.newInstance(PlansHistoryDirectory);
                dialog.show(fragmentManager, DIALOG_HISTORY);

            }
        });

        // Cancels the form: drops the unsaved text, flag and reminder state and closes it, leaving
        // the files untouched.
        textView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                editText3.setText("");

                editPlan = false;
                editedPlanPosition = 0;

                currentExclamationMark = "0";

                currentReminderTime = "";

                displayExtraViews = false;

                HideExtraViews();

                onResume();

            }
        });

        // Saves the form. For an existing plan it rewrites only what changed and moves the plan if
        // the spinner position differs; for a new plan it makes room at the chosen position and
        // creates its folder.
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (editPlan) {
                    String plansDirectory = IOfunctions.PathCombine(PlansDirectory, plansIds[editedPlanPosition - 1]);

                    String planFile = IOfunctions.PathCombine(plansDirectory, "Plan.txt");
                    String positionFile = IOfunctions.PathCombine(plansDirectory, "Position.txt");
                    String exclamationMarkFile = IOfunctions.PathCombine(plansDirectory, "ExclamationMark.txt");
                    String reminderTimeFile = IOfunctions.PathCombine(plansDirectory, "ReminderTime.txt");

                    String oldPlanText = plans[editedPlanPosition - 1];
                    String newPlanText = editText3.getText().toString();

                    // Plan.txt is rewritten only when the text changed.
                    if (!newPlanText.equals(oldPlanText)) {
                        IOfunctions.TryWriteStringToFileHundredTimes(newPlanText, planFile);
                    }

                    // Spinner row r means position r + 1.
                    int intSpinnerSelectedItemPosition = spinner.getSelectedItemPosition();

                    int desiredPosition = intSpinnerSelectedItemPosition + 1;

                    // Moving shifts only the plans between the old and new positions, and the
                    // moved plan's own position is written last. Example: moving from 2 to 5 turns
                    // positions 3, 4, 5 into 2, 3, 4 and the plan becomes 5; moving from 5 to 2
                    // turns 2, 3, 4 into 3, 4, 5 and the plan becomes 2.
                    if (desiredPosition != editedPlanPosition) {
                        if (desiredPosition > editedPlanPosition) {
                            DecrementPositionsOfPlansInFiles(editedPlanPosition + 1, desiredPosition);
                        } else {
                            IncrementPositionsOfPlansInFiles(desiredPosition, editedPlanPosition - 1);
                        }

                        IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(desiredPosition), positionFile);
                    }

                    // The flag is saved as the presence or absence of ExclamationMark.txt.
                    if (currentExclamationMark.equals("1")) {
                        IOfunctions.TryWriteStringToFileHundredTimes("1", exclamationMarkFile);
                    } else {
                        IOfunctions.DeleteFileIfExists(exclamationMarkFile);
                    }

                    editText3.setText("");

                    editPlan = false;
                    editedPlanPosition = 0;

                    currentExclamationMark = "0";

                    currentReminderTime = "";

                    // Scrolls to the plan's new row on the redraw.
                    scrollPosition = desiredPosition - 1;

                    displayExtraViews = false;

                    HideExtraViews();

                    onResume();
                } else {
                    // New plan at position p: every existing plan at p or later moves up one
                    // before the new folder with Position.txt = p is created. Example: inserting
                    // at 2 among 3 plans turns 2, 3 into 3, 4 and the new plan takes 2.
                    String newPlanText = editText3.getText().toString();

                    int intSpinnerSelectedItemPosition = spinner.getSelectedItemPosition();

                    int desiredPosition = intSpinnerSelectedItemPosition + 1;

                    IncrementPositionsOfPlansInFiles(desiredPosition);

                    // The id is a unique time stamp within PlansDirectory; LabelWhenPlanWasAdded
                    // later cuts the "added" date and time out of it.
                    String idText = DateFunctions.CreateUniqueDateTimeStamp(Calendar.getInstance(), PlansDirectory);
                    String planDirectory = IOfunctions.CreateFolderIfNotExistsString(PlansDirectory, idText);

                    String planFile = IOfunctions.PathCombine(planDirectory, "Plan.txt");
                    String positionFile = IOfunctions.PathCombine(planDirectory, "Position.txt");
                    String exclamationMarkFile = IOfunctions.PathCombine(planDirectory, "ExclamationMark.txt");
                    String reminderTimeFile = IOfunctions.PathCombine(planDirectory, "ReminderTime.txt");

                    IOfunctions.TryWriteStringToFileHundredTimes(newPlanText, planFile);

                    IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(desiredPosition), positionFile);

                    if (currentExclamationMark.equals("1")) {
                        IOfunctions.TryWriteStringToFileHundredTimes("1", exclamationMarkFile);
                    } else {
                        IOfunctions.DeleteFileIfExists(exclamationMarkFile);
                    }

                    scrollPosition = desiredPosition - 1;

                    currentExclamationMark = "0";

                    currentReminderTime = "";

                    editText3.setText("");

                    displayExtraViews = false;

                    HideExtraViews();

                    onResume();
                }
            }
        });

        // Archives the plan being edited: closes the gap at its position, removes its folder with
        // all its files, and keeps only its text as Plan.txt in a new time-stamped folder under
        // PlansHistory. Example: archiving position 2 of 4 turns 3, 4 into 2, 3.
        imageView5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (editPlan) {
                    // The text is taken from the loaded array before the folder is deleted, so it
                    // can still be written to the history copy.
                    String plan = plans[editedPlanPosition - 1];

                    // Only plans after the archived one shift; its own position is outside the
                    // range, and its folder is deleted next.
                    DecrementPositionsOfPlansInFiles(editedPlanPosition + 1);

                    String plansDirectory = IOfunctions.PathCombine(PlansDirectory, plansIds[editedPlanPosition - 1]);
                    IOfunctions.DeleteFolderIfExists(plansDirectory);

                    // The history folder gets a fresh unique time stamp within PlansHistory,
                    // independent of the plan's old id.
                    String idText = DateFunctions.CreateUniqueDateTimeStamp(Calendar.getInstance(), PlansHistoryDirectory);

                    String newDestinationPlansDirectory = IOfunctions.CreateFolderIfNotExistsString(PlansHistoryDirectory, idText);

                    String planFile = IOfunctions.PathCombine(newDestinationPlansDirectory, "Plan.txt");
                    IOfunctions.TryWriteStringToFileHundredTimes(plan, planFile);

                    editText3.setText("");

                    editPlan = false;
                    editedPlanPosition = 0;

                    currentExclamationMark = "0";

                    currentReminderTime = "";

                    // The list returns to the top.
                    scrollPosition = 0;

                    displayExtraViews = false;

                    HideExtraViews();

                    onResume();
                }
            }
        });

        // Toggles the flag for the form only; nothing is written until the plan is saved.
        imageView13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (currentExclamationMark.equals("1")) {
                    currentExclamationMark = "0";

                    imageView13.setImageResource(R.mipmap.no_exclamation_mark);

                } else {
                    currentExclamationMark = "1";

                    imageView13.setImageResource(R.mipmap.exclamation_mark);
                }
            }
        });

        // Opens the time picker, seeded with the opened plan's reminder, with this fragment as its
        // target so the chosen time comes back through onActivityResult with REQUEST_TIME.
        imageView19.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Earlier picker results are cleared, so a cancelled picker leaves them empty.
                timeReceivedFromDatePicker = "";
                timeReceivedFromTimePicker = "";

                FragmentManager fragmentManager = getFragmentManager();

                TimePickerFragment dialog = TimePickerFragment.newInstance(currentReminderTime);
                dialog.setTargetFragment(PlansFragment.this, REQUEST_TIME);
                dialog.show(fragmentManager, DIALOG_TIME);
            }
        });
    }

    /**
     * Raw results of the date and time pickers; the time result holds epoch milliseconds as text.
     */
    String timeReceivedFromDatePicker;
    String timeReceivedFromTimePicker;

    /**
     * Request codes that tell picker results apart in onActivityResult.
     */
    private static final int REQUEST_DATE = 0;
    private static final int REQUEST_TIME = 1;

    /**
     * Ignores every result that is not RESULT_OK, so a cancelled picker changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_DATE) {
            timeReceivedFromDatePicker = (String) data.getSerializableExtra("EXTRA_DATE");
        }

        // The time extra must hold epoch milliseconds as text; Long.valueOf throws on anything
        // else. Only the hour and minute of that instant in the default time zone are used.
        if (requestCode == REQUEST_TIME) {
            timeReceivedFromTimePicker = (String) data.getSerializableExtra(TimePickerFragment.EXTRA_TIME);

            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(Long.valueOf(timeReceivedFromTimePicker));
            int hours = time.get(Calendar.HOUR_OF_DAY);
            int minutes = time.get(Calendar.MINUTE);

            String message = "";

            // The alarm label is the stored text of the edited plan, not the unsaved text in the
            // box; for a new plan it is the box's text.
            if (editPlan) {
                message = plans[editedPlanPosition - 1];
            } else {
                message = editText3.getText().toString();
            }

            // ACTION_SET_ALARM hands hour, minute and label to the device's alarm clock app; no
            // file is written here.
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                    .putExtra(AlarmClock.EXTRA_MESSAGE, message)
                    .putExtra(AlarmClock.EXTRA_HOUR, hours)
                    .putExtra(AlarmClock.EXTRA_MINUTES, minutes);
            // resolveActivity returns null when no installed app handles the intent, and starting
            // it anyway would throw ActivityNotFoundException.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Shows every form view; onResume and the add handler hide the archive button again when no
     * existing plan is being edited.
     */
    private void ShowExtraViews() {
        textView3.setVisibility(View.VISIBLE);

        textView4.setVisibility(View.VISIBLE);

        textView.setVisibility(View.VISIBLE);

        editText3.setVisibility(View.VISIBLE);

        spinner.setVisibility(View.VISIBLE);

        imageView4.setVisibility(View.VISIBLE);

        imageView5.setVisibility(View.VISIBLE);

        imageView13.setVisibility(View.VISIBLE);

        imageView19.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same set of views that ShowExtraViews shows.
     */
    private void HideExtraViews() {
        textView3.setVisibility(View.GONE);

        textView4.setVisibility(View.GONE);

        textView.setVisibility(View.GONE);

        editText3.setVisibility(View.GONE);

        spinner.setVisibility(View.GONE);

        imageView4.setVisibility(View.GONE);

        imageView5.setVisibility(View.GONE);

        imageView13.setVisibility(View.GONE);

        imageView19.setVisibility(View.GONE);
    }

    /**
     * Builds the "added" label from fixed character positions of the plan id: 0 to 3 year, 5 to 6
     * month, 8 to 9 day, 11 to 12 hours and 13 to 14 minutes. The id needs at least 15 characters,
     * or substring throws StringIndexOutOfBoundsException.
     */
    private String LabelWhenPlanWasAdded(String idText, Context context) {
        String year = idText.substring(0, 4);

        String month = idText.substring(5, 7);

        String day = idText.substring(8, 10);

        String result = "";

        // The month is always two characters here, so the "01" to "12" cases apply; text matching
        // no case is shown unchanged.
        switch (month) {
            case "1":
                month = context.getString(R.string.january_padezh_2_all_lowercase);
                break;
            case "2":
                month = context.getString(R.string.february_padezh_2_all_lowercase);
                break;
            case "3":
                month = context.getString(R.string.march_padezh_2_all_lowercase);
                break;
            case "4":
                month = context.getString(R.string.april_padezh_2_all_lowercase);
                break;
            case "5":
                month = context.getString(R.string.may_padezh_2_all_lowercase);
                break;
            case "6":
                month = context.getString(R.string.june_padezh_2_all_lowercase);
                break;
            case "7":
                month = context.getString(R.string.july_padezh_2_all_lowercase);
                break;
            case "8":
                month = context.getString(R.string.august_padezh_2_all_lowercase);
                break;
            case "9":
                month = context.getString(R.string.september_padezh_2_all_lowercase);
                break;
            case "10":
                month = context.getString(R.string.october_padezh_2_all_lowercase);
                break;
            case "11":
                month = context.getString(R.string.november_padezh_2_all_lowercase);
                break;
            case "12":
                month = context.getString(R.string.december_padezh_2_all_lowercase);
                break;
            case "01":
                month = context.getString(R.string.january_padezh_2_all_lowercase);
                break;
            case "02":
                month = context.getString(R.string.february_padezh_2_all_lowercase);
                break;
            case "03":
                month = context.getString(R.string.march_padezh_2_all_lowercase);
                break;
            case "04":
                month = context.getString(R.string.april_padezh_2_all_lowercase);
                break;
            case "05":
                month = context.getString(R.string.may_padezh_2_all_lowercase);
                break;
            case "06":
                month = context.getString(R.string.june_padezh_2_all_lowercase);
                break;
            case "07":
                month = context.getString(R.string.july_padezh_2_all_lowercase);
                break;
            case "08":
                month = context.getString(R.string.august_padezh_2_all_lowercase);
                break;
            case "09":
                month = context.getString(R.string.september_padezh_2_all_lowercase);
                break;
        }

        String hours = idText.substring(11, 13);
        String minutes = idText.substring(13, 15);

        // Label shape: added word, day, month name, year, "at" word, then hours:minutes, separated
        // by single spaces.
        result = context.getString(R.string.added_male) + " " + day + " " + month + " " + year + " " + context.getString(R.string.at_lowercase) + " " + hours + ":" + minutes;

        return result;
    }

    /**
     * Builds the reminder label from epoch milliseconds in the default time zone; empty or
     * unparseable input gives an empty string.
     */
    private String LabelOfReminderTime(String timeInMillis, Context context) {
        String result = "";

        if (!timeInMillis.equals("")) {
            boolean timeInMillisInteger = true;

            long timeInMillisLong = 0;

            try {
                timeInMillisLong = Long.valueOf(timeInMillis);
            } catch (Exception e) {
                timeInMillisInteger = false;
            }

            if (timeInMillisInteger) {
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(timeInMillisLong);

                String year = String.valueOf(time.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, hence the + 1; the value is not padded, so it
                // matches the "1" to "12" cases.
                String month = String.valueOf((time.get(Calendar.MONTH)) + 1);
                String day = String.valueOf(time.get(Calendar.DAY_OF_MONTH));
                // Day, hours and minutes are padded to two digits. Example: day 3, hour 9, minute
                // 5 become 03 and 09:05.
                if (day.length() == 1) day = "0" + day;

                switch (month) {
                    case "1":
                        month = context.getString(R.string.january_padezh_2_all_lowercase);
                        break;
                    case "2":
                        month = context.getString(R.string.february_padezh_2_all_lowercase);
                        break;
                    case "3":
                        month = context.getString(R.string.march_padezh_2_all_lowercase);
                        break;
                    case "4":
                        month = context.getString(R.string.april_padezh_2_all_lowercase);
                        break;
                    case "5":
                        month = context.getString(R.string.may_padezh_2_all_lowercase);
                        break;
                    case "6":
                        month = context.getString(R.string.june_padezh_2_all_lowercase);
                        break;
                    case "7":
                        month = context.getString(R.string.july_padezh_2_all_lowercase);
                        break;
                    case "8":
                        month = context.getString(R.string.august_padezh_2_all_lowercase);
                        break;
                    case "9":
                        month = context.getString(R.string.september_padezh_2_all_lowercase);
                        break;
                    case "10":
                        month = context.getString(R.string.october_padezh_2_all_lowercase);
                        break;
                    case "11":
                        month = context.getString(R.string.november_padezh_2_all_lowercase);
                        break;
                    case "12":
                        month = context.getString(R.string.december_padezh_2_all_lowercase);
                        break;
                    case "01":
                        month = context.getString(R.string.january_padezh_2_all_lowercase);
                        break;
                    case "02":
                        month = context.getString(R.string.february_padezh_2_all_lowercase);
                        break;
                    case "03":
                        month = context.getString(R.string.march_padezh_2_all_lowercase);
                        break;
                    case "04":
                        month = context.getString(R.string.april_padezh_2_all_lowercase);
                        break;
                    case "05":
                        month = context.getString(R.string.may_padezh_2_all_lowercase);
                        break;
                    case "06":
                        month = context.getString(R.string.june_padezh_2_all_lowercase);
                        break;
                    case "07":
                        month = context.getString(R.string.july_padezh_2_all_lowercase);
                        break;
                    case "08":
                        month = context.getString(R.string.august_padezh_2_all_lowercase);
                        break;
                    case "09":
                        month = context.getString(R.string.september_padezh_2_all_lowercase);
                        break;
                }

                String hours = String.valueOf(time.get(Calendar.HOUR_OF_DAY));
                if (hours.length() == 1) hours = "0" + hours;

                String minutes = String.valueOf(time.get(Calendar.MINUTE));
                if (minutes.length() == 1) minutes = "0" + minutes;

                result = context.getString(R.string.reminder) + " " + day + " " + month + " " + year + " " + context.getString(R.string.at_lowercase) + " " + hours + ":" + minutes;
            }
        }

        return result;
    }

    /**
     * Shifts every loaded plan at fromThisPosition or later up by one in its Position.txt, making
     * room for an insert. It walks plansIds from the last onResume, so a folder made since then is
     * not touched, and the arrays stay stale until onResume reloads them.
     */
    private void IncrementPositionsOfPlansInFiles(int fromThisPosition) {
        int plansIdsLength = plansIds.length;

        if (plansIdsLength > 0) {
            for (int i = 0; i < plansIdsLength; i++) {
                String planDirectory = IOfunctions.PathCombine(PlansDirectory, plansIds[i]);
                String positionFile = IOfunctions.PathCombine(planDirectory, "Position.txt");

                String positionText = IOfunctions.TryReadStringFromFileHundredTimesString(positionFile);
                int positionInt = Integer.valueOf(positionText);

                if (positionInt >= fromThisPosition) {
                    positionInt = positionInt + 1;

                    IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(positionInt), positionFile);
                }
            }
        }
    }

    /**
     * Like the one-argument form, but limited to fromThisPosition to toThisPosition inclusive;
     * used when a plan moves to an earlier position.
     */
    private void IncrementPositionsOfPlansInFiles(int fromThisPosition, int toThisPosition) {
        int plansIdsLength = plansIds.length;

        if (plansIdsLength > 0) {
            for (int i = 0; i < plansIdsLength; i++) {
                String planDirectory = IOfunctions.PathCombine(PlansDirectory, plansIds[i]);
                String positionFile = IOfunctions.PathCombine(planDirectory, "Position.txt");

                String positionText = IOfunctions.TryReadStringFromFileHundredTimesString(positionFile);
                int positionInt = Integer.valueOf(positionText);

                if ((positionInt >= fromThisPosition) && (positionInt <= toThisPosition)) {
                    positionInt = positionInt + 1;

                    IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(positionInt), positionFile);
                }
            }
        }
    }

    /**
     * Shifts every loaded plan at fromThisPosition or later down by one, closing the gap an
     * archived plan leaves.
     */
    private void DecrementPositionsOfPlansInFiles(int fromThisPosition) {
        int plansIdsLength = plansIds.length;

        if (plansIdsLength > 0) {
            for (int i = 0; i < plansIdsLength; i++) {
                String planDirectory = IOfunctions.PathCombine(PlansDirectory, plansIds[i]);
                String positionFile = IOfunctions.PathCombine(planDirectory, "Position.txt");

                String positionText = IOfunctions.TryReadStringFromFileHundredTimesString(positionFile);
                int positionInt = Integer.valueOf(positionText);

                if (positionInt >= fromThisPosition) {
                    positionInt = positionInt - 1;

                    IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(positionInt), positionFile);
                }
            }
        }
    }

    /**
     * Shifts positions fromThisPosition to toThisPosition inclusive down by one; used when a plan
     * moves to a later position, and the moved plan's own position lies just outside the range.
     */
    private void DecrementPositionsOfPlansInFiles(int fromThisPosition, int toThisPosition) {
        int plansIdsLength = plansIds.length;

        if (plansIdsLength > 0) {
            for (int i = 0; i < plansIdsLength; i++) {
                String planDirectory = IOfunctions.PathCombine(PlansDirectory, plansIds[i]);
                String positionFile = IOfunctions.PathCombine(planDirectory, "Position.txt");

                String positionText = IOfunctions.TryReadStringFromFileHundredTimesString(positionFile);
                int positionInt = Integer.valueOf(positionText);

                if ((positionInt >= fromThisPosition) && (positionInt <= toThisPosition)) {
                    positionInt = positionInt - 1;

                    IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(positionInt), positionFile);
                }
            }
        }
    }
}
