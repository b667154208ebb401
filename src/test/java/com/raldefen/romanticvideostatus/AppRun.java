package com.raldefen.romanticvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldefen.romanticvideostatus.model.ModelVideoList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import statusapi.StatusApiServer;

/** What the tests and the start share: the stand-in server, waiting on the main looper, rows. */
final class AppRun {
    interface Check {
        boolean done() throws Exception;
    }

    static void server() {
        StatusApiServer.start();
    }

    /** Runs the main looper until check holds; network answers arrive on it. */
    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (check.done()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The titles of the rows a list shows, laid out at phone size; null for a footer row. */
    static List<String> rows(RecyclerView list) {
        return rows(list, R.id.txtVideoTitle);
    }

    /** The row at a position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Video 1 of the stand-in server's data, as the lists hand it to the video screen. */
    static ModelVideoList loveForever() {
        ModelVideoList video = new ModelVideoList();
        video.setId("1");
        video.setName("Love_Forever");
        video.setImgurl("http://statusapp.example/videostatus/images/love_forever.png");
        video.setVideourl("http://statusapp.example/videostatus/videos/love_forever.mp4");
        video.setTag("love romantic");
        video.setStatus("1");
        return video;
    }

    static List<String> rows(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(textId);
            rows.add(title == null ? null : title.getText().toString());
        }
        return rows;
    }
}
