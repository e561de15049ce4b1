/*
 * Result screen shown after a help request. newInstance stores a code in the fragment's arguments,
 * and onViewCreated reads it back to pick either a smiling image with a success message or a sad
 * image with a failure message. HelpFragment swaps this fragment in from its Retrofit callbacks.
 */
package ru.melnolor.melnolor.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melnolor.melnolor.R;

public class AllertFragment extends Fragment {

    static final String KEY_SMILE = "smile";

    /**
     * Code for the success screen. HelpFragment passes it only for a successful HTTP status.
     */
    static final int IMAGE_SMILE = 0;
    /**
     * Code for the failure screen, used for error statuses and for requests that got no reply.
     */
    static final int IMAGE_SMILE_SED = 1;

    public static AllertFragment newInstance(int smile) {
        Bundle args = new Bundle();
        args.putInt(KEY_SMILE, smile);
        AllertFragment fragment = new AllertFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are looked up through the activity's window rather than through the
        // fragment's own view.
        ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageView);
        TextView allert = (TextView) getActivity().findViewById(R.id.allert);
        int smile = getArguments().getInt(KEY_SMILE);
        // A code other than these two leaves the image and text as the layout defines them.
        switch (smile) {
            case IMAGE_SMILE: {
                imageView.setImageResource(R.drawable.ic_smile);
                allert.setText("Запрос успешно отправлен.\nВ ближайшее время с вами свяжутся.");
                break;
            }
            case IMAGE_SMILE_SED: {
                imageView.setImageResource(R.drawable.ic_smile_sad);
                allert.setText("Не удалось отправить запрос.\nПроверьте ваше интернет соеденине и попытайтесь еще раз.");
                break;
            }
        }
    }


}
