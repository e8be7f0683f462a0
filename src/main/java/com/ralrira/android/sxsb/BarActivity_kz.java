/*
 * A fragment that inflates the activity_bar_kz bar and wires click listeners onto its back title,
 * its back image and, when the layout has one, a select image. Each listener is given this
 * fragment. The host activity must implement OnFragmentListener, and the fragment keeps it in
 * listener when it attaches.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BarActivity_kz extends Fragment {

	/**
	 * Set in onAttach to the host activity. It stays null if onAttach received a null activity.
	 */
	OnFragmentListener listener;

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		if (context == null)
			return;
		try {
			// A host that does not implement the interface fails at attach time, and the rethrown
			// exception names the host.
			this.listener = (OnFragmentListener) context;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ "must implement OnFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves attaching the view to the fragment manager, which
		// onCreateView expects.
		View rootView = inflater.inflate(R.layout.activity_bar_kz, container,
				false);
        TextView backTitle = (TextView) rootView.findViewById(R.id.BackTitle);
        backTitle.setClickable(true);
        backTitle.setOnClickListener(new BackTitleListener(this));
        
        ImageView backImage = (ImageView) rootView.findViewById(R.id.BackImage);
        backImage.setClickable(true);
        backImage.setOnClickListener(new BackImageListener(this));
        
        ImageView selectImage = (ImageView) rootView.findViewById(R.id.selectImagea);
        // The select image is optional in the layout, so it gets a listener only when findViewById
        // finds it.
        if(selectImage != null){
        	Log.i("DATA", "==========select Image Null");
            selectImage.setClickable(true);
            selectImage.setOnClickListener(new SelectImageListener(this));
        } else{
        	Log.i("DATA", "==========select Image not Null");
        }
        
		return rootView;
	}

	
}
