/*
 * Fragment that inflates the invite layout into its container without attaching it. It returns no
 * view at all when there is no container to place it in.
 */
package com.torrovik.flyex.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrovik.flyex.R;

public class InviteFreinds extends Fragment
{
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (container == null)
            return null;
        else{
            LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.inveite_layout,container,false);

            return linearLayout;
        }
    }
}
