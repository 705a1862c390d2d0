/*
 * Backs up the application's external data folder into a time-stamped subfolder of Hobbies_backup
 * under external storage. It can also copy a chosen backup back and delete the backups the user
 * selects. onResume checks the storage write permission, then getBackupsAndUpdateUI lists the
 * backup folders newest first and shows or hides the restore and delete rows. Each copy runs in an
 * AsyncTaskDataBackup, which holds backupIsGoing or restoreIsGoing true while it runs, and the
 * click handlers and the exit path check both flags. When a task ends it either finishes the
 * activity, if exit was confirmed, or calls onResume again to refresh the list.
 */
package maksim.kolosov.myhobbies;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public class BackupCopyingActivity extends AppCompatActivity {

    /**
     * Busy flags set by AsyncTaskDataBackup in onPreExecute and cleared in onPostExecute; while
     * either is true, no new copy or deletion can be started from this screen.
     */
    boolean backupIsGoing,restoreIsGoing;
    AlertDialog.Builder adb;
    /**
     * The same value is matched in onRequestPermissionsResult to recognise the answer to this
     * screen's request.
     */
    int RequestPermissionCode = 1;
    String ProgramDataDirectory, ApplicationDirectory, BackupsDirectory, RootDirectory, CurrentBackupDirectory;
    String currentBackupId, selectedBackupId;
    /**
     * Backup folder names sorted newest first by getBackupsAndUpdateUI; list indices in both
     * dialogs refer to this array.
     */
    String [] backupsIds;
    LinearLayout LLbackup, LLrestore, LLdeleteBackups, LLdivider1, LLdivider2, LLdivider3;
    TextView textView13, textView16, textView17; //threads progress display
    /**
     * Set when the user confirms leaving during a copy; onPostExecute then finishes the activity
     * instead of refreshing it.
     */
    boolean exitRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_copying);
        setTitle(getString(R.string.backup_copying));
        //Определяем директории программы и хранилища.
        ProgramDataDirectory = getExternalFilesDir(null).getPath(); //application/files folder (not /cache)
        // ApplicationDirectory is the folder that is backed up and restored, and its last path
        // component becomes the subfolder inside each backup.
        ApplicationDirectory = IOfunctions.GetParentDirectoryPath(ProgramDataDirectory);
        RootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath(); //path to /storage/emulated/0
        LLbackup = findViewById(R.id.LLbackup);
        LLrestore = findViewById(R.id.LLrestore);
        LLdeleteBackups = findViewById(R.id.LLdeleteBackups);
        LLdivider1 = findViewById(R.id.LLdivider1);
        LLdivider2 = findViewById(R.id.LLdivider2);
        LLdivider3 = findViewById(R.id.LLdivider3);
        textView17 = findViewById(R.id.textView17);
        textView13 = findViewById(R.id.textView13);
        textView16 = findViewById(R.id.textView16);
        // Every new activity instance starts idle; only the tasks change the busy flags after
        // this.
        backupIsGoing = false; restoreIsGoing = false; exitRequested = false; selectedBackupId = "";
        //Кнопка назад на Toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() { //flush activity on return
        super.onResume();
        // The backup list is read only once permission is granted; otherwise the answer arrives in
        // onRequestPermissionsResult, which reads the list or closes the screen.
        if (ContextCompat.checkSelfPermission(BackupCopyingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED) { //Проверяем разрешение на запись данных на рабочем устройстве. Обязательно.
            ActivityCompat.requestPermissions(BackupCopyingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
        } else {
                getBackupsAndUpdateUI();
        }
        // Listeners are set again on every onResume, including the direct calls after deletion and
        // after a copy; setOnClickListener replaces the earlier listener, so a click is handled
        // once.
        LLbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while either copy runs, so a second copy is not started on top of a
                // running one.
                if (!backupIsGoing&&!restoreIsGoing) {
                    adb = new AlertDialog.Builder(BackupCopyingActivity.this);
                    adb.setTitle(getString(R.string.backup_copying));
                    adb.setIcon(R.mipmap.labelpng_round);
                    adb.setMessage(getString(R.string.start_backup_copying_question));
                    adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            BackupsDirectory = IOfunctions.CreateFolderIfNotExistsString(RootDirectory, "Hobbies_backup"); //На устройстве создаем папку для хранения резервных копий.
                            Calendar calendar = Calendar.getInstance(); //Получаем текущие дату и время.
                            // The id becomes this backup's folder name; the list sort and
                            // LabelWhenBackupWasDone read it back later.
                            currentBackupId = DateFunctions.CreateUniqueDateTimeStamp(calendar, BackupsDirectory);
                            CurrentBackupDirectory = IOfunctions.CreateFolderIfNotExistsString(BackupsDirectory, currentBackupId); //На устройстве создаем папку для данной резервной копии.
                            String lastDirName = new File(ApplicationDirectory).getName(); //name of the application's external folder
                            // Final layout is Hobbies_backup, then the id, then the application
                            // folder name; restore builds the same nested path to find the data.
                            CurrentBackupDirectory = IOfunctions.PathCombine(CurrentBackupDirectory, lastDirName);
                            // Source comes first and target second; progress is shown in
                            // textView13, and false selects the backup flag and toast.
                            new AsyncTaskDataBackup(BackupCopyingActivity.this, textView13,false).execute(ApplicationDirectory, CurrentBackupDirectory);
                        }
                    });
                    adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {}
                    });
                    adb.setCancelable(false);
                    adb.show();
                }
            }
        });
        LLrestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backupIsGoing&&!restoreIsGoing) {
                    adb = new AlertDialog.Builder(BackupCopyingActivity.this);
                    adb.setTitle(getString(R.string.data_restoring));
                    adb.setIcon(R.mipmap.labelpng_round);
                    adb.setMessage(getString(R.string.start_data_restoring_question));
                    adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            BackupsDirectory = IOfunctions.CreateFolderIfNotExistsString(RootDirectory, "Hobbies_backup");
                            // backupsIds[0] is the newest backup because getBackupsAndUpdateUI
                            // sorts and reverses the list; this row is visible only when the list
                            // is not empty.
                            currentBackupId = backupsIds[0];
                            CurrentBackupDirectory = IOfunctions.CreateFolderIfNotExistsString(BackupsDirectory, currentBackupId);
                            String lastDirName = new File(ApplicationDirectory).getName();
                            CurrentBackupDirectory = IOfunctions.PathCombine(CurrentBackupDirectory, lastDirName);
                            // Arguments are swapped compared with a backup: the backup's copy is
                            // the source and the live application folder is the target. Passing
                            // true makes the task clear that target first.
                            new AsyncTaskDataBackup(BackupCopyingActivity.this, textView16,true).execute(CurrentBackupDirectory, ApplicationDirectory);
                        }
                    });
                    // With a single backup there is nothing else to pick, so the button is left
                    // out.
                    if (backupsIds.length>1) {
                        adb.setNegativeButton(getString(R.string.select_other_backup), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                setSingleChoiceSelectBackup();
                            }
                        });
                    }
                    adb.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {}
                    });
                    adb.setCancelable(false);
                    adb.show();
                }
            }
        });
        LLdeleteBackups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backupIsGoing&&!restoreIsGoing) {
                    setMultipleChoiceDeleteBackups();
                }
            }
        });


    }

    //Соответствие выбранного элемента Toolbar и нажатия кнопки возврата на телефоне
    @Override
    public void onBackPressed() {
        // Back goes through the same busy check as the toolbar arrow instead of finishing straight
        // away.
        ExitFromActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar arrow uses the same guarded exit as the back key; the result of
                // super is still returned afterwards.
                ExitFromActivity();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    //встроенная функция срабатывает при подтверждении/отклонении разрешений Manifest.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestPermissionCode) {
            // An empty grantResults counts as a refusal, and the screen closes.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                getBackupsAndUpdateUI();
            }
            else {
                finish(); //exit if forbidden
            }
        }
    }

    private void getBackupsAndUpdateUI() {
        BackupsDirectory = IOfunctions.CreateFolderIfNotExistsString(RootDirectory, "Hobbies_backup"); //На устройстве создаем папку для хранения резервных копий.
        backupsIds = IOfunctions.ListOfFoldersInFolder(BackupsDirectory);
        if (backupsIds.length>0) { //newest backup first
            // Arrays.sort orders the names as strings, and the reverse puts the greatest first;
            // that is the newest when ids share the fixed-width layout that LabelWhenBackupWasDone
            // reads.
            Arrays.sort(backupsIds);
            backupsIds = MassivesFunctions.ReverseMassiv(backupsIds);
            LLrestore.setVisibility(View.VISIBLE); textView17.setVisibility(View.VISIBLE);
            // Shows when the newest backup was made, decoded from its id.
            textView17.setText(getString(R.string.latest_backup_was_done)+" "+LabelWhenBackupWasDone(backupsIds[0],this));
            LLdeleteBackups.setVisibility(View.VISIBLE); LLdivider2.setVisibility(View.VISIBLE); LLdivider3.setVisibility(View.VISIBLE);
        } else { //hide layouts and text views.
            LLrestore.setVisibility(View.GONE); textView17.setVisibility(View.GONE);
            LLdeleteBackups.setVisibility(View.GONE); LLdivider2.setVisibility(View.GONE); LLdivider3.setVisibility(View.GONE);
        }
        // The progress views follow the busy flags, so a refresh during a copy keeps the running
        // percentage visible.
        if (backupIsGoing) {
            textView13.setVisibility(View.VISIBLE);
        } else {
            textView13.setVisibility(View.GONE);
        }
        if (restoreIsGoing) {
            textView16.setVisibility(View.VISIBLE);
        } else {
            textView16.setVisibility(View.GONE);
        }
    }

    /**
     * Reads fixed character positions of the id: 0 to 3 year, 5 to 6 month, 8 to 9 day, 11 to 12
     * hour and 13 to 14 minute. An id shorter than 15 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String LabelWhenBackupWasDone(String backupId, Context context) {
        String year = backupId.substring(0,4); //год
        String month = backupId.substring(5,7); //месяц
        String day = backupId.substring(8,10); //день
        // The month digits are swapped for the localized month name, so "05" becomes the may
        // string; a value not listed keeps its digits.
        switch (month) {
            case "1": { month = context.getString(R.string.january_padezh_2_all_lowercase); } break;
            case "01": { month = context.getString(R.string.january_padezh_2_all_lowercase); } break;
            case "2": { month = context.getString(R.string.february_padezh_2_all_lowercase); } break;
            case "02": { month = context.getString(R.string.february_padezh_2_all_lowercase); } break;
            case "3": { month = context.getString(R.string.march_padezh_2_all_lowercase); } break;
            case "03": { month = context.getString(R.string.march_padezh_2_all_lowercase); } break;
            case "4": { month = context.getString(R.string.april_padezh_2_all_lowercase); } break;
            case "04": { month = context.getString(R.string.april_padezh_2_all_lowercase); } break;
            case "5": { month = context.getString(R.string.may_padezh_2_all_lowercase); } break;
            case "05": { month = context.getString(R.string.may_padezh_2_all_lowercase); } break;
            case "6": { month = context.getString(R.string.june_padezh_2_all_lowercase); } break;
            case "06": { month = context.getString(R.string.june_padezh_2_all_lowercase); } break;
            case "7": { month = context.getString(R.string.july_padezh_2_all_lowercase); } break;
            case "07": { month = context.getString(R.string.july_padezh_2_all_lowercase); } break;
            case "8": { month = context.getString(R.string.august_padezh_2_all_lowercase); } break;
            case "08": { month = context.getString(R.string.august_padezh_2_all_lowercase); } break;
            case "9": { month = context.getString(R.string.september_padezh_2_all_lowercase); } break;
            case "09": { month = context.getString(R.string.september_padezh_2_all_lowercase); } break;
            case "10": { month = context.getString(R.string.october_padezh_2_all_lowercase); } break;
            case "11": { month = context.getString(R.string.november_padezh_2_all_lowercase); } break;
            case "12": { month = context.getString(R.string.december_padezh_2_all_lowercase); } break;
        }//switch
        String hour = backupId.substring(11,13);
        String minute = backupId.substring(13,15);
        // The label reads day, month name, year, the localized at word, then hour:minute.
        String label = day + " " + month + " " + year + " " + context.getString(R.string.at_lowercase) + " " + hour + ":" + minute;
        return label;
    }

    /**
     * Lets the user restore a backup other than the newest. selectedBackupId holds the tapped id,
     * and an empty value means nothing was chosen.
     */
    private void setSingleChoiceSelectBackup() { //chose single item activity
        // Cleared at the start so a choice left over from an earlier dialog cannot start a
        // restore.
        selectedBackupId = "";
        adb = new AlertDialog.Builder(BackupCopyingActivity.this);
        adb.setTitle(getString(R.string.select_backup_colon));

        adb.setPositiveButton(getString(R.string.start_data_restoring), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // An empty selectedBackupId means no item was tapped, so no restore starts.
                if (!selectedBackupId.equals("")) {
                    BackupsDirectory = IOfunctions.CreateFolderIfNotExistsString(RootDirectory, "Hobbies_backup");
                    currentBackupId = selectedBackupId;
                    selectedBackupId = "";
                    CurrentBackupDirectory = IOfunctions.CreateFolderIfNotExistsString(BackupsDirectory, currentBackupId);
                    String lastDirName = new File(ApplicationDirectory).getName();
                    CurrentBackupDirectory = IOfunctions.PathCombine(CurrentBackupDirectory, lastDirName);
                    // The dialog is closed before the task starts, so only the progress text
                    // remains on screen.
                    di.dismiss();
                    new AsyncTaskDataBackup(BackupCopyingActivity.this, textView16,true).execute(CurrentBackupDirectory, ApplicationDirectory);
                }
            }
        });
        adb.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                selectedBackupId = "";
                di.cancel();
            }
        });
        // No item is shown as checked, and selectedBackupId stays empty until an item is tapped.
        // Pressing start without a tap therefore does nothing.
        adb.setSingleChoiceItems(backupsIds, -1, new DialogInterface.OnClickListener() { //den bekommen wir aussortiert
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedBackupId = backupsIds[which];
            }
        });
        adb.setCancelable(false);
        adb.show();
    }

    private void setMultipleChoiceDeleteBackups() { //multiple choice activity
        adb = new AlertDialog.Builder(BackupCopyingActivity.this);
        adb.setTitle(getString(R.string.select_backups_colon));
        // Index j of this array matches backupsIds[j]; every entry starts unchecked.
        final boolean[] mCheckedItems = new boolean[backupsIds.length];
        for (int j = 0; j<backupsIds.length; j++) {
            mCheckedItems[j]=false;
        }
        adb.setMultiChoiceItems(backupsIds, mCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
            //Через цикл for можно посмотреть какие были чекбоксы выбраны. Включая какой выбрали изначально
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Keeps the array in step with each tap, so the delete button reads the final
                // state of the checkboxes.
                mCheckedItems[which]=isChecked;
            }
        });
        adb.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MassivesFunctions.NumberOftrueItemsInbooleanMassiv(mCheckedItems)>0) { //если не нажать на галочки ничего не будет
                    // Each checked index names a folder under BackupsDirectory, which
                    // getBackupsAndUpdateUI set, and that folder is deleted if it exists.
                    for (int j = 0; j<backupsIds.length; j++) {
                        if (mCheckedItems[j]) {
                            IOfunctions.DeleteFolderIfExists(IOfunctions.PathCombine(BackupsDirectory, backupsIds[j]));
                        }
                    }
                    //toast about successful operation: selected backups were deleted
                    Toast.makeText(BackupCopyingActivity.this, getString(R.string.selected_backups_were_deleted), Toast.LENGTH_LONG).show();
                    // Re-runs the permission check and refresh so deleted backups vanish, and the
                    // restore and delete rows hide when none remain.
                    onResume();
                }
            }
        });
        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.cancel();
            }
        });
        adb.setCancelable(false);
        adb.show();
    }

    /**
     * With no copy running the screen closes at once. Otherwise the user can only request exit:
     * the copy keeps going and onPostExecute closes the screen when it ends.
     */
    private void ExitFromActivity() {
        if (!backupIsGoing&&!restoreIsGoing) {
            finish();
        } else { //warning exit data backup
            adb = new AlertDialog.Builder(BackupCopyingActivity.this);
            adb.setTitle(getString(R.string.exit_data_backup));
            adb.setIcon(R.mipmap.labelpng_round);
            adb.setMessage(getString(R.string.warning_exit_data_backup));
            adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    exitRequested = true;
                }
            });
            adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {}
            });
            adb.setCancelable(false);
            adb.show();
        }
    }

    //вызов: new AsyncTaskDataBackup(this, TextView, boolean_true_if_restoring).execute(source, target);
    private class AsyncTaskDataBackup extends AsyncTask<String, Integer, Void> {

        /**
         * Copies one folder tree on a background thread and shows the percentage in progressText.
         * The restore flag picks which busy flag and which toast are used, and whether the target
         * is cleared first. A copy that misses a file or folder ends with the failure toast instead.
         * A new task is made per run, so the size counters start at zero.
         */
        private Context context;
        boolean restore;
        private TextView progressText;
        String sourcePath, destPath;
        private int progress; //Целочисленная переменная для хранения процента завершения
        private long maxFolderSize; //Размер всей папки
        private long currentFolderSize; //сколько уже сделано
        private boolean failed; // a file or folder was not copied

        /**
         * The activity serves as context for strings and toasts, and the given view receives the
         * percentage for this run.
         */
        public AsyncTaskDataBackup(Context context, TextView textView, boolean restoring) {
            this.context = context;
            progressText = textView;
            restore = restoring;
        }

        @Override
        protected void onPreExecute() {//Вызывается до запуска фоновой операции.
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so the click handlers see
            // the task as running immediately.
            if (restore) {
                BackupCopyingActivity.this.restoreIsGoing = true;
            } else {
                BackupCopyingActivity.this.backupIsGoing = true;
            }
            progressText.setText(context.getString(R.string.copying_three_dots));
            progressText.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... strings) {//Код, выполняемый асинхронно, в фоновом потоке. Именно здесь и выполняется фоновая задача.
            sourcePath = strings[0];
            destPath = strings[1];
            progress = 0; //Обнуляем прогресс работы
            publishProgress(progress); //Вызываем метод прогресса
            currentFolderSize = 0;
            // Walks the whole source tree once before copying so each file's share of the total is
            // known; the result is added into maxFolderSize.
            CalculateMaxFolderSize(sourcePath); //для индикации прогресса
            if (restore && new File(sourcePath).isDirectory()) {
                // On restore, the target is emptied first so files made after the backup do not
                // remain next to the restored ones. A backup folder without the application
                // folder restores nothing, and the data stays.
                IOfunctions.DeleteFolderIfExists(destPath); //clear for target path
            }
            CopyFolder(sourcePath, destPath); //Производим копирование директории
            // Forces 100 even when skipped files left the running percentage short of it.
            publishProgress(100);
            try {
                // Keeps the 100% text on screen for about 300 ms before onPostExecute hides it.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage passed to publishProgress, shown after the copying text.
            progressText.setText(context.getString(R.string.copying_three_dots) + " " + values[0] + "%");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (restore) {
                BackupCopyingActivity.this.restoreIsGoing = false;
            } else {
                BackupCopyingActivity.this.backupIsGoing = false;
            }
            progressText.setVisibility(View.GONE);
            // A failure replaces the success toast for both backup and restore.
            if (failed) {
                Toast.makeText(context, context.getString(R.string.copying_failed), Toast.LENGTH_LONG).show();
            } else if (restore) {
                Toast.makeText(context, context.getString(R.string.data_restoring_was_done_successfully), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.backup_copying_was_done_successfully), Toast.LENGTH_LONG).show();
            }
            if (BackupCopyingActivity.this.exitRequested) {
                BackupCopyingActivity.this.finish();
            } else {
                // Refreshes the list so a new backup appears and the latest-backup label updates.
                BackupCopyingActivity.this.onResume();
            }
        }

        private void CopyFolder(String source, String target) {
            // The target is created before listing, so empty source folders still appear in the
            // copy.
            IOfunctions.CreateFolderIfNotExistsString(target);
            File sourceFile = new File(source);
            File[] filesAndFolders = sourceFile.listFiles();
            // A folder that can't be listed, such as a missing one, is not copied.
            if (filesAndFolders == null) {
                failed = true;
            } else if (filesAndFolders.length > 0) {
                for (int i = 0; i < filesAndFolders.length; i++) {
                    File fileOrFolder = filesAndFolders[i];
                    if (fileOrFolder.isFile()) {
                        String sourceFileString = fileOrFolder.getPath();
                        String fileName = fileOrFolder.getName();
                        String targetFileString = IOfunctions.PathCombine(target, fileName);
                        try {
                            IOfunctions.CopyFileUsingStream(sourceFileString, targetFileString);
                            // A file that throws while copying is skipped and its size is not
                            // added, so the percentage can stay below 100 until the final
                            // publishProgress(100). The copy then ends with a failure message.
                            currentFolderSize += fileOrFolder.length();
                        } catch (Exception e) {
                            failed = true;
                        }
                        // Float arithmetic: with 400 bytes in total and 100 copied, 100 * 100f /
                        // 400 gives 25. If every file is empty, 0 / 0 gives NaN, which the int
                        // cast turns into 0 with no exception.
                        progress = (int) ((currentFolderSize * 100f) / maxFolderSize);
                        publishProgress(progress);
                    } else if (fileOrFolder.isDirectory()) {
                        String newSource = fileOrFolder.getPath();
                        String newTarget = IOfunctions.PathCombine(target, fileOrFolder.getName());
                        // The recursion adds into the same currentFolderSize and failed fields, so
                        // progress and the failure toast cover the whole tree.
                        CopyFolder(newSource, newTarget);
                    }
                }
            }
        }

        /**
         * Adds the size of every file under folderPath into maxFolderSize; folders that cannot be
         * listed add nothing. The field is not reset here, so each task instance calls it once.
         */
        private void CalculateMaxFolderSize(String folderPath) {
            File folder = new File(folderPath);
            File[] filesAndFolders = folder.listFiles();
            if (filesAndFolders != null && filesAndFolders.length>0) {
                for (int i = 0; i < filesAndFolders.length; i++) {
                    File fileOrFolder = filesAndFolders[i];
                    if (fileOrFolder.isFile()) {
                        maxFolderSize += fileOrFolder.length();
                    } else if (fileOrFolder.isDirectory()) {
                        CalculateMaxFolderSize(fileOrFolder.getPath());
                    }
                }
            }
        }
    }

}
