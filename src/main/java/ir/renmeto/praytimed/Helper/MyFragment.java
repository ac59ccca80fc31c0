/*
 * Renders one page of a step-through screen sequence from contents_layout, selected by the
 * "current_page" argument. Pages 1 to 4 and 6 show only a full-size background picture. Page 5
 * shows the regular background with the header image, the icon and a button that opens
 * Preferences. A tap anywhere on page 6 finishes the host activity and moves to ShowTime.
 */
package ir.renmeto.praytimed.Helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.renmeto.praytimed.Activities.ShowTime;
import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;

public class MyFragment extends Fragment{
    /**
     * Set in onCreate from the arguments and defaulting to 0. Pages other than 1 to 6 match no
     * case and keep the layout's own look.
     */
    int mCurrentPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Reads the arguments bundle, so the fragment must be created with one.
        mCurrentPage = getArguments().getInt("current_page",0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the view unattached, because the fragment manager places the
        // returned view in the container.
        View v = inflater.inflate(R.layout.contents_layout, container, false);

        RelativeLayout BackImage = (RelativeLayout) v.findViewById(R.id.first_layout);
        ImageView top_image = (ImageView) v.findViewById(R.id.imageView2);
        ImageView icon = (ImageView) v.findViewById(R.id.imageView1);
        Button but2 = (Button) v.findViewById(R.id.button2);

        // Wired up on all pages, but only page 5 makes the button visible.
        but2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(),Preferences.class));
            }
        });

        // Each case sets the visibility of all three views explicitly, so pages 1 to 6 never
        // depend on the layout's defaults.
        switch (mCurrentPage) {
            case 1:
                top_image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                but2.setVisibility(View.GONE);
                BackImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.fisrtstart1));
                break;
            case 2:
                top_image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                but2.setVisibility(View.GONE);
                BackImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.fisrtstart2));
                break;
            case 3:
                top_image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                but2.setVisibility(View.GONE);
                BackImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.fisrtstart3));
                break;
            case 4:
                top_image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                but2.setVisibility(View.GONE);
                BackImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.fisrtstart4));
                break;
            case 5:
                top_image.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                but2.setVisibility(View.VISIBLE);
                BackImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
                break;
            case 6:
                top_image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                but2.setVisibility(View.GONE);
                BackImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.fisrtstart5));
                // The closing tap exists only on the last page. It finishes the host activity and
                // then starts ShowTime.
                BackImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), ShowTime.class));
                    }
                });
                break;
        }
        return v;
    }
}
