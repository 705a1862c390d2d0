/*
 * Binds one hobby card per position from six parallel arrays. The constructor keeps references to
 * the arrays, not copies, so a caller's later change to an entry shows on the next bind.
 * onCreateViewHolder inflates the card, and onBindViewHolder fills its picture, name, exclamation
 * mark and three counts. It then wires click and long click to two optional listeners by position.
 * The listeners are set after construction through their setters; until then taps are ignored.
 */
package maksim.kolosov.myhobbies;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows hobbies as cards from parallel arrays indexed by position. getItemCount uses
 * hobbies.length, so every other array must be at least as long.
 */
public class HobbiesRecyclerAdapter extends RecyclerView.Adapter<HobbiesRecyclerAdapter.ViewHolder> {

    /**
     * Receives taps. It is null until setListener is called; the click handler reads it at tap
     * time, so a card bound before the listener was set still reports once it is.
     */
    private Listener listener;
    /**
     * Receives long presses and is set separately through setListener2; it is also checked for
     * null at each press.
     */
    private Listener2 listener2;

    private String[] hobbies;
    private int[] hobbiesImages;
    /**
     * One flag string per hobby, read with equals at bind time, so an entry at a bound position
     * must not be null.
     */
    private String[] hobbiesExclamationMarks;
    /**
     * Counts are appended after a localized label, so the plans label with 2 gives "Plans: 2" with
     * English strings.
     */
    private int[] hobbiesNumbersOfPlans;
    private int[] hobbiesNumbersOfNotes;
    private int[] hobbiesNumbersOfLinks;

    /**
     * Keeps the inflated card so each bind can look up the card's children without inflating
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        public ViewHolder(CardView v) {

            super(v);

            cardView = v;
        }
    }

    public HobbiesRecyclerAdapter(String[] hobbies, int[] hobbiesImages, String[] hobbiesExclamationMarks,
                                  int[] hobbiesNumbersOfPlans, int[] hobbiesNumbersOfNotes, int[] hobbiesNumbersOfLinks) {

        this.hobbies = hobbies;
        this.hobbiesImages = hobbiesImages;
        this.hobbiesExclamationMarks = hobbiesExclamationMarks;
        this.hobbiesNumbersOfPlans = hobbiesNumbersOfPlans;
        this.hobbiesNumbersOfNotes = hobbiesNumbersOfNotes;
        this.hobbiesNumbersOfLinks = hobbiesNumbersOfLinks;
    }

    @Override
    public int getItemCount() {
        return hobbies.length;
    }

    interface Listener {
        void onClick(int position);
    }

    interface Listener2 {
        void onLongClick(int position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setListener2(Listener2 listener2) {
        this.listener2 = listener2;
    }

    @Override
    public HobbiesRecyclerAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the cast needs the
        // layout's root to be a CardView.
        CardView cv = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hobby_cardview, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(HobbiesRecyclerAdapter.ViewHolder holder, final int position) {

        final CardView cardView = holder.cardView;

        ImageView image = cardView.findViewById(R.id.hobby_image);
        image.setImageResource(hobbiesImages[position]);

        TextView text = cardView.findViewById(R.id.hobby_name);
        text.setText(hobbies[position]);

        // Only the exact string "1" shows the exclamation mark. Both branches are needed because
        // holders are recycled.
        ImageView exclamationMark = cardView.findViewById(R.id.hobby_exclamation_mark);
        if (hobbiesExclamationMarks[position].equals("1")) {
            exclamationMark.setImageResource(R.mipmap.exclamation_mark);
            exclamationMark.setVisibility(View.VISIBLE);
        }
        else {
            exclamationMark.setVisibility(View.INVISIBLE);
        }

        TextView plansNumber = cardView.findViewById(R.id.hobby_plans_number);
        plansNumber.setText(cardView.getContext().getString(R.string.plans) + ": " + hobbiesNumbersOfPlans[position]);

        TextView notesNumber = cardView.findViewById(R.id.hobby_notes_number);
        notesNumber.setText(cardView.getContext().getString(R.string.notes) + ": " + hobbiesNumbersOfNotes[position]);

        TextView linksNumber = cardView.findViewById(R.id.hobby_links_number);
        linksNumber.setText(cardView.getContext().getString(R.string.links) + ": " + hobbiesNumbersOfLinks[position]);

        // A fresh listener is set on every bind, so a recycled holder reports the position it was
        // last bound to.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }

        });

        // Also replaced on each bind; it passes the same captured position as the click listener.
        cardView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (listener2 != null) {
                    listener2.onLongClick(position);
                }

                // Returning false leaves the long press unconsumed, so a click follows it.
                // MainActivity relies on its longClicked flag to skip that click.
                return false;
            }
        });

    }
}
