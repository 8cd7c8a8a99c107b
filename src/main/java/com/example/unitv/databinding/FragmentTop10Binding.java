/*
 * Binds the fragment_top10 layout, a FrameLayout root with one RecyclerView, exposed as typed
 * fields. inflate produces the tree, and bind checks that the list exists before building the
 * holder.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class FragmentTop10Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvTop10;

  /**
   * Same FrameLayout object as rootView, made public alongside rvTop10.
   */
  @NonNull
  public final FrameLayout top10Root;

  private FragmentTop10Binding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvTop10,
      @NonNull FrameLayout top10Root) {
    this.rootView = rootView;
    this.rvTop10 = rvTop10;
    this.top10Root = top10Root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTop10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTop10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the addView below attaches only on request and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_top10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTop10Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvTop10;
      RecyclerView rvTop10 = ViewBindings.findChildViewById(rootView, id);
      if (rvTop10 == null) {
        break missingId;
      }

      // Taken from the root by a cast, not by id lookup, so it cannot cause the missing-view
      // error. A root that is not a FrameLayout throws ClassCastException.
      FrameLayout top10Root = (FrameLayout) rootView;

      return new FragmentTop10Binding((FrameLayout) rootView, rvTop10, top10Root);
    }
    // rvTop10 is the only view that can be missing, so this message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
