/*
 * Binds a list of GSCategory items to cards that show the category name and a circular image
 * loaded with Picasso. Tapping a card opens CategoryViewVideoStatus for that category, passing its
 * name and id as the "catname" and "catid" extras.
 */
package com.raldefen.romanticvideostatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldefen.romanticvideostatus.CategoryViewVideoStatus;
import com.raldefen.romanticvideostatus.R;
import com.raldefen.romanticvideostatus.model.GSCategory;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * The caller's list object is stored as is, so changes the caller makes show up after it
     * notifies the adapter.
     */
    private ArrayList<GSCategory> categoryList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textCategoryName, textCountWallpaper;
        CardView cardview;
        CircleImageView imgcategory;

        public MyViewHolder(View view) {
            super(view);
            textCategoryName = (TextView) view.findViewById(R.id.textCategoryName);
            textCountWallpaper = (TextView) view.findViewById(R.id.textCountWallpaper);
            cardview = (CardView) view.findViewById(R.id.cardview);
            imgcategory = (CircleImageView) view.findViewById(R.id.imgcategory);

            // A marquee ellipsize scrolls only while the view is selected and on a single line, so
            // all three calls are needed for long names to scroll.
            textCategoryName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textCategoryName.setSelected(true);
            textCategoryName.setSingleLine(true);
        }
    }

    public CategoryAdapter(Context context, ArrayList<GSCategory> categoryList) {
        this.categoryList = categoryList;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final GSCategory category = categoryList.get(position);
        holder.textCategoryName.setText(category.getCategory_name());
        // The same drawable serves as the placeholder while the image loads and as the image shown
        // when loading fails.
        Picasso.with(mContext).
                load(category.getCategory_image()).
                placeholder(R.drawable.bg_default_album_art_empity).
                error(R.drawable.bg_default_album_art_empity).
                into(holder.imgcategory);

        holder.cardview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item is looked up again at click time, using the position captured at bind
                // time, so the tap uses whatever the list holds at that index when the card is
                // tapped.
                final GSCategory category = categoryList.get(position);
                Intent intent=new Intent(mContext, CategoryViewVideoStatus.class);
                intent.putExtra("catname",category.getCategory_name());
                intent.putExtra("catid",category.getCategory_id());
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
