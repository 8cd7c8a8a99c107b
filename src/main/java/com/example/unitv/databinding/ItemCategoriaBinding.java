/*
 * Binds one item_categoria row, a LinearLayout with an icon ImageView and a TextView, into a
 * holder with those two views as fields. inflate creates the row and hands it to bind, which
 * checks both children and then builds the holder or throws.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class ItemCategoriaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icCategoria;

  @NonNull
  public final TextView txtCategoria;

  private ItemCategoriaBinding(@NonNull LinearLayout rootView, @NonNull ImageView icCategoria,
      @NonNull TextView txtCategoria) {
    this.rootView = rootView;
    this.icCategoria = icCategoria;
    this.txtCategoria = txtCategoria;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. Attaching is done by addView only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_categoria, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoriaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If icCategoria is missing, the block is left at once with id still R.id.icCategoria.
      // txtCategoria is then never searched, and the message names the icon.
      id = R.id.icCategoria;
      ImageView icCategoria = ViewBindings.findChildViewById(rootView, id);
      if (icCategoria == null) {
        break missingId;
      }

      id = R.id.txtCategoria;
      TextView txtCategoria = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoria == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ItemCategoriaBinding((LinearLayout) rootView, icCategoria, txtCategoria);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
