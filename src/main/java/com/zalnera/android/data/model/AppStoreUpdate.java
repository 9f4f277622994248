package com.zalnera.android.data.model;

/**
 * One app of a catalog's app list, with the same fields as an app of the store.
 */
public class AppStoreUpdate extends AppStore {
}
