/*
 * Binds the live room activity layout: top bar, announcement, 2D mic layout, message list, gift
 * view, game container, bottom menu and background overlay. The inflate overloads create the view
 * tree from voice_live_room_activity_layout and hand it to bind. bind finds eleven required
 * children in a fixed order and throws with the first missing id's name if any is absent. Callers
 * get a binding whose fields are all non-null, with getRoot returning the inflated
 * ConstraintLayout.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;
import com.cyvenor.groot.voice.ui.sud.SudGameContainerView;
import com.cyvenor.groot.voice.ui.view.AnnouncementView;
import com.cyvenor.groot.voice.ui.view.ChatroomMsgListView;
import com.cyvenor.groot.voice.ui.view.VoiceRoomBlackOverlayBackgroundView;
import com.cyvenor.groot.voice.ui.view.gift.ChatroomGiftView;
import com.cyvenor.groot.voice.ui.view.mic.Room2DMicLayout;
import com.cyvenor.groot.voice.ui.view.primary.ChatPrimaryMenuView;
import com.cyvenor.groot.voice.ui.view.top.RoomLiveTopView;

public final class VoiceLiveRoomActivityLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AnnouncementView announcementView;

  @NonNull
  public final RoomLiveTopView cTopView;

  @NonNull
  public final ChatPrimaryMenuView chatBottom;

  @NonNull
  public final ChatroomGiftView chatroomGiftView;

  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final VoiceRoomBlackOverlayBackgroundView clMainBg;

  @NonNull
  public final LinearLayout floatContainer;

  @NonNull
  public final SudGameContainerView gameContainer;

  @NonNull
  public final ChatroomMsgListView messageView;

  @NonNull
  public final Room2DMicLayout rvChatroom2dMicLayout;

  @NonNull
  public final View space;

  public VoiceLiveRoomActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnnouncementView announcementView, @NonNull RoomLiveTopView cTopView,
      @NonNull ChatPrimaryMenuView chatBottom, @NonNull ChatroomGiftView chatroomGiftView,
      @NonNull ConstraintLayout clMain, @NonNull VoiceRoomBlackOverlayBackgroundView clMainBg,
      @NonNull LinearLayout floatContainer, @NonNull SudGameContainerView gameContainer,
      @NonNull ChatroomMsgListView messageView, @NonNull Room2DMicLayout rvChatroom2dMicLayout,
      @NonNull View space) {
    this.rootView = rootView;
    this.announcementView = announcementView;
    this.cTopView = cTopView;
    this.chatBottom = chatBottom;
    this.chatroomGiftView = chatroomGiftView;
    this.clMain = clMain;
    this.clMainBg = clMainBg;
    this.floatContainer = floatContainer;
    this.gameContainer = gameContainer;
    this.messageView = messageView;
    this.rvChatroom2dMicLayout = rvChatroom2dMicLayout;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceLiveRoomActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no layout params from a container and is not
    // attached anywhere; the caller must place it in the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceLiveRoomActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is requested, so the parent is used only
    // to build layout params and the add is done explicitly below. This keeps bind working on the
    // inflated layout root rather than on the parent, which inflate would otherwise return.
    View root = inflater.inflate(R.layout.voice_live_room_activity_layout, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceLiveRoomActivityLayoutBinding bind(@NonNull View rootView) {
    // The labeled block lets every failed lookup jump to one shared error path, with id still set
    // to the failing id.
    int id;
    missingId: {
      // announcementView is checked first, so if it is missing the error names it whatever else is
      // also absent.
      id = R.id.announcementView;
      AnnouncementView announcementView = ViewBindings.findChildViewById(rootView, id);
      if (announcementView == null) {
        break missingId;
      }

      id = R.id.cTopView;
      RoomLiveTopView cTopView = ViewBindings.findChildViewById(rootView, id);
      if (cTopView == null) {
        break missingId;
      }

      // Ids mix camel case and snake case, so chat_bottom maps to the field chatBottom; the
      // resource name in any error uses the id form.
      id = R.id.chat_bottom;
      ChatPrimaryMenuView chatBottom = ViewBindings.findChildViewById(rootView, id);
      if (chatBottom == null) {
        break missingId;
      }

      id = R.id.chatroom_gift_view;
      ChatroomGiftView chatroomGiftView = ViewBindings.findChildViewById(rootView, id);
      if (chatroomGiftView == null) {
        break missingId;
      }

      id = R.id.clMain;
      ConstraintLayout clMain = ViewBindings.findChildViewById(rootView, id);
      if (clMain == null) {
        break missingId;
      }

      id = R.id.clMainBg;
      VoiceRoomBlackOverlayBackgroundView clMainBg =
          ViewBindings.findChildViewById(rootView, id);
      if (clMainBg == null) {
        break missingId;
      }

      id = R.id.float_container;
      LinearLayout floatContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatContainer == null) {
        break missingId;
      }

      id = R.id.game_container;
      SudGameContainerView gameContainer = ViewBindings.findChildViewById(rootView, id);
      if (gameContainer == null) {
        break missingId;
      }

      id = R.id.message_view;
      ChatroomMsgListView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.rvChatroom2dMicLayout;
      Room2DMicLayout rvChatroom2dMicLayout = ViewBindings.findChildViewById(rootView, id);
      if (rvChatroom2dMicLayout == null) {
        break missingId;
      }

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; the children were found under it, but the cast
      // is checked only here, after all lookups.
      return new VoiceLiveRoomActivityLayoutBinding((ConstraintLayout) rootView, announcementView,
          cTopView, chatBottom, chatroomGiftView, clMain, clMainBg, floatContainer, gameContainer,
          messageView, rvChatroom2dMicLayout, space);
    }
    // Reached only by a break; getResourceName gives the full resource name of the id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
