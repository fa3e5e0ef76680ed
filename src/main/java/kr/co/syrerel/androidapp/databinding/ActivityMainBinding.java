/*
 * Holds typed references to the views of the activity_main layout: the WebView, its progress bar,
 * eight buttons and the root ConstraintLayout. The inflate overloads create the layout and hand
 * its root to bind. bind looks up each child by ID in a fixed order and builds the binding only if
 * every one is found; otherwise it throws, naming the first missing ID. The root view is stored
 * twice, as rootView for getRoot and as parentLayout.
 */
package kr.co.syrerel.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import kr.co.syrerel.androidapp.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Same object as parentLayout; this is what getRoot returns.
     */
    private final ConstraintLayout rootView;

    public final WebView WebView;

    public final ProgressBar WebViewProgress;

    public final Button button;

    public final Button button2;

    public final Button buttonHome;

    public final Button buttonLive;

    public final Button buttonPrev;

    public final Button buttonRefresh;

    public final Button buttonSettings;

    public final Button buttonTV;

    /**
     * Refers to the root view itself, not to a child found by ID.
     */
    public final ConstraintLayout parentLayout;

    private ActivityMainBinding(ConstraintLayout rootView, WebView webView,
            ProgressBar progressBar, Button button, Button button2, Button buttonHome, Button buttonLive,
            Button buttonPrev, Button buttonRefresh, Button buttonSettings, Button buttonTV,
            ConstraintLayout parentLayout) {
        this.rootView = rootView;
        this.WebView = webView;
        this.WebViewProgress = progressBar;
        this.button = button;
        this.button2 = button2;
        this.buttonHome = buttonHome;
        this.buttonLive = buttonLive;
        this.buttonPrev = buttonPrev;
        this.buttonRefresh = buttonRefresh;
        this.buttonSettings = buttonSettings;
        this.buttonTV = buttonTV;
        this.parentLayout = parentLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The view is inflated with attachToRoot false and added by hand below, so the parent can
        // still supply layout parameters while the caller decides on attachment. When
        // attachToParent is true, viewGroup must not be null.
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View view) {
        // id always holds the ID currently being checked, so a failed lookup makes the exception
        // below name exactly that view. For example, if buttonLive is absent, id equals
        // R.id.buttonLive when the nested checks fall through.
        int id = R.id.WebView;
        WebView webView = view.findViewById(R.id.WebView);
        if (webView != null) {
            id = R.id.WebView_progress;
            ProgressBar progressBar = view.findViewById(R.id.WebView_progress);
            if (progressBar != null) {
                id = R.id.button;
                Button button = view.findViewById(R.id.button);
                if (button != null) {
                    id = R.id.button2;
                    Button button2 = view.findViewById(R.id.button2);
                    if (button2 != null) {
                        id = R.id.buttonHome;
                        Button buttonHome = view.findViewById(R.id.buttonHome);
                        if (buttonHome != null) {
                            id = R.id.buttonLive;
                            Button buttonLive = view.findViewById(R.id.buttonLive);
                            if (buttonLive != null) {
                                id = R.id.buttonPrev;
                                Button buttonPrev = view.findViewById(R.id.buttonPrev);
                                if (buttonPrev != null) {
                                    id = R.id.buttonRefresh;
                                    Button buttonRefresh = view.findViewById(R.id.buttonRefresh);
                                    if (buttonRefresh != null) {
                                        id = R.id.buttonSettings;
                                        Button buttonSettings = view.findViewById(R.id.buttonSettings);
                                        if (buttonSettings != null) {
                                            id = R.id.buttonTV;
                                            Button buttonTV = view.findViewById(R.id.buttonTV);
                                            if (buttonTV != null) {
                                                // The view passed in must itself be a
                                                // ConstraintLayout, or this cast throws
                                                // ClassCastException.
                                                ConstraintLayout parentLayout = (ConstraintLayout) view;
                                                return new ActivityMainBinding((ConstraintLayout) view, webView, progressBar, button, button2, buttonHome, buttonLive, buttonPrev, buttonRefresh, buttonSettings, buttonTV, parentLayout);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the stored ID into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
