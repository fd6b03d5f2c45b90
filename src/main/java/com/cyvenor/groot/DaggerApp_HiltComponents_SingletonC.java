/*
 * Builds the Hilt/Dagger object graph for the app: a singleton component at the root, with
 * retained-activity, activity, fragment, view, view-model and service components created beneath
 * it through small builder classes. Each child component keeps references to its ancestors, so
 * everything it hands out shares the singleton-level providers for IMApiService, AppDatabase and
 * GrootBaseRetrofitClient. DoubleCheck wraps those providers, so each of those objects is created
 * at most once per SingletonCImpl. Control enters through builder(), then
 * applicationContextModule(...) and build(); each later builder needs its one instance argument
 * set before build(). View models come from id-switched providers, and most repositories are
 * created fresh for every injection.
 */
package com.cyvenor.groot;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.cyvenor.diana.sdk.main.n.MangoMPMActivity1;
import com.cyvenor.groot.arch.database.AppDatabase;
import com.cyvenor.groot.arch.database.DatabaseModule;
import com.cyvenor.groot.arch.database.DatabaseModule_ProvideAppDatabaseFactory;
import com.cyvenor.groot.base.GrootBaseApp_MembersInjector;
import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.base.net.GrootBaseRetrofitClient;
import com.cyvenor.groot.base.net.NetworkModule_ProvideRetrofitClientFactory;
import com.cyvenor.groot.base.repo.IGoodsServiceRepo;
import com.cyvenor.groot.base.repo.IGoodsServiceRepo_Factory;
import com.cyvenor.groot.base.repo.IGoodsServiceRepo_MembersInjector;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.base.ui.DialogHostActivity;
import com.cyvenor.groot.base.ui.DiamondDisplayActivity;
import com.cyvenor.groot.base.ui.EmojiDisplayActivity;
import com.cyvenor.groot.base.ui.EmojiDisplayActivity_MembersInjector;
import com.cyvenor.groot.base.vm.GoodsViewModel;
import com.cyvenor.groot.base.vm.GoodsViewModel_Factory;
import com.cyvenor.groot.base.vm.GoodsViewModel_HiltModules;
import com.cyvenor.groot.base.vm.GoodsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.base.vm.GoodsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.base.vm.GoodsViewModel_MembersInjector;
import com.cyvenor.groot.im.net.IMApiService;
import com.cyvenor.groot.im.net.IMRetrofitClient_ProvideIMServiceFactory;
import com.cyvenor.groot.im.net.IMServiceRepo;
import com.cyvenor.groot.im.net.IMServiceRepo_Factory;
import com.cyvenor.groot.im.net.IMServiceRepo_MembersInjector;
import com.cyvenor.groot.im.ui.IMSessionChatActivity;
import com.cyvenor.groot.im.ui.RelationshipBottomDialog;
import com.cyvenor.groot.im.ui.contacts.IMContactsActivity;
import com.cyvenor.groot.im.ui.flash.net.FlashApiRep;
import com.cyvenor.groot.im.ui.g.GroupChatActivity;
import com.cyvenor.groot.im.ui.g.net.GroupApiRep;
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel;
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel_HiltModules;
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.im.vm.ContactsViewModel;
import com.cyvenor.groot.im.vm.ContactsViewModel_Factory;
import com.cyvenor.groot.im.vm.ContactsViewModel_HiltModules;
import com.cyvenor.groot.im.vm.ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.im.vm.ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.im.vm.ContactsViewModel_MembersInjector;
import com.cyvenor.groot.im.vm.MessageListViewModel;
import com.cyvenor.groot.im.vm.MessageListViewModel_Factory;
import com.cyvenor.groot.im.vm.MessageListViewModel_HiltModules;
import com.cyvenor.groot.im.vm.MessageListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.im.vm.MessageListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.im.vm.MessageListViewModel_MembersInjector;
import com.cyvenor.groot.im.vm.SessionChatViewModel;
import com.cyvenor.groot.im.vm.SessionChatViewModel_Factory;
import com.cyvenor.groot.im.vm.SessionChatViewModel_HiltModules;
import com.cyvenor.groot.im.vm.SessionChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.im.vm.SessionChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.im.vm.SessionChatViewModel_MembersInjector;
import com.cyvenor.groot.repo.LoginRepo;
import com.cyvenor.groot.scheme.SchemeParserActivity;
import com.cyvenor.groot.ui.ImModuleCommunicationActivity;
import com.cyvenor.groot.ui.mail.MailListActivity;
import com.cyvenor.groot.ui.splash.SplashActivity;
import com.cyvenor.groot.ui.web.DianaWebViewActivity;
import com.cyvenor.groot.vm.MailListViewModel;
import com.cyvenor.groot.vm.MailListViewModel_Factory;
import com.cyvenor.groot.vm.MailListViewModel_HiltModules;
import com.cyvenor.groot.vm.MailListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.vm.MailListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.vm.MailListViewModel_MembersInjector;
import com.cyvenor.groot.voice.net.rep.GameBaseRep;
import com.cyvenor.groot.voice.net.rep.PaiBaseRep;
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity;
import com.cyvenor.groot.voice.ui.dialog.RoomBackgroundDialog2;
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel;
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel_Factory;
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel_HiltModules;
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel_MembersInjector;
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel;
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel_Factory;
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel_HiltModules;
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Only a holder for the nested builders and component implementations; its single static entry
 * point is builder(), and every other component is reached from the SingletonCImpl that build()
 * returns.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApp_HiltComponents_SingletonC {
  // Each call returns a new Builder with no modules set, so every root graph built from it has its
  // own singleton providers and none are shared between graphs.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the modules for the root component; applicationContextModule must be supplied before
  // build(), while databaseModule is optional and falls back to a new instance.
  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called; build() refuses to build while it
     * is still null.
     */
    public ApplicationContextModule applicationContextModule;

    /**
     * No setter assigns this field, so it is normally null when build() runs and gets replaced by
     * a default DatabaseModule there.
     */
    public DatabaseModule databaseModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Checks the required module, fills in the default DatabaseModule, then hands both modules to
     * SingletonCImpl, whose constructor sets up the lazy singleton providers; nothing is created
     * eagerly here.
     */
    public App_HiltComponents.SingletonC build() {
      // Dagger's checkBuilderRequirement throws IllegalStateException when the value is null, so
      // calling build() without applicationContextModule(...) fails at once.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // A database module that is already set is kept; only a missing one is replaced, so the
      // graph always gets a non-null module.
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      return new SingletonCImpl(applicationContextModule, databaseModule);
    }
  }

  // Builder for the component that lives across configuration changes of an activity; it is bound
  // to one SingletonCImpl and needs a SavedStateHandleHolder before build().
  public static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    public final SingletonCImpl singletonCImpl;

    public SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      // A missing holder fails here with IllegalStateException rather than later inside the
      // component.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // The holder is passed on, but the resulting ActivityRetainedCImpl keeps only the singleton
      // reference and its own lifecycle provider.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Builder for a view component that sits under a fragment; it carries all four ancestor
  // components so the built component can reach every parent scope, and it requires the View
  // before build().
  public static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    public View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      // Building without a View throws IllegalStateException, so view(...) must always be called
      // first.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builder for a view component attached directly to an activity, without a fragment in between;
  // the View argument is required.
  public static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Builder for per-activity components, made fresh by
  // ActivityRetainedCImpl.activityComponentBuilder(); the Activity must be set before build().
  public static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      // A missing Activity fails here with IllegalStateException, before any ActivityCImpl is
      // constructed.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Builder for per-fragment components, made by ActivityCImpl.fragmentComponentBuilder(); the
  // Fragment instance is required before build().
  public static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builder for the view-model component; ActivityCImpl creates one inside each
  // InternalFactoryFactory it returns, and both the SavedStateHandle and the ViewModelLifecycle
  // must be set before build().
  public static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public App_HiltComponents.ViewModelC build() {
      // Both checks run in order, so if neither value was set the exception names SavedStateHandle
      // first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Only the SavedStateHandle is stored by the new component, where GroupChatViewModel's
      // constructor later reads it.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Builder for per-service components, reached from SingletonCImpl.serviceComponentBuilder(); it
  // needs the Service before build().
  public static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    public final SingletonCImpl singletonCImpl;

    public Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public App_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Component for views inside fragments; it binds nothing of its own and only holds its ancestor
  // components, so any future bindings here could draw on fragment, activity, retained and
  // singleton scopes.
  public static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl;

    /**
     * Self-reference kept so that code inside this component can refer to it under the same name
     * that child builders and providers use.
     */
    public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Per-fragment component; it offers the fragment's view-model factory by delegating to the
  // activity, and builds view components that sit beneath the fragment.
  public static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final FragmentCImpl fragmentCImpl = this;

    public FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Fragments get the activity's factory, so the view-model key set and the ViewModelCBuilder
     * come from ActivityCImpl, and each call still builds a new factory there.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A new builder is returned on every call, carrying this fragment component as the parent of
      // the view component it builds.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * These dialogs receive no fields from this component; the methods exist only to satisfy the
     * injector interface and return without doing anything.
     */
    @Override
    public void injectDialog(RoomBackgroundDialog2 roomBackgroundDialog2) {
    }

    @Override
    public void injectRelationshipBottomDialog(RelationshipBottomDialog relationshipBottomDialog) {
    }
  }

  // Component for views attached straight to an activity; like the fragment-backed view component,
  // it binds nothing itself and only holds its ancestors.
  public static final class ViewCImpl extends App_HiltComponents.ViewC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public final ViewCImpl viewCImpl = this;

    public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Per-activity component: it injects activity fields, builds the view-model factory, and creates
  // fragment and view builders that share this activity's ancestors.
  public static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl = this;

    public ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Most activity injectors are empty, meaning those activities get no fields from this graph;
     * only EmojiDisplayActivity receives anything.
     */
    @Override
    public void injectImModuleCommunicationActivity(ImModuleCommunicationActivity imModuleCommunicationActivity) {
    }

    @Override
    public void injectDianaWebViewActivity(DianaWebViewActivity dianaWebViewActivity) {
    }

    @Override
    public void injectActivity(MangoMPMActivity1 mangoMPMActivity1) {
    }

    @Override
    public void injectSchemeParserActivity(SchemeParserActivity schemeParserActivity) {
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
    }

    @Override
    public void inject(DiamondDisplayActivity diamondDisplayActivity) {
    }

    @Override
    public void inject(DialogHostActivity dialogHostActivity) {
    }

    @Override
    public void injectActivity(ChatroomLiveActivity chatroomLiveActivity) {
    }

    @Override
    public void injectMailListActivity(MailListActivity mailListActivity) {
    }

    /**
     * Passes the call on to injectEmojiDisplayActivity2, the only activity injector that sets a
     * field.
     */
    @Override
    public void inject(EmojiDisplayActivity emojiDisplayActivity) {
      injectEmojiDisplayActivity2(emojiDisplayActivity);
    }

    @Override
    public void injectIMContactsActivity(IMContactsActivity iMContactsActivity) {
    }

    @Override
    public void injectGroupChatActivity(GroupChatActivity groupChatActivity) {
    }

    @Override
    public void injectIMSessionChatActivity(IMSessionChatActivity iMSessionChatActivity) {
    }

    /**
     * Builds a new InternalFactoryFactory from the set of Hilt view-model keys and a fresh
     * ViewModelCBuilder; the key map marks which ViewModel classes Hilt should create, and the
     * builder supplies a new ViewModelCImpl for each view model it makes.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets the activity's db field to the singleton AppDatabase; the first call anywhere in the
     * graph triggers the database's creation through the DoubleCheck provider, and later calls
     * reuse it.
     */
    @CanIgnoreReturnValue
    public final EmojiDisplayActivity injectEmojiDisplayActivity2(EmojiDisplayActivity instance) {
      EmojiDisplayActivity_MembersInjector.injectDb(instance, singletonCImpl.appDatabaseProvider.get());
      return instance;
    }

    /**
     * Maps the eight Hilt view-model class names to the Boolean returned by each
     * KeyModule.provide(); the keys are class-name strings that LazyClassKeyMap matches against
     * Class lookups. The list must name the same eight view models as
     * ViewModelCImpl.getHiltViewModelMap, or a view model could be recognised with no provider, or
     * have a provider that is never reached.
     */
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.of(MapBuilder.<String, Boolean>newMapBuilder(8).put(ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.contactsViewModelName, ContactsViewModel_HiltModules.KeyModule.provide()).put(GoodsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.className, GoodsViewModel_HiltModules.KeyModule.provide()).put(GroupChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.className, GroupChatViewModel_HiltModules.KeyModule.provide()).put(MailListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.className, MailListViewModel_HiltModules.KeyModule.provide()).put(MessageListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.messageListViewModelName, MessageListViewModel_HiltModules.KeyModule.provide()).put(RoomBackgroundSettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.className, RoomBackgroundSettingViewModel_HiltModules.KeyModule.provideKeySet()).put(SessionChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.sessionChatViewModelName, SessionChatViewModel_HiltModules.KeyModule.provide()).put(VoiceRoomLivingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.className, VoiceRoomLivingViewModel_HiltModules.KeyModule.provideKeySet()).build());
    }
  }

  // Per-view-model component: it holds the SavedStateHandle and an unscoped provider for each Hilt
  // view model, so each get() makes a new instance with freshly built repositories but the shared
  // singleton database and network objects.
  public static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    /**
     * Read only by GroupChatViewModel's constructor, which takes the handle directly instead of
     * through field injection.
     */
    public final SavedStateHandle savedStateHandle;

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ViewModelCImpl viewModelCImpl = this;

    /**
     * These eight providers are assigned in initialize() and must be set before
     * getHiltViewModelMap() is read; until then they are null.
     */
    public Provider<ContactsViewModel> contactsViewModelProvider;

    public Provider<GoodsViewModel> goodsViewModelProvider;

    public Provider<GroupChatViewModel> groupChatViewModelProvider;

    public Provider<MailListViewModel> mailListViewModelProvider;

    public Provider<MessageListViewModel> messageListViewModelProvider;

    public Provider<RoomBackgroundSettingViewModel> roomBackgroundSettingViewModelProvider;

    public Provider<SessionChatViewModel> sessionChatViewModelProvider;

    public Provider<VoiceRoomLivingViewModel> voiceRoomLivingViewModelProvider;

    public ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Runs after the fields above are assigned, since each SwitchingProvider captures
      // viewModelCImpl, which is already this instance through its field initializer.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Pairs each view-model class name with its provider; a lookup by class, such as
     * ContactsViewModel, returns contactsViewModelProvider, whose get() builds a new
     * ContactsViewModel each time. The raw casts widen Provider<SpecificViewModel> to
     * Provider<ViewModel>.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(8).put(ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.contactsViewModelName, (Provider) contactsViewModelProvider).put(GoodsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.className, (Provider) goodsViewModelProvider).put(GroupChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.className, (Provider) groupChatViewModelProvider).put(MailListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.className, (Provider) mailListViewModelProvider).put(MessageListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.messageListViewModelName, (Provider) messageListViewModelProvider).put(RoomBackgroundSettingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.className, (Provider) roomBackgroundSettingViewModelProvider).put(SessionChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.sessionChatViewModelName, (Provider) sessionChatViewModelProvider).put(VoiceRoomLivingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.className, (Provider) voiceRoomLivingViewModelProvider).build());
    }

    /**
     * No view model here uses assisted injection, so the assisted map is always empty.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * Creates a new IGoodsServiceRepo on each call and gives it the singleton
     * GrootBaseRetrofitClient, so GoodsViewModel instances never share a repo, only the client.
     */
    public IGoodsServiceRepo createGoodsServiceRepo() {
      return injectIGoodsServiceRepo(IGoodsServiceRepo_Factory.newInstance());
    }

    /**
     * Gives each view model a SwitchingProvider id from 0 to 7; these ids must match the cases in
     * SwitchingProvider.get(), where for example id 3 builds MailListViewModel, and an unmatched
     * id throws AssertionError.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.contactsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.goodsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.groupChatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.mailListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.messageListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.roomBackgroundSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.sessionChatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.voiceRoomLivingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
    }

    /**
     * Gives ContactsViewModel a new IMServiceRepo, which shares the singleton IMApiService and
     * AppDatabase, plus its own new GrootBaseRepo.
     */
    @CanIgnoreReturnValue
    public final ContactsViewModel injectContactsViewModel(ContactsViewModel instance) {
      ContactsViewModel_MembersInjector.injectImApiRepo(instance, singletonCImpl.getImServiceRepo());
      ContactsViewModel_MembersInjector.injectGrootBaseRepo(instance, new GrootBaseRepo());
      return instance;
    }

    /**
     * Field-injects a fresh goods repo built by createGoodsServiceRepo() and a new ReportRepo;
     * neither is shared with other view models.
     */
    @CanIgnoreReturnValue
    public final GoodsViewModel injectGoodsViewModel(GoodsViewModel instance) {
      GoodsViewModel_MembersInjector.injectRepo(instance, createGoodsServiceRepo());
      GoodsViewModel_MembersInjector.injectReportRepo(instance, new ReportRepo());
      return instance;
    }

    /**
     * Sets the singleton Retrofit client on the given repo, creating the client on first use
     * through its DoubleCheck provider.
     */
    @CanIgnoreReturnValue
    public final IGoodsServiceRepo injectIGoodsServiceRepo(IGoodsServiceRepo instance) {
      IGoodsServiceRepo_MembersInjector.injectRetrofitClient(instance, singletonCImpl.retrofitClientProvider.get());
      return instance;
    }

    /**
     * MailListViewModel receives only a new ReportRepo, with no database or network singletons.
     */
    @CanIgnoreReturnValue
    public final MailListViewModel injectMailListViewModel(MailListViewModel instance) {
      MailListViewModel_MembersInjector.injectReportRepo(instance, new ReportRepo());
      return instance;
    }

    /**
     * Sets five fields: a new IMServiceRepo and GroupApiRep, the singleton AppDatabase, and a new
     * GrootBaseRepo and ReportRepo. The IMServiceRepo it gets and the db field point to the same
     * AppDatabase object.
     */
    @CanIgnoreReturnValue
    public final MessageListViewModel injectMessageListViewModel(MessageListViewModel instance) {
      MessageListViewModel_MembersInjector.injectImApiRepo(instance, singletonCImpl.getImServiceRepo());
      MessageListViewModel_MembersInjector.injectImGroupRepo(instance, new GroupApiRep());
      MessageListViewModel_MembersInjector.injectDb(instance, singletonCImpl.appDatabaseProvider.get());
      MessageListViewModel_MembersInjector.injectGrootBaseRepo(instance, new GrootBaseRepo());
      MessageListViewModel_MembersInjector.injectReportRepo(instance, new ReportRepo());
      return instance;
    }

    /**
     * Supplies a new PaiBaseRep and a new GrootBaseRepo; none of this view model's dependencies
     * are singletons.
     */
    @CanIgnoreReturnValue
    public final RoomBackgroundSettingViewModel injectRoomBackgroundSettingViewModel(
        RoomBackgroundSettingViewModel instance) {
      RoomBackgroundSettingViewModel_MembersInjector.injectRepo(instance, new PaiBaseRep());
      RoomBackgroundSettingViewModel_MembersInjector.injectBaseRepo(instance, new GrootBaseRepo());
      return instance;
    }

    /**
     * Combines shared and per-instance objects: the IMServiceRepo is new but wraps the singleton
     * IMApiService and AppDatabase, db is that same database, and ReportRepo and FlashApiRep are
     * new.
     */
    @CanIgnoreReturnValue
    public final SessionChatViewModel injectSessionChatViewModel(SessionChatViewModel instance) {
      SessionChatViewModel_MembersInjector.injectImApiRepo(instance, singletonCImpl.getImServiceRepo());
      SessionChatViewModel_MembersInjector.injectDb(instance, singletonCImpl.appDatabaseProvider.get());
      SessionChatViewModel_MembersInjector.injectReportRepo(instance, new ReportRepo());
      SessionChatViewModel_MembersInjector.injectFlashApiRep(instance, new FlashApiRep());
      return instance;
    }

    /**
     * Injects the singleton AppDatabase together with new GameBaseRep, ReportRepo and
     * GrootBaseRepo instances, in that order.
     */
    @CanIgnoreReturnValue
    public final VoiceRoomLivingViewModel injectVoiceRoomLivingViewModel(
        VoiceRoomLivingViewModel instance) {
      VoiceRoomLivingViewModel_MembersInjector.injectDb(instance, singletonCImpl.appDatabaseProvider.get());
      VoiceRoomLivingViewModel_MembersInjector.injectGameRepo(instance, new GameBaseRep());
      VoiceRoomLivingViewModel_MembersInjector.injectReportRepo(instance, new ReportRepo());
      VoiceRoomLivingViewModel_MembersInjector.injectGrootBaseRepo(instance, new GrootBaseRepo());
      return instance;
    }

    /**
     * A single provider class serves every view-model binding of this component, choosing what to
     * build from the fixed id; it holds no cache, so each get() returns a new view model.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        // The id stays fixed after construction, so a given provider always builds the same
        // view-model type; the cast to T is unchecked and relies on ids matching the field types
        // set in initialize().
        switch (id) {
          case 0: // com.cyvenor.groot.im.vm.ContactsViewModel 
          return (T) viewModelCImpl.injectContactsViewModel(ContactsViewModel_Factory.newInstance());

          case 1: // com.cyvenor.groot.base.vm.GoodsViewModel 
          return (T) viewModelCImpl.injectGoodsViewModel(GoodsViewModel_Factory.newInstance());

          // GroupChatViewModel is the only view model built through its constructor, taking the
          // component's SavedStateHandle; it gets no field injection from this graph.
          case 2: // com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel 
          return (T) new GroupChatViewModel(viewModelCImpl.savedStateHandle);

          case 3: // com.cyvenor.groot.vm.MailListViewModel 
          return (T) viewModelCImpl.injectMailListViewModel(MailListViewModel_Factory.newInstance());

          case 4: // com.cyvenor.groot.im.vm.MessageListViewModel 
          return (T) viewModelCImpl.injectMessageListViewModel(MessageListViewModel_Factory.newInstance());

          case 5: // com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel 
          return (T) viewModelCImpl.injectRoomBackgroundSettingViewModel(RoomBackgroundSettingViewModel_Factory.newInstance());

          case 6: // com.cyvenor.groot.im.vm.SessionChatViewModel 
          return (T) viewModelCImpl.injectSessionChatViewModel(SessionChatViewModel_Factory.newInstance());

          case 7: // com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel 
          return (T) viewModelCImpl.injectVoiceRoomLivingViewModel(VoiceRoomLivingViewModel_Factory.newInstance());

          // Reached only if an id outside 0 to 7 was assigned, which initialize() never does.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Component retained across an activity's configuration changes; it owns one
  // ActivityRetainedLifecycle and creates the per-activity builders, and ActivityCImpl also uses
  // it as the parent when building the view-model builder.
  public static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    public Provider<ActivityRetainedLifecycle> lifecycleProvider;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // Sets up lifecycleProvider before any getter can run, so getActivityRetainedLifecycle()
      // never meets a null provider.
      initialize(savedStateHandleHolderParam);

    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Returns the same lifecycle object on every call for this component, because the provider is
     * wrapped in DoubleCheck.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck memoizes the first result, so the lifecycle is created at most once per
      // retained component even if it is requested from several threads.
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Provider for this component's only binding; id 0 is the lifecycle, and any other id throws
     * AssertionError.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Per-service component; it keeps only the singleton reference and binds nothing of its own, so
  // services injected through it get no fields.
  public static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    public final SingletonCImpl singletonCImpl;

    public final ServiceCImpl serviceCImpl = this;

    public ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // Root component that owns the singleton providers and the application's modules; every other
  // component holds a reference back to this one, and its DoubleCheck providers make each
  // singleton once per instance.
  public static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    public final ApplicationContextModule applicationContextModule;

    public final DatabaseModule databaseModule;

    public final SingletonCImpl singletonCImpl = this;

    /**
     * Singleton IMApiService, created on first use; every IMServiceRepo made by getImServiceRepo()
     * wraps this same instance.
     */
    public Provider<IMApiService> imApiServiceProvider;

    /**
     * Singleton AppDatabase, shared by IMServiceRepo, EmojiDisplayActivity and the view models
     * that take a db field.
     */
    public Provider<AppDatabase> appDatabaseProvider;

    /**
     * Singleton GrootBaseRetrofitClient, read only when IGoodsServiceRepo instances are injected.
     */
    public Provider<GrootBaseRetrofitClient> retrofitClientProvider;

    public SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        DatabaseModule databaseModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.databaseModule = databaseModuleParam;
      // The module fields must be assigned before any provider's get() runs, because the database
      // provider reads singletonCImpl.databaseModule and applicationContextModule only when it is
      // first called.
      initialize(applicationContextModuleParam, databaseModuleParam);

    }

    /**
     * An empty set leaves Hilt's fragment getContext behaviour at its default, since no module
     * contributes a value to disable it.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder on every call; each retained component built from it shares this singleton's
      // providers.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Passes the call on to injectApp2 so the App's fields are filled from this graph.
     */
    @Override
    public void injectApp(App app) {
      injectApp2(app);
    }

    /**
     * Not cached: each call builds a new IMServiceRepo from the singleton IMApiService and then
     * sets its db field, so callers share the service and database but never the repo object.
     */
    @Override
    public IMServiceRepo getImServiceRepo() {
      return injectIMServiceRepo(IMServiceRepo_Factory.newInstance(imApiServiceProvider.get()));
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final ApplicationContextModule applicationContextModuleParam,
        final DatabaseModule databaseModuleParam) {
      // Each binding gets its own SwitchingProvider id wrapped by DoubleCheck; ids 0, 1 and 2 must
      // match the cases in SwitchingProvider.get().
      this.imApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<IMApiService>(singletonCImpl, 0));
      this.appDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 1));
      this.retrofitClientProvider = DoubleCheck.provider(new SwitchingProvider<GrootBaseRetrofitClient>(singletonCImpl, 2));
    }

    /**
     * The App receives new GrootBaseRepo, ReportRepo and LoginRepo instances; these are separate
     * from the ones view models get, because none of them is scoped.
     */
    @CanIgnoreReturnValue
    public final App injectApp2(App instance) {
      GrootBaseApp_MembersInjector.injectGrootBaseRepo(instance, new GrootBaseRepo());
      GrootBaseApp_MembersInjector.injectReportRepo(instance, new ReportRepo());
      App_MembersInjector.injectUserRepo(instance, new LoginRepo());
      return instance;
    }

    /**
     * Sets the repo's db field to the singleton AppDatabase, creating the database on first use.
     */
    @CanIgnoreReturnValue
    public final IMServiceRepo injectIMServiceRepo(IMServiceRepo instance) {
      IMServiceRepo_MembersInjector.injectDb(instance, appDatabaseProvider.get());
      return instance;
    }

    /**
     * One provider class serves all three singleton bindings, chosen by id; it builds a new object
     * on each get(), and only the DoubleCheck wrapper in initialize() makes the results
     * singletons.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // com.cyvenor.groot.im.net.IMApiService 
          // Takes no arguments from this graph, so the service is built without the application
          // context or database.
          return (T) IMRetrofitClient_ProvideIMServiceFactory.provideIMService();

          case 1: // com.cyvenor.groot.arch.database.AppDatabase 
          // Hands the stored DatabaseModule and the result of
          // ApplicationContextModule_ProvideContextFactory.b for the applicationContextModule to
          // the module's database factory.
          return (T) DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(singletonCImpl.databaseModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.cyvenor.groot.base.net.GrootBaseRetrofitClient 
          // The Retrofit client is built with no inputs from this graph and is kept by the
          // DoubleCheck wrapper after the first call.
          return (T) NetworkModule_ProvideRetrofitClientFactory.provideRetrofitClient();

          // Reached only for an id other than 0, 1 or 2, which initialize() never assigns.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
