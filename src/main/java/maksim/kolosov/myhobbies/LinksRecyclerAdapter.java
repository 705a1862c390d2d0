/*
 * Binds two parallel string arrays, link titles and addresses, to card views in a RecyclerView and
 * reports taps and long presses on a card to the listeners as the card's index.
 */
package maksim.kolosov.myhobbies;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LinksRecyclerAdapter extends RecyclerView.Adapter<LinksRecyclerAdapter.ViewHolder> {

    private Listener listener;
    private Listener2 listener2;

    /**
     * The arrays are stored as passed in; the item count comes from links, so linksNames must be
     * at least as long.
     */
    private String[] linksNames;
    private String[] links;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        public ViewHolder(CardView v) {

            super(v);

            cardView = v;
        }
    }

    public LinksRecyclerAdapter(String[] linksNames, String[] links) {

        this.linksNames = linksNames;
        this.links = links;
    }

    @Override
    public int getItemCount() {
        return links.length;
    }

    /**
     * Callbacks for a tap and for a long press, each given the item's index; the fragment
     * registers one of each.
     */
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
    public LinksRecyclerAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        CardView cv = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_cardview, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(LinksRecyclerAdapter.ViewHolder holder, final int position) {

        final CardView cardView = holder.cardView;

        TextView text = cardView.findViewById(R.id.link_name_text);
        text.setText(linksNames[position]);

        TextView text2 = cardView.findViewById(R.id.link_text);
        text2.setText(links[position]);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, taps do nothing.
                if (listener != null) {
                    // The position is the one captured when the card was bound.
                    listener.onClick(position);
                }
            }

        });

        cardView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (listener2 != null) {
                    listener2.onLongClick(position);
                }

                // Returning false leaves the long press unconsumed, so the platform still delivers
                // a click on release; the fragment's longClicked flag absorbs it.
                return false;
            }
        });

    }
}
