/*
 * Feeds a list of Mdiet items into a RecyclerView, one card per item showing its name, its time
 * text and a round letter badge. onCreateViewHolder inflates the row layout and rebuilds the
 * shared TextDrawable builder. onBindViewHolder then uses that builder to draw the first letter of
 * the name on a colour picked by position. The list is stored by reference, not copied, so changes
 * to it appear only after the adapter is notified.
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
import android.widget.TextView;

import com.Model.Mdiet;
import com.amulyakhare.textdrawable.TextDrawable;
import com.solvorio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DietListAdpt  extends RecyclerView.Adapter<DietListAdpt.MyViewHolder> {

    Context context;
    ArrayList<Mdiet> Diet;
    HashMap<String,String> display;
    HashMap<String,String> click;
    private TextDrawable.IBuilder textDrawableBuilder;
    /**
     * Badge colours cycle by position modulo the array length: with 13 entries, position 14 gets
     * index 1.
     */
    String [] colors= {"#4caf50", "#ffc107", "#607d8b", "#e91e63", "#3f51b5", "#ffb300","#2196f3", "#0277bd", "#e65100", "#3f51b5", "#004d40", "#9c27b0", "#673ab7"};


    public DietListAdpt(Context context, ArrayList<Mdiet> Diet){
        this.context = context;
        this.Diet = Diet;
    }


    @Override
    public DietListAdpt.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.diet_adpt, null);

        // The builder field is set here rather than in the constructor, and binding depends on it.
        // RecyclerView always creates a holder before it binds one, so the field is non-null by
        // then.
        textDrawableBuilder = TextDrawable.builder()
                .beginConfig()
                .toUpperCase()
                .useFont(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-ExtraLight.ttf"))
                .fontSize(65)
                .endConfig()
                .round();
        return new DietListAdpt.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DietListAdpt.MyViewHolder holder, int position) {

        Mdiet mDiet = Diet.get(position);
        holder.dietName.setText(mDiet.getmName());
        holder.diet_Count.setText(mDiet.getmTime());

        // Takes the first character of the name, so an empty name throws
        // StringIndexOutOfBoundsException and a null name throws NullPointerException.
        TextDrawable drawable = textDrawableBuilder.build(String.valueOf(mDiet.getmName().charAt(0)), Color.parseColor(colors[position%colors.length]));
        holder.img.setImageDrawable(drawable);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView dietName, diet_Count;
        public ImageView img;
        public CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            dietName = itemView.findViewById(R.id.diet_name);
            diet_Count = itemView.findViewById(R.id.dietcount);
            img = itemView.findViewById(R.id.imageView2);
            cardView = itemView.findViewById(R.id.Diet);

        }
    }

    @Override
    public int getItemCount() {
        return Diet.size();
    }
}
