/*
 * Shows a dialog for choosing an hour and minute, starting from a millisecond timestamp passed as
 * a string through newInstance. On Save it joins the chosen time with the current date, sets the
 * seconds to zero, and sends the resulting millis as a string extra to the target fragment through
 * onActivityResult. The caller must create the dialog through newInstance so the arguments exist,
 * and must set a target fragment; without one, the result is dropped.
 */
package maksim.kolosov.myhobbies;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerFragment extends DialogFragment {
    private static final String ARG_TIME = "time";
    /**
     * The receiving fragment reads the chosen time from the result Intent under this public key.
     */
    public static final String EXTRA_TIME = "EXTRA_TIME";

    private TimePicker mTimePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The argument must be non-null. An empty string starts the picker at the current time;
        // anything else is parsed with Long.valueOf as epoch milliseconds.
        String time = (String) getArguments().getSerializable(ARG_TIME);

        Calendar calendar = Calendar.getInstance();
        if (!time.equals("")) {
            calendar.setTimeInMillis(Long.valueOf(time));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_time_picker, null);

        mTimePicker = v.findViewById(R.id.dialog_time_time_picker);
        // setHour and setMinute exist only from API 23, so older devices use the setCurrentHour
        // and setCurrentMinute pair instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(hour);
            mTimePicker.setMinute(minute);
        } else {
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);
        }

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.select_time_colon)
                .setPositiveButton(R.string.save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The year, month and day come from the moment of the click, not
                                // from the original argument, so any earlier date is replaced by
                                // today's. Picking 9:30 gives today's date at 09:30:00.
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                int hour;
                                int minute;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    hour = mTimePicker.getHour();
                                    minute = mTimePicker.getMinute();
                                } else {
                                    hour = mTimePicker.getCurrentHour();
                                    minute = mTimePicker.getCurrentMinute();
                                }
                                int second = 0;
                                GregorianCalendar GClndr = new GregorianCalendar(year, month, day, hour, minute, second);
                                String time = String.valueOf(GClndr.getTimeInMillis());
                                sendResult(Activity.RESULT_OK, time);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling closes the dialog and sends no result.
                                dialog.cancel();
                            }
                        })
                .create();
    }

    public static TimePickerFragment newInstance(String time) {
        Bundle args = new Bundle();
        // The time string is stored as a Serializable and cast back to String in onCreateDialog.
        args.putSerializable(ARG_TIME, time);

        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The result code is passed through unchanged to the target's onActivityResult together with
     * the request code the caller registered.
     */
    private void sendResult(int resultCode, String time) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TIME, time);
        getTargetFragment()
                .onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
