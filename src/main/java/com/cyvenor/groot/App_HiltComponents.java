/*
 * Declares the Hilt component tree for App: a singleton root, nested subcomponents for retained
 * activity state, activities, fragments, views, view models and services, and empty modules that
 * link each parent to its child. Dagger builds the graph from these declarations. Control runs
 * downward from SingletonC, because each child is reachable only through a builder that its
 * parent's module list declares. Bindings from a parent stay visible in every descendant, and each
 * scope annotation limits an object's lifetime to its component. Entry-point interfaces on each
 * class let framework code fetch builders, factories and injectors without field injection.
 */
package com.cyvenor.groot;

import com.cyvenor.diana.sdk.main.n.MangoMPMActivity1_GeneratedInjector;
import com.cyvenor.groot.arch.database.DatabaseModule;
import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.base.net.NetworkModule;
import com.cyvenor.groot.base.repo.IGoodsServiceRepo;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.base.ui.DialogHostActivity_GeneratedInjector;
import com.cyvenor.groot.base.ui.DiamondDisplayActivity_GeneratedInjector;
import com.cyvenor.groot.base.ui.EmojiDisplayActivity_GeneratedInjector;
import com.cyvenor.groot.base.vm.GoodsViewModel_HiltModules;
import com.cyvenor.groot.im.net.IMRetrofitClient;
import com.cyvenor.groot.im.net.IMServiceRepo;
import com.cyvenor.groot.im.ui.IMSessionChatActivity_GeneratedInjector;
import com.cyvenor.groot.im.ui.RelationshipBottomDialog_GeneratedInjector;
import com.cyvenor.groot.im.ui.contacts.IMContactsActivity_GeneratedInjector;
import com.cyvenor.groot.im.ui.flash.net.FlashApiRep;
import com.cyvenor.groot.im.ui.g.GroupChatActivity_GeneratedInjector;
import com.cyvenor.groot.im.ui.g.net.GroupApiRep;
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel_HiltModules;
import com.cyvenor.groot.im.vm.ContactsViewModel_HiltModules;
import com.cyvenor.groot.im.vm.MessageListViewModel_HiltModules;
import com.cyvenor.groot.im.vm.SessionChatViewModel_HiltModules;
import com.cyvenor.groot.repo.LoginRepo;
import com.cyvenor.groot.scheme.SchemeParserActivity_GeneratedInjector;
import com.cyvenor.groot.ui.ImModuleCommunicationActivity_GeneratedInjector;
import com.cyvenor.groot.ui.mail.MailListActivity_GeneratedInjector;
import com.cyvenor.groot.ui.splash.SplashActivity_GeneratedInjector;
import com.cyvenor.groot.ui.web.DianaWebViewActivity_GeneratedInjector;
import com.cyvenor.groot.vm.MailListViewModel_HiltModules;
import com.cyvenor.groot.voice.net.rep.GameBaseRep;
import com.cyvenor.groot.voice.net.rep.PaiBaseRep;
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity_GeneratedInjector;
import com.cyvenor.groot.voice.ui.dialog.RoomBackgroundDialog2_GeneratedInjector;
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel_HiltModules;
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel_HiltModules;

import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

/**
 * Holder for the nested types only; it has no fields or methods of its own, and Dagger reads the
 * annotations on the inner classes.
 */
public final class App_HiltComponents {

  @dagger.Module(subcomponents = App_HiltComponents.ActivityRetainedC.class)
  @DisableInstallInCheck
  public interface ActivityRetainedCBuilderModule {
  }

  /**
   * Listed in ActivityRetainedC, so each ActivityC is a child of a retained component and sees its
   * bindings.
   */
  @dagger.Module(subcomponents = App_HiltComponents.ActivityC.class)
  @DisableInstallInCheck
  public interface ActivityCBuilderModule {
  }

  /**
   * Listed in ActivityC, so fragments see activity-scoped, retained and singleton bindings.
   */
  @dagger.Module(subcomponents = App_HiltComponents.FragmentC.class)
  @DisableInstallInCheck
  public interface FragmentCBuilderModule {
  }

  /**
   * Listed in ActivityC, which makes ViewC a child of the activity rather than of a fragment.
   */
  @dagger.Module(subcomponents = App_HiltComponents.ViewC.class)
  @DisableInstallInCheck
  public interface ViewCBuilderModule {
  }

  /**
   * Listed in FragmentC, so ViewWithFragmentC also sees fragment-scoped bindings, unlike ViewC.
   */
  @dagger.Module(subcomponents = App_HiltComponents.ViewWithFragmentC.class)
  @DisableInstallInCheck
  public interface ViewWithFragmentCBuilderModule {
  }

  /**
   * Listed in ActivityRetainedC, so ViewModelC is a sibling of ActivityC: view models can use
   * retained bindings but never activity-scoped ones.
   */
  @dagger.Module(subcomponents = App_HiltComponents.ViewModelC.class)
  @DisableInstallInCheck
  public interface ViewModelCBuilderModule {
  }

  /**
   * Listed directly in SingletonC, so services see only singleton bindings.
   */
  @dagger.Module(subcomponents = App_HiltComponents.ServiceC.class)
  @DisableInstallInCheck
  public interface ServiceCBuilderModule {
  }

