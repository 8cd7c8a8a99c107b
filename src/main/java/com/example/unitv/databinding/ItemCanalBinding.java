/*
 * Gives typed access to one item_canal row: a LinearLayout containing a logo ImageView, a favorite
 * ImageView, and name and category TextViews. inflate builds the row from the layout and passes it
 * to bind, which resolves the four children in turn and constructs the holder. A caller may
 * instead bind a row view that was already inflated, as long as it contains all four.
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

public final class ItemCanalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFav;

  @NonNull
  public final ImageView imgLogoCanal;

  @NonNull
  public final TextView txtCategoriaCanal;

  @NonNull
  public final TextView txtNomeCanalItem;

  private ItemCanalBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFav,
      @NonNull ImageView imgLogoCanal, @NonNull TextView txtCategoriaCanal,
      @NonNull TextView txtNomeCanalItem) {
    this.rootView = rootView;
    this.imgFav = imgFav;
    this.imgLogoCanal = imgLogoCanal;
    this.txtCategoriaCanal = txtCategoriaCanal;
    this.txtNomeCanalItem = txtNomeCanalItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When parent is given it supplies layout parameters for the
    // row, and the explicit addView attaches only if asked.
    View root = inflater.inflate(R.layout.item_canal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCanalBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run imgFav, imgLogoCanal, txtCategoriaCanal, then txtNomeCanalItem, and the first
    // null breaks out with id set to that view. For example, a row lacking only txtNomeCanalItem
    // passes three checks and fails on the fourth.
    missingId: {
      id = R.id.imgFav;
      ImageView imgFav = ViewBindings.findChildViewById(rootView, id);
      if (imgFav == null) {
        break missingId;
      }

      id = R.id.imgLogoCanal;
      ImageView imgLogoCanal = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoCanal == null) {
        break missingId;
      }

      id = R.id.txtCategoriaCanal;
      TextView txtCategoriaCanal = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoriaCanal == null) {
        break missingId;
      }

      id = R.id.txtNomeCanalItem;
      TextView txtNomeCanalItem = ViewBindings.findChildViewById(rootView, id);
      if (txtNomeCanalItem == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ItemCanalBinding((LinearLayout) rootView, imgFav, imgLogoCanal, txtCategoriaCanal,
          txtNomeCanalItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
