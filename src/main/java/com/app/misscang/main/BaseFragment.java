/*
 * Empty support-library Fragment subclass with no members of its own.
 */
package com.app.misscang.main;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
