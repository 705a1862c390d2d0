/*
 * Binds one plan per card in a RecyclerView from parallel arrays indexed by adapter position:
 * number label, text, added label, an optional reminder-time label and an exclamation-mark flag.
 * The card at the selected position gets the primary color and the rest get white. A card tap
 * reports its position to the Listener set through setListener; without a listener, taps do
 * nothing.
 */
package maksim.kolosov.myhobbies;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class PlansRecyclerAdapter extends RecyclerView.Adapter<PlansRecyclerAdapter.ViewHolder> {


    private String[] plansAddedLabels;
    Context context;
    String[] plansReminderTimesLabels;
    String[] plansExclamationMarks;
    /**
     * One-based: the card at position p is highlighted when p + 1 equals it, so 0 highlights none.
     */
    int selectedPosition;
    private String[] plans;
    private String[] plansNumbersLabels;
    private Listener listener;

    /**
     * Every array must be at least as long as plansTexts, which alone sets getItemCount. Note that
     * the constructor takes the number labels first and the context last.
     */
    public PlansRecyclerAdapter(String[] plansNumbersLabels ,String[] plansTexts,
                                String[] plansAddedLabels, String[] plansEM, String[] plansRTLabels, int selPosition, Context c) {
        this.plansAddedLabels = plansAddedLabels;
        this.plans = plansTexts;
        this.plansNumbersLabels = plansNumbersLabels;
        plansExclamationMarks = plansEM;
        plansReminderTimesLabels = plansRTLabels;
        selectedPosition = selPosition;
        context = c;
    }

    @Override
    public int getItemCount() {
        return plans.length;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView cv = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_cardview, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        CardView cardView = holder.cardView;
        TextView textViewPlanNumber = cardView.findViewById(R.id.plan_number);
        textViewPlanNumber.setText(plansNumbersLabels[position]);
        TextView textViewPlanText = cardView.findViewById(R.id.plan_text);
        textViewPlanText.setText(plans[position]);

        TextView textViewPlanAdded = cardView.findViewById(R.id.plan_added_text);
        textViewPlanAdded.setText(plansAddedLabels[position]);

        TextView textViewPlanReminderTime = cardView.findViewById(R.id.plan_reminder_time_text);
        String plansReminderTimesLabelPosition = plansReminderTimesLabels[position];
        // An empty label hides the view with GONE so it takes no space. Views are recycled, so the
        // other branch must restore VISIBLE.
        if(plansReminderTimesLabelPosition.equals("")){
            textViewPlanReminderTime.setText("");
            textViewPlanReminderTime.setVisibility(View.GONE);
        }
        else{
            textViewPlanReminderTime.setText(plansReminderTimesLabelPosition);
            textViewPlanReminderTime.setVisibility(View.VISIBLE);
        }

        ImageView planEM = cardView.findViewById(R.id.imageView17);
        // Only the exact string "1" shows the mark; any other value hides it.
        if(plansExclamationMarks[position].equals("1")){
            planEM.setVisibility(View.VISIBLE);
        }
        else{
            planEM.setVisibility(View.GONE);
        }

        // Both branches set a color so a recycled card drops any previous highlight.
        // Context.getColor needs API 23, and older devices use Resources.getColor.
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

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when the card was bound.
                    listener.onClick(position);
                }
            }
        });

    }

    interface Listener {
        void onClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;

        public ViewHolder(CardView v) {
            super(v);
            cardView = v;
        }
    }
}
