/*
 * Holds typed references to the series detail screen under a NestedScrollView root: a favorite
 * button, a cover image, name and plot texts, and labels plus RecyclerViews for seasons and
 * episodes. inflate creates the tree from fragment_series_detalhe and delegates to bind. bind
 * resolves all eight children by id and constructs the holder through the private constructor. A
 * holder is produced only when every one of the eight views is present.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class FragmentSeriesDetalheBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnFavorite;

  @NonNull
  public final ImageView imgSerieCover;

  @NonNull
  public final TextView lblEpisodios;

  @NonNull
  public final TextView lblTemporadas;

  @NonNull
  public final RecyclerView rvEpisodios;

  @NonNull
  public final RecyclerView rvTemporadas;

  @NonNull
  public final TextView txtSerieName;

  @NonNull
  public final TextView txtSeriePlot;

  /**
   * Private, so instances come only from bind after all eight lookups succeed, which is what lets
   * every field be marked non-null.
   */
  private FragmentSeriesDetalheBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnFavorite, @NonNull ImageView imgSerieCover,
      @NonNull TextView lblEpisodios, @NonNull TextView lblTemporadas,
      @NonNull RecyclerView rvEpisodios, @NonNull RecyclerView rvTemporadas,
      @NonNull TextView txtSerieName, @NonNull TextView txtSeriePlot) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.imgSerieCover = imgSerieCover;
    this.lblEpisodios = lblEpisodios;
    this.lblTemporadas = lblTemporadas;
    this.rvEpisodios = rvEpisodios;
    this.rvTemporadas = rvTemporadas;
    this.txtSerieName = txtSerieName;
    this.txtSeriePlot = txtSeriePlot;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching, for when the caller places the returned root
   * itself.
   */
  @NonNull
  public static FragmentSeriesDetalheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetalheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the following addView does the attaching. A null
    // parent with attachToParent true therefore throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_series_detalhe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetalheBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each of the eight lookups breaks out on null and skips the return, so control
    // reaches the throw below only when a view is missing.
    missingId: {
      // Order matters for the error message. If btnFavorite and imgSerieCover are found but
      // lblEpisodios is not, id stops at R.id.lblEpisodios and the later views are never searched.
      id = R.id.btnFavorite;
      Button btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.imgSerieCover;
      ImageView imgSerieCover = ViewBindings.findChildViewById(rootView, id);
      if (imgSerieCover == null) {
        break missingId;
      }

      id = R.id.lblEpisodios;
      TextView lblEpisodios = ViewBindings.findChildViewById(rootView, id);
      if (lblEpisodios == null) {
        break missingId;
      }

      id = R.id.lblTemporadas;
      TextView lblTemporadas = ViewBindings.findChildViewById(rootView, id);
      if (lblTemporadas == null) {
        break missingId;
      }

      id = R.id.rvEpisodios;
      RecyclerView rvEpisodios = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodios == null) {
        break missingId;
      }

      id = R.id.rvTemporadas;
      RecyclerView rvTemporadas = ViewBindings.findChildViewById(rootView, id);
      if (rvTemporadas == null) {
        break missingId;
      }

      id = R.id.txtSerieName;
      TextView txtSerieName = ViewBindings.findChildViewById(rootView, id);
      if (txtSerieName == null) {
        break missingId;
      }

      id = R.id.txtSeriePlot;
      TextView txtSeriePlot = ViewBindings.findChildViewById(rootView, id);
      if (txtSeriePlot == null) {
        break missingId;
      }

      return new FragmentSeriesDetalheBinding((NestedScrollView) rootView, btnFavorite,
          imgSerieCover, lblEpisodios, lblTemporadas, rvEpisodios, rvTemporadas, txtSerieName,
          txtSeriePlot);
    }
    // Converts the numeric id left by the failing lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
