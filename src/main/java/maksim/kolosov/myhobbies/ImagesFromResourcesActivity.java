/*
 * Lets the user pick an icon for a hobby from a grid of built-in drawables and saves the choice on
 * disk. onCreate reads the hobby name from the intent, prepares the program folders under the
 * external files directory and fills hobbiesImagesBank. onResume then attaches ImageAdapter, which
 * draws one cell per entry of that array, along with the click handler. A tap writes the tapped
 * position as text into "Image number.txt" inside the hobby's folder under Hobbies and under
 * Custom hobbies, whichever of them exist, and then closes the activity. No result is set on the
 * intent, so the choice is kept only in those files.
 */
package maksim.kolosov.myhobbies;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

public class ImagesFromResourcesActivity extends AppCompatActivity {

    GridView gridView;

    ArrayAdapter<String> adapter;

    /**
     * Key of the intent extra that carries the name of the hobby whose icon is being chosen. The
     * starting activity must put the name under this same key.
     */
    final String HOBBY_NAME = "Hobby Name";

    String hobby;

    /**
     * Drawable ids shown in the grid, in display order. onCreate fills this before onResume builds
     * the adapter that reads it.
     */
    int[] hobbiesImagesBank;

    String ProgramDataDirectory;
    String HobbiesDirectory;
    String CustomHobbiesDirectory;
    String SettingsDirectory;
    String TempDirectory;
    String FoldersNamesCheckDirectory;
    String PicturesDirectory;
    String HobbiesListFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_from_resources);

        setTitle(getString(R.string.icons));

        hobby = getIntent().getStringExtra(HOBBY_NAME);

        hobbiesImagesBank = hobbiesImagesBank();

        // Base folder for all program data. Each folder below is made with a single mkdir, so a
        // parent folder has to be created before its child.
        ProgramDataDirectory = getExternalFilesDir(null).getPath();

        PicturesDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        HobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Hobbies");
        SettingsDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Settings");
        TempDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory, "Temp");
        // Comes after TempDirectory because CreateFolderIfNotExistsString makes only one level,
        // and without Temp this folder would not be created; its path is returned either way.
        FoldersNamesCheckDirectory = IOfunctions.CreateFolderIfNotExistsString(TempDirectory, "Folders Names Check");
        // Only a path is built here; the list file itself is not created.
        HobbiesListFile = IOfunctions.PathCombine(HobbiesDirectory, "Hobbies list.txt");
        CustomHobbiesDirectory = IOfunctions.CreateFolderIfNotExistsString(ProgramDataDirectory,
                "Custom hobbies");

        gridView = findViewById(R.id.gridView);


        // Shown once per onCreate as a hint, while the grid itself is filled later in onResume.
        Toast.makeText(getApplicationContext(),
                getApplicationContext().getString(R.string.select_icon),
                Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter and listener are attached on every resume, so each return to this activity
        // redraws the grid from hobbiesImagesBank.
        gridView.setAdapter(new ImageAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The grid position is saved, not the drawable id, and the position equals the
                // index into hobbiesImagesBank. Tapping the first cell stores "0", the slot of the
                // airport icon.
                String sImage = String.valueOf(position);

                String sHobbyPath = IOfunctions.PathCombine(HobbiesDirectory, hobby);

                String sPathFile = IOfunctions.PathCombine(sHobbyPath, "Image number.txt");

                // The write happens only if the hobby folder already exists, so no folder is
                // created here. The file is overwritten with the number and a trailing newline,
                // and a write that still fails after 100 tries is dropped without notice.
                if(IOfunctions.FolderExists(sHobbyPath)) {

                    IOfunctions.TryWriteStringToFileHundredTimes(sImage, sPathFile);

                }

                // The same hobby name is also checked under Custom hobbies. If both folders exist,
                // both files get the same number; if neither exists, nothing is saved but the
                // activity still closes.
                String sCustomHobbyPath = IOfunctions.PathCombine(CustomHobbiesDirectory, hobby);

                String sPathCustomFile = IOfunctions.PathCombine(sCustomHobbyPath, "Image number.txt");

                if(IOfunctions.FolderExists(sCustomHobbyPath)) {

                    IOfunctions.TryWriteStringToFileHundredTimes(sImage, sPathCustomFile);

                }
                // Closes without setting a result, so the caller can see the choice only through
                // the written file.
                finish();
            }
        });
        adjustGridView();

    }

    /**
     * The four columns set here match the divide-by-four in getView, which sizes each cell from
     * the screen width.
     */
    private void adjustGridView() {
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(10);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }

    public class ImageAdapter extends BaseAdapter {
        /**
         * Read when the adapter is constructed, so it takes the array reference from the outer
         * field as onCreate set it.
         */
        private int[] mThumbIds = hobbiesImagesBank;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {

            return mThumbIds.length;
        }

        /**
         * The click handler works from the position alone, so no item object or stable id is
         * supplied.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(mContext);

                // Each cell is square, a quarter of the screen width minus 70 pixels. On a
                // 1080-pixel-wide screen that is 1080 / 4 - 70 = 200 pixels; at 280 pixels wide
                // the result would be 0.
                int nWidth = mContext.getResources().getDisplayMetrics().widthPixels / 4 - 70;
                int nHeight = nWidth;

                imageView.setLayoutParams(new AbsListView.LayoutParams(nWidth, nHeight));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                // A recycled cell keeps the size, crop mode and padding it got when it was made,
                // so only the picture is replaced below.
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(mThumbIds[position]);
            return imageView;
        }
    }

    /**
     * The saved number is the index into this array as listed here. Inserting or reordering
     * entries shifts the index of every icon after that point, while appending at the end leaves
     * earlier indices unchanged. The array length is also the number of grid cells.
     */
    private int[] hobbiesImagesBank(){
        int[] hobbiesImagesBank = new int[]{
                R.drawable.ic_local_airport_black_48dp,
                R.drawable.ic_pool_black_48dp,
                R.drawable.ic_my_location_black_48dp,
                R.drawable.ic_computer_black_48dp,
                R.drawable.ic_directions_car_black_48dp,
                R.drawable.ic_nature_people_black_48dp,
                R.drawable.ic_book_black_48dp,
                R.drawable.ic_restaurant_menu_black_48dp,
                R.drawable.ic_brush_black_48dp,
                R.drawable.ic_local_florist_black_48dp,
                R.drawable.ic_collections_black_48dp,
                R.drawable.ic_room_service_black_48dp,
                R.drawable.ic_fitness_center_black_48dp,
                R.drawable.ic_audiotrack_black_48dp,
                R.drawable.ic_cinema_black_48dp,
                R.drawable.ic_build_black_48dp,
                R.drawable.ic_games_black_48dp,
                R.drawable.ic_developer_board_black_48dp,
                R.drawable.ic_home_black_48dp,
                R.drawable.ic_landscape_black_48dp,
                R.drawable.ic_local_grocery_store_black_48dp,
                R.drawable.ic_pets_black_48dp,
                R.drawable.ic_nature_black_48dp,
                R.drawable.ic_content_cut_black_48dp,
                R.drawable.ic_school_black_48dp,
                R.drawable.ic_location_city_black_48dp,
                R.drawable.ic_live_tv_black_48dp,
                R.drawable.ic_beach_access_black_48dp,
                R.drawable.ic_cake_black_48dp,
                R.drawable.ic_movie_black_48dp,
                R.drawable.ic_camera_alt_black_48dp,
                R.drawable.ic_motorcycle_black_48dp,
                R.drawable.ic_android_black_48dp,
                R.drawable.ic_cloud_queue_black_48dp,
                R.drawable.ic_directions_bike_black_48dp,
                R.drawable.ic_directions_boat_black_48dp,
                R.drawable.ic_directions_walk_black_48dp,
                R.drawable.ic_functions_black_48dp,
                R.drawable.ic_g_translate_black_48dp,
                R.drawable.ic_grade_black_48dp,
                R.drawable.ic_http_black_48dp,
                R.drawable.ic_phone_android_black_48dp,
                R.drawable.ic_format_paint_black_48dp,
                R.drawable.ic_golf_course_black_48dp,
                R.drawable.ic_arrow_back_black_48dp,
                R.drawable.ic_arrow_forward_black_48dp,
                R.drawable.ic_file_upload_black_48dp,
                R.drawable.ic_image_black_48dp,
                R.drawable.ic_menu_black_48dp,
                R.drawable.ic_style_black_48dp,
                R.drawable.ic_theater_black_48dp,
                R.drawable.ic_rotate_left_black_48dp,
                R.drawable.ic_rotate_right_black_48dp,
                R.drawable.ic_delete_black_48dp,
                R.drawable.ic_business_black_48dp,
                R.drawable.ic_call_black_48dp,
                R.drawable.ic_directions_run_black_48dp,
                R.drawable.ic_equalizer_black_48dp,
                R.drawable.ic_explore_black_48dp,
                R.drawable.ic_favorite_border_black_48dp,
                R.drawable.ic_feedback_black_48dp,
                R.drawable.ic_flash_on_black_48dp,
                R.drawable.ic_group_black_48dp,
                R.drawable.ic_headset_black_48dp,
                R.drawable.ic_file_download_black_48dp,
                R.drawable.ic_help_outline_black_48dp,
                R.drawable.ic_import_contacts_black_48dp,
                R.drawable.ic_insert_emoticon_black_48dp,
                R.drawable.ic_keyboard_voice_black_48dp,
                R.drawable.ic_kitchen_black_48dp,
                R.drawable.ic_language_black_48dp,
                R.drawable.ic_list_black_48dp,
                R.drawable.ic_local_cafe_black_48dp,
                R.drawable.ic_child_friendly_black_48dp,
                R.drawable.ic_local_gas_station_black_48dp,
                R.drawable.ic_local_hospital_black_48dp,
                R.drawable.ic_local_post_office_black_48dp,
                R.drawable.ic_add_black_48dp,
                R.drawable.ic_local_printshop_black_48dp,
                R.drawable.ic_local_shipping_black_48dp,
                R.drawable.ic_location_on_black_48dp,
                R.drawable.ic_map_black_48dp,
                R.drawable.ic_message_black_48dp,
                R.drawable.ic_multiline_chart_black_48dp,
                R.drawable.ic_notifications_none_black_48dp,
                R.drawable.ic_opacity_black_48dp,
                R.drawable.ic_palette_black_48dp,
                R.drawable.ic_people_black_48dp,
                R.drawable.ic_restaurant_black_48dp,
                R.drawable.ic_rss_feed_black_48dp,
                R.drawable.ic_sd_card_black_48dp,
                R.drawable.ic_security_black_48dp,
                R.drawable.ic_traffic_black_48dp,
                R.drawable.ic_videocam_black_48dp,
                R.drawable.ic_wb_sunny_black_48dp,
                R.drawable.ic_weekend_black_48dp,
                R.drawable.ic_ac_unit_black_48dp,
                R.drawable.ic_apps_black_48dp,
                R.drawable.ic_access_time_black_48dp,
                R.drawable.ic_account_balance_wallet_black_48dp,
                R.drawable.ic_airport_shuttle_black_48dp,
                R.drawable.ic_album_black_48dp,
                R.drawable.ic_all_inclusive_black_48dp,
                R.drawable.ic_all_out_black_48dp,
                R.drawable.ic_assistant_photo_black_48dp,
                R.drawable.ic_attach_file_black_48dp,
                R.drawable.ic_autorenew_black_48dp,
                R.drawable.ic_brightness_3_black_48dp,
                R.drawable.ic_dns_black_48dp,
                R.drawable.ic_done_black_48dp,
                R.drawable.ic_edit_black_48dp,
                R.drawable.ic_flare_black_48dp
        };

        return hobbiesImagesBank;
    }
}
