/*
 * Reuses all of LatestFragment's paged list and changes only the endpoint, to the popular-status
 * request.
 */
package com.raldefen.romanticvideostatus.fragment;

public class PopularFragment extends LatestFragment {
    @Override
    String fixUrl() {
        return "http://statusapp.example/videostatus/api/api.php?req=popularstatus";
    }
}
