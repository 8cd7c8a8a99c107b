/*
 * Gives typed access to the search screen's views: a text input, a results RecyclerView and an
 * empty-state TextView inside a ConstraintLayout root. Inflation funnels into bind, which resolves
 * the three children by id and assembles the holder. If the layout lacks one of them, bind throws
 * instead.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText inputSearch;

  @NonNull
  public final RecyclerView rvSearchResult;

  /**
   * Refers to the same ConstraintLayout object as rootView; it is exposed as a public field, while
   * rootView is reached through getRoot.
   */
  @NonNull
  public final ConstraintLayout searchRoot;

  @NonNull
  public final TextView tvEmpty;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText inputSearch,
      @NonNull RecyclerView rvSearchResult, @NonNull ConstraintLayout searchRoot,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.inputSearch = inputSearch;
    this.rvSearchResult = rvSearchResult;
    this.searchRoot = searchRoot;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater does not attach. The explicit addView below
    // does that, and it throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.inputSearch;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.rvSearchResult;
      RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResult == null) {
        break missingId;
      }

      // Taken from the root itself by a cast rather than searched for among the children, so it
      // can never trigger the missing-view error. A root of any other type throws
      // ClassCastException.
      ConstraintLayout searchRoot = (ConstraintLayout) rootView;

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentSearchBinding((ConstraintLayout) rootView, inputSearch, rvSearchResult,
          searchRoot, tvEmpty);
    }
    // Reached only through a break, when id still holds the first lookup that returned null.
    // getResourceName turns that integer into the readable resource name quoted in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
