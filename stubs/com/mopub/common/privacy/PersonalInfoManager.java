// Stand-in for the ad SDK's consent manager. It shows no dialog: showing it records the answer
// "no", so only non-personalised ads would be asked for, and tells the subscribed listeners.
package com.mopub.common.privacy;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean dialogLoaded = false;
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();

    public boolean shouldShowConsentDialog() {
        return status == ConsentStatus.UNKNOWN;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        dialogLoaded = true;
        listener.onConsentDialogLoaded();
    }

    public void showConsentDialog() {
        if (!dialogLoaded) {
            return;
        }
        dialogLoaded = false;
        ConsentStatus old = status;
        status = ConsentStatus.EXPLICIT_NO;
        for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConsentStateChange(old, status, false);
        }
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void unsubscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.remove(listener);
    }
}
