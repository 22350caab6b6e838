/*
 * Shared base whose helper checks a runtime permission against the attached context;
 * requireContext throws if the fragment is not attached.
 */
package velnetra.photophonedialer.fragment;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the dialer's tab fragments.
 */
public class BaseFragment extends Fragment {

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
