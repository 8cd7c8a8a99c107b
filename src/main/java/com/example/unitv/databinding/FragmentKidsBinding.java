/*
 * Wraps the fragment_kids layout so callers get its LinearLayout root and two RecyclerViews as
 * typed fields instead of repeated view searches. Either inflate builds the view tree and hands it
 * to bind, or a caller passes an already-inflated tree straight to bind. In both cases bind
 * resolves both lists once and throws if either is absent.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class FragmentKidsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCategorias;

  @NonNull
  public final RecyclerView rvKids;

  private FragmentKidsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCategorias, @NonNull RecyclerView rvKids) {
    this.rootView = rootView;
    this.rvCategorias = rvCategorias;
    this.rvKids = rvKids;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKidsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKidsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, so parent only supplies layout parameters.
    // Attaching happens next and only when asked, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_kids, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKidsBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in a fixed order and id always holds the one being tried. A break
    // therefore leaves id naming the first missing view, for example rvKids when only rvCategorias
    // is found.
    missingId: {
      id = R.id.rvCategorias;
      RecyclerView rvCategorias = ViewBindings.findChildViewById(rootView, id);
      if (rvCategorias == null) {
        break missingId;
      }

      id = R.id.rvKids;
      RecyclerView rvKids = ViewBindings.findChildViewById(rootView, id);
      if (rvKids == null) {
        break missingId;
      }

      return new FragmentKidsBinding((LinearLayout) rootView, rvCategorias, rvKids);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
