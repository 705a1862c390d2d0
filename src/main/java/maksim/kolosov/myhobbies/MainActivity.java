/*
 * Runs the app's start screen, which shows the user's chosen hobbies as a three-column grid and
 * opens a hobby's screen on tap. All state lives in folders and text files under the app's
 * external files directory. onCreate resolves the working paths and seeds the rating timestamp.
 * Each onResume rebuilds the hobby banks, reads the chosen list, derives an icon, a flag and plan,
 * note and link counts for each hobby, and attaches a fresh adapter. The choice dialog, the
 * new-hobby dialog and deletion write those files and then call onResume again to redraw, while
 * the back button goes through the rating prompt.
 */
package maksim.kolosov.myhobbies;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Hobby names read from the list file in onResume; the five arrays below are allocated at its
     * length and indexed by the same position, so entry i of each describes hobbies[i].
     */
    String[] hobbies;
    RecyclerView hobbiesRecycler;
    int[] hobbiesImages;
    String[] hobbiesExclamationMarks;
    int[] hobbiesNumbersOfPlans;
    int[] hobbiesNumbersOfNotes;
    int[] hobbiesNumbersOfLinks;
    /**
     * Built-in hobby names followed by custom hobby folder names; hobbiesImagesBank holds one icon
     * resource for each entry at the same index, so both must be built in the same order.
     */
    String[] hobbiesBank;
    int[] hobbiesImagesBank;
    /**
     * Fixed table of 112 drawables; its first 43 entries repeat the built-in icons in bank order,
     * and a number stored in a hobby's "Image number.txt" is an index into it.
     */
    int[] allHobbiesImagesBank;

    /**
     * One builder field is reused for every dialog; each dialog method assigns a new builder
     * before configuring it.
     */
    AlertDialog.Builder adb;

    /**
     * These paths are filled in onCreate and read by onResume, the dialogs and RateApplication, so
     * they must be set before any of those run.
     */
    String ProgramDataDirectory;
    String HobbiesDirectory;
    String SettingsDirectory;
    String TempDirectory;
    String FoldersNamesCheckDirectory;
    String PicturesDirectory;
    String CustomHobbiesDirectory;
    String RateApplicationDirectory;
    /**
     * Whether this file exists is what onResume checks to decide between showing the grid and
     * forcing the choice dialog.
     */
    String HobbiesListFile;

    /**
     * Intent extra key under which the hobby name is passed to HobbyActivity and
     * ImagesFromResourcesActivity.
     */
    final String HOBBY_NAME = "Hobby Name";

    /**
     * Set by a long press so that the short click that may follow it only clears the flag instead
     * of opening the hobby.
     */
    boolean longClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));

        longClicked = false;

        // Определяем расположения основных рабочих папок

        ProgramDataDirectory = getExternalFilesDir(null).getPath();
        PicturesDirectory = getExternalFilesDir("Pictures").getPath();

        // CreateFolderIfNotExistsString returns the path of the folder it ensures, and that return
        // value is kept as the stored path.
        HobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Hobbies");
        SettingsDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Settings");
        TempDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Temp");

        // The path is built from TempDirectory, so the Temp folder is ensured first.
        FoldersNamesCheckDirectory = IOfunctions.CreateFolderIfNotExistsString(TempDirectory, "Folders Names Check");

        // Only the path is built here; the file is written by the choice dialog, the new-hobby
        // dialog or deletion.
        HobbiesListFile = IOfunctions.PathCombine(HobbiesDirectory, "Hobbies list.txt");

        CustomHobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Custom hobbies");

        RateApplicationDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "RateApplication");

        String RemindLaterFile = IOfunctions.PathCombine(RateApplicationDirectory, "RemindLater.txt");
        // The launch time is written only when no reminder exists, so on the first launch the
        // rating prompt in RateApplication is held back for ten days from that moment.
        if (!IOfunctions.FileExists(RemindLaterFile)) {
            IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(Calendar.getInstance().getTimeInMillis()), RemindLaterFile);
        }

        // Определяем ресурсы

        hobbiesRecycler = findViewById(R.id.hobbiesRecycler);

    }

    /**
     * Runs on every return to the screen and is also called directly after dialogs change the
     * files, so everything shown is rebuilt from disk each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Все возможные хобби для выбора пользователем

        hobbiesBank = hobbiesBank();
        // Both banks are rebuilt on each resume so custom hobbies added or deleted since the last
        // pass are listed; hobbiesBank and hobbiesImagesBank read the custom folders in the same
        // sorted order.
        hobbiesImagesBank = hobbiesImagesBank();
        allHobbiesImagesBank = allHobbiesImagesBank();

        // Если пользователь уже выбрал свои хобби

        if (IOfunctions.FileExists(HobbiesListFile)) {

            // Names come back in the order they were saved, which is the order the grid shows
            // them.
            hobbies = IOfunctions.TryReadMassivFromFileHundredTimesStringM(HobbiesListFile);

            // Массивы данных для отображения хобби

            hobbiesImages = new int[hobbies.length];
            hobbiesExclamationMarks = new String[hobbies.length];
            hobbiesNumbersOfPlans = new int[hobbies.length];
            hobbiesNumbersOfNotes = new int[hobbies.length];
            hobbiesNumbersOfLinks = new int[hobbies.length];

            // Заполняем массив "hobbiesImages"

            String CurrentHobbyImageNumberFile;

            for (int i = 0; i < hobbies.length; i++) {

                String CurrentHobby = hobbies[i];

                String CurrentHobbyDirectory = IOfunctions.PathCombine(HobbiesDirectory, CurrentHobby);
                // This file holds an index into allHobbiesImagesBank, not a resource id.
                CurrentHobbyImageNumberFile = IOfunctions.PathCombine(CurrentHobbyDirectory, "Image number.txt");

                // Если уже сохранена определённая пользователем картинка для данного хобби, то подставляем её

                if (IOfunctions.FileExists(CurrentHobbyImageNumberFile)) {
                    // The stored text is parsed and used as an array index, so it must be 0 to
                    // 111; for example "43" selects the 44th entry, the golf course icon.
                    int imageNumber = Integer.valueOf(IOfunctions.TryReadStringFromFileHundredTimesString(
                            CurrentHobbyImageNumberFile));
                    hobbiesImages[i] = allHobbiesImagesBank[imageNumber];
                }
                else {
                    // Если хобби есть в банке хобби, берём его картинку и запоминаем её номер
                    if (MassivesFunctions.ItemExistsInMassiv(CurrentHobby, hobbiesBank)) {
                        // The position in hobbiesBank also indexes hobbiesImagesBank, because both
                        // banks list the same 43 built-in hobbies in the same order and append
                        // custom hobbies in the same sorted order. For example, a hobby at
                        // position 6 gets image 6 and "6" is saved for the next resume; a custom
                        // hobby's position is no index into allHobbiesImagesBank and is not saved.
                        int imageNumber = MassivesFunctions.ItemPositionInMassiv(CurrentHobby, hobbiesBank);
                        hobbiesImages[i] = hobbiesImagesBank[imageNumber];
                        if (!IOfunctions.FolderExists(CustomHobbiesDirectory, CurrentHobby)) {
                            IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(imageNumber), CurrentHobbyImageNumberFile);
                        }
                    }
                    // Иначе ставим картинку по умолчанию
                    else {
                        // A listed name with neither a saved number nor a bank entry gets the plus
                        // icon.
                        hobbiesImages[i] = R.drawable.ic_add_black_48dp;
                    }
                }

                // Определяем, восклицательный ли знак должен быть в flag'е хобби

                hobbiesExclamationMarks[i] = GetHobbyExclamationMark(hobbies[i]);

                // Заполняем массив "hobbiesNumbersOfPlans"

                String CurrentHobbyPlansDirectory = IOfunctions.CreateFolderIfNotExistsString(CurrentHobbyDirectory, "Plans");
                // Each plan, note or link is a subfolder, so the count is the number of folders;
                // creating the folder first makes a new hobby count 0 instead of failing on a
                // missing folder.
                hobbiesNumbersOfPlans[i] = IOfunctions.NumberOfFoldersInFolder(CurrentHobbyPlansDirectory);

                // Заполняем массив "hobbiesNumbersOfNotes"

                String CurrentHobbyNotesDirectory = IOfunctions.CreateFolderIfNotExistsString(CurrentHobbyDirectory, "Notes");
                hobbiesNumbersOfNotes[i] = IOfunctions.NumberOfFoldersInFolder(CurrentHobbyNotesDirectory);

                // Заполняем массив "hobbiesNumbersOfLinks"

                String CurrentHobbyLinksDirectory = IOfunctions.CreateFolderIfNotExistsString(CurrentHobbyDirectory, "Links");
                hobbiesNumbersOfLinks[i] = IOfunctions.NumberOfFoldersInFolder(CurrentHobbyLinksDirectory);

            }

            // Создаём папки хобби, если их ещё нет

            for (int i = 0; i < hobbies.length; i++) {
                // Ensures each listed hobby has its own data folder under Hobbies.
                IOfunctions.CreateFolderIfNotExistsString(HobbiesDirectory, hobbies[i]);
            }

            // Заполняем RecyclerView представлениями основных хобби

            HobbiesRecyclerAdapter myHobbiesAdapter = new HobbiesRecyclerAdapter(hobbies, hobbiesImages,
                    hobbiesExclamationMarks, hobbiesNumbersOfPlans, hobbiesNumbersOfNotes, hobbiesNumbersOfLinks);
            // A new adapter is built from the freshly filled arrays on every pass; the listeners
            // below are attached to this instance.
            hobbiesRecycler.setAdapter(myHobbiesAdapter);

            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            hobbiesRecycler.setLayoutManager(layoutManager);

            // Реагирование на короткий щелчок в основном классе

            myHobbiesAdapter.setListener(new HobbiesRecyclerAdapter.Listener() {
                @Override
                public void onClick(int position) {
                    // A short click opens the hobby only when no long press preceded it; otherwise
                    // it just clears the flag.
                    if (!longClicked) {
                        Intent intent = new Intent(MainActivity.this, HobbyActivity.class);
                        // Position indexes the hobbies array this adapter was built from.
                        intent.putExtra(HOBBY_NAME, hobbies[position]);
                        startActivity(intent);
                    }
                    else {
                        longClicked = false;
                    }
                }
            });

            // Реагирование на длинный щелчок в основном классе. Вначале - предложение удалить хобби

            myHobbiesAdapter.setListener2(new HobbiesRecyclerAdapter.Listener2() {
                @Override
                public void onLongClick(final int position) {
                    // Marked before the snackbar shows so a following short click on the same item
                    // does not also open the hobby.
                    longClicked = true;
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.MainLayout),
                                    getApplicationContext().getString(R.string.delete_hobby)
                                            + " \"" + hobbies[position] + "\"?", Snackbar.LENGTH_LONG);

                    snackbar.setAction(getApplicationContext().getString(R.string.delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The name is taken before the list shrinks, since position no longer
                            // matches once the item is removed.
                            String HobbyName = hobbies[position];

                            // Хобби исчезает из массива, а затем из списка хобби

                            // An empty list is not written: the file is deleted, so the choice
                            // dialog asks again, as after a Save with nothing checked.
                            String[] hobbiesLeft = MassivesFunctions.DeleteItemFromMassiv(position, hobbies);
                            if (hobbiesLeft.length > 0) {
                                // The remaining names are written back in their current order.
                                IOfunctions.TryWriteMassivToFileHundredTimes(hobbiesLeft, HobbiesListFile);
                            } else {
                                IOfunctions.DeleteFileIfExists(HobbiesListFile);
                            }

                            // Определяем (если он есть), где находится каталог пользовательского хобби

                            String HobbyDirectory;
                            String HobbyDirectoryPlace = IOfunctions.PathCombine(CustomHobbiesDirectory, HobbyName);
                            // A hobby counts as custom only if a folder with its name exists under
                            // Custom hobbies.
                            if (IOfunctions.FolderExists(HobbyDirectoryPlace)) {
                                HobbyDirectory = HobbyDirectoryPlace;
                            } else {
                                HobbyDirectory = "";
                            }

                            // Если это пользовательское хобби, удаляем его каталоги

                            if (!HobbyDirectory.equals("")) {
                                // For a custom hobby both its definition folder and its data
                                // folder go, which also drops it from the bank on the next
                                // rebuild; a built-in hobby only leaves the list, so its plans,
                                // notes and links stay on disk.
                                IOfunctions.DeleteFolderIfExists(HobbyDirectory);
                                HobbyDirectory = IOfunctions.PathCombine(HobbiesDirectory, HobbyName);
                                IOfunctions.DeleteFolderIfExists(HobbyDirectory);

                                Toast toast;
                                toast = Toast.makeText(getApplicationContext(),
                                        getApplicationContext().getString(R.string.hobby_was_deleted), Toast.LENGTH_LONG);
                                toast.show();
                            }

                            // Redraws from the files just changed; if the list file was deleted
                            // this opens the choice dialog.
                            onResume();

                            longClicked = false;
                        }
                    });

                    // White is applied to the action text before the snackbar is shown.
                    snackbar.setActionTextColor(Color.WHITE);
                    snackbar.show();
                }
            });
        }
        else { // Иначе заставляем пользователя выбрать хобби
            setMultipleChoice(getString(R.string.select_your_hobbies_colon), hobbiesBank, HobbiesListFile);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass; RateApplication either shows the rating dialog or
        // finishes the activity.
        RateApplication();
    }

    /**
     * Adds three always-visible icon items whose plain titles are matched by
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuItem item;

        item = menu.add("Add");
        item.setIcon(R.drawable.ic_add_black_48dp);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add("Settings");
        item.setIcon(R.drawable.ic_menu_black_48dp);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add("App info");
        item.setIcon(R.mipmap.labelpng_round);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Items are told apart by their title text, so changing a title in onCreateOptionsMenu
        // requires the same change in these cases.
        switch (menuItem.getTitle().toString()) {
            case "Add":
                setInputTextNewHobby();
                break;
            case "Settings":
                // Same dialog as the first run, pre-checked from the current list file.
                setMultipleChoice(getString(R.string.select_your_hobbies_colon), hobbiesBank, HobbiesListFile);
                break;
            case "App info":
                adb = new AlertDialog.Builder(this);
                adb.setTitle(getString(R.string.app_name));
                adb.setIcon(R.mipmap.labelpng_round);
                // The about message is composed from string resources joined by line breaks.
                final String message = getString(R.string.application_version) + ": " + "1.3.4.0\n" +
                        getString(R.string.date_of_current_version)
                        + ": " + "16.11.2019\n"
                        + getString(R.string.date_of_first_version)
                        + ": " + "17.09.2018\n"
                        + getString(R.string.developer_maksim_kolosov) + "\n"
                        + getString(R.string.developer_address_russia_sakhalin_region_korsakov);
                adb.setMessage(message);

                adb.setPositiveButton(getString(R.string.everything_is_clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                adb.setNegativeButton(getString(R.string.rate_application), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent googlePlay = new Intent(Intent.ACTION_VIEW);
                        // Opens the app's store page through an ACTION_VIEW intent.
                        googlePlay.setData((Uri.parse("market://details?id=com.example.myhobbies")));
                        startActivity(googlePlay);
                    }
                });

                adb.setNeutralButton(getString(R.string.backup_copying), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button leaves for the backup screen.
                        Intent intent = new Intent(MainActivity.this, BackupCopyingActivity.class);
                        startActivity(intent);
                    }
                });

                adb.setCancelable(true);
                adb.show();
                break;
        }
        // The superclass result is returned whether or not a case matched.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds the pickable names: the 43 built-ins in a fixed order, then custom folder names. The
     * order is shared with hobbiesImagesBank, and positions in the first 43 line up with
     * allHobbiesImagesBank.
     */
    private String[] hobbiesBank() {
        String[] hobbiesBank = {
                getString(R.string.travelling), //1
                getString(R.string.sport), //2
                getString(R.string.hunting_and_fishing), //3
                getString(R.string.computers), //4
                getString(R.string.cars), //5
                getString(R.string.gardening), //6
                getString(R.string.books), //7
                getString(R.string.restaurants), //8
                getString(R.string.drawing), //9
                getString(R.string.flowers), //10
                getString(R.string.collecting), //11
                getString(R.string.cooking), //12
                getString(R.string.trainings), //13
                getString(R.string.music), //14
                getString(R.string.cinema_and_theater), //15
                getString(R.string.job), //16
                getString(R.string.games), //17
                getString(R.string.electronics), //18
                getString(R.string.home), //19
                getString(R.string.mountains), //20
                getString(R.string.shopping), //21
                getString(R.string.pets), //22
                getString(R.string.nature), //23
                getString(R.string.needlework), //24
                getString(R.string.study), //25
                getString(R.string.city), //26
                getString(R.string.tv_uppercase), //27
                getString(R.string.beach), //28
                getString(R.string.sweets), //29
                getString(R.string.movies), //30
                getString(R.string.photography), //31
                getString(R.string.motorcycles), //32
                getString(R.string.android), //33
                getString(R.string.weather), //34
                getString(R.string.bikes), //35
                getString(R.string.ships), //36
                getString(R.string.walks), //37
                getString(R.string.mathematics), //38
                getString(R.string.languages), //39
                getString(R.string.army), //40
                getString(R.string.internet), //41
                getString(R.string.smart_phones), //42
                getString(R.string.flat_renovation) //43
        };

        // Проверка, существуют ли пользовательские хобби и, если да,
        // создание их представления и вставка в общий массив

        if (IOfunctions.NumberOfFoldersInFolder(CustomHobbiesDirectory) > 0) {
            String[] CustomHobbies = IOfunctions.ListOfFoldersInFolder(CustomHobbiesDirectory);
            // Sorting gives a stable order that hobbiesImagesBank repeats; Arrays.sort on strings
            // is case-sensitive, so upper-case names come before lower-case ones.
            Arrays.sort(CustomHobbies);
            hobbiesBank = MassivesFunctions.AddItemsToEndOfMassiv(hobbiesBank, CustomHobbies);
        }

        return hobbiesBank;
    }

    /**
     * Builds icons parallel to hobbiesBank: the 43 built-in icons, then one icon for each custom
     * folder in the same sorted order.
     */
    private int[] hobbiesImagesBank() {
        int[] hobbiesImagesBank = {
                R.drawable.ic_local_airport_black_48dp, //1
                R.drawable.ic_pool_black_48dp, //2
                R.drawable.ic_my_location_black_48dp, //3
                R.drawable.ic_computer_black_48dp, //4
                R.drawable.ic_directions_car_black_48dp, //5
                R.drawable.ic_nature_people_black_48dp, //6
                R.drawable.ic_book_black_48dp, //7
                R.drawable.ic_restaurant_menu_black_48dp, //8
                R.drawable.ic_brush_black_48dp, //9
                R.drawable.ic_local_florist_black_48dp, //10
                R.drawable.ic_collections_black_48dp, //11
                R.drawable.ic_room_service_black_48dp, //12
                R.drawable.ic_fitness_center_black_48dp, //13
                R.drawable.ic_audiotrack_black_48dp, //14
                R.drawable.ic_cinema_black_48dp, //15
                R.drawable.ic_build_black_48dp, //16
                R.drawable.ic_games_black_48dp, //17
                R.drawable.ic_developer_board_black_48dp, //18
                R.drawable.ic_home_black_48dp, //19
                R.drawable.ic_landscape_black_48dp, //20
                R.drawable.ic_local_grocery_store_black_48dp, //21
                R.drawable.ic_pets_black_48dp, //22
                R.drawable.ic_nature_black_48dp, //23
                R.drawable.ic_content_cut_black_48dp, //24
                R.drawable.ic_school_black_48dp, //25
                R.drawable.ic_location_city_black_48dp, //26
                R.drawable.ic_live_tv_black_48dp, //27
                R.drawable.ic_beach_access_black_48dp, //28
                R.drawable.ic_cake_black_48dp, //29
                R.drawable.ic_movie_black_48dp, //30
                R.drawable.ic_camera_alt_black_48dp, //31
                R.drawable.ic_motorcycle_black_48dp, //32
                R.drawable.ic_android_black_48dp, //33
                R.drawable.ic_cloud_queue_black_48dp, //34
                R.drawable.ic_directions_bike_black_48dp, //35
                R.drawable.ic_directions_boat_black_48dp, //36
                R.drawable.ic_directions_walk_black_48dp, //37
                R.drawable.ic_functions_black_48dp, //38
                R.drawable.ic_g_translate_black_48dp, //39
                R.drawable.ic_grade_black_48dp, //40
                R.drawable.ic_http_black_48dp, //41
                R.drawable.ic_phone_android_black_48dp, //42
                R.drawable.ic_format_paint_black_48dp //43
        };

        // The loop below runs this many times over the listed names, so the count and the listing
        // must agree.
        int CustomHobbiesLength = IOfunctions.NumberOfFoldersInFolder(CustomHobbiesDirectory);

        int p;
        if ((p = CustomHobbiesLength) > 0) {
            String[] CustomHobbies = IOfunctions.ListOfFoldersInFolder(CustomHobbiesDirectory);
            Arrays.sort(CustomHobbies);

            String CurrentCustomHobby;
            String CurrentCustomHobbyDirectory;

            for (int i = 0; i < p; i++) {
                CurrentCustomHobby = CustomHobbies[i];
                CurrentCustomHobbyDirectory = IOfunctions.PathCombine(CustomHobbiesDirectory, CurrentCustomHobby);
                // The variable now holds the path of the custom hobby's image file, not a folder.
                CurrentCustomHobbyDirectory = IOfunctions.PathCombine(CurrentCustomHobbyDirectory, "Image from resources.txt");
                // This file stores a raw drawable resource id, not an index, so the parsed value
                // is appended to the array as is.
                hobbiesImagesBank = MassivesFunctions.AddItemToEndOfIntMassiv(hobbiesImagesBank,
                        Integer.valueOf(IOfunctions.TryReadStringFromFileHundredTimesString(
                                CurrentCustomHobbyDirectory)));
            }
        }

        return hobbiesImagesBank;
    }

    /**
     * Every icon a hobby can be given by index; indices 0 to 42 match hobbiesImagesBank, and 43 to
     * 111 are extra choices.
     */
    private int[] allHobbiesImagesBank() {
        int[] allHobbiesImagesBank = {
                R.drawable.ic_local_airport_black_48dp, //1
                R.drawable.ic_pool_black_48dp, //2
                R.drawable.ic_my_location_black_48dp, //3
                R.drawable.ic_computer_black_48dp, //4
                R.drawable.ic_directions_car_black_48dp, //5
                R.drawable.ic_nature_people_black_48dp, //6
                R.drawable.ic_book_black_48dp, //7
                R.drawable.ic_restaurant_menu_black_48dp, //8
                R.drawable.ic_brush_black_48dp, //9
                R.drawable.ic_local_florist_black_48dp, //10
                R.drawable.ic_collections_black_48dp, //11
                R.drawable.ic_room_service_black_48dp, //12
                R.drawable.ic_fitness_center_black_48dp, //13
                R.drawable.ic_audiotrack_black_48dp, //14
                R.drawable.ic_cinema_black_48dp, //15
                R.drawable.ic_build_black_48dp, //16
                R.drawable.ic_games_black_48dp, //17
                R.drawable.ic_developer_board_black_48dp, //18
                R.drawable.ic_home_black_48dp, //19
                R.drawable.ic_landscape_black_48dp, //20
                R.drawable.ic_local_grocery_store_black_48dp, //21
                R.drawable.ic_pets_black_48dp, //22
                R.drawable.ic_nature_black_48dp, //23
                R.drawable.ic_content_cut_black_48dp, //24
                R.drawable.ic_school_black_48dp, //25
                R.drawable.ic_location_city_black_48dp, //26
                R.drawable.ic_live_tv_black_48dp, //27
                R.drawable.ic_beach_access_black_48dp, //28
                R.drawable.ic_cake_black_48dp, //29
                R.drawable.ic_movie_black_48dp, //30
                R.drawable.ic_camera_alt_black_48dp, //31
                R.drawable.ic_motorcycle_black_48dp, //32
                R.drawable.ic_android_black_48dp, //33
                R.drawable.ic_cloud_queue_black_48dp, //34
                R.drawable.ic_directions_bike_black_48dp, //35
                R.drawable.ic_directions_boat_black_48dp, //36
                R.drawable.ic_directions_walk_black_48dp, //37
                R.drawable.ic_functions_black_48dp, //38
                R.drawable.ic_g_translate_black_48dp, //39
                R.drawable.ic_grade_black_48dp, //40
                R.drawable.ic_http_black_48dp, //41
                R.drawable.ic_phone_android_black_48dp, //42
                R.drawable.ic_format_paint_black_48dp, //43
                R.drawable.ic_golf_course_black_48dp, //44
                R.drawable.ic_arrow_back_black_48dp, //45
                R.drawable.ic_arrow_forward_black_48dp, //46
                R.drawable.ic_file_upload_black_48dp, //47
                R.drawable.ic_image_black_48dp, //48
                R.drawable.ic_menu_black_48dp, //49
                R.drawable.ic_style_black_48dp, //50
                R.drawable.ic_theater_black_48dp, //51
                R.drawable.ic_rotate_left_black_48dp, //52
                R.drawable.ic_rotate_right_black_48dp, //53
                R.drawable.ic_delete_black_48dp, //54
                R.drawable.ic_business_black_48dp, //55
                R.drawable.ic_call_black_48dp, //56
                R.drawable.ic_directions_run_black_48dp, //57
                R.drawable.ic_equalizer_black_48dp, //58
                R.drawable.ic_explore_black_48dp, //59
                R.drawable.ic_favorite_border_black_48dp, //60
                R.drawable.ic_feedback_black_48dp, //61
                R.drawable.ic_flash_on_black_48dp, //62
                R.drawable.ic_group_black_48dp, //63
                R.drawable.ic_headset_black_48dp, //64
                R.drawable.ic_file_download_black_48dp, //65
                R.drawable.ic_help_outline_black_48dp, //66
                R.drawable.ic_import_contacts_black_48dp, //67
                R.drawable.ic_insert_emoticon_black_48dp, //68
                R.drawable.ic_keyboard_voice_black_48dp, //69
                R.drawable.ic_kitchen_black_48dp, //70
                R.drawable.ic_language_black_48dp, //71
                R.drawable.ic_list_black_48dp, //72
                R.drawable.ic_local_cafe_black_48dp, //73
                R.drawable.ic_child_friendly_black_48dp, //74
                R.drawable.ic_local_gas_station_black_48dp, //75
                R.drawable.ic_local_hospital_black_48dp, //76
                R.drawable.ic_local_post_office_black_48dp, //77
                R.drawable.ic_add_black_48dp, //78
                R.drawable.ic_local_printshop_black_48dp, //79
                R.drawable.ic_local_shipping_black_48dp, //80
                R.drawable.ic_location_on_black_48dp, //81
                R.drawable.ic_map_black_48dp, //82
                R.drawable.ic_message_black_48dp, //83
                R.drawable.ic_multiline_chart_black_48dp, //84
                R.drawable.ic_notifications_none_black_48dp, //85
                R.drawable.ic_opacity_black_48dp, //86
                R.drawable.ic_palette_black_48dp, //87
                R.drawable.ic_people_black_48dp, //88
                R.drawable.ic_restaurant_black_48dp, //89
                R.drawable.ic_rss_feed_black_48dp, //90
                R.drawable.ic_sd_card_black_48dp, //91
                R.drawable.ic_security_black_48dp, //92
                R.drawable.ic_traffic_black_48dp, //93
                R.drawable.ic_videocam_black_48dp, //94
                R.drawable.ic_wb_sunny_black_48dp, //95
                R.drawable.ic_weekend_black_48dp, //96
                R.drawable.ic_ac_unit_black_48dp, //97
                R.drawable.ic_apps_black_48dp, //98
                R.drawable.ic_access_time_black_48dp, //99
                R.drawable.ic_account_balance_wallet_black_48dp, //100
                R.drawable.ic_airport_shuttle_black_48dp, //101
                R.drawable.ic_album_black_48dp, //102
                R.drawable.ic_all_inclusive_black_48dp, //103
                R.drawable.ic_all_out_black_48dp, //104
                R.drawable.ic_assistant_photo_black_48dp, //105
                R.drawable.ic_attach_file_black_48dp, //106
                R.drawable.ic_autorenew_black_48dp, //107
                R.drawable.ic_brightness_3_black_48dp, //108
                R.drawable.ic_dns_black_48dp, //109
                R.drawable.ic_done_black_48dp, //110
                R.drawable.ic_edit_black_48dp, //111
                R.drawable.ic_flare_black_48dp //112
        };

        return allHobbiesImagesBank;
    }

    /**
     * Shows a multi-choice list over Array, pre-checked from DataFilePath. Save writes the checked
     * names or deletes the file if none are checked, and both buttons call onResume.
     */
    private void setMultipleChoice(final String title, final String[] Array, final String DataFilePath) {

        adb = new AlertDialog.Builder(this);

        adb.setTitle(title);
        adb.setIcon(R.mipmap.labelpng_1_0);

        // Captured by the listeners below, so ticks made in the dialog are what Save reads.
        final boolean[] checkedItems = new boolean[Array.length]; // флаг для проверки

        String[] userChoices;
        userChoices = new String[0];

        // Устанавливаем в исходное положение все флаги, соответствующие пунктам,
        // ранее выбранным пользователем:

        if (IOfunctions.FileExists(DataFilePath)) {
            // Without the file, userChoices stays empty and every box starts unchecked.
            userChoices = IOfunctions.TryReadMassivFromFileHundredTimesStringM(DataFilePath);
        }

        // An item is pre-checked only if its name appears in the saved list; saved names no longer
        // in Array are not shown and are dropped on the next Save.
        for (int i = 0; i < Array.length; i++) {
            if (userChoices.length > 0) {
                if (MassivesFunctions.ItemExistsInMassiv(Array[i], userChoices)) {
                    checkedItems[i] = true;
                } else {
                    checkedItems[i] = false;
                }
            } else {
                checkedItems[i] = false;
            }
        }

        // Заполнение "checkedItems" происходит здесь

        adb.setMultiChoiceItems(Array, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Records each tick as the user toggles it.
                checkedItems[which] = isChecked;
            }
        });

        // Инициализация кнопки "save"

        adb.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // With nothing checked the file is deleted below, and onResume will reopen this
                // dialog.
                if (MassivesFunctions.NumberOftrueItemsInbooleanMassiv(checkedItems) > 0) {
                    String[] userChoices;
                    userChoices = new String[0];
                    for (int i = 0; i < Array.length; i++) {
                        boolean isChecked = checkedItems[i];
                        if (isChecked) {
                            // Names are saved in Array order, not in click order; for example,
                            // with Array A, B, C and C then A ticked, the file gets A, C.
                            userChoices = MassivesFunctions.AddItemToEndOfMassiv(userChoices, Array[i]);
                        }
                    }
                    // Выбранные пользователем пункты вбиты в массив и записаны в файл данных

                    IOfunctions.TryWriteMassivToFileHundredTimes(userChoices, DataFilePath);
                }
                else {
                    // Если пользователь ничего не выбрал, то следует удалить файл данных

                    IOfunctions.DeleteFileIfExists(DataFilePath);
                }

                // Redraws the grid from the file just written, or reopens the dialog if it was
                // deleted.
                onResume();

            }
        });

        // Инициализация кнопки "cancel"

        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel also calls onResume, so when no list file exists yet the dialog comes
                // straight back.
                onResume();
            }
        });

        // The dialog cannot be dismissed by tapping outside or pressing back; only Save or Cancel
        // close it.
        adb.setCancelable(false);
        adb.show();

    }

    /**
     * Asks for a new hobby name, checks it, creates its folders and files, adds it to the list,
     * and then opens the image picker for it.
     */
    private void setInputTextNewHobby() {
        LayoutInflater li = LayoutInflater.from(this);
        View userInputLayout = li.inflate(R.layout.dialog_input_text, null);
        adb = new AlertDialog.Builder(this);
        adb.setView(userInputLayout);

        final TextView textView20 = userInputLayout.findViewById(R.id.textView20);
        textView20.setText(getString(R.string.enter_name_of_new_hobby_colon));

        // Включаем поле ввода

        final EditText userInput = userInputLayout.findViewById(R.id.input_text);

        // Настраиваем диалоговое окно

        adb.setCancelable(false)
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Вытаскиваем название введённого хобби

                        String NewHobbyName = userInput.getText().toString();

                        // Если не введено название хобби

                        if (NewHobbyName.equals("")) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    getApplicationContext().getString(R.string.hobby_name_was_not_entered),
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                        else { // Если в название нового хобби использованы запрещённые символы
                            // A name containing a slash or a semicolon is rejected with the same
                            // toast as a name FolderNameIsAccepted refuses.
                            if (TextFunctions.StringContainsSlash(NewHobbyName) ||
                                    TextFunctions.StringContainsSymbol(NewHobbyName, ";")) {
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        getApplicationContext().getString(R.string.in_the_hobby_name_illegal_characters_were_used),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            }
                            else { // Если всё окей

                                // FolderNameIsAccepted gets the scratch folder path along with the
                                // name, and its result decides whether the hobby is created.
                                if (IOfunctions.FolderNameIsAccepted(NewHobbyName, FoldersNamesCheckDirectory)) {

                                    // Создаём папку хобби и файл начальной вкладки

                                    String StartingTabDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbiesDirectory, NewHobbyName);
                                    // A new hobby starts on tab 0.
                                    IOfunctions.TryWriteStringToFileHundredTimes("0",
                                            IOfunctions.PathCombine(StartingTabDirectory, "Current tab.txt"));

                                    // The name is appended only if it is not already listed, which
                                    // keeps duplicates out of the list.
                                    if (!MassivesFunctions.ItemExistsInMassiv(NewHobbyName, hobbies)) {
                                        // Добавляем созданное хобби в файл хранения списка хобби, который используется в приложении

                                        IOfunctions.TryWriteStringToFileHundredTimes(NewHobbyName, HobbiesListFile, true);
                                    }

                                    // Если хобби нет в банке хобби, то создаём для него папку пользовательского хобби
                                    // и, если картинка ещё не задана, записываем картинку по умолчанию (R.drawable.ic_add_black_48dp)

                                    if (!MassivesFunctions.ItemExistsInMassiv(NewHobbyName, hobbiesBank)) {

                                        // A name not in the bank becomes a custom hobby, so the
                                        // next bank rebuild lists it.
                                        String CurrentCustomHobbyDirectory = IOfunctions.CreateFolderIfNotExistsString(CustomHobbiesDirectory, NewHobbyName);

                                        String CurrentCustomHobbyImageFile = IOfunctions.PathCombine(CurrentCustomHobbyDirectory, "Image from resources.txt");
                                        if (!IOfunctions.FileExists(CurrentCustomHobbyImageFile)) {
                                            // Writes the plus icon's resource id as the default
                                            // only when no image is set yet, so an image chosen
                                            // earlier is kept.
                                            IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(R.drawable.ic_add_black_48dp), CurrentCustomHobbyImageFile);
                                        }

                                    }

                                    // Hands the new name to the image picker so the user can
                                    // choose its icon.
                                    Intent intent = new Intent(MainActivity.this, ImagesFromResourcesActivity.class);
                                    intent.putExtra(HOBBY_NAME, NewHobbyName);
                                    startActivity(intent);

                                    // Rebuilds at once so the banks and the grid include the new
                                    // hobby.
                                    onResume();
                                }
                                else {
                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            getApplicationContext().getString(R.string.in_the_hobby_name_illegal_characters_were_used),
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }

                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Создаем и показываем диалоговое окно

        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    // Для списка хобби главного окна
    private String GetHobbyExclamationMark(String hobbyName) {
        // Returns "1" if any plan folder of the hobby holds ExclamationMark.txt, and "0" if none
        // does, if there are no plans, or if anything throws.
        String flag = "0";
        try {
            // Has the side effect of creating the hobby folder and its Plans folder when they are
            // missing.
            String hobbyPlansDirectory = IOfunctions.CreateFolderIfNotExistsString(IOfunctions.CreateFolderIfNotExistsString(HobbiesDirectory, hobbyName), "Plans");
            String[] hobbyPlansLst = IOfunctions.ListOfFoldersInFolder(hobbyPlansDirectory);
            int hobbyPlansLstLength = hobbyPlansLst.length;
            if (hobbyPlansLstLength > 0) {
                String plansDirectory = "";
                for (int i = 0; i < hobbyPlansLstLength; i++) {
                    plansDirectory = IOfunctions.PathCombine(hobbyPlansDirectory, hobbyPlansLst[i]);
                    // Stops at the first marked plan, since one is enough for the flag.
                    if (IOfunctions.FileExists(IOfunctions.PathCombine(plansDirectory, "ExclamationMark.txt"))) {
                        return "1";
                    }
                }
            } else {
                return flag;
            }
        }
        catch (Exception ex) {
            return flag;
        }
        return flag;
    }

    /**
     * Decides on a back press whether to ask for a rating or to finish. The prompt is shown only
     * while RateDate.txt is absent and either no reminder is stored or at least ten days have
     * passed since the stored one.
     */
    public void RateApplication() {

        String RateDateFile = IOfunctions.PathCombine(RateApplicationDirectory, "RateDate.txt");
        String RemindLaterFile = IOfunctions.PathCombine(RateApplicationDirectory, "RemindLater.txt");

        // The press time is captured once and reused by both buttons as the timestamp they store.
        long nowDate = Calendar.getInstance().getTimeInMillis();
        String nowDateString = String.valueOf(nowDate);

        boolean rateApplication = false;

        try {
            // Once RateDate.txt exists the prompt is never shown again and back just finishes.
            if (!IOfunctions.FileExists(RateDateFile)) {
                if (IOfunctions.FileExists(RemindLaterFile)) {
                    long RemindLaterDate = Long.valueOf(IOfunctions.TryReadStringFromFileHundredTimesString(RemindLaterFile));
                    // 864000000 ms is ten days; for example, a reminder stored nine days ago gives
                    // 777600000, which is too small, so the activity finishes.
                    if (nowDate - RemindLaterDate >= 864000000) { // 10 * 24 * 60 * 60 * 1000
                        rateApplication = true;
                    }
                } else {
                    rateApplication = true;
                }
            }
        } catch (Exception ignore) {}

        // If reading or parsing the reminder threw, the flag stays false and back finishes.
        if (rateApplication) {

            adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.rating_application));
            adb.setIcon(R.mipmap.labelpng_round);
            final String message = getString(R.string.rate_app_message);
            adb.setMessage(message);

            adb.setPositiveButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Writing the rate date stops every later prompt before the store page opens.
                    IOfunctions.TryWriteStringToFileHundredTimes(nowDateString, RateDateFile);
                    Intent googlePlay = new Intent(Intent.ACTION_VIEW);
                    googlePlay.setData((Uri.parse("market://details?id=com.example.myhobbies")));
                    startActivity(googlePlay);
                }
            });

            adb.setNegativeButton(getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rate later stores the press time, which restarts the ten-day wait; the
                    // activity stays open.
                    IOfunctions.TryWriteStringToFileHundredTimes(nowDateString, RemindLaterFile);
                }
            });

            adb.setCancelable(false);
            adb.show();
        }
        else {
            // With no prompt due, back closes the screen.
            finish();
        }

    }

}
