/*
 * Gives typed access to one item_episodio row: a ConstraintLayout holding a cover ImageView and
 * title and plot TextViews. inflate turns the layout into views and passes the root to bind. bind
 * resolves the three children by id in a fixed order and wraps them with the root, or throws
 * naming the first absent one.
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

public final class ItemEpisodioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgEpisodioCover;

  @NonNull
  public final TextView txtEpisodioPlot;

  @NonNull
  public final TextView txtEpisodioTitle;

  private ItemEpisodioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgEpisodioCover, @NonNull TextView txtEpisodioPlot,
      @NonNull TextView txtEpisodioTitle) {
    this.rootView = rootView;
    this.imgEpisodioCover = imgEpisodioCover;
    this.txtEpisodioPlot = txtEpisodioPlot;
    this.txtEpisodioTitle = txtEpisodioTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller is responsible for adding the returned root to a
    // view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and the addView that follows attaches on request. A null parent at
    // that point throws NullPointerException.
    View root = inflater.inflate(R.layout.item_episodio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgEpisodioCover;
      ImageView imgEpisodioCover = ViewBindings.findChildViewById(rootView, id);
      if (imgEpisodioCover == null) {
        break missingId;
      }

      // Checked after the cover, so a row missing both the cover and the plot reports only
      // imgEpisodioCover, because the first break ends the lookups.
      id = R.id.txtEpisodioPlot;
      TextView txtEpisodioPlot = ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodioPlot == null) {
        break missingId;
      }

      id = R.id.txtEpisodioTitle;
      TextView txtEpisodioTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodioTitle == null) {
        break missingId;
      }

      return new ItemEpisodioBinding((ConstraintLayout) rootView, imgEpisodioCover, txtEpisodioPlot,
          txtEpisodioTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
