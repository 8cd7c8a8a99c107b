/*
 * Binds the fragment_canais layout: a Media3 PlayerView, an image view held as progressBar, two
 * RecyclerViews and three text views. inflate builds the tree and hands it to bind. bind finds
 * each view by id in a fixed order and builds the binding only when all seven are present.
 * Otherwise it throws a NullPointerException naming the resource of the first absent id. The root
 * must be a LinearLayout because bind casts it.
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
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class FragmentCanaisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the id exo_player_view; the binding only keeps the reference and sets no player on
   * it.
   */
  @NonNull
  public final PlayerView exoPlayerView;

  /**
   * Typed ImageView despite its name, so only ImageView methods are reachable through this field.
   */
  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final RecyclerView recyclerCanais;

  @NonNull
  public final RecyclerView recyclerCategorias;

  @NonNull
  public final TextView txtEpgAgora;

  @NonNull
  public final TextView txtEpgProximo;

  @NonNull
  public final TextView txtNomeCanal;

  private FragmentCanaisBinding(@NonNull LinearLayout rootView, @NonNull PlayerView exoPlayerView,
      @NonNull ImageView progressBar, @NonNull RecyclerView recyclerCanais,
      @NonNull RecyclerView recyclerCategorias, @NonNull TextView txtEpgAgora,
      @NonNull TextView txtEpgProximo, @NonNull TextView txtNomeCanal) {
    this.rootView = rootView;
    this.exoPlayerView = exoPlayerView;
    this.progressBar = progressBar;
    this.recyclerCanais = recyclerCanais;
    this.recyclerCategorias = recyclerCategorias;
    this.txtEpgAgora = txtEpgAgora;
    this.txtEpgProximo = txtEpgProximo;
    this.txtNomeCanal = txtNomeCanal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCanaisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCanaisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false whatever attachToParent says, so bind always gets the
    // fragment's own root view.
    View root = inflater.inflate(R.layout.fragment_canais, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCanaisBinding bind(@NonNull View rootView) {
    int id;
    // Any break below skips straight to the throw with id still set to the lookup that failed.
    missingId: {
      id = R.id.exo_player_view;
      PlayerView exoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerView == null) {
        break missingId;
      }

      // Ids here mix snake case (progress_bar, recycler_canais) and camel case (txtEpgAgora); the
      // fields are camel case in both cases.
      id = R.id.progress_bar;
      ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_canais;
      RecyclerView recyclerCanais = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCanais == null) {
        break missingId;
      }

      id = R.id.recycler_categorias;
      RecyclerView recyclerCategorias = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategorias == null) {
        break missingId;
      }

      id = R.id.txtEpgAgora;
      TextView txtEpgAgora = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgAgora == null) {
        break missingId;
      }

      id = R.id.txtEpgProximo;
      TextView txtEpgProximo = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgProximo == null) {
        break missingId;
      }

      id = R.id.txtNomeCanal;
      TextView txtNomeCanal = ViewBindings.findChildViewById(rootView, id);
      if (txtNomeCanal == null) {
        break missingId;
      }

      // The order must follow the constructor. The two RecyclerViews and the three TextViews have
      // the same type, so a swap would compile but bind the wrong views.
      return new FragmentCanaisBinding((LinearLayout) rootView, exoPlayerView, progressBar,
          recyclerCanais, recyclerCategorias, txtEpgAgora, txtEpgProximo, txtNomeCanal);
    }
    // Reached only through a break, and reports the name of the id that was last assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
