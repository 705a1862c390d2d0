/*
 * Shows one hobby's screen: three swipeable tabs (plans, notes, links) and an action-bar icon for
 * that hobby. onCreate takes the hobby name from the launching intent and builds folders under the
 * app's external files directory. It also reopens the tab that was last shown, which onDestroy
 * stores in a text file in the hobby's folder. onResume rebuilds the name and image arrays, and
 * setHobbyImage picks the icon from them once onCreateOptionsMenu has made the menu item. Tapping
 * the icon starts ImagesFromResourcesActivity with the same hobby name extra.
 */
package maksim.kolosov.myhobbies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;

public class HobbyActivity extends AppCompatActivity {

    /**
     * Fixed three-page adapter; the position order (plans, notes, links) must be the same in
     * getItem, getPageTitle and getCount.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment for a position; FragmentPagerAdapter calls this only when it holds
         * no fragment for that position yet. The null return is unreachable while getCount stays
         * 3.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new PlansFragment();
                case 1: return new NotesFragment();
                case 2: return new LinksFragment();
            }
            return null;
        }

        /**
         * Titles come from string resources so the tab labels follow the device language;
         * positions match getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return getResources().getText(R.string.plans);
                case 1: return getResources().getText(R.string.notes);
                case 2: return getResources().getText(R.string.links);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases handled in getItem and getPageTitle.
            return 3;
        }
    }

    /**
     * Kept as a field so onDestroy can read which tab is open.
     */
    ViewPager pager;
    private ShareActionProvider shareActionProvider;

    /**
     * Key of the string extra holding the hobby name; it is also put into the intent for the image
     * activity, so both screens use the same key.
     */
    final String HOBBY_NAME = "Hobby Name"; //Название переменной с названием хобби в намерении.

    String ProgramDataDirectory; // Папка для файлов приложения - лежит не во внутренней памяти устройства, а на отдельном разделе телефона. Тут создадим папку Hobbies.
    String HobbiesDirectory; // Папка для файлов с информацией про хобби - создадим её в папке ProgramDataDirectory.
    String HobbyDirectory; // Папка для файлов с информацией про конкретное хобби - создадим её в папке HobbiesDirectory.
    String SettingsDirectory; // Папка для файлов с настройками приложения.
    String TempDirectory; // Папка для временных файлов.
    String FoldersNamesCheckDirectory; // Папка для проверки существования папок.
    String CustomHobbiesDirectory; // Папка для своих хобби.
    String PicturesDirectory; // Папка для картинок.
    String CurrentTabFile; // Файл для хранения номера текущей вкладки.

    /**
     * Used as the window title, as the name of this hobby's folder, and as the key looked up in
     * hobbiesBank.
     */
    String hobby; //Название текущего хобби.

    /**
     * Parallel to hobbiesImagesBank: the name at index i uses the image at index i. Built-in
     * entries come first, then custom hobby folder names in sorted order.
     */
    String [] hobbiesBank; // массив с названиями хобби.
    int [] hobbiesImagesBank; // массив картинок для них
    int [] allHobbiesImagesBank; // Массив всех картинок, которые предусмотрены в приложении - этот массив нужен, чтобы загрузить изображение для хобби из ресурсов.
    int hobbyImage; // Переменная для изображения хобби.

