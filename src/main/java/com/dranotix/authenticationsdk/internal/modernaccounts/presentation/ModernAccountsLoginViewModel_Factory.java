/*
 * Creates ModernAccountsLoginViewModel objects, which take no dependencies.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ModernAccountsLoginViewModel_Factory implements Factory<ModernAccountsLoginViewModel> {
  @Override
  public ModernAccountsLoginViewModel get() {
    // Returns a new view model on every call; only the factory object is shared.
    return newInstance();
  }

  public static ModernAccountsLoginViewModel_Factory create() {
    // Returns one shared factory, created when InstanceHolder is first loaded. Sharing it holds no
    // risk of mixed state because the factory has no fields.
    return InstanceHolder.INSTANCE;
  }

  public static ModernAccountsLoginViewModel newInstance() {
    return new ModernAccountsLoginViewModel();
  }

  private static final class InstanceHolder {
    private static final ModernAccountsLoginViewModel_Factory INSTANCE = new ModernAccountsLoginViewModel_Factory();
  }
}