  /**
   * Retained component: ActivityRetainedScoped objects are created once here and shared by every
   * ActivityC and ViewModelC below it. The KeyModule entries supply the set of view-model keys the
   * Hilt factory accepts, and the matching BindsModule entries sit in ViewModelC. A view model
   * named in one list but not the other cannot be created through that factory.
   * SavedStateHandleModule supplies the handle that view models receive.
   */
  @ActivityRetainedScoped
  @Subcomponent(
    modules = {
      App_HiltComponents.ActivityCBuilderModule.class,
      App_HiltComponents.ViewModelCBuilderModule.class,
      ContactsViewModel_HiltModules.KeyModule.class,
      GoodsViewModel_HiltModules.KeyModule.class,
      GroupChatViewModel_HiltModules.KeyModule.class,
      HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      HiltWrapper_SavedStateHandleModule.class,
      MailListViewModel_HiltModules.KeyModule.class,
      MessageListViewModel_HiltModules.KeyModule.class,
      RoomBackgroundSettingViewModel_HiltModules.KeyModule.class,
      SessionChatViewModel_HiltModules.KeyModule.class,
      VoiceRoomLivingViewModel_HiltModules.KeyModule.class
    }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder reached through the singleton entry point to open one retained component; it
    // declares no extra seed values beyond the standard Hilt builder.
    @Subcomponent.Builder
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Activity component. Each implemented injector interface adds an inject method for one activity
   * class, so an activity missing from this list cannot have its members injected here. The entry
   * points hand out the default view-model factory and the builders for FragmentC and ViewC.
   */
  @ActivityScoped
  @Subcomponent(
    modules = {
      App_HiltComponents.FragmentCBuilderModule.class,
      App_HiltComponents.ViewCBuilderModule.class,
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class
    }
  )
  public abstract static class ActivityC implements MangoMPMActivity1_GeneratedInjector,
      DialogHostActivity_GeneratedInjector,
      DiamondDisplayActivity_GeneratedInjector,
      EmojiDisplayActivity_GeneratedInjector,
      IMSessionChatActivity_GeneratedInjector,
      IMContactsActivity_GeneratedInjector,
      GroupChatActivity_GeneratedInjector,
      SchemeParserActivity_GeneratedInjector,
      ImModuleCommunicationActivity_GeneratedInjector,
      MailListActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      DianaWebViewActivity_GeneratedInjector,
      ChatroomLiveActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Obtained from ActivityRetainedC through ActivityComponentBuilderEntryPoint, so an activity
    // component is only built under an existing retained component.
    @Subcomponent.Builder
    public interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Fragment component, with inject methods only for the two dialog classes whose injectors it
   * implements; its single module links it to ViewWithFragmentC.
   */
  @FragmentScoped
  @Subcomponent(
    modules = App_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements RelationshipBottomDialog_GeneratedInjector,
      RoomBackgroundDialog2_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Reached via ActivityC's FragmentComponentBuilderEntryPoint, so a fragment component always
     * sits under its host activity's component.
     */
    @Subcomponent.Builder
    public interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View-model component. The BindsModule entries add each view model's provider to the map that
   * HiltViewModelFactory reads through ViewModelFactoriesEntryPoint. A ViewModelScoped object
   * lives as long as one view model instance.
   */
  @ViewModelScoped
  @Subcomponent(
    modules = {
      ContactsViewModel_HiltModules.BindsModule.class,
      GoodsViewModel_HiltModules.BindsModule.class,
      GroupChatViewModel_HiltModules.BindsModule.class,
      HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
      MailListViewModel_HiltModules.BindsModule.class,
      MessageListViewModel_HiltModules.BindsModule.class,
      RoomBackgroundSettingViewModel_HiltModules.BindsModule.class,
      SessionChatViewModel_HiltModules.BindsModule.class,
      VoiceRoomLivingViewModel_HiltModules.BindsModule.class
    }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // The factory reached through ActivityC builds a fresh ViewModelC for each view model it
    // creates.
    @Subcomponent.Builder
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Plain view component with no modules; it only adds a ViewScoped lifetime on top of the
   * activity bindings.
   */
  @ViewScoped
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Supplied through ActivityC's ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    public interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Same shape as ViewC, but its parent is FragmentC, so fragment bindings are visible. Both carry
   * ViewScoped, yet they are separate components and share no instances.
   */
  @ViewScoped
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Supplied through FragmentC's ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    public interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Service component with no extra modules; a ServiceScoped object lasts for one component
   * instance.
   */
  @ServiceScoped
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Reached through ServiceComponentBuilderEntryPoint on SingletonC.
     */
    @Subcomponent.Builder
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component: Singleton objects are created once per SingletonC and shared across the whole
   * tree. The listed repo, network and database classes serve as modules, so their bindings are
   * visible in every descendant, and ApplicationContextModule adds the application Context. The
   * entry points give code outside injection access to IMRetrofitClient's IMServiceRepoEntryPoint,
   * the fragment context flag, and the retained and service builders. App_GeneratedInjector
   * contributes the inject method for App.
   */
  @Singleton
  @Component(
    modules = {
      App_HiltComponents.ActivityRetainedCBuilderModule.class,
      App_HiltComponents.ServiceCBuilderModule.class,
      ApplicationContextModule.class,
      DatabaseModule.class,
      FlashApiRep.class,
      GameBaseRep.class,
      GrootBaseRepo.class,
      GroupApiRep.class,
      HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
      IGoodsServiceRepo.class,
      IMRetrofitClient.class,
      IMServiceRepo.class,
      LoginRepo.class,
      NetworkModule.class,
      PaiBaseRep.class,
      ReportRepo.class
    }
  )
  public abstract static class SingletonC implements App_GeneratedInjector,
      IMRetrofitClient.IMServiceRepoEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