    /**
     * Stays false until onCreateOptionsMenu has created miIcon, so onResume does not touch the
     * icon before the item exists.
     */
    boolean menuCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby);

        // The same name becomes the window title and the folder name below.
        hobby = getIntent().getStringExtra(HOBBY_NAME); // Берём из намерения имя хобби.
        setTitle(hobby);

        ProgramDataDirectory = getExternalFilesDir(null).getPath(); // Папка для файлов приложения - лежит не во внутренней памяти устройства, а на отдельном разделе телефона. Тут создадим папку Hobbies.
        PicturesDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath(); // Папка для картинок.
        // Each helper call returns the folder path it ensures, and later folders are built from
        // those results. So HobbiesDirectory must exist before HobbyDirectory, and TempDirectory
        // before FoldersNamesCheckDirectory.
        HobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Hobbies"); // Папка для файлов с информацией про хобби - создадим её в папке ProgramDataDirectory.
        HobbyDirectory = IOfunctions.CreateFolderIfNotExistsString(HobbiesDirectory, hobby); // Папка для файлов с информацией про конкретное хобби - создадим её в папке HobbiesDirectory.
        SettingsDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Settings"); // Папка для файлов с настройками приложения.
        TempDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Temp"); // Папка для временных файлов.
        FoldersNamesCheckDirectory = IOfunctions.CreateFolderIfNotExistsString(TempDirectory, "Folders Names Check"); // Папка для проверки существования папок.
        CustomHobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Custom hobbies"); // Папка для своих хобби.

        // Kept per hobby, so each hobby reopens on its own last tab.
        CurrentTabFile = IOfunctions.PathCombine(HobbyDirectory, "Current tab.txt"); // Файл для хранения нынешней вкладки.


        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());// Настраиваем TabLayout.
        pager = findViewById(R.id.pager);
        pager.setAdapter(mSectionsPagerAdapter); // Устанавливаем адаптер страниц, который мы сконфигурировали ранее.
        TabLayout tabs = findViewById(R.id.tabs);
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps tab selection and
        // swiping in step.
        tabs.setupWithViewPager(pager); // а теперь подключим TabLayout и ViewPager друг к другу
        // Restores the saved tab without animation. For example, a file holding "2" opens the
        // links tab. Text that is not a number (or a null read) throws inside Integer.valueOf, and
        // the catch leaves the first tab shown.
        if (IOfunctions.FileExists(CurrentTabFile)) {
            String v = IOfunctions.TryReadStringFromFileHundredTimesString(CurrentTabFile);
            try {
                pager.setCurrentItem(Integer.valueOf(v),false);
            }  catch (Exception e) {
            }
        }

        // Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
        ActionBar a = getSupportActionBar();
        a.setHomeButtonEnabled(true);
        a.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that custom hobbies added, and images chosen in other
        // screens, show up when the user comes back.
        hobbiesBank = hobbiesBank();
        hobbiesImagesBank = hobbiesImagesBank();
        allHobbiesImagesBank = allHobbiesImagesBank();

        // On the first start the menu is not built yet, and onCreateOptionsMenu sets the icon
        // itself.
        if (menuCreated) {
            setHobbyImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores the tab index as text, for example "1" for notes, which onCreate reads back next
        // time this hobby opens.
        IOfunctions.TryWriteStringToFileHundredTimes(String.valueOf(pager.getCurrentItem()), CurrentTabFile);
    }

    /**
     * The icon item has no id of its own; onOptionsItemSelected recognises it by its title "Icon".
     */
    MenuItem miIcon;

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        miIcon = menu.add("Icon");
        // setHobbyImage reads allHobbiesImagesBank, hobbiesBank and hobbiesImagesBank, so it
        // relies on onResume having filled them.
        setHobbyImage();
        miIcon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuCreated = true;
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen and returns to the one below it in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            // Matches by title, so renaming the "Icon" item where it is added means changing this
            // case too.
            switch (item.getTitle().toString()) {
                case "Icon":
                    Intent intent = new Intent(this, ImagesFromResourcesActivity.class);
                    intent.putExtra(HOBBY_NAME, hobby);
                    startActivity(intent);
                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The 43 built-in names are in the same order as the 43 images in hobbiesImagesBank. The
     * pairing is positional, so adding, removing or moving a name needs the same change there.
     */
    private String [] hobbiesBank() {
        String [] hobbiesBank = {getString(R.string.travelling), getString(R.string.sport), getString(R.string.hunting_and_fishing), getString(R.string.computers), getString(R.string.cars), getString(R.string.gardening), getString(R.string.books), getString(R.string.restaurants), getString(R.string.drawing), getString(R.string.flowers), getString(R.string.collecting), getString(R.string.cooking), getString(R.string.trainings), getString(R.string.music), getString(R.string.cinema_and_theater), getString(R.string.job), getString(R.string.games), getString(R.string.electronics), getString(R.string.home), getString(R.string.mountains), getString(R.string.shopping), getString(R.string.pets), getString(R.string.nature), getString(R.string.needlework), getString(R.string.study), getString(R.string.city), getString(R.string.tv_uppercase), getString(R.string.beach), getString(R.string.sweets), getString(R.string.movies), getString(R.string.photography), getString(R.string.motorcycles), getString(R.string.android), getString(R.string.weather), getString(R.string.bikes), getString(R.string.ships), getString(R.string.walks), getString(R.string.mathematics), getString(R.string.languages), getString(R.string.army), getString(R.string.internet), getString(R.string.smart_phones), getString(R.string.flat_renovation)};
        // Custom hobbies are folder names, sorted alphabetically so their order matches
        // hobbiesImagesBank, which sorts the same list. For example, folders "Yoga" and "Chess"
        // become index 43 "Chess" and 44 "Yoga".
        if (IOfunctions.NumberOfFoldersInFolder(CustomHobbiesDirectory) > 0) {
            String [] CustomHobbies = IOfunctions.ListOfFoldersInFolder(CustomHobbiesDirectory);
            Arrays.sort(CustomHobbies);
            hobbiesBank = MassivesFunctions.AddItemsToEndOfMassiv(hobbiesBank,CustomHobbies);
        }
        return hobbiesBank;
    }

    private int [] hobbiesImagesBank() {
        int[] hobbiesImagesBank = {R.drawable.ic_local_airport_black_48dp,R.drawable.ic_pool_black_48dp,R.drawable.ic_my_location_black_48dp,R.drawable.ic_computer_black_48dp,R.drawable.ic_directions_car_black_48dp,R.drawable.ic_nature_people_black_48dp,R.drawable.ic_book_black_48dp,R.drawable.ic_restaurant_menu_black_48dp,R.drawable.ic_brush_black_48dp,R.drawable.ic_local_florist_black_48dp,R.drawable.ic_collections_black_48dp,R.drawable.ic_room_service_black_48dp,R.drawable.ic_fitness_center_black_48dp,R.drawable.ic_audiotrack_black_48dp,R.drawable.ic_cinema_black_48dp,R.drawable.ic_build_black_48dp,R.drawable.ic_games_black_48dp,R.drawable.ic_developer_board_black_48dp,R.drawable.ic_home_black_48dp,R.drawable.ic_landscape_black_48dp,R.drawable.ic_local_grocery_store_black_48dp,R.drawable.ic_pets_black_48dp,R.drawable.ic_nature_black_48dp,R.drawable.ic_content_cut_black_48dp,R.drawable.ic_school_black_48dp,R.drawable.ic_location_city_black_48dp,R.drawable.ic_live_tv_black_48dp,R.drawable.ic_beach_access_black_48dp,R.drawable.ic_cake_black_48dp,R.drawable.ic_movie_black_48dp,R.drawable.ic_camera_alt_black_48dp,R.drawable.ic_motorcycle_black_48dp,R.drawable.ic_android_black_48dp,R.drawable.ic_cloud_queue_black_48dp,R.drawable.ic_directions_bike_black_48dp,R.drawable.ic_directions_boat_black_48dp,R.drawable.ic_directions_walk_black_48dp,R.drawable.ic_functions_black_48dp,R.drawable.ic_g_translate_black_48dp,R.drawable.ic_grade_black_48dp,R.drawable.ic_http_black_48dp,R.drawable.ic_phone_android_black_48dp,R.drawable.ic_format_paint_black_48dp};
        // The folder count here and the list read below must describe the same folders, because
        // the loop indexes the list up to that count.
        int CustomHobbiesCount = IOfunctions.NumberOfFoldersInFolder(CustomHobbiesDirectory);
        if (CustomHobbiesCount > 0) {
            String [] CustomHobbies = IOfunctions.ListOfFoldersInFolder(CustomHobbiesDirectory);
            Arrays.sort(CustomHobbies);
            for (int i = 0; i < CustomHobbiesCount; i++) {
                // Reads "Image from resources.txt" in each custom hobby folder and appends its
                // number as-is. setIcon later uses that number directly as a drawable resource id,
                // not as an index.
                hobbiesImagesBank = MassivesFunctions.AddItemToEndOfIntMassiv(hobbiesImagesBank,Integer.valueOf(IOfunctions.TryReadStringFromFileHundredTimesString(IOfunctions.PathCombine(IOfunctions.PathCombine(CustomHobbiesDirectory,CustomHobbies[i]),"Image from resources.txt"))));
            }
        }
        return hobbiesImagesBank;
    }

    /**
     * The first 43 entries repeat hobbiesImagesBank, followed by extra icons. "Image number.txt"
     * stores an index into this array, so new images belong at the end; inserting or reordering
     * would change the icons of hobbies that already saved a number.
     */
    private int [] allHobbiesImagesBank() {
        int [] allHobbiesImagesBank = {R.drawable.ic_local_airport_black_48dp,R.drawable.ic_pool_black_48dp,R.drawable.ic_my_location_black_48dp,R.drawable.ic_computer_black_48dp,R.drawable.ic_directions_car_black_48dp,R.drawable.ic_nature_people_black_48dp,R.drawable.ic_book_black_48dp,R.drawable.ic_restaurant_menu_black_48dp,R.drawable.ic_brush_black_48dp,R.drawable.ic_local_florist_black_48dp,R.drawable.ic_collections_black_48dp,R.drawable.ic_room_service_black_48dp,R.drawable.ic_fitness_center_black_48dp,R.drawable.ic_audiotrack_black_48dp,R.drawable.ic_cinema_black_48dp,R.drawable.ic_build_black_48dp,R.drawable.ic_games_black_48dp,R.drawable.ic_developer_board_black_48dp,R.drawable.ic_home_black_48dp,R.drawable.ic_landscape_black_48dp,R.drawable.ic_local_grocery_store_black_48dp,R.drawable.ic_pets_black_48dp,R.drawable.ic_nature_black_48dp,R.drawable.ic_content_cut_black_48dp,R.drawable.ic_school_black_48dp,R.drawable.ic_location_city_black_48dp,R.drawable.ic_live_tv_black_48dp,R.drawable.ic_beach_access_black_48dp,R.drawable.ic_cake_black_48dp,R.drawable.ic_movie_black_48dp,R.drawable.ic_camera_alt_black_48dp,R.drawable.ic_motorcycle_black_48dp,R.drawable.ic_android_black_48dp,R.drawable.ic_cloud_queue_black_48dp,R.drawable.ic_directions_bike_black_48dp,R.drawable.ic_directions_boat_black_48dp,R.drawable.ic_directions_walk_black_48dp,R.drawable.ic_functions_black_48dp,R.drawable.ic_g_translate_black_48dp,R.drawable.ic_grade_black_48dp,R.drawable.ic_http_black_48dp,R.drawable.ic_phone_android_black_48dp,R.drawable.ic_format_paint_black_48dp,R.drawable.ic_golf_course_black_48dp,R.drawable.ic_arrow_back_black_48dp,R.drawable.ic_arrow_forward_black_48dp,R.drawable.ic_file_upload_black_48dp,R.drawable.ic_image_black_48dp,R.drawable.ic_menu_black_48dp,R.drawable.ic_style_black_48dp,R.drawable.ic_theater_black_48dp,R.drawable.ic_rotate_left_black_48dp,R.drawable.ic_rotate_right_black_48dp,R.drawable.ic_delete_black_48dp,R.drawable.ic_business_black_48dp,R.drawable.ic_call_black_48dp,R.drawable.ic_directions_run_black_48dp,R.drawable.ic_equalizer_black_48dp,R.drawable.ic_explore_black_48dp,R.drawable.ic_favorite_border_black_48dp,R.drawable.ic_feedback_black_48dp,R.drawable.ic_flash_on_black_48dp,R.drawable.ic_group_black_48dp,R.drawable.ic_headset_black_48dp,R.drawable.ic_file_download_black_48dp,R.drawable.ic_help_outline_black_48dp,R.drawable.ic_import_contacts_black_48dp,R.drawable.ic_insert_emoticon_black_48dp,R.drawable.ic_keyboard_voice_black_48dp,R.drawable.ic_kitchen_black_48dp,R.drawable.ic_language_black_48dp,R.drawable.ic_list_black_48dp, R.drawable.ic_local_cafe_black_48dp, R.drawable.ic_child_friendly_black_48dp, R.drawable.ic_local_gas_station_black_48dp, R.drawable.ic_local_hospital_black_48dp, R.drawable.ic_local_post_office_black_48dp, R.drawable.ic_add_black_48dp, R.drawable.ic_local_printshop_black_48dp, R.drawable.ic_local_shipping_black_48dp, R.drawable.ic_location_on_black_48dp, R.drawable.ic_map_black_48dp, R.drawable.ic_message_black_48dp, R.drawable.ic_multiline_chart_black_48dp, R.drawable.ic_notifications_none_black_48dp, R.drawable.ic_opacity_black_48dp, R.drawable.ic_palette_black_48dp, R.drawable.ic_people_black_48dp, R.drawable.ic_restaurant_black_48dp, R.drawable.ic_rss_feed_black_48dp, R.drawable.ic_sd_card_black_48dp, R.drawable.ic_security_black_48dp, R.drawable.ic_traffic_black_48dp, R.drawable.ic_videocam_black_48dp, R.drawable.ic_wb_sunny_black_48dp, R.drawable.ic_weekend_black_48dp, R.drawable.ic_ac_unit_black_48dp, R.drawable.ic_apps_black_48dp, R.drawable.ic_access_time_black_48dp, R.drawable.ic_account_balance_wallet_black_48dp, R.drawable.ic_airport_shuttle_black_48dp, R.drawable.ic_album_black_48dp, R.drawable.ic_all_inclusive_black_48dp, R.drawable.ic_all_out_black_48dp, R.drawable.ic_assistant_photo_black_48dp, R.drawable.ic_attach_file_black_48dp, R.drawable.ic_autorenew_black_48dp, R.drawable.ic_brightness_3_black_48dp, R.drawable.ic_dns_black_48dp, R.drawable.ic_done_black_48dp, R.drawable.ic_edit_black_48dp, R.drawable.ic_flare_black_48dp};
        return allHobbiesImagesBank;
    }

    /**
     * Picks the icon in order of precedence: a saved index in the hobby's "Image number.txt", then
     * the built-in or custom pairing by name, then the plus icon.
     */
    private void setHobbyImage() {
        hobbyImage = allHobbiesImagesBank[0];
        String ImageNumberFile = IOfunctions.PathCombine(HobbyDirectory, "Image number.txt"); // Файл с номером картинки хобби в массиве allHobbiesImagesBank.
        if (IOfunctions.FileExists(ImageNumberFile)) {
            // The saved text is an index into allHobbiesImagesBank. For example, "45" gives the
            // third extra icon, ic_arrow_forward, because indexes 0 to 42 are the shared hobby
            // images.
            int imageNumber = Integer.valueOf(IOfunctions.TryReadStringFromFileHundredTimesString(ImageNumberFile));
            hobbyImage = allHobbiesImagesBank[imageNumber];
        } else {
            // The position found in hobbiesBank is used in hobbiesImagesBank, relying on the two
            // arrays staying parallel. For example, a hobby equal to the sport string is at
            // position 1 and gets ic_pool.
            if (MassivesFunctions.ItemExistsInMassiv(hobby, hobbiesBank)) {
                int position = MassivesFunctions.ItemPositionInMassiv(hobby, hobbiesBank);
                hobbyImage = hobbiesImagesBank[position];
            } else {
                // A name in neither list, with no saved index, shows the plus icon.
                hobbyImage = R.drawable.ic_add_black_48dp;
            }
        }
        // Updates the action-bar item, which is always shown as an icon.
        miIcon.setIcon(hobbyImage);
    }
}
