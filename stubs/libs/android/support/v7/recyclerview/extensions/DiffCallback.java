/*
 * Stand-in for android.support.v7.recyclerview.extensions.DiffCallback (the item comparison of
 * the pre-1.0 paging / recyclerview extensions, later renamed DiffUtil.ItemCallback). Support
 * library 28's recyclerview no longer has it; the app's HistoryAdapter declares one.
 */
package android.support.v7.recyclerview.extensions;

import android.support.annotation.NonNull;

/**
 * Decides whether two items are the same entity, and whether a same entity's shown contents
 * changed.
 */
public abstract class DiffCallback<T> {

    public abstract boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem);

    public abstract boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem);
}
