/*
 * Builds one page of a paged intro from contents_layout, choosing the page by a number passed in
 * the arguments. Pages 1 to 4 and 6 hide the header image, icon and settings button and show a
 * full-screen picture. Page 5 shows those views on the normal background, with the button opening
 * Preferences. Page 6 also ends the flow by opening ShowTime on a tap.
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

public class MainFragment extends Fragment{
    /**
     * Read once in onCreate and 0 when the argument is absent. Any value outside 1 to 6 leaves the
     * inflated layout unchanged.
     */
    int mCurrentPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);

        // Expects the creator to have set an arguments bundle holding "current_page".
        mCurrentPage = getArguments().getInt("current_page",0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.contents_layout, container, false);

        RelativeLayout BackImage = (RelativeLayout) v.findViewById(R.id.first_layout);
        ImageView top_image = (ImageView) v.findViewById(R.id.imageView2);
        ImageView icon = (ImageView) v.findViewById(R.id.imageView1);
        Button but2 = (Button) v.findViewById(R.id.button2);

        // The listener is set on every page, but the button is visible only on page 5.
        but2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(),Preferences.class));
            }
        });

        switch (mCurrentPage) {
            case 1:
                top_image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                but2.setVisibility(View.GONE);
                // setBackgroundDrawable is deprecated, hence the suppression on this method.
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
                // Only page 6 makes the background clickable. The tap closes the hosting activity
                // and opens ShowTime, leaving the intro.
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
