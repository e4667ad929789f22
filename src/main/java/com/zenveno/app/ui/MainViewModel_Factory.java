/*
 * Builds MainViewModel from four dependencies: preferences, remote config, donation and in-app
 * update helpers, each held as a provider. create and the constructor only store the providers, so
 * no dependency is resolved until get runs; get then resolves all four in constructor order and
 * passes them to newInstance.
 */
package com.zenveno.app.ui;

import com.zenveno.app.data.local.pref.PreferencesManager;
import com.zenveno.app.data.remote.DonationRepository;
import com.zenveno.app.data.remote.RemoteConfigRepository;
import com.zenveno.app.util.InAppUpdater;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Providers rather than instances are kept, so each MainViewModel built by get receives whatever
   * its providers return at that moment.
   */
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  private final Provider<DonationRepository> donationRepositoryProvider;

  private final Provider<InAppUpdater> inAppUpdaterProvider;

  public MainViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<DonationRepository> donationRepositoryProvider,
      Provider<InAppUpdater> inAppUpdaterProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
    this.donationRepositoryProvider = donationRepositoryProvider;
    this.inAppUpdaterProvider = inAppUpdaterProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments are evaluated left to right, so preferences are requested first and the updater
    // last; a provider that throws stops construction before the later ones are asked.
    return newInstance(preferencesManagerProvider.get(), remoteConfigRepositoryProvider.get(), donationRepositoryProvider.get(), inAppUpdaterProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<DonationRepository> donationRepositoryProvider,
      Provider<InAppUpdater> inAppUpdaterProvider) {
    return new MainViewModel_Factory(preferencesManagerProvider, remoteConfigRepositoryProvider, donationRepositoryProvider, inAppUpdaterProvider);
  }

  public static MainViewModel newInstance(PreferencesManager preferencesManager,
      RemoteConfigRepository remoteConfigRepository, DonationRepository donationRepository,
      InAppUpdater inAppUpdater) {
    return new MainViewModel(preferencesManager, remoteConfigRepository, donationRepository, inAppUpdater);
  }
}
