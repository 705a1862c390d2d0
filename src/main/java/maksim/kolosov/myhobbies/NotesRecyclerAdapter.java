/*
 * Binds one note per card in a RecyclerView: the note text, a three-cell grid of thumbnails, and a
 * "+ N" label when there are more than three pictures. The note arrays and the three picture-path
 * arrays run in parallel and are indexed by adapter position. Each original path is replaced by an
 * "R250_" file beside it when both files exist. onBindViewHolder sets pictureWidth before giving
 * the grid its ImageAdapter, whose new cells read that field for their size. Taps on the card or
 * on a grid cell go to the Listener with the note position and a picture slot.
 */
package maksim.kolosov.myhobbies;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class NotesRecyclerAdapter extends RecyclerView.Adapter<NotesRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * selectedPosition is one-based, so the card at adapter position p is highlighted when p + 1
     * equals it, and 0 highlights none. pictureWidth is rewritten on every bind and read by
     * ImageAdapter.getView when it creates cells.
     */
    int selectedPosition, pictureWidth;
    private String[] notes;
    private String[] picturesPaths1;
    private String[] picturesPaths2;
    private String[] picturesPaths3;
    /**
     * Total picture count per note, used only for the "+ N" label; the grid itself shows at most
     * the first three slots.
     */
    private int[] numbersOfPictures;
    private Listener listener;

    /**
     * Every array must be at least notes.length long, because getItemCount counts only notes while
     * the bind indexes all of them with the same position.
     */
    public NotesRecyclerAdapter(Context c, String[] n, String[] p1, String[] p2, String[] p3, int[] numbs, int selPosition){
        context = c;
        notes = n;
        picturesPaths1 = p1;
        picturesPaths2 = p2;
        picturesPaths3 = p3;
        numbersOfPictures = numbs;
        selectedPosition = selPosition;
    }

    @Override
    public int getItemCount(){
        return notes.length;
    }

    public void setListener(Listener l){
        listener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        CardView cv = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.note_cardview, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){

        CardView cardView = holder.cardView;
        TextView textView = cardView.findViewById(R.id.note_text);
        String noteText = notes[position];
        textView.setText(noteText);

        TextView textViewNoteMorePhotos = cardView.findViewById(R.id.noteMorePhotos);
        // Three pictures fit in the grid, so the label appears only from four: 5 pictures gives "+
        // 2" followed by the photo string. The hidden branch must clear and hide the view because
        // cards are recycled.
        if(numbersOfPictures[position] < 4) {
            textViewNoteMorePhotos.setText("");
            textViewNoteMorePhotos.setVisibility(View.GONE);
        }
        else{
            textViewNoteMorePhotos.setVisibility(View.VISIBLE);
            String s = "+ " + String.valueOf(numbersOfPictures[position] - 3) + " " + context.getString(R.string.photo_all_lowercase);
            textViewNoteMorePhotos.setText(s);
        }

        // A slot stays "" unless both the original picture and its "R250_" twin exist;
        // ImageAdapter and the click handler treat an empty string as no picture.
        String[] picturesPaths = new String[]{"", "", ""};
        {
            String noteFullPicturePath1 = picturesPaths1[position];
            if (IOfunctions.FileExists(noteFullPicturePath1)) {
                File pictureFile1 = new File(noteFullPicturePath1);
                String parentDirectory1 = IOfunctions.GetParentDirectoryPath(noteFullPicturePath1);
                String pictureName1 = pictureFile1.getName();
                // The thumbnail sits in the same directory as the original, with "R250_" before
                // the file name, so pic.jpg gives R250_pic.jpg.
                String resizedPicturePath1 = IOfunctions.PathCombine(parentDirectory1, "R250_" + pictureName1);
                if (IOfunctions.FileExists(resizedPicturePath1)) {
                    picturesPaths[0] = resizedPicturePath1;
                }
            }
        }
        {
            String noteFullPicturePath2 = picturesPaths2[position];
            if (IOfunctions.FileExists(noteFullPicturePath2)) {
                File pictureFile2 = new File(noteFullPicturePath2);
                String parentDirectory2 = IOfunctions.GetParentDirectoryPath(noteFullPicturePath2);
                String pictureName2 = pictureFile2.getName();
                String resizedPicturePath2 = IOfunctions.PathCombine(parentDirectory2, "R250_" + pictureName2);
                if (IOfunctions.FileExists(resizedPicturePath2)) {
                    picturesPaths[1] = resizedPicturePath2;
                }
            }
        }
        {
            String noteFullPicturePath3 = picturesPaths3[position];
            if (IOfunctions.FileExists(noteFullPicturePath3)) {
                File pictureFile3 = new File(noteFullPicturePath3);
                String parentDirectory3 = IOfunctions.GetParentDirectoryPath(noteFullPicturePath3);
                String pictureName3 = pictureFile3.getName();
                String resizedPicturePath3 = IOfunctions.PathCombine(parentDirectory3, "R250_" + pictureName3);
                if (IOfunctions.FileExists(resizedPicturePath3)) {
                    picturesPaths[2] = resizedPicturePath3;
                }
            }
        }
        GridView gridView = cardView.findViewById(R.id.noteCardGrid);
        ImageAdapter imageAdapter = new ImageAdapter(context, picturesPaths);
        // This is a third of the display width minus a margin: a 1080-pixel-wide display gives
        // 1080 / 3 - 40 = 320. It must be set before setAdapter, since getView sizes new cells
        // with it.
        pictureWidth = context.getResources().getDisplayMetrics().widthPixels / 3 - 40;
        // Only the first slot decides whether the grid is shown at all.
        if(!picturesPaths[0].equals("")){gridView.setVisibility(View.VISIBLE);}
        else{gridView.setVisibility(View.GONE);}
        gridView.setAdapter(imageAdapter);
        gridView.setNumColumns(3);
        gridView.setColumnWidth(pictureWidth);
        gridView.setVerticalSpacing(5);
        gridView.setHorizontalSpacing(5);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position2, long id) {
                if(listener != null){
                    int positionOfPicture = -1;
                    // A tap on an empty cell reports -1, the same as a tap on the card.
                    if(!picturesPaths[position2].equals("")){positionOfPicture = position2;}
                    // position is the value captured when this card was bound, not a fresh adapter
                    // position.
                    listener.onClick(position, positionOfPicture);
                }
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(position, -1);
                }
            }
        });

        // Both branches set a color, so a recycled card does not keep a previous highlight.
        // Context.getColor exists only from API 23, and older devices go through
        // Resources.getColor.
        if((position + 1) == selectedPosition){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                cardView.setCardBackgroundColor(context.getColor(R.color.colorPrimary));
            } else {
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }
        else{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                cardView.setCardBackgroundColor(context.getColor(R.color.colorWhite));
            } else {
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            }
        }
    }


    /**
     * Backs the three-cell grid, reading the outer adapter's pictureWidth through its enclosing
     * instance.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mThumbPaths;

        public ImageAdapter(Context c, String[] thumbPaths) {
            mContext = c;
            mThumbPaths = thumbPaths;
        }

        public int getCount() {
            // This is the length of the array it was given, which is three as built in
            // onBindViewHolder.
            return mThumbPaths.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(pictureWidth, pictureWidth));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(5, 5, 5, 5);
            } else {
                // A recycled cell keeps the square size it was created with; only its image is
                // replaced below.
                imageView = (ImageView) convertView;
            }
            // An empty path shows the white_square resource, so an empty slot still fills its
            // cell.
            if(!mThumbPaths[position].equals("")){
                imageView.setImageURI(Uri.parse(mThumbPaths[position]));
            }
            else{
                imageView.setImageResource(R.mipmap.white_square);
            }
            return imageView;
        }
    }

    /**
     * picturePosition is the tapped picture slot (0..2), or -1 for the card or an empty slot.
     */
    interface Listener{
        void onClick(int position, int picturePosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private CardView cardView;

        public ViewHolder(CardView v){
            super(v);
            cardView = v;
        }
    }
}
