/*
 * Binds the fragment_series layout, a ConstraintLayout holding two RecyclerViews, into one object
 * whose fields point at those lists. Callers either inflate, which creates the tree and passes it
 * on, or call bind directly with an existing tree.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class FragmentSeriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCategorias;

  @NonNull
  public final RecyclerView rvSeries;

  private FragmentSeriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvCategorias, @NonNull RecyclerView rvSeries) {
    this.rootView = rootView;
    this.rvCategorias = rvCategorias;
    this.rvSeries = rvSeries;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView, so the inflated root is bound the same way
    // whether or not it is attached. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup stores its id first. If rvSeries is missing after rvCategorias was found, the
      // break leaves id equal to R.id.rvSeries and the error names that view.
      id = R.id.rvCategorias;
      RecyclerView rvCategorias = ViewBindings.findChildViewById(rootView, id);
      if (rvCategorias == null) {
        break missingId;
      }

      id = R.id.rvSeries;
      RecyclerView rvSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvSeries == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentSeriesBinding((ConstraintLayout) rootView, rvCategorias, rvSeries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
