/*
 * Binds one item_serie row, a ConstraintLayout with a cover ImageView and a name TextView, into a
 * holder with typed fields. inflate builds the row and calls bind, and bind resolves both children
 * before constructing the holder.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class ItemSerieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSerieCover;

  @NonNull
  public final TextView txtSerieName;

  private ItemSerieBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgSerieCover,
      @NonNull TextView txtSerieName) {
    this.rootView = rootView;
    this.imgSerieCover = imgSerieCover;
    this.txtSerieName = txtSerieName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSerieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSerieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the addView below does so only on request and then needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_serie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSerieBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. A missing txtSerieName after a found imgSerieCover
    // therefore leaves id at R.id.txtSerieName for the error message.
    missingId: {
      id = R.id.imgSerieCover;
      ImageView imgSerieCover = ViewBindings.findChildViewById(rootView, id);
      if (imgSerieCover == null) {
        break missingId;
      }

      id = R.id.txtSerieName;
      TextView txtSerieName = ViewBindings.findChildViewById(rootView, id);
      if (txtSerieName == null) {
        break missingId;
      }

      return new ItemSerieBinding((ConstraintLayout) rootView, imgSerieCover, txtSerieName);
    }
    // getResourceName converts that id into its resource name, so the exception identifies which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
