/*
 * Binds a game selection dialog made of a close icon, a close-game text, a title and a
 * RecyclerView of games. inflate creates the view from voice_more_game_dialog_layout and passes it
 * to bind. bind requires all four children and throws, naming the first one missing.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceMoreGameDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView closeGame;

  @NonNull
  public final TextView gameTitle;

  @NonNull
  public final RecyclerView games;

  public VoiceMoreGameDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull TextView closeGame, @NonNull TextView gameTitle,
      @NonNull RecyclerView games) {
    this.rootView = rootView;
    this.close = close;
    this.closeGame = closeGame;
    this.gameTitle = gameTitle;
    this.games = games;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceMoreGameDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching inside inflate would make it return the
    // parent, which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.voice_more_game_dialog_layout, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceMoreGameDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order close, closeGame, game_title, games decides which id the error reports
      // when several are absent.
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.closeGame;
      TextView closeGame = ViewBindings.findChildViewById(rootView, id);
      if (closeGame == null) {
        break missingId;
      }

      id = R.id.game_title;
      TextView gameTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameTitle == null) {
        break missingId;
      }

      id = R.id.games;
      RecyclerView games = ViewBindings.findChildViewById(rootView, id);
      if (games == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root element is a ConstraintLayout.
      return new VoiceMoreGameDialogLayoutBinding((ConstraintLayout) rootView, close, closeGame,
          gameTitle, games);
    }
    // id still holds the failing lookup's value at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
