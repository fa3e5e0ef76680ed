/*
 * Holds typed references to the activity_settings layout's notification switch and version text
 * view, along with the root ConstraintLayout. inflate creates the layout and passes its root to
 * bind. bind looks up the switch and then the text view, and throws naming the first ID that is
 * missing.
 */
package kr.co.syrerel.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import kr.co.syrerel.androidapp.R;

public final class ActivitySettingsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Switch switchNotification;

    public final TextView textViewVersion;

    private ActivitySettingsBinding(ConstraintLayout constraintLayout, Switch notificationSwitch,
            TextView textView) {
        this.rootView = constraintLayout;
        this.switchNotification = notificationSwitch;
        this.textViewVersion = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivitySettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // As in the main binding, the layout is inflated unattached and added only when
        // attachToParent is true, which then requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.activity_settings, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivitySettingsBinding bind(View view) {
        // Updated before each lookup, so the exception reports the ID that failed.
        int id = R.id.switchNotification;
        Switch notificationSwitch = view.findViewById(R.id.switchNotification);
        if (notificationSwitch != null) {
            id = R.id.textViewVersion;
            TextView textView = view.findViewById(R.id.textViewVersion);
            if (textView != null) {
                // The root passed in must be a ConstraintLayout, or the cast throws.
                return new ActivitySettingsBinding((ConstraintLayout) view, notificationSwitch, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
