package velnetra.photophonedialer.util;

import velnetra.photophonedialer.R;

/**
 * The built-in images: dial-pad backgrounds, the picture for a contact without photo whose name
 * doesn't start with a Latin letter, and the key themes.
 */
public class ResourceArrays {
    /**
     * This array is indexed by the "defno" preference in DialpadFragment.
     */
    public static final int[] backgroundImages = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3};
    public static final int[] letterImages = {R.drawable.letter_other};
    /**
     * Theme indices are stored, so reordering this array changes the theme of users who already
     * chose one.
     */
    public static final int[] themeImages = {R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3};
}
