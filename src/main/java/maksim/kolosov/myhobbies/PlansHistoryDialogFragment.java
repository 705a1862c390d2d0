/*
 * Shows the plan history kept under a directory as text in an AlertDialog, with a button that
 * deletes that history. Each subfolder of the directory is one saved plan: its name begins with a
 * date and it holds a Plan.txt. Folder names are sorted, passed through
 * MassivesFunctions.ReverseMassiv, and printed under date headings, with consecutive folders that
 * share a heading grouped under it. The fragment must be created through newInstance, since
 * onCreateDialog reads the directory from the arguments that newInstance sets.
 */
package maksim.kolosov.myhobbies;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class PlansHistoryDialogFragment extends DialogFragment {

    /**
     * Key under which newInstance stores the history directory and onCreateDialog reads it back.
     */
    private static final String ARG_HISTORY_DIR = "dir";

    TextView textView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments is null when the fragment was not made through newInstance, and this line
        // lies outside the try below.
        final String HistoryDir = args.getString(ARG_HISTORY_DIR);

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_plans_history_dialog, null);
        textView = customView.findViewById(R.id.textView7);
        textView.setText("");

        // Any failure inside, such as an unreadable folder or a name too short for
        // LabelOfPlanDate, is swallowed. The text is set only after the loop, so the dialog then
        // shows nothing.
        try {
            String[] plansDirs = IOfunctions.ListOfFoldersInFolder(HistoryDir);
            int plansDirsLength = plansDirs.length;
            if (plansDirsLength > 0) {
                // This is a plain string sort; with a zero-padded year, month and day at the start
                // of each name, it is also date order.
                Arrays.sort(plansDirs);
                String[] plansDirsReversed = MassivesFunctions.ReverseMassiv(plansDirs);
                String textToPrint = "";
                for (int ii = 0; ii < plansDirsLength; ii++) {
                    String planDataDir = IOfunctions.PathCombine(HistoryDir, plansDirsReversed[ii]);
                    String planFile = IOfunctions.PathCombine(planDataDir, "Plan.txt");
                    String planText = MassivesFunctions.ConvertStringMassivToString(IOfunctions.TryReadMassivFromFileHundredTimesStringM(planFile));
                    String currentLabel = LabelOfPlanDate(plansDirsReversed[ii], getActivity().getApplicationContext());
                    // The first entry always opens with its heading. Later entries add a heading
                    // only when it differs from the previous folder's, so two folders of the same
                    // day give "label\n- A\n- B".
                    if (ii == 0) {
                        textToPrint += (currentLabel + "\n" + "- " + planText);
                    } else {
                        String previousPlanDateFolder = plansDirsReversed[ii - 1];
                        String previousLabel = LabelOfPlanDate(previousPlanDateFolder, getActivity().getApplicationContext());
                        if (currentLabel.equals(previousLabel)) {
                            textToPrint += "\n" + "- " + planText;
                        } else {
                            // A new heading is set off from the previous group by a blank line.
                            textToPrint += "\n\n" + currentLabel + "\n" + "- " + planText;
                        }
                    }
                }
                textView.setText(textToPrint);
            }
        }
        catch (Exception e0){}

        return new AlertDialog.Builder(getActivity())
                .setView(customView)
                .setTitle(R.string.plans_history_colon)
                .setPositiveButton(R.string.everything_is_clear, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.delete_history, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes every subfolder of the directory at once, with no further
                        // confirmation, then reports it with a toast.
                        IOfunctions.DeleteAllFoldersInsideFolder(HistoryDir);
                        Toast.makeText(getActivity().getApplicationContext(), getActivity().getString(R.string.plans_history_was_deleted), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public static PlansHistoryDialogFragment newInstance(String dir) {
        Bundle args = new Bundle();
        args.putString(ARG_HISTORY_DIR, dir);
        PlansHistoryDialogFragment f = new PlansHistoryDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Turns a folder name into "day month year:" by fixed character positions: year 0-3, month 5-6
     * and day 8-9, whatever characters lie between them. A name shorter than ten characters throws
     * StringIndexOutOfBoundsException.
     */
    private String LabelOfPlanDate(String date, Context c){
        String planYear = date.substring(0, 4);
        String planMonthNumber = date.substring(5, 7);
        String planDay = date.substring(8, 10);
        // an unknown month number is shown as it is
        String planMonth = planMonthNumber;
        // Each known two-character month number is replaced by its localized month-name resource.
        switch(planMonthNumber){
            case "01":
            case "1":
                planMonth = c.getString(R.string.january_padezh_2_all_lowercase);
                break;
            case "02":
            case "2":
                planMonth = c.getString(R.string.february_padezh_2_all_lowercase);
                break;
            case "03":
            case "3":
                planMonth = c.getString(R.string.march_padezh_2_all_lowercase);
                break;
            case "04":
            case "4":
                planMonth = c.getString(R.string.april_padezh_2_all_lowercase);
                break;
            case "05":
            case "5":
                planMonth = c.getString(R.string.may_padezh_2_all_lowercase);
                break;
            case "06":
            case "6":
                planMonth = c.getString(R.string.june_padezh_2_all_lowercase);
                break;
            case "07":
            case "7":
                planMonth = c.getString(R.string.july_padezh_2_all_lowercase);
                break;
            case "08":
            case "8":
                planMonth = c.getString(R.string.august_padezh_2_all_lowercase);
                break;
            case "09":
            case "9":
                planMonth = c.getString(R.string.september_padezh_2_all_lowercase);
                break;
            case "10":
                planMonth = c.getString(R.string.october_padezh_2_all_lowercase);
                break;
            case "11":
                planMonth = c.getString(R.string.november_padezh_2_all_lowercase);
                break;
            case "12":
                planMonth = c.getString(R.string.december_padezh_2_all_lowercase);
                break;
        }
        String planDate = planDay + " " + planMonth + " " + planYear + ":";
        return planDate;
    }

}
