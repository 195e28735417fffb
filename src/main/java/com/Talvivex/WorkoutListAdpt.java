/*
 * Binds a list of Workout beans to RecyclerView cards showing the exercise name, its set type
 * followed by a colon, the set count, the repetition count and a round letter badge.
 * onCreateViewHolder inflates the row and rebuilds the TextDrawable builder that onBindViewHolder
 * then uses. Binding therefore depends on at least one holder having been created first, which
 * RecyclerView guarantees. Badge colour comes from the row position, not from the workout, so the
 * same workout can change colour when the list order changes.
 */
package com.Talvivex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Model.Workout;
import com.amulyakhare.textdrawable.TextDrawable;
import com.solvorio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkoutListAdpt extends RecyclerView.Adapter<WorkoutListAdpt.MyViewHolder>{

        Context context;
        ArrayList<Workout> Work;
        HashMap<String,String> display;
        HashMap<String,String> click;
        private TextDrawable.IBuilder textDrawableBuilder;
        /**
         * Thirteen colours, in a different order from the diet list; the index is position % 13,
         * so positions 0 and 13 share the first colour.
         */
        String [] colors= {"#ffb300", "#2196f3", "#0277bd", "#e65100", "#3f51b5", "#004d40", "#4caf50", "#ffc107", "#607d8b", "#e91e63", "#3f51b5", "#9c27b0", "#673ab7"};

        public WorkoutListAdpt(Context context, ArrayList<Workout> Work){
            this.context = context;
            this.Work = Work;
        }


        @Override
        public WorkoutListAdpt.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.workout_adpt, null);

            // The font is loaded from assets each time a holder is created; a missing asset file
            // makes Typeface.createFromAsset throw.
            textDrawableBuilder = TextDrawable.builder()
                    .beginConfig()
                    .toUpperCase()
                    .useFont(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-ExtraLight.ttf"))
                    .fontSize(65)
                    .endConfig()
                    .round();
            return new WorkoutListAdpt.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WorkoutListAdpt.MyViewHolder holder, int position) {

            Workout workout = Work.get(position);
            holder.workName.setText(workout.getWorkOutName());
            // A null type still renders, as the text "null:", because string concatenation
            // converts null.
            holder.sets_Type.setText(workout.getWorkOutTypes()+":");
            holder.sets_Count.setText(workout.getWorkOutSets());
            holder.Repe_count.setText(workout.getWorkOutRep());

            // Same first-letter rule as the diet adapter: an empty or null workout name throws
            // here.
            TextDrawable drawable = textDrawableBuilder.build(String.valueOf(workout.getWorkOutName().charAt(0)), Color.parseColor(colors[position%colors.length]));
            holder.img.setImageDrawable(drawable);

        }


        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView workName, sets_Type,sets_Count,Repe_count;
            public ImageView img;
            public CardView cardView;
            public LinearLayout linearLayout;

            public MyViewHolder(View itemView) {
                super(itemView);

                workName = itemView.findViewById(R.id.workout_name);
                img = itemView.findViewById(R.id.imageView);
                sets_Type = itemView.findViewById(R.id.sets_type);
                sets_Count = itemView.findViewById(R.id.setes_count);
                Repe_count = itemView.findViewById(R.id.repeat_count);
                cardView = itemView.findViewById(R.id.Wrokout);
                linearLayout = itemView.findViewById(R.id.liniear);

            }
        }

        @Override
        public int getItemCount() {
            return Work.size();
        }
}
