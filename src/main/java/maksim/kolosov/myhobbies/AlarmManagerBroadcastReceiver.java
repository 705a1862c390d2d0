package maksim.kolosov.myhobbies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Kept by PlansFragment, which only constructs it: reminders go to the system alarm clock, so
 * nothing is sent to this receiver.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
