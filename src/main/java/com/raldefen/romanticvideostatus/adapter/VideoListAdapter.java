/*
 * Renders ModelVideoList items as rows with a title and a thumbnail, and renders a null list entry
 * as a progress footer row, using the list object that the caller passes in and changes. Tapping a
 * row whose status is "3" sends a request with the item id through serverRequestVideoView and
 * opens the item's tag value as a URL with ACTION_VIEW. Tapping any other row opens
 * VideoViewActivity with the item and its position. Thumbnails load from a sized variant of the
 * image URL, which getfilepath and getfilename split apart. A date formatter with a month-name
 * lookup is also included.
 */
package com.raldefen.romanticvideostatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldefen.romanticvideostatus.R;
import com.raldefen.romanticvideostatus.VideoViewActivity;
import com.raldefen.romanticvideostatus.model.ModelVideoList;
import com.raldefen.romanticvideostatus.support.GoogleAds;
import com.raldefen.romanticvideostatus.support.Helper;
import com.raldefen.romanticvideostatus.support.RequestHandlerUpdate;
import com.raldefen.romanticvideostatus.support.RequestListenerUpdate;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MainViewHolder>{
    private Context mContext;
    /**
     * This is the caller's list itself, not a copy; the caller changes it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<ModelVideoList> modelVideoLists;


    GoogleAds googleAds;
    /**
     * The two view types returned by getItemViewType: an item row, or the loading footer.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public VideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoLists){
        this.mContext=context;
        this.modelVideoLists=modelVideoLists;
        googleAds=new GoogleAds(context);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        // Footer rows are not bound; they only show the progress bar from their layout.
        if (holder.getItemViewType()==VIEW_ITEM) {

            final ModelVideoList modelVideoList = modelVideoLists.get(position);

            ItemViewHeader itemViewHeader = (ItemViewHeader) holder;

            // Underscores in the name are shown as spaces.
            itemViewHeader.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));

            // Spaces are escaped as %20, and "200x200_" is placed before the file name, so "img/a
            // b.jpg" loads "img/200x200_a%20b.jpg".
            String imgUrl = modelVideoList.getImgurl().replace(" ", "%20");
            Picasso.with(mContext).
                    load((getfilepath(imgUrl))+"200x200_"+getfilename(imgUrl)).
                    placeholder(R.drawable.bg_default_album_art_empity).
                    error(R.drawable.bg_default_album_art_empity).
                    into(itemViewHeader.imgThumbVideo);

            Log.d("imgurlimgurl" ,(getfilepath(imgUrl))+"200x200_"+getfilename(imgUrl));

            itemViewHeader.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    // Items with status "3" have their tag opened as a URL by whatever app handles
                    // ACTION_VIEW; the request carrying the item id is started first and runs on
                    // its own.
                    if (modelVideoList.getStatus().equals("3")){
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=downlodsstatus&id="+modelVideoList.getId());
                        String filePath=modelVideoList.getTag();
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
                        mContext.startActivity(browse);
                    }else {
                        Intent intent = new Intent(mContext, VideoViewActivity.class);
                        // Passing the item object as an extra requires ModelVideoList to be
                        // Serializable or Parcelable.
                        intent.putExtra("array", modelVideoLists.get(position));
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return modelVideoLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading footer that the list's owner appends while the next page
        // loads.
        return modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types produced by getItemViewType occur, so the final null return is not
        // reached.
        switch (viewType) {
            case VIEW_PROG:
                View footerView = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                return new ProgressViewHolder(footerView);
            case VIEW_ITEM:
                View videoList = LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false);
                return new ItemViewHeader(videoList);
        }
        return null;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        }
    }

    public class ItemViewHeader extends MainViewHolder{
        public TextView txtVideoTitle;
        ImageView imgThumbVideo;
        LinearLayout layoutItemClicked;

        public ItemViewHeader(View itemView) {
            super(itemView);

            txtVideoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            imgThumbVideo = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            layoutItemClicked = (LinearLayout) itemView.findViewById(R.id.layoutItemClicked);
        }
    }

    /**
     * Returns the text after the last '/'; with no '/' lastIndexOf gives -1, so the whole string
     * is returned.
     */
    String getfilename(String url) {
        String filename = "";
        try {
            filename = url.substring(url.lastIndexOf('/') + 1);
        } catch (Exception e)
        {

        }
        return filename;
    }

    /**
     * Returns everything up to and including the last '/'; with no '/' the result is empty, so the
     * "200x200_" prefix lands before the whole URL.
     */
    String getfilepath(String url) {
        String path = "";
        try {
            path = url.substring(0, url.lastIndexOf('/') + 1);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Sends the request only when Helper reports a network; the response is logged and its
     * "sucess" value is read, and a missing key is only logged.
     */
    public void  serverRequestVideoView(String url){
        if (url!=""){
            try {
                Helper.getInstance().customeLog("REGISTER" ,url);
            }catch (Throwable t){
                t.printStackTrace();
            }
            try {
                if (Helper.getInstance().isNetworkAvailable(mContext)){
                    RequestHandlerUpdate.getInstance().makeRequest(url, new RequestListenerUpdate() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject serverResponse) {
                                try {
                                    Helper.getInstance().customeLog("Res " , "Data"+serverResponse.toString());
                                }catch (Throwable t){
                                    t.printStackTrace();
                                }
                                if (serverResponse.toString()!=""){
                                    try {
                                        serverResponse.getString("sucess");

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" value twice, once for the month number and once for the "dd,
     * yyyy" part, then joins them through getMonthName, so month 03 with day 07 gives "Mar 07, "
     * followed by the year.
     */
    String convertDateAndTime(String str_date){
        SimpleDateFormat old_format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat month_formate = new SimpleDateFormat(
                "MM");

        SimpleDateFormat date_formate = new SimpleDateFormat(
                "dd, yyyy");
        String date_a = null;
        String mon_a = null;
        try {
            mon_a=month_formate.format(old_format.parse(str_date));
            date_a=date_formate.format(old_format.parse(str_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getMonthName(Integer.parseInt(mon_a))+" "+date_a;
    }

    /**
     * Maps 1 to 12 to short month names; any other number returns a fixed fallback text instead of
     * throwing.
     */
    public String getMonthName(int n) {
        switch (n) {
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "Aug";
            case 9:
                return "Sept";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";
        }
        return "Worng Months";
    }


}
