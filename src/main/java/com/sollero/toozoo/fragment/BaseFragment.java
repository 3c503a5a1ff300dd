package com.sollero.toozoo.fragment;

/**
 * Base of the older fragments. Their pages are reported like the current ones: PageTitles names
 * most of them, so the Umeng page tracking of TrackedFragment is inherited.
 */
public abstract class BaseFragment extends TrackedFragment {
}
