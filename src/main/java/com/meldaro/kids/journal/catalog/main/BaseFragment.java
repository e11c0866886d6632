package com.meldaro.kids.journal.catalog.main;

import androidx.fragment.app.Fragment;

/**
 * Common parent for catalog fragments; it adds no behaviour of its own to Fragment.
 */
public class BaseFragment extends Fragment {
}
