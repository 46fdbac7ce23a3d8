package com.telmelix.faceswap.facestealer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmelix.faceswap.facestealer.R;

/**
 * A progress indicator over the screen. It is added on the back stack, so dismiss pops it.
 */
public class LoadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.face_swap_fragment_loading, container, false);
    }

    public void dismiss() {
        getFragmentManager().popBackStack();
    }
}
