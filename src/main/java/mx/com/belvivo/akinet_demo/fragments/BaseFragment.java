/*
 * Common superclass of the app's fragments; it adds no behavior.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.support.v4.app.Fragment;

// Base class for Fragments in this app.
public class BaseFragment extends Fragment {

    public BaseFragment() {
    }
}
