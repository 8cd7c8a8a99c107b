/*
 * Binds the activity_main layout, turning eight buttons, a FrameLayout container, three image
 * views and three text views into non-null fields of one object. Either inflate overload produces
 * the view tree and passes it to bind. bind resolves every id in declaration order and either
 * returns a complete binding or throws a NullPointerException carrying the resource name of the
 * first id not found. The constructor is private and bind calls it only after all fifteen checks
 * pass, so every instance has every field set.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCanais;

  @NonNull
  public final Button btnChangeDns;

  @NonNull
  public final Button btnFilmes;

  @NonNull
  public final Button btnJogos;

  @NonNull
  public final Button btnKids;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final Button btnSeries;

  @NonNull
  public final Button btnTop10;

  /**
   * Read from the id fragment_container, the one id here with an underscore; view binding names
   * the field in camel case.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView imgReload;

  @NonNull
  public final ImageView imgSair;

  @NonNull
  public final ImageView imgWifi;

  @NonNull
  public final TextView txtHoraAtual;

  @NonNull
  public final TextView txtUsuarioLogado;

  @NonNull
  public final TextView txtVencimento;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnCanais,
      @NonNull Button btnChangeDns, @NonNull Button btnFilmes, @NonNull Button btnJogos,
      @NonNull Button btnKids, @NonNull Button btnSearch, @NonNull Button btnSeries,
      @NonNull Button btnTop10, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView imgReload, @NonNull ImageView imgSair, @NonNull ImageView imgWifi,
      @NonNull TextView txtHoraAtual, @NonNull TextView txtUsuarioLogado,
      @NonNull TextView txtVencimento) {
    this.rootView = rootView;
    this.btnCanais = btnCanais;
    this.btnChangeDns = btnChangeDns;
    this.btnFilmes = btnFilmes;
    this.btnJogos = btnJogos;
    this.btnKids = btnKids;
    this.btnSearch = btnSearch;
    this.btnSeries = btnSeries;
    this.btnTop10 = btnTop10;
    this.fragmentContainer = fragmentContainer;
    this.imgReload = imgReload;
    this.imgSair = imgSair;
    this.imgWifi = imgWifi;
    this.txtHoraAtual = txtHoraAtual;
    this.txtUsuarioLogado = txtUsuarioLogado;
    this.txtVencimento = txtVencimento;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind received and cast; no lookup happens on this call.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the layout is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, even when attachToParent is true, because the view is
    // added by hand below. That way bind always receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break the throw reports exactly the view that was
    // not found.
    int id;
    // Labeled block used as a forward jump: any break falls through to the error path, while
    // success returns from inside.
    missingId: {
      id = R.id.btnCanais;
      Button btnCanais = ViewBindings.findChildViewById(rootView, id);
      if (btnCanais == null) {
        break missingId;
      }

      id = R.id.btnChangeDns;
      Button btnChangeDns = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDns == null) {
        break missingId;
      }

      id = R.id.btnFilmes;
      Button btnFilmes = ViewBindings.findChildViewById(rootView, id);
      if (btnFilmes == null) {
        break missingId;
      }

      id = R.id.btnJogos;
      Button btnJogos = ViewBindings.findChildViewById(rootView, id);
      if (btnJogos == null) {
        break missingId;
      }

      id = R.id.btnKids;
      Button btnKids = ViewBindings.findChildViewById(rootView, id);
      if (btnKids == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSeries;
      Button btnSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnSeries == null) {
        break missingId;
      }

      id = R.id.btnTop10;
      Button btnTop10 = ViewBindings.findChildViewById(rootView, id);
      if (btnTop10 == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.imgReload;
      ImageView imgReload = ViewBindings.findChildViewById(rootView, id);
      if (imgReload == null) {
        break missingId;
      }

      id = R.id.imgSair;
      ImageView imgSair = ViewBindings.findChildViewById(rootView, id);
      if (imgSair == null) {
        break missingId;
      }

      id = R.id.imgWifi;
      ImageView imgWifi = ViewBindings.findChildViewById(rootView, id);
      if (imgWifi == null) {
        break missingId;
      }

      id = R.id.txtHoraAtual;
      TextView txtHoraAtual = ViewBindings.findChildViewById(rootView, id);
      if (txtHoraAtual == null) {
        break missingId;
      }

      id = R.id.txtUsuarioLogado;
      TextView txtUsuarioLogado = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioLogado == null) {
        break missingId;
      }

      id = R.id.txtVencimento;
      TextView txtVencimento = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimento == null) {
        break missingId;
      }

      // Argument order must match the constructor. Parameters come in runs of one type (eight
      // Buttons, then three ImageViews, then three TextViews), so swapping two of the same type
      // would still compile but bind the wrong views.
      return new ActivityMainBinding((LinearLayout) rootView, btnCanais, btnChangeDns, btnFilmes,
          btnJogos, btnKids, btnSearch, btnSeries, btnTop10, fragmentContainer, imgReload, imgSair,
          imgWifi, txtHoraAtual, txtUsuarioLogado, txtVencimento);
    }
    // getResourceName gives the full package:type/entry form, for example
    // com.example.unitv:id/txtVencimento when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
