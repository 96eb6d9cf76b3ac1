/*
 * Carries only a list of registration errors, read from the key errors into RegisterData.ErrorData
 * entries.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.datamodel.RegisterData;

import java.util.List;

public class RegisterResponse {
    @SerializedName("errors")
    public List<RegisterData.ErrorData> errors;
}
