/*
 * Edits the STUN server address held in nvram key 76 through a single text field. onCreateView
 * fills the field and remembers the stored value. save writes the trimmed text only if it differs
 * from that value, then sends cfupdated, restarts the phone service and leaves the screen.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnelio.R;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.NvramStore;

public class StunServerFragment extends MyFragment {

    EditText serverInput;
    private String originalServer;

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.stun_server);
    }

    @Override
    protected void save() {
        String server = serverInput.getText().toString().trim();
        // When the stored value was null, any input, even an empty one, is written and restarts
        // the service. Otherwise " host " typed over a stored "host" causes no write.
        if (originalServer == null || !originalServer.equals(server)) {
            NvramStore.setValueAndCommit("76", server.trim());
            PhoneJNI.instance().handleGuiEvent("cfupdated");
            PhoneJNI.instance().restartPhoneService();
        }
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_stun_server, container, false);
        serverInput = (EditText) rootView.findViewById(R.id.stun_server);
        String server = NvramStore.getValue("76");
        originalServer = server;
        // A null stored value leaves the field empty.
        if (server != null) {
            serverInput.setText(server);
        }
        return rootView;
    }
}
