/*
 * Reports the end of an operation as a success flag plus an optional error message.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.Nullable;

public interface CompletionCallback
{
    void onCompletion(final boolean success, final @Nullable String error);
}
