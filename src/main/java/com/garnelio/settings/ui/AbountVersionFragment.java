/*
 * Shows the app's version name in the about screen and wires the update and share buttons to their
 * own click listeners, each given this fragment. The right-side toolbar option is hidden once the
 * view exists, and the title comes from the about string resource.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.device.UpdateHelper;

public class AbountVersionFragment extends MyFragment {
    private Button updateButton, shareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View root = inflater.inflate(R.layout.settings_abount_version, null);
        TextView versionView = (TextView) root.findViewById(R.id.version_view);
        // If the version lookup throws, the exception is only printed and the text view keeps
        // whatever the layout gave it.
        try {
            versionView.setText(UpdateHelper.getVersionName(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateButton = (Button) root.findViewById(R.id.update_version_button);
        updateButton.setOnClickListener(new AboutVersionClickListener(this));

        shareButton = (Button) root.findViewById(R.id.shareapp_button);
        shareButton.setOnClickListener(new ShareAppListener(this));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideRightOption();
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.about);
    }

}
