package com.app.misscang.main.frame;

import android.support.v4.app.Fragment;

/**
 * A plain support-library fragment with no added behavior. RegisterFragment uses it as its base.
 */
public class ContentFragment extends Fragment {
}
