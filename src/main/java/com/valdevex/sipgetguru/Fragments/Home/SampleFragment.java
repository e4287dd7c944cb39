/*
 * Shows one page built from fragment_main, with its label set to a fixed string; newInstance
 * stores the page position in the arguments bundle, and onCreateView reads it back.
 */
package com.valdevex.sipgetguru.Fragments.Home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdevex.sipgetguru.R;

public class SampleFragment extends Fragment
{
    private static final String ARG_POSITION = "position";

    private int position;

    /**
     * Passing the position through setArguments rather than a constructor lets it survive when the
     * system recreates the fragment.
     */
    public static SampleFragment newInstance(int position)
    {
        SampleFragment f = new SampleFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        position = getArguments().getInt(ARG_POSITION);
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        TextView label = (TextView) view.findViewById(R.id.section_label);
        label.setText("AAAAA");
        return view;
    }
}
