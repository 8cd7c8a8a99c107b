/*
 * Binds the views of the activity_login layout (a button, two text fields, an image view and a
 * status text) to fields on one object. Both inflate overloads build the view tree and end in
 * bind, and a caller holding an inflated root can call bind directly. bind looks up each child by
 * id in a fixed order. It returns a binding only when every lookup succeeds, and the first missing
 * view raises a NullPointerException that names its id.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEntrar;

  @NonNull
  public final EditText edtPass;

  @NonNull
  public final EditText edtUser;

  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final TextView statusMessage;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnEntrar,
      @NonNull EditText edtPass, @NonNull EditText edtUser, @NonNull ImageView progressBar,
      @NonNull TextView statusMessage) {
    this.rootView = rootView;
    this.btnEntrar = btnEntrar;
    this.edtPass = edtPass;
    this.edtUser = edtUser;
    this.progressBar = progressBar;
    this.statusMessage = statusMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand below, so the inflater
    // returns the layout root itself rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after a break still knows which lookup
    // failed.
    int id;
    missingId: {
      id = R.id.btnEntrar;
      Button btnEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnEntrar == null) {
        break missingId;
      }

      id = R.id.edtPass;
      EditText edtPass = ViewBindings.findChildViewById(rootView, id);
      if (edtPass == null) {
        break missingId;
      }

      id = R.id.edtUser;
      EditText edtUser = ViewBindings.findChildViewById(rootView, id);
      if (edtUser == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new ActivityLoginBinding((LinearLayout) rootView, btnEntrar, edtPass, edtUser,
          progressBar, statusMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
